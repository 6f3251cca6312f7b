/*
 * Adds a retry count, two by default, which callers may overwrite with any value.
 */
package com.lordavia.ad.base;

/**
 * 用于重试的带广告抽象类
 */
public abstract class AdBaseRetry extends AdBase {
    protected int retryCount = 2;

    /**
     * setRetryCount
     */
    public void setRetryCount(int retry) {
        retryCount = retry;
    }
}
