/*
 * Shows a draggable floating ball with a pop-out menu as an application panel window, held as one
 * instance per process in a static field. getInstance constructs it, and init measures the screen,
 * inflates the layout, adds this view to the WindowManager and hides it. Touches drag the window,
 * and on release it snaps to the nearer side, rebuilds the menu for that side and arms a Timer.
 * Timer tasks and show post HIDE_LOGO to mTimerHandler, which on the UI thread tucks the ball half
 * past the edge once per arming. destroy removes the window, stops the timer and clears the
 * singleton.
 */
package com.cy.yyjia.sdk.floatball;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.cy.yyjia.sdk.e.FloatBarListener;
import com.cy.yyjia.sdk.h.CommonUtils;
import com.cy.yyjia.sdk.h.LogUtils;
import com.cy.yyjia.sdk.h.ResourceUtils;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Description：悬浮球管理类
 */
public class FloatBall extends LinearLayout implements View.OnTouchListener {
    /**
     * Window placement: x and y are the window's top-left corner in screen pixels, changed by
     * dragging and snapping and applied with updateViewLayout.
     */
    private  WindowManager.LayoutParams mWmParams;
    private  WindowManager mWindowManager;
    private  Context mContext;

    /**
     * Process-wide singleton; only getInstance and newInstance assign it, and newInstance drops
     * the old instance before building a new one. destroy clears it.
     */
    private static FloatBall fView;

    private  View rootFloatView;
    private  FrameLayout flFloatView;
    private  LinearLayout llMenu;
    private  ImageView ivFloatBall;
    private HorizontalScrollView scrollView;

    private  int mScreenHeight;
    private  int mScreenWidth;
    /**
     * Raw screen coordinates of ACTION_DOWN, used to decide whether a move has become a drag.
     */
    private  float mTouchStartX, mTouchStartY;
    /**
     * Side the ball last snapped to; it picks which margin the tuck changes and how
     * refreshFloatMenu lays out the menu.
     */
    private  boolean mIsRight;
    /**
     * Set once a move passes the drag threshold and cleared on ACTION_DOWN, so the click that ends
     * a drag does not toggle the menu.
     */
    private  boolean mDraging = false;
    private  Timer mTimer;
    private  TimerTask mTimerTask;
    /**
     * Armed by timerForHide and cleared by the handler, so each arming tucks the ball at most once
     * and later timer runs only collapse the menu.
     */
    private  boolean mCanHide = false;
    private final int HANDLER_TYPE_HIDE_LOGO = 100; //隐藏logo
    private final int HANDLER_TYPE_CANCEL_ANIM = 101; //取消动画
    private boolean isMoving = true;
    /**
     * True until the first show that finds the view hidden, so only that show tucks the ball at
     * once.
     */
    private boolean mShowLoader = true;
    private FloatViewBar floatViewBar;
    private int letternum = 0;
    /**
     * Size in dp of the ball, the menu height and the menu's inset from the ball's side.
     */
    public final int FLOAT_WIDTH = 45;
    private boolean isAddFloatView = false;

    /**
     * Only the first Activity passed builds the ball; later calls return the existing ball
     * whichever Activity they pass, until destroy or newInstance clears fView.
     */
    public static FloatBall getInstance(Activity mContext) {
        if (fView == null) {
            synchronized (FloatBall.class) {
                if (fView == null) {
                    fView = new FloatBall(mContext);
                }
            }
        }
        return fView;
    }

    private FloatBall(Activity mContext) {
        super(mContext);
        init(mContext);

    }

    /**
     * Unlike the private constructor, this one does not run init, so no window, views or timer are
     * set up.
     */
    public FloatBall(Context context) {
        super(context);
    }

    public FloatBall(Context context, AttributeSet attrs) {
        super(context, attrs);

    }


    private void init(Activity mContext) {
        this.mContext = mContext;
        mWindowManager = (WindowManager) this.mContext.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        // DisplayMetrics gives pixels, matching the raw touch coordinates that onTouch compares
        // against mScreenWidth.
        mScreenWidth = dm.widthPixels;
        mScreenHeight = dm.heightPixels;
        if (!isAddFloatView) {
            initParams();
        }
    }

    public  void initParams() {
        mWmParams = new WindowManager.LayoutParams();
        // A panel window is tied to the Activity's own window, which is why init takes an Activity
        // rather than any Context.
        mWmParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        mWmParams.format = PixelFormat.RGBA_8888;

        // FLAG_NOT_FOCUSABLE leaves key input with the Activity underneath.
        mWmParams.flags = WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;


        mWmParams.gravity = Gravity.LEFT | Gravity.TOP;
        DisplayMetrics dm = new DisplayMetrics();
        mWindowManager.getDefaultDisplay().getMetrics(dm);
        mScreenHeight = dm.heightPixels;
        mWmParams.x = 0;
        // Starts at the left edge with its top at mid-screen, for example y = 960 on a
        // 1920-pixel-tall display.
        mWmParams.y = mScreenHeight / 2;
        mWmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        mWmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        View floatView = createView(mContext);
        // A view that already has a parent makes addView throw IllegalStateException, so both the
        // inflated layout and this view are detached first.
        removeParentView(floatView);
        this.addView(floatView);
        removeParentView(this);
        mWindowManager.addView(this, mWmParams);
        isAddFloatView = true;
        mTimer = new Timer();
        // mCanHide is still false here, so the HIDE_LOGO that hide sends only collapses the menu.
        hide();
    }

    /**
     * 隐藏
     */
    public  void hide() {
        setVisibility(GONE);
        Message msg = mTimerHandler.obtainMessage();
        msg.what = HANDLER_TYPE_HIDE_LOGO;
        mTimerHandler.sendMessage(msg);
        // Cancelling the task stops further tuck messages while the ball is hidden.
        removeTimerTask();
    }

    /**
     * 显示
     */
    public  void show() {
        // Does nothing if the ball is already visible.
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
            if (mShowLoader) {
                mWmParams.alpha = 1f;
                mWindowManager.updateViewLayout(this, mWmParams);
                // On the first show this arms mCanHide and sends HIDE_LOGO at once, so the ball is
                // tucked immediately, and removeTimerTask below cancels the repeating task it
                // scheduled.
                timerForHide();
                mShowLoader = false;
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
            removeTimerTask();
        }
    }

    /**
     * 销毁
     */
    public  void destroy() {
        hide();
        removeFloatView();
        removeTimerTask();
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        try {
            // A queued HIDE_LOGO would update the layout of the removed window.
            mTimerHandler.removeMessages(HANDLER_TYPE_HIDE_LOGO);
        } catch (Exception ex) {
            LogUtils.D("destory" + ex.toString());
        }
        if (flFloatView != null) {
            flFloatView = null;
        }
        if (fView == this) {
            fView = null;
        }
    }

    /**
     * 停止计时任务
     */
    private  void removeTimerTask() {
        // Only the task is cancelled; the Timer stays alive for later schedules.
        if (mTimerTask != null) {
            mTimerTask.cancel();
            mTimerTask = null;
        }
    }

    public  void removeFloatView() {
        try {
            mWindowManager.removeView(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Schedules a task that first runs after 3 s and then every 10 s, each run posting HIDE_LOGO;
     * only the first message after arming tucks the ball.
     */
    private  void timerForHide() {
        mCanHide = true;
        if (mTimerTask != null) {
            try {
                mTimerTask.cancel();
                mTimerTask = null;
            } catch (Exception e) {
            }
        }
        mTimerTask = new TimerTask() {

            @Override
            public void run() {
                Message msg = mTimerHandler.obtainMessage();
                msg.what = HANDLER_TYPE_HIDE_LOGO;
                mTimerHandler.sendMessage(msg);
            }
        };
        if (mCanHide) {
            mTimer.schedule(mTimerTask, 3 * 1000, 10 * 1000);
        }
    }

    /**
     * Created without a Looper argument, so it runs on the thread that built the ball, normally
     * the Activity's UI thread where view changes are allowed.
     */
    final Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case HANDLER_TYPE_HIDE_LOGO:
                    if (mCanHide) {
                        mCanHide = false;
                        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivFloatBall
                                .getLayoutParams();
                        if (mIsRight) {
                            // A negative margin half the ball's width pushes it past the edge it
                            // snapped to; for a 135-pixel ball, -135 / 2 gives -67.
                            params.rightMargin = -ivFloatBall.getWidth() / 2;
                        } else {
                            params.leftMargin = -ivFloatBall.getWidth() / 2;
                        }
                        ivFloatBall.setLayoutParams(params);
                        mWmParams.alpha = 1f;
                        mWindowManager.updateViewLayout(FloatBall.this, mWmParams);
                    } else if (msg.what == HANDLER_TYPE_CANCEL_ANIM) {
                        mShowLoader = false;
                    }
                    llMenu.setVisibility(GONE);
                    break;
                // Message 200 rebuilds the window and views by running initParams again.
                case 200:
                    initParams();
                    break;
            }
            super.handleMessage(msg);
        }
    };

    /**
     * 创建FloatView
     */
    private  View createView(final Context context) {
        // The layout and view ids are looked up by resource name through ResourceUtils.
        rootFloatView = LayoutInflater.from(context).inflate(
                ResourceUtils.getIdByLayout(context, "yyj_sdk_floatball"), null);
        llMenu = rootFloatView.findViewById(ResourceUtils.getIdById(context, "ll_menu"));
        scrollView = rootFloatView.findViewById(ResourceUtils.getIdById(context, "scrollView"));
        flFloatView = rootFloatView.findViewById(ResourceUtils.getIdById(context, "fl_float_view"));
        ivFloatBall = rootFloatView.findViewById(ResourceUtils.getIdById(context, "iv_floatball_view"));
        ivFloatBall.setLayoutParams(new FrameLayout.LayoutParams(CommonUtils.dip2px(mContext,45),CommonUtils.dip2px(mContext,45)));
        // onTouch always returns false, so the frame's normal click handling still runs after each
        // gesture and this listener sees mDraging as the gesture left it.
        flFloatView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.E("ivFloatBall  onClick mDraging  " + mDraging);
                if (!mDraging) {
                    if (llMenu.getVisibility() == GONE) {
                        llMenu.setVisibility(VISIBLE);
                    } else {
                        llMenu.setVisibility(GONE);
                    }
                }
            }
        });
        // When the bar reports TYPE_NEWS_READ, the letter count is reset; any bar event closes the
        // menu.
        floatViewBar = new FloatViewBar(mContext, new FloatBarListener() {
            @Override
            public void changeBar(int mType) {
                LogUtils.E(" changeBar " + mType);
                if (mType == FloatViewBar.TYPE_NEWS_READ) {
                    letternum = 0;
                }
               llMenu.setVisibility(GONE);
            }
        });
        llMenu.addView(floatViewBar);
        flFloatView.setOnTouchListener(this);
        return rootFloatView;
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch cancels the pending tuck; ACTION_UP arms it again through timerForHide.
        removeTimerTask();
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDraging = false;
                isMoving = false;
                LogUtils.E("ACTION_DOWN");
                mTouchStartX = event.getRawX();
                mTouchStartY = event.getRawY();
                // Fresh LayoutParams clear the tuck margin and the side gravity, so the ball comes
                // fully back on screen while touched; ACTION_UP restores the gravity.
                setFloatIvParam(CommonUtils.dip2px(mContext, FLOAT_WIDTH), CommonUtils.dip2px(mContext, FLOAT_WIDTH));
                mWindowManager.updateViewLayout(this, mWmParams);
                break;
            case MotionEvent.ACTION_MOVE:
                LogUtils.E("ACTION_MOVE");
                float x2 = event.getRawX();
                float y2 = event.getRawY();
                // A drag starts only past 50 px horizontally or 20 px vertically; a finger moving
                // 30 px right and 10 px down stays a tap. Returning false below keeps such small
                // moves from moving the window.
                if (Math.abs(mTouchStartX - x2) > 50 || Math.abs(mTouchStartY - y2) > 20) {
                    LogUtils.E("ACTION_MOVE2");
                    mDraging = true;
                    // Centres the ball under the finger: with the finger at (500, 800) and a
                    // 135-pixel ball, the window goes to (433, 733).
                    mWmParams.x = (int) x2 - ivFloatBall.getMeasuredWidth() / 2;
                    mWmParams.y = (int) y2 - ivFloatBall.getMeasuredHeight() / 2;
                    mWindowManager.updateViewLayout(this, mWmParams);
                    llMenu.setVisibility(GONE);
                    isMoving  = true;
                } else {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                LogUtils.E("ACTION_CANCEL");
                // Snaps to the nearer side by the window's left x; on a 1080-pixel-wide screen, x
                // = 540 or more goes right and x is set to 1080, anything less goes to 0.
                if (mWmParams.x >= mScreenWidth / 2) {
                    mWmParams.x = mScreenWidth;
                    mIsRight = true;
                } else if (mWmParams.x < mScreenWidth / 2) {
                    mIsRight = false;
                    mWmParams.x = 0;
                }
                refreshFloatMenu(mIsRight);
                timerForHide();
                mWindowManager.updateViewLayout(this, mWmParams);
                mTouchStartX = mTouchStartY = 0;
                break;

        }
        return false;
    }

    /**
     * Replaces the menu bar with a new one on each release, then aligns ball, frame and bar to the
     * snapped side.
     */
    private  void refreshFloatMenu(boolean mIsRight) {
        llMenu.removeView(floatViewBar);
        floatViewBar.removeAllViews();

        floatViewBar = new FloatViewBar(mContext, new FloatBarListener() {
            @Override
            public void changeBar(int mType) {
                LogUtils.E(" changeBar " + mType);
                if (mType == FloatViewBar.TYPE_NEWS_READ) {
                    letternum = 0;
                }
                llMenu.setVisibility(GONE);
            }
        });

        llMenu.addView(floatViewBar);
        llMenu.setGravity(Gravity.CENTER);
        if (mIsRight) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivFloatBall.getLayoutParams();
            params.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            ivFloatBall.setLayoutParams(params);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) flFloatView.getLayoutParams();
            params1.gravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
            flFloatView.setLayoutParams(params1);

            LayoutParams params2 = (LayoutParams) floatViewBar.getLayoutParams();
            // The FLOAT_WIDTH inset keeps the menu items clear of the ball sitting on that side.
            params2.rightMargin = CommonUtils.dip2px(mContext, FLOAT_WIDTH);
            floatViewBar.setLayoutParams(params2);

            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, CommonUtils.dip2px(mContext, FLOAT_WIDTH));
            llMenu.setLayoutParams(params3);
        } else {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) ivFloatBall.getLayoutParams();
            params.setMargins(0,0,0,0);
            params.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            ivFloatBall.setLayoutParams(params);

            FrameLayout.LayoutParams params1 = (FrameLayout.LayoutParams) flFloatView.getLayoutParams();
            params1.gravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
            flFloatView.setLayoutParams(params1);

            LayoutParams params2 = (LayoutParams) floatViewBar.getLayoutParams();
            params2.leftMargin = CommonUtils.dip2px(mContext, FLOAT_WIDTH);
            floatViewBar.setLayoutParams(params2);

            FrameLayout.LayoutParams params3 = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,CommonUtils.dip2px(mContext, FLOAT_WIDTH));
            llMenu.setLayoutParams(params3);
        }

    }

    private  void setFloatIvParam(int width, int height) {
        if (ivFloatBall != null) {
            ivFloatBall.setLayoutParams(new FrameLayout.LayoutParams(width,height));
        }
    }

    /**
     * Detaches the view from any current parent so it can be added elsewhere.
     */
    public void removeParentView(View view) {
        if (view.getParent() != null) {
            ViewGroup parent = (ViewGroup) view.getParent();
            parent.removeView(view);
        }
    }

    public boolean isAddFloatView(){
        return isAddFloatView;
    }

    /**
     * Replaces the singleton without removing the previous window, so that window stays attached
     * unless destroy was called on it. A ball that getInstance just built for this Activity (after
     * destroy cleared the singleton) is kept, not built twice.
     */
    public FloatBall newInstance(Activity mContext){
        if (fView == this && this.mContext == mContext) {
            return this;
        }
        fView = null;
        return fView = getInstance(mContext);
    }

}
