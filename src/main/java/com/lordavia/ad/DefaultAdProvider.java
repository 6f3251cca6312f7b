/*
 * Provider that returns null for every request, so loadNetworks registers no network through it.
 */
package com.lordavia.ad;

import com.lordavia.ad.base.AdNetwork;

public class DefaultAdProvider implements AdManager.AdProvider {

    @Override
    public AdNetwork createNetwork(String type) {
        return null;
    }

    @Override
    public AdConfig createConfig(String type) {
        return null;
    }
}
