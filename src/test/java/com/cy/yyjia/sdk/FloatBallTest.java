/*
 * Robolectric tests for the float ball shown over the game after login. They cover its six-item
 * menu bar, opening pages and logging out from it, dragging with a snap to a screen edge, and
 * hiding on pause. They also cover removal on destroy or exit, the exit dialog and the JavaScript
 * bridge. Helpers log a player in and pause then resume the game so the ball shows, and fake
 * touches go straight to the ball's handle.
 */
package com.cy.yyjia.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import com.cy.yyjia.sdk.activity.LoginActivity;
import com.cy.yyjia.sdk.c.ExitDialog;
import com.cy.yyjia.sdk.c.WebViewDialog;
import com.cy.yyjia.sdk.center.SdkManager;
import com.cy.yyjia.sdk.f.SdkPreferences;
import com.cy.yyjia.sdk.floatball.FloatBall;
import com.cy.yyjia.sdk.h.ResourceUtils;
import com.cy.yyjia.sdk.js.SdkJs;
import com.tencent.smtt.sdk.WebView;

import org.junit.Test;

import java.time.Duration;
import java.util.Collections;

/** The float ball and its menu bar, the exit dialog, the JavaScript bridge. */
public class FloatBallTest extends SdkTestBase {

    private FloatBall shownBall() {
        // Pausing then resuming is what shows the ball for a logged-in player; idle runs queued
        // main-thread work before the instance is read.
        loginNewPlayer();
        game.pause().resume();
        idle();
        return FloatBall.getInstance(game.get());
    }

    private static View find(View root, String id) {
        return root.findViewById(ResourceUtils.getIdById(root.getContext(), id));
    }

    private static void touch(View view, int action, float x, float y) {
        // Down time and event time are both now, with no meta state.
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, y, 0);
        view.dispatchTouchEvent(event);
    }

    @Test
    public void ballShowsForALoggedInPlayerAndItsBarWorks() {
        FloatBall ball = shownBall();
        assertEquals(View.VISIBLE, ball.getVisibility());
        View menu = find(ball, "ll_menu");
        // The bar is the first child of ll_menu, and its 6 children follow FloatViewBar's EVENTS
        // order.
        ViewGroup bar = (ViewGroup) ((ViewGroup) menu).getChildAt(0);
        assertEquals(6, bar.getChildCount());

        // Tapping the handle opens the menu; tapping child 1, news, closes it and opens the news
        // page titled 消息.
        find(ball, "fl_float_view").performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        bar.getChildAt(1).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        WebViewDialog page = dialog(game.get(), WebViewDialog.class);
        assertEquals("消息", ((TextView) view(page, "tv_title")).getText().toString());
        WebView web = view(page, "web_view");
        assertEquals(SERVER.baseUrl() + "page/news", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
        page.dismissDialog();

        // Child 5 is logout: the game gets a logout report, login status is cleared and the ball
        // hides.
        bar.getChildAt(5).performClick();
        assertTrue(game.get().reports.contains("logout"));
        assertFalse(SdkPreferences.getLoginStatus(app));
        assertEquals(View.GONE, ball.getVisibility());
    }

    @Test
    public void webDialogRestoredAfterRecreationLoadsItsPage() {
        FloatBall ball = shownBall();
        ((ViewGroup) ((ViewGroup) find(ball, "ll_menu")).getChildAt(0)).getChildAt(1).performClick();
        // recreate destroys and rebuilds the activity; the restored dialog must keep its title and
        // load the news url again.
        game.recreate();
        WebViewDialog page = dialog(game.get(), WebViewDialog.class);
        assertEquals("消息", ((TextView) view(page, "tv_title")).getText().toString());
        WebView web = view(page, "web_view");
        assertEquals(SERVER.baseUrl() + "page/news", shadowOf((android.webkit.WebView) web.getView()).getLastLoadedUrl());
    }

    @Test
    public void logoutLinkInTheWebDialogLogsOut() {
        FloatBall ball = shownBall();
        ((ViewGroup) ((ViewGroup) find(ball, "ll_menu")).getChildAt(0)).getChildAt(0).performClick();
        WebViewDialog page = dialog(game.get(), WebViewDialog.class);
        WebView web = view(page, "web_view");
        // Acts as if the page navigated to a url with op=logout; the game must then receive both
        // logout and password changed.
        web.getWebViewClient().shouldOverrideUrlLoading(web, SERVER.baseUrl() + "page/personal?op=logout");
        idle();
        assertTrue(game.get().reports.containsAll(java.util.Arrays.asList("logout", "password changed")));
    }

    @Test
    public void pauseHidesDragSnapsAndDestroyRemoves() {
        FloatBall ball = shownBall();
        int width = app.getResources().getDisplayMetrics().widthPixels;
        View handle = find(ball, "fl_float_view");
        touch(handle, MotionEvent.ACTION_DOWN, 10, 300);
        // Dragging from x 10 to the width minus 100 moves the ball past the middle while the
        // finger is still down.
        touch(handle, MotionEvent.ACTION_MOVE, width - 100, 400);
        WindowManager.LayoutParams params = (WindowManager.LayoutParams) ball.getLayoutParams();
        assertTrue(params.x > width / 2);
        touch(handle, MotionEvent.ACTION_UP, width - 100, 400);
        // On release right of the middle, x snaps to the full screen width; the drag back to 100
        // then snaps it to 0.
        assertEquals(width, params.x);
        touch(handle, MotionEvent.ACTION_DOWN, width - 100, 400);
        touch(handle, MotionEvent.ACTION_MOVE, 100, 400);
        touch(handle, MotionEvent.ACTION_UP, 100, 400);
        assertEquals(0, params.x);

        game.pause();
        assertEquals(View.GONE, ball.getVisibility());
        // Pausing only hides the ball, leaving it attached; destroy detaches it once the main
        // looper has run.
        assertTrue(ball.isAttachedToWindow());
        game.destroy();
        idle();
        assertFalse(ball.isAttachedToWindow());
    }

    /** Starts the game again; the saved player signs in at once. */
    private FloatBall ballOfANewGame() {
        startInitedGame();
        startNext(game.get(), LoginActivity.class);
        // Waits for any report that starts with login success before showing the ball.
        waitFor(() -> game.get().reports.stream().anyMatch(report -> report.startsWith("login success")));
        game.pause().resume();
        // Advances the main looper by 400 ms, so work posted with a delay up to then also runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        return FloatBall.getInstance(game.get());
    }

    @Test
    public void aNewGameActivityGetsOneShownBallAfterDestroyOrExit() {
        shownBall();
        // Takes the first game activity fully down before a new one starts.
        game.pause().stop().destroy();
        FloatBall ball = ballOfANewGame();
        // Counts every window view that is a FloatBall; exactly one means no ball from the old
        // activity was left behind.
        assertEquals(1, WindowManagerGlobal.getInstance().getWindowViews().stream().filter(view -> view instanceof FloatBall).count());
        assertEquals(View.VISIBLE, ball.getVisibility());

        SdkManager.getInstance().exitGame(game.get());
        idle();
        // exitGame detaches the ball; a game started after it must still get a shown, attached
        // ball.
        assertFalse(ball.isAttachedToWindow());
        ball = ballOfANewGame();
        assertEquals(View.VISIBLE, ball.getVisibility());
        assertTrue(ball.isAttachedToWindow());
    }

    @Test
    public void noBallBeforeLogin() {
        startInitedGame();
        game.pause().resume();
        idle();
        // getInstance still returns a ball before login, but it stays hidden.
        assertEquals(View.GONE, FloatBall.getInstance(game.get()).getVisibility());
    }

    @Test
    public void exitDialogRestoredAfterRecreationStillExits() {
        startInitedGame();
        SdkManager.getInstance().exitDialog();
        idle();
        game.recreate();
        // The exit dialog restored after recreate still reports exit when confirmed.
        click(dialog(game.get(), ExitDialog.class), "dialog_positiveButton");
        assertTrue(game.get().reports.contains("exit"));
    }

    @Test
    public void exitDialogCancelExitAndLogout() {
        startInitedGame();
        SdkManager.getInstance().exitDialog();
        click(dialog(game.get(), ExitDialog.class), "dialog_negativeButton");
        // subList(1, 2) is the single report after the first one, which must be exit cancel.
        assertEquals(Collections.singletonList("exit cancel"), game.get().reports.subList(1, 2));
        SdkManager.getInstance().exitDialog();
        click(dialog(game.get(), ExitDialog.class), "dialog_logoutButton");
        assertTrue(game.get().reports.contains("logout"));
        SdkManager.getInstance().exitDialog();
        click(dialog(game.get(), ExitDialog.class), "dialog_positiveButton");
        assertTrue(game.get().reports.contains("exit"));
        // After the exit exactly one service connection has been unbound.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void javaScriptBridgeIsAddedToTheGamesWebView() {
        startInitedGame();
        WebView web = new WebView(game.get());
        SdkManager.getInstance().addJavaScript(web);
        // The platform WebView inside the X5 one holds the interface under the name SDK.
        assertTrue(shadowOf((android.webkit.WebView) web.getView()).getJavascriptInterface("SDK") instanceof SdkJs);
    }
}
