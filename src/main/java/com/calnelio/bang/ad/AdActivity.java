/*
 * Shows a full-screen splash ad, then opens LoginActivity with the isStratHomePage extra set to
 * true. onCreate hides the action bar, inflates the layout and calls loadSplashAd. That method's
 * listener shows the ad in adContainer once it has loaded, goes straight to login on failure, and
 * routes a dismissal through jumpIfReady. The canJumpImmediately flag is shared by jumpIfReady,
 * onPause and onResume. It holds back the jump when the ad is dismissed while the activity is not
 * in the foreground, so navigation happens on the next onResume instead.
 */
package com.calnelio.bang.ad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.widget.RelativeLayout;

import androidx.appcompat.app.ActionBar;

import app.ui.BaseActivity;
import com.calnelio.bangbang.login.LoginActivity;
import com.calnelio.bangbang.R;

import xyz.calretra.amps.ad.splash.AMPSSplashAd;
import xyz.calretra.amps.ad.splash.AMPSSplashLoadEventListener;
import xyz.calretra.amps.common.AMPSError;
import xyz.calretra.amps.config.AMPSRequestParameters;
import xyz.calretra.amps.tool.util.AMPSScreenUtil;

public class AdActivity extends BaseActivity {

    private AMPSSplashAd splashAd;

    /**
     * Set by onResume and cleared by onPause; while paused, jumpIfReady sets it to true to mark a
     * jump that is still pending, which onResume then carries out.
     */
    public boolean canJumpImmediately = false;

    private RelativeLayout adContainer;

    /**
     * 跳到LoginActivity
     */
    private void jumpToLogin() {
        startActivity(createLoginIntent());
        finish();
    }

    /**
     * 页面在前台时直接跳转，否则标记为可跳转，等待onResume时再跳转
     */
    private void jumpIfReady() {

        logInfo("amps_log_tag" + "jumpWhenCanClick canJumpImmediately== " + canJumpImmediately);

        // Example: the user taps the ad and leaves, so onPause sets the flag to false. The dismiss
        // callback then only sets it to true, and the next onResume sees true and calls this
        // again, which now jumps.
        if (canJumpImmediately) {
            startActivity(createLoginIntent());
            this.finish();
        } else {
            canJumpImmediately = true;
        }
    }

    private void loadSplashAd() {
        AMPSRequestParameters requestParameters = new AMPSRequestParameters.Builder()
                .setSpaceId("111712")
                .setTimeOut(5 * 1000)
                .setWidth(AMPSScreenUtil.getScreenWidth(AdActivity.this))
                .setHeight(AMPSScreenUtil.getScreenHeight(AdActivity.this))
                .build();

        splashAd = new AMPSSplashAd(this, requestParameters, new AMPSSplashLoadEventListener() {
            @Override
            public void onAmpsAdClicked() {
                trackPageView("pv_cnt_ad_111712_广告点击");
                logInfo("amps_log_tag" + "开屏广告  onAmpsAdClicked");
            }

            @Override
            public void onAmpsAdDismiss() {
                trackPageView("pv_cnt_ad_111712_广告关闭");
                logInfo("amps_log_tag" + " 开屏广告 onAmpsAdDismiss");
                jumpIfReady();
            }

            @Override
            public void onAmpsAdFailed(AMPSError ampsError) {
                trackPageView("pv_cnt_ad_111712_加载失败111712" + ampsError.getCode());
                logInfo("amps_log_tag" + " 开屏广告 onAdError code:" + ampsError.getCode() + "; message:" + ampsError.getMessage());
                // Failure skips the foreground check and jumps at once, whatever the lifecycle
                // state.
                jumpToLogin();
            }

            @Override
            public void onAmpsAdLoaded() {
                trackPageView("pv_cnt_ad_111712_加载成功");
                logInfo("amps_log_tag" + "onAdLoad 开屏广告 ");
                // onDestroy sets splashAd to null, so this guard stops the ad being shown once the
                // activity has been destroyed.
                if (splashAd != null) {
                    splashAd.show(adContainer);
                }
            }

            @Override
            public void onAmpsAdShow() {
                trackPageView("pv_cnt_ad_111712_广告展示");
                logInfo("amps_log_tag" + "  开屏广告  onAmpsAdShow");
            }
        });
        // Counted before loadAd, so one event is recorded for each load attempt, whether it
        // succeeds or fails.
        trackPageView("pv_cnt_ad_111712_加载(不区分成功失败)");
        splashAd.loadAd();
    }

    public Intent createLoginIntent() {
        Intent it = new Intent(this, LoginActivity.class);
        it.putExtra("isStratHomePage", true);
        return it;
    }
    
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return AdActivity.class.getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }
        setContentView(R.layout.ad_slash);
        adContainer = (RelativeLayout) findViewById(R.id.adsFl);
        loadSplashAd();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        logInfo("amps_log_tag" + "onDestroy ");
        if (splashAd != null) {
            splashAd.destroy();
        }
        splashAd = null;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Consuming the back key keeps the user on the splash, so leaving it waits for one of
            // the ad callbacks.
            return true;
        } else
            return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPause() {
        super.onPause();
        logInfo("amps_log_tag" + "onPause canJumpImmediately== " + canJumpImmediately);
        canJumpImmediately = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        trackPageView("pv_ps_开屏广告窗口");
        logInfo("amps_log_tag" + "onResume canJumpImmediately== " + canJumpImmediately);
        // True here means a dismissal arrived while the activity was paused, so the deferred jump
        // runs now.
        if (canJumpImmediately) {
            jumpIfReady();
        }
        // Set after the check, so the first onResume does not jump, while any dismissal from now
        // on jumps immediately.
        canJumpImmediately = true;
    }
}
