/*
 * Bound service that keeps one FloatBall per Activity in floatMap and forwards show, hide and
 * destroy requests to the matching ball. init must run first, since it creates floatMap and stores
 * the first Activity's ball. showFloat for an Activity not yet in the map waits 400 ms, then
 * builds that Activity's ball through newInstance, shows it and stores it.
 */
package com.cy.yyjia.sdk.floatball;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Description：悬浮球管理服务
 */
@SuppressLint("Registered")
public class FloatViewService  extends Service {
    /**
     * The ball created in init; onDestroy destroys it and the others in floatMap.
     */
    private  FloatBall mFloatView;
    /**
     * init shows or hides the first ball according to this flag, and hideFloat clears it.
     */
    private boolean isShow;
    /**
     * Lets callers in the same process reach the service object directly after binding.
     */
    public class LocalBinder extends Binder{
        public FloatViewService getService(){
            return FloatViewService.this;
        }
    }
    private boolean isInitSuccess;
    private Activity mActivity;
    private Map<Activity, FloatBall> floatMap;
    @Override
    public IBinder onBind(Intent intent) {
        return new LocalBinder();
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }
    public void showFloat(final Activity app) {
        if(floatMap.containsKey(app)){
            floatMap.get(app).show();
        }else {
            // A Handler built without a Looper uses the calling thread's Looper, so showFloat must
            // be called from a thread that has one, such as the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // newInstance replaces the singleton with a ball for app; the ball of the
                    // previous Activity stays in floatMap and in its window.
                    FloatBall floatView = FloatBall.getInstance(app).newInstance(app);
                    floatView.show();
                    floatMap.put(app,floatView);
                }
            },400);
        }
    }

    public void init(Activity app) {
        mActivity = app;
        // A new empty map replaces any earlier one, so balls stored before are no longer tracked.
        floatMap = new LinkedHashMap<>();
        mFloatView = FloatBall.getInstance(app);
        floatMap.put(app,mFloatView);
        if(isShow){
            mFloatView.show();
        }else {
            mFloatView.hide();
        }
        isInitSuccess = true;
    }

    public void hideFloat(Activity app) {
        isShow = false;
        if(floatMap.containsKey(app)){
            floatMap.get(app).hide();
        }
    }

    public void destroyFloat(Activity app) {
        if(floatMap.containsKey(app)){
            floatMap.get(app).destroy();
            floatMap.remove(app);
        }
    }

    @Override
    public void onDestroy() {
        // mFloatView is destroyed here and skipped in the loop, so it is not destroyed twice.
        if(mFloatView!=null){
            mFloatView.destroy();
        }
        if(floatMap!=null){
            for (FloatBall ball : floatMap.values()) {
                if (ball != mFloatView) {
                    ball.destroy();
                }
            }
        }
        super.onDestroy();
    }
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY keeps the system from restarting the service after it is killed.
        return Service.START_NOT_STICKY;
    }



}
