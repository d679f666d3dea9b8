/*
 * Single-method callback, so a lambda can implement changeSmallAccount, which takes and returns
 * nothing.
 */
package com.cy.yyjia.sdk.listener;

public interface ChangeAccountListener {
    void changeSmallAccount();
}
