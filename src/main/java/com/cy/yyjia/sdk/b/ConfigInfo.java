/*
 * Carries server-side configuration as a plain bean: string switches and texts, lists of pay,
 * login, share and mobile-area options, and float ball settings. Each field starts null and
 * changes only through its setter, which stores the given reference. Getters hand back that same
 * reference, so a caller that edits a returned list edits the one held here.
 */
package com.cy.yyjia.sdk.b;

import com.cy.yyjia.sdk.bean.FloatBallInfo;
import com.cy.yyjia.sdk.bean.LoginType;
import com.cy.yyjia.sdk.bean.MobileArea;
import com.cy.yyjia.sdk.bean.PayType;
import com.cy.yyjia.sdk.bean.ShareType;

import java.util.List;

public class ConfigInfo {
    private String notice;
    private String autoPass;
    private String quickRes;
    /**
     * BindPhoneDialog calls equals on this value while building its view and shows its close
     * button only for "tips", so it has to be set, not null, before that dialog opens.
     */
    private String bindPhone;
    private String bindAuthentication;
    private String agreement;
    private String noticeUrl;

    /**
     * The lists stay null until set; no empty default is created, so readers see null rather than
     * an empty list when the config lacks them.
     */
    private List<PayType> payTypeList;
    private List<LoginType> loginTypeList;
    private List<ShareType> shareTypeList;
    private List<MobileArea> mobileAreaList;

    /**
     * Held as one object and returned as is, so changes made through getFloatBall show up for
     * every later reader.
     */
    private FloatBallInfo floatBall;

    public FloatBallInfo getFloatBall() {
        return floatBall;
    }

    public void setFloatBall(FloatBallInfo floatBall) {
        this.floatBall = floatBall;
    }

    public List<MobileArea> getMobileAreaList() {
        return mobileAreaList;
    }

    public void setMobileAreaList(List<MobileArea> mobileAreaList) {
        this.mobileAreaList = mobileAreaList;
    }

    public List<ShareType> getShareTypeList() {
        return shareTypeList;
    }

    public void setShareTypeList(List<ShareType> shareTypeList) {
        this.shareTypeList = shareTypeList;
    }

    public List<LoginType> getLoginTypeList() {
        return loginTypeList;
    }

    public void setLoginTypeList(List<LoginType> loginTypeList) {
        this.loginTypeList = loginTypeList;
    }

    public List<PayType> getPayTypeList() {
        return payTypeList;
    }

    public void setPayTypeList(List<PayType> payTypeList) {
        this.payTypeList = payTypeList;
    }

    public String getQuickRes() {
        return quickRes;
    }

    public void setQuickRes(String quickRes) {
        this.quickRes = quickRes;
    }

    public String getAutoPass() {
        return autoPass;
    }

    public void setAutoPass(String autoPass) {
        this.autoPass = autoPass;
    }

    public String getNotice() {
        return notice;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }

    public String getBindPhone() {
        return bindPhone;
    }

    public void setBindPhone(String bindPhone) {
        this.bindPhone = bindPhone;
    }

    public String getBindAuthentication() {
        return bindAuthentication;
    }

    public void setBindAuthentication(String bindAuthentication) {
        this.bindAuthentication = bindAuthentication;
    }

    public String getAgreement() {
        return agreement;
    }

    public void setAgreement(String agreement) {
        this.agreement = agreement;
    }

    public String getNoticeUrl() {
        return noticeUrl;
    }

    public void setNoticeUrl(String noticeUrl) {
        this.noticeUrl = noticeUrl;
    }
}
