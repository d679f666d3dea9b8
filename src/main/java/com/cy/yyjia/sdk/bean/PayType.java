package com.cy.yyjia.sdk.bean;

/**
 * 初始化配置里的一项；SDK 只转交给游戏（getConfigInfo），不读其字段
 */
public class PayType {
}
