/*
 * Load, unit-id, pause and resume contract implemented by view-based ads such as BannerAd.
 */
package com.lordavia.ad.base;

public interface AdLifecycle {
    /**
     * 加载广告
     */
    void load();

    /**
     * 设置广告id
     */
    void setUnitId(String unitId);

    /**
     * 广告暂停
     */
    void pause();

    /**
     * 恢复广告
     */
    void resume();
}
