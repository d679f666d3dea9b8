/*
 * Holds the baseInfo block of the init configuration through getters only. ResultParser treats a
 * reply without this block as a failed parse. floatBallInfo and the string flags may still be
 * null.
 */
package com.cy.yyjia.sdk.bean;

public class BaseInfo {
    private FloatBallInfo floatBallInfo;
    private String quickReg;
    private String autoPass;
    private String notice;
    private String noticeUrl;
    private String bindPhone;
    private String bindAuthentication;
    private String quickName;

    public FloatBallInfo getFloatBallInfo() {
        return floatBallInfo;
    }

    public String getQuickReg() {
        return quickReg;
    }

    public String getAutoPass() {
        return autoPass;
    }

    public String getNotice() {
        return notice;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public String getBindAuthentication() {
        return bindAuthentication;
    }

    public String getQuickName() {
        return quickName;
    }
}
