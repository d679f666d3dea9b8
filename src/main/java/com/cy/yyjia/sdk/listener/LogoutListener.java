/*
 * Single-method callback that reports success only, with no data.
 */
package com.cy.yyjia.sdk.listener;

public interface LogoutListener {
    void onSuccess();
}
