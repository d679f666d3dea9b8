/*
 * Single-method callback that reports success only, with no data and no failure method.
 */
package com.cy.yyjia.sdk.listener;

public interface ChangePasswordListener {
    void onSuccess();
}
