/*
 * Callback with only onCancel; it has no success or error method.
 */
package com.cy.yyjia.sdk.listener;

public interface PayListener {
    void onCancel();
}
