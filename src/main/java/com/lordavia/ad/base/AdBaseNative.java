/*
 * Native-ad base that adds loading and cache state; only the cache flag has a setter, and it is
 * off by default here.
 */
package com.lordavia.ad.base;

public abstract class AdBaseNative extends AdBaseRetry {
    protected int maxRetries = 2;
    protected boolean loading = false;

    private int loadCount = 0;
    private boolean cacheEnabled = false;
    private long cacheTimeMillis = 30000;
    private long lastLoadTime = 0;

    public void setCacheEnabled(boolean enabled) {
        cacheEnabled = enabled;
    }
}
