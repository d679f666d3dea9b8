/*
 * One login type string, read-only, listed in SdkInitInfo.loginTypes.
 */
package com.cy.yyjia.sdk.bean;

public class LoginType {
    private String type;

    public String getType() {
        return type;
    }
}
