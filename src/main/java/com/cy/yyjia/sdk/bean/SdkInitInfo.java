/*
 * Whole init configuration produced by ResultParser.parseSdkInitResult. A non-null result always
 * has baseInfo, but the lists and the agreement text can still be null. payTypes and shareTypes
 * hold field-less types only passed on to the game.
 */
package com.cy.yyjia.sdk.bean;

import java.util.List;

public class SdkInitInfo {
    private BaseInfo baseInfo;
    private List<MobileArea> mobileAreas;
    private List<LoginType> loginTypes;
    private List<ShareType> shareTypes;
    private List<PayType> payTypes;
    private String agreement;

    public BaseInfo getBaseInfo() {
        return baseInfo;
    }

    public List<MobileArea> getMobileAreas() {
        return mobileAreas;
    }

    public List<LoginType> getLoginTypes() {
        return loginTypes;
    }

    public List<ShareType> getShareTypes() {
        return shareTypes;
    }

    public List<PayType> getPayTypes() {
        return payTypes;
    }

    public String getAgreement() {
        return agreement;
    }
}
