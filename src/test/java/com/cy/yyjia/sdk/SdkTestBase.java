package com.cy.yyjia.sdk;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;


import com.cy.yyjia.example.GameActivity;
import com.cy.yyjia.example.GameHost;
import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.b.AppConfig;
import com.cy.yyjia.sdk.c.LoginDialog;
import com.cy.yyjia.sdk.center.SdkCenter;
import com.cy.yyjia.sdk.d.HttpManager;
import com.cy.yyjia.sdk.d.a.DataCallback;
import com.cy.yyjia.sdk.f.SdkApi;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.floatball.FloatBall;
import com.cy.yyjia.sdk.h.ResourceUtils;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import platformstub.PlatformServer;

/**
 * Runs the example game against the one stand-in server of this test JVM (ApiUrls fixes its URLs
 * on first load, so every test points at the same server).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class SdkTestBase {
    protected static final PlatformServer SERVER = startServer();

    /**
     * Counts up from 100000, so names run "player100000", "player100001" and so on: 12 characters,
     * inside the 6 to 20 a username allows.
     */
    private static int sequence = 100000;

    protected Application app;
    protected ActivityController<GameActivity> game;

    private static PlatformServer startServer() {
        try {
            // Port 0 lets the system pick a free port, and baseUrl() reports the one actually
            // bound.
            PlatformServer server = new PlatformServer(0, AppConfig.SIGN_KEY);
            // What init sets from BASE_HOST_NAME, set before any test can load ApiUrls.
            AppConfig.API_URL = server.baseUrl();
            return server;
        } catch (IOException e) {
            // Failing here fails class initialisation, so every test of every subclass errors.
            throw new IllegalStateException(e);
        }
    }

    @Before
    public void installHost() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // A test is a fresh process: no float ball and no bound service are left from the last one.
        setStatic(FloatBall.class, "fView", null);
        // Both fields are found by name, so renaming mFloatViewService or fView makes every test
        // fail in @Before with NoSuchFieldException.
        Field service = SdkCenter.class.getDeclaredField("mFloatViewService");
        service.setAccessible(true);
        service.set(SdkCenter.getInstance(), null);
        GameHost.install(app, SERVER.baseUrl());
        HttpManager.getInstance().init(app);
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Starts the game with the agreement accepted and the permissions granted, and waits for init. */
    protected GameActivity startInitedGame() {
        SdkPreferences.setIsAgree(app, true);
        GameHost.grantPermissions(app);
        // setup() runs create, start and resume in one go, so the agreement flag and the
        // permissions have to be in place before it.
        game = Robolectric.buildActivity(GameActivity.class).setup();
        waitFor(() -> game.get().reports.contains("init success"));
        return game.get();
    }

    /** A name no other test used (the stand-in's users live as long as the JVM). */
    protected static String unique(String prefix) {
        return prefix + (sequence++);
    }

    /** Registers an account at the stand-in through the SDK's own API. */
    protected void register(String name, String password) {
        register(name, password, "", "account");
    }

    protected void register(String name, String password, String code, String type) {
        final boolean[] done = {false};
        SdkApi.register(app, name, password, code, type, "", "", new DataCallback() {
            @Override
            public void onSuccess(String result) {
                done[0] = true;
            }

            @Override
            public void onError(int status, String msg, Exception e) {
                fail(msg);
            }
        });
        waitFor(() -> done[0]);
    }

    /** Registers a new player and logs in as it; returns its name (password "secret1"). */
    protected String loginNewPlayer() {
        startInitedGame();
        return signInNewPlayer();
    }

    /** Registers a new player and signs in on the login screen that init opened; returns its name. */
    protected String signInNewPlayer() {
        String name = unique("player");
        register(name, "secret1");
        // Relies on init having opened LoginActivity; startNext fails if anything else was
        // started.
        signIn(startNext(game.get(), LoginActivity.class), name, "secret1");
        return name;
    }

    /** Starts the game, lets the login screen that init opens sign in as name, and waits for it to close. */
    protected LoginActivity login(String name, String password) {
        startInitedGame();
        LoginActivity login = startNext(game.get(), LoginActivity.class);
        signIn(login, name, password);
        return login;
    }

    protected void signIn(LoginActivity login, String name, String password) {
        LoginDialog dialog = dialog(login, LoginDialog.class);
        type(dialog, "et_account", name);
        type(dialog, "et_password", password);
        click(dialog, "btn_login");
        waitFor(() -> game.get().reports.contains("login success: " + name));
        // Advances the main looper's clock by 1.6 s so that messages posted with a delay up to
        // then run before the caller goes on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));
    }

    /** Idles the main looper until the condition holds (requests run on other threads). */
    protected static void waitFor(BooleanSupplier condition) {
        // Gives up after 10 seconds of wall-clock time. Each round runs the main looper's pending
        // messages, then sleeps 10 ms so the request threads can progress.
        long end = System.currentTimeMillis() + 10_000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("condition not met in time");
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next activity that the given one started, created and resumed. */
    protected static <T extends Activity> T startNext(Activity from, Class<T> cls) {
        // This takes the intent off Robolectric's list, so a second call sees the next start. A
        // null intent fails before getComponent() is reached.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(cls.getName())) {
            fail("expected " + cls.getSimpleName() + " to start, got " + intent);
        }
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The shown dialog fragment of the given class. */
    protected static <T extends Fragment> T dialog(Activity activity, Class<T> cls) {
        // Idles first so pending fragment transactions are committed. Gives null when no fragment
        // of that class is attached.
        idle();
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                return cls.cast(fragment);
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    protected static <V extends View> V view(Fragment fragment, String id) {
        return (V) fragment.getView().findViewById(ResourceUtils.getIdById(fragment.getActivity(), id));
    }

    protected static void click(Fragment fragment, String id) {
        view(fragment, id).performClick();
        // Idles so whatever the click posts to the main looper runs before the caller checks.
        idle();
    }

    protected static void type(Fragment fragment, String id, String text) {
        ((TextView) view(fragment, id)).setText(text);
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected String string(String name) {
        return ResourceUtils.getStringByString(app, name);
    }
}
