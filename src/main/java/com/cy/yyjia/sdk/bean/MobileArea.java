/*
 * Area-code entry listed in SdkInitInfo; name and orderBy can be set but not read back here, and
 * only code has a getter.
 */
package com.cy.yyjia.sdk.bean;

public class MobileArea {
    private String code;
    private String name;
    private String orderBy;

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setOrderBy(String orderBy) {
        this.orderBy = orderBy;
    }
}
