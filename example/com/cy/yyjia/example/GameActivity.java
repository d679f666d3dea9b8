/*
 * Acts as the game side of the SDK. onCreate registers a listener for each SDK event, then calls
 * init and onCreate on the shared SdkManager. Resume, pause, destroy and permission results are
 * forwarded to the same instance. Every callback goes through report, which appends to the public
 * reports list that ExampleGameRun polls and also prints it. Login is chained to a successful init
 * instead of being started by the activity.
 */
package com.cy.yyjia.example;

import android.app.Activity;
import android.os.Bundle;

import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.listener.ChangePasswordListener;
import com.cy.yyjia.sdk.listener.ExitGameListener;
import com.cy.yyjia.sdk.listener.InitListener;
import com.cy.yyjia.sdk.listener.LoginListener;
import com.cy.yyjia.sdk.listener.LogoutListener;
import com.cy.yyjia.sdk.listener.PayListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The example game: uses the SDK as a game does, and notes what the SDK reports to it.
 */
public class GameActivity extends Activity {

    /** What the SDK reported to the game, in order. */
    public final List<String> reports = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final SdkManager sdk = SdkManager.getInstance();
        // All listeners are set before sdk.init runs further down, so a reply to init already
        // finds its listener.
        sdk.setInitListener(new InitListener() {
            @Override
            public void onSuccess() {
                report("init success");
                // Login starts only from init success; after an init error the game just reports
                // the message and stays at that point.
                sdk.login();
            }

            @Override
            public void onError(String msg) {
                report("init error: " + msg);
            }
        });
        sdk.setLoginListener(new LoginListener() {
            @Override
            public void onSuccess() {
                // The user name is read when the callback fires, so it is whatever SdkManager
                // holds right after login.
                report("login success: " + sdk.getUserName());
            }

            @Override
            public void onError(String msg) {
                report("login error: " + msg);
            }

            @Override
            public void onCancel() {
                report("login cancel");
            }
        });
        sdk.setLogoutListener(new LogoutListener() {
            @Override
            public void onSuccess() {
                report("logout");
            }
        });
        sdk.setExitGameListener(new ExitGameListener() {
            @Override
            public void onSuccess() {
                report("exit");
            }

            @Override
            public void onCancel() {
                report("exit cancel");
            }
        });
        sdk.setPayListener(new PayListener() {
            @Override
            public void onCancel() {
                report("pay cancel");
            }
        });
        sdk.setChangePasswordListener(new ChangePasswordListener() {
            @Override
            public void onSuccess() {
                report("password changed");
            }
        });
        // init comes before the SDK's onCreate here; keep that order when adding calls.
        sdk.init(this);
        sdk.onCreate(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        SdkManager.getInstance().onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        SdkManager.getInstance().onPause(this);
    }

    @Override
    protected void onDestroy() {
        // The SDK's teardown runs before super.onDestroy, while the activity is not yet marked
        // destroyed.
        SdkManager.getInstance().onDestroy(this);
        super.onDestroy();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The raw request code and arrays go to the SDK unchanged, after the framework's own
        // handling.
        SdkManager.getInstance().requestPermission(requestCode, permissions, grantResults);
    }

    private void report(String report) {
        // The entry is appended before it is printed, so a waitFor checking reports can succeed as
        // soon as this line runs.
        reports.add(report);
        System.out.println("[game] " + report);
    }
}
