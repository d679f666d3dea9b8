/*
 * Single int-coded callback, so each bar event needs its own type value.
 */
package com.cy.yyjia.sdk.e;

/**
 * 悬浮球菜单栏的点击回调，type 1：消息已读
 */
public interface FloatBarListener {
    void changeBar(int type);
}
