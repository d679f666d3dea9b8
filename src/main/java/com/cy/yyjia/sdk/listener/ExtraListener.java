package com.cy.yyjia.sdk.listener;

/**
 * 游戏可设置的扩展回调，目前SDK不回调任何方法
 */
public interface ExtraListener {
}
