package com.cy.yyjia.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.cy.yyjia.sdk.floatball.FloatViewService;

import org.robolectric.Robolectric;

/**
 * The host's part that Robolectric leaves to the game: the game's meta-data, the permissions the
 * player grants, and FloatViewService's own binder handed to bindService.
 */
public final class GameHost {
    /**
     * These go under the meta-data keys "GAME_ID" and "CHANNEL", the same strings as
     * Constants.SDK_GAME_SUFFIX and SDK_CHANNEL_PREFIX.
     */
    public static final int GAME_ID = 1001;
    public static final String CHANNEL = "example";

    private GameHost() {
    }

    /** @param baseHostName the platform server, ending in "/" */
    public static void install(Application app, String baseHostName) {
        Bundle metaData = new Bundle();
        metaData.putInt("GAME_ID", GAME_ID);
        metaData.putString("BASE_HOST_NAME", baseHostName);
        metaData.putString("CHANNEL", CHANNEL);
        // Writing into Robolectric's internal package info makes later reads of this app's
        // ApplicationInfo see the meta-data.
        ApplicationInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        info.metaData = metaData;

        // Robolectric binds no real service, so bindService for this component gets the binder of
        // a FloatViewService created here.
        ComponentName service = new ComponentName(app, FloatViewService.class);
        shadowOf(app).setComponentNameAndServiceForBindService(service,
                Robolectric.setupService(FloatViewService.class).onBind(new Intent().setComponent(service)));
    }

    /**
     * Only these two permissions are granted.
     */
    public static void grantPermissions(Application app) {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }
}
