/*
 * Single no-argument show contract, implemented by InterstitialAd subclasses.
 */
package com.lordavia.ad.base;

/**
 * 作用：show广告
 */
public interface Showable {
    void show();
}
