/*
 * Mutable game identity statics; numbers default to zero, channel to "0".
 */
package com.cy.yyjia.sdk.b;

/**
 * 游戏信息
 */
public class GameInfo {
    public static int GAME_ID = 0;
    public static int SDK_VERSION = 0;
    public static String CHANNEL_ID = "0";
    public static int GAME_VERSION = 0;//游戏的版本
}
