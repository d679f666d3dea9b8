/*
 * Float ball settings inside BaseInfo: a status string and the addresses of its pages, readable
 * only through getters, so each field is null unless the parsed reply carries it.
 */
package com.cy.yyjia.sdk.bean;

public class FloatBallInfo {
    private String status;
    private String kefuUrl;
    private String personalUrl;
    private String newsUrl;
    private String giftUrl;
    private String payLogUrl;

    public String getStatus() {
        return status;
    }

    public String getKefuUrl() {
        return kefuUrl;
    }

    public String getPersonalUrl() {
        return personalUrl;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public String getGiftUrl() {
        return giftUrl;
    }

    public String getPayLogUrl() {
        return payLogUrl;
    }
}
