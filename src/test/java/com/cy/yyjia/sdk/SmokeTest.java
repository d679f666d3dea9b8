package com.cy.yyjia.sdk;

import static org.junit.Assert.assertNotNull;

import com.cy.yyjia.sdk.c.h;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.center.SdkManager;

import org.junit.Test;

public class SmokeTest extends SdkTestBase {
    @Test
    public void initOpensLogin() {
        startInitedGame();
        assertNotNull(SdkManager.getInstance().getConfigInfo().getAgreement());
        LoginActivity login = startNext(game.get(), LoginActivity.class);
        assertNotNull(dialog(login, h.class));
    }
}
