package com.lordavia.ad.base;

/**
 * listener基类
 */
public interface AdListener {
}
