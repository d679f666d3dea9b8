/*
 * Read-only real-name details; age is a string, so callers parse it themselves.
 */
package com.cy.yyjia.sdk.bean;

public class UserInfo {
    private String realName;
    private String idCard;
    private String age;

    public String getRealName() {
        return realName;
    }

    public String getIdCard() {
        return idCard;
    }

    public String getAge() {
        return age;
    }
}
