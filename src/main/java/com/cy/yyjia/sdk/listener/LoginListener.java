/*
 * Callback with three outcomes: onSuccess, onError carrying a message, and onCancel.
 */
package com.cy.yyjia.sdk.listener;

public interface LoginListener {
    void onSuccess();

    void onError(String msg);

    void onCancel();
}
