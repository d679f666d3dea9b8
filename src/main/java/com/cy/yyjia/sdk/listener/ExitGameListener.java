/*
 * Callback with two outcomes, onSuccess and onCancel, neither carrying data.
 */
package com.cy.yyjia.sdk.listener;

public interface ExitGameListener {
    void onSuccess();

    void onCancel();
}
