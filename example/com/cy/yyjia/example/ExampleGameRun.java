/*
 * Runs the example game's first session under Robolectric against a local PlatformServer. It
 * accepts the agreement, waits for init, and opens the login activity from the intent the SDK
 * started. It then registers an account through the phone and account register dialogs, signs in,
 * and checks the float ball after a pause and resume. The helpers find dialogs among the
 * activity's fragments and views by resource name. Every tap or wait drains the main looper, so
 * posted SDK work and HTTP callbacks run before the next step.
 */
package com.cy.yyjia.example;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.b.AppConfig;
import com.cy.yyjia.sdk.c.AccountRegisterDialog;
import com.cy.yyjia.sdk.c.AgreementDialog;
import com.cy.yyjia.sdk.c.LoginDialog;
import com.cy.yyjia.sdk.c.PhoneRegisterDialog;
import com.cy.yyjia.sdk.floatball.FloatBall;
import com.cy.yyjia.sdk.h.ResourceUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

import platformstub.PlatformServer;

/**
 * Starts the platform stand-in and the example game under Robolectric, and plays a first session:
 * agreement, init, the login screen, an account registered and signed in, the float ball.
 * Run: mvn -q test -Dtest=ExampleGameRun
 */
@RunWith(RobolectricTestRunner.class)
public class ExampleGameRun {

    @Test
    public void play() throws Exception {
        // The server gets the SDK's own AppConfig.SIGN_KEY, the same key SdkApi appends when it
        // signs each request.
        PlatformServer server = new PlatformServer(0, AppConfig.SIGN_KEY);
        System.out.println("[example] platform stand-in at " + server.baseUrl());
        Application app = RuntimeEnvironment.getApplication();
        // The meta-data and the bound FloatViewService are installed before the activity is built,
        // so they are already in place when GameActivity.onCreate calls sdk.init.
        GameHost.install(app, server.baseUrl());
        GameHost.grantPermissions(app);

        // setup() drives create, start and resume, so GameActivity has already called init and
        // forwarded onResume by the time the agreement dialog is looked up.
        ActivityController<GameActivity> game = Robolectric.buildActivity(GameActivity.class).setup();
        AgreementDialog agreement = shown(game.get(), AgreementDialog.class);
        System.out.println("[example] agreement: " + text(agreement, "tv_agreement"));
        tap(agreement, "tv_agree");
        // The init reply comes back from a worker thread through the main looper, so it is polled
        // rather than checked once.
        waitFor(() -> game.get().reports.contains("init success"));

        // Robolectric records started activities instead of launching them, so the intent
        // sdk.login() fired from the game is taken here and built into a LoginActivity by hand.
        Intent next = shadowOf(game.get()).getNextStartedActivity();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
        LoginDialog loginDialog = shown(login, LoginDialog.class);
        System.out.println("[example] login screen: " + ((TextView) find(loginDialog, "btn_login")).getText()
                + " / " + ((TextView) find(loginDialog, "tv_register_now")).getText());

        tap(loginDialog, "tv_register_now");
        // Register now opens the phone dialog first, and its switch text leads on to the account
        // form.
        tap(shown(login, PhoneRegisterDialog.class), "tv_change_common_register");
        AccountRegisterDialog register = shown(login, AccountRegisterDialog.class);
        // The suffix is the clock in milliseconds modulo 100000: a clock ending in 1234567 gives
        // "player34567", so the name runs 7 to 11 characters.
        String name = "player" + System.currentTimeMillis() % 100000;
        System.out.println("[example] registering " + name);
        ((TextView) find(register, "et_account")).setText(name);
        ((TextView) find(register, "et_password")).setText("secret1");
        ((TextView) find(register, "et_repeat_password")).setText("secret1");
        tap(register, "btn_enter_game");
        // Registration counts as finished once a LoginDialog other than the first instance appears
        // among the fragments.
        waitFor(() -> login.getFragmentManager().getFragments().stream().anyMatch(f -> f instanceof LoginDialog && f != loginDialog));

        // shown keeps the last match in the fragment list, which picks up the new dialog rather
        // than the old one.
        LoginDialog again = shown(login, LoginDialog.class);
        System.out.println("[example] login screen again with " + ((TextView) find(again, "et_account")).getText());
        tap(again, "btn_login");
        waitFor(() -> game.get().reports.contains("login success: " + name));
        // Moves the main looper's clock 1.6 seconds forward so that tasks posted with a delay
        // after login get to run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1600));

        // The pause and resume pass through GameActivity to SdkManager.onPause and onResume before
        // the float ball's visibility is read.
        game.pause().resume();
        shadowOf(Looper.getMainLooper()).idle();
        boolean ball = FloatBall.getInstance(game.get()).getVisibility() == View.VISIBLE;
        System.out.println("[example] float ball " + (ball ? "shown" : "hidden") + "; the SDK reported: " + game.get().reports);
        server.stop();
    }

    /**
     * Drains the main looper first so pending fragment transactions are committed, then returns
     * the last fragment of the class, or null if there is none.
     */
    private static <T extends Fragment> T shown(Activity activity, Class<T> cls) {
        shadowOf(Looper.getMainLooper()).idle();
        T found = null;
        for (Fragment fragment : activity.getFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                found = cls.cast(fragment);
            }
        }
        return found;
    }

    private static View find(Fragment fragment, String id) {
        // The fragment's view must already exist; the id name is resolved to a resource id at run
        // time through ResourceUtils.
        return fragment.getView().findViewById(ResourceUtils.getIdById(fragment.getActivity(), id));
    }

    private static String text(Fragment fragment, String id) {
        return ((TextView) find(fragment, id)).getText().toString();
    }

    private static void tap(Fragment fragment, String id) {
        // performClick runs the listener synchronously, and the idle that follows runs whatever
        // the listener posted.
        find(fragment, id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void waitFor(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // Tries at most 1000 times with a 10 ms sleep each time, about ten seconds plus idle time,
        // which lets HttpManager's worker threads finish between drains.
        for (int n = 0; n < 1000 && !condition.getAsBoolean(); n++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // The condition is checked once more after the loop, so one that turns true on the last
        // round still passes.
        if (!condition.getAsBoolean()) {
            throw new AssertionError("the game did not get there");
        }
    }
}
