/*
 * Callback for initialization: onSuccess with no data, or onError with a message.
 */
package com.cy.yyjia.sdk.listener;

public interface InitListener {
    void onSuccess();

    void onError(String msg);
}
