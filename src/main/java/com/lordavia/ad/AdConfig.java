/*
 * Holds advertising identifiers: an app id, an interstitial id, a native placement id and a map
 * from placement names to ids. The getters return the stored values unchanged.
 */
package com.lordavia.ad;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 广告配置
 */
public class AdConfig {
    private String appId;
    private String interstitialId;
    private String nativePlacementId;
    private Map<String, String> placements = new HashMap<>();

    public String getAppId() {
        return appId;
    }

    public String getInterstitialId() {
        return interstitialId;
    }

    public String getNativePlacementId() {
        return nativePlacementId;
    }

    /**
     * @param name 广告位名称，如native_main
     */
    public String getPlacementId(String name) {
        // Returns null when no id is stored under that name.
        return placements.get(name);
    }

    public boolean isEmpty() {
        // Only the app id is checked; the other ids play no part in this result.
        return TextUtils.isEmpty(appId);
    }
}
