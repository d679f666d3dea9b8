/*
 * One sub-account with id, name and status, passed as lists to SubsidiaryListener.createAccount.
 */
package com.cy.yyjia.sdk.bean;

public class SubsidiaryInfo {
    private String id;
    private String name;
    private String status;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getStatus() {
        return status;
    }
}
