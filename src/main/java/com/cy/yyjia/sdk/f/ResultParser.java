/*
 * Turns the init reply's data text into SdkInitInfo and folds every recognised failure into a null
 * result, so callers need one null check.
 */
package com.cy.yyjia.sdk.f;

import com.cy.yyjia.sdk.bean.SdkInitInfo;
import com.cy.yyjia.sdk.h.JsonUtils;
import com.cy.yyjia.sdk.h.LogUtils;
import com.google.gson.JsonParseException;

/**
 * 解析服务器返回
 */
public class ResultParser {

    /**
     * @return 初始化配置；返回读不出或没有 baseInfo 时为 null
     */
    public static SdkInitInfo parseSdkInitResult(String result) {
        try {
            SdkInitInfo info = JsonUtils.GsonToBean(result, SdkInitInfo.class);
            // A reply that parses but lacks baseInfo, such as one carrying only mobileAreas, is
            // rejected the same way as unreadable text.
            if (info == null || info.getBaseInfo() == null) {
                return null;
            }
            return info;
        } catch (JsonParseException e) {
            LogUtils.E("parseSdkInitResult " + e);
            return null;
        }
    }
}
