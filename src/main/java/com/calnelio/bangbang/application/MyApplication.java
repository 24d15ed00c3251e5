/*
 * Tracks how long the app stays in the foreground and reports each such span as a user-operation
 * log entry, and it also sets up multidex and the WeChat pay helper at startup. onCreate registers
 * lifecycle callbacks that share three fields: a started-activity counter, a start timestamp and a
 * configuration-change flag. When the counter falls to zero outside a configuration change, the
 * elapsed time goes to reportForegroundTime, which adds the stored user id.
 */
package com.calnelio.bangbang.application;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import app.util.AppUtils;

import pay.WeChatPayHelper;

import androidx.multidex.MultiDex;
import androidx.multidex.MultiDexApplication;

public class MyApplication extends MultiDexApplication {

    private long foregroundStartTime;
    /**
     * Counts started activities minus stopped ones, so zero means no activity of the app is
     * visible.
     */
    private int startedActivityCount = 0;
    /**
     * Holds the flag of the last stopped activity, so the start that follows a rotation sees true
     * and keeps the earlier start time.
     */
    private boolean changingConfigurations = false;
    private String placeholder = "";

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);

        MultiDex.install(this);
    }

    public void reportForegroundTime(long foregroundTime) {
        SharedPreferences preferences = getSharedPreferences("bang", Context.MODE_MULTI_PROCESS);
        // Falls back to "0" when no id has been saved under this key.
        String id = preferences.getString("id", "0");
        AppUtils.logUserOperation("pv_tts", this, MyApplication.class.getName(), id, String.valueOf(foregroundTime));
    }


    @Override
    public void onCreate() {
        super.onCreate();

        // 统计应用在前台停留的时长，配置变更引起的重建不计入
        registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (startedActivityCount == 0 && !changingConfigurations) {
                    foregroundStartTime = System.currentTimeMillis();
                }
                startedActivityCount++;
            }

            @Override
            public void onActivityResumed(Activity activity) {

            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityStopped(Activity activity) {
                startedActivityCount--;
                changingConfigurations = activity.isChangingConfigurations();
                // Example: the first start at 1000 ms and the last stop at 6000 ms report 5000. A
                // stop during a rotation also brings the count to zero but reports nothing.
                if (startedActivityCount == 0 && !changingConfigurations) {
                    long foregroundTime = System.currentTimeMillis() - foregroundStartTime;
                    reportForegroundTime(foregroundTime);
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        });

        WeChatPayHelper.init(this);
    }
}
