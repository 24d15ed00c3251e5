/*
 * Starts the splash ad screen under Robolectric and follows it to login: it waits for the started
 * intent, checks the login flag, checks that the ad screen finishes, then waits until the server
 * state holds both ad load events.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.calnelio.bang.ad.AdActivity;
import com.calnelio.bangbang.login.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The splash ad start (A2): the ad service has no ad, so the screen goes on to login. */
public class SplashAdTest extends AppTestBase {

    @Test
    public void splashAdWithoutAnAdGoesOnToLogin() {
        AdActivity ad = Robolectric.buildActivity(AdActivity.class,
                new Intent(context(), AdActivity.class)).setup().get();
        // The jump happens later, so the condition only peeks; peeking leaves the intent queued
        // for next to read.
        waitFor("the jump to login", () -> shadowOf(ad).peekNextStartedActivity() != null);

        Intent login = shadowOf(ad).peekNextStartedActivity();
        assertTrue(login.getBooleanExtra("isStratHomePage", false));
        next(ad, LoginActivity.class);
        assertTrue(ad.isFinishing());
        waitFor("the tracked failed load", () ->
                !server.state().eventsOf("pv_cnt_ad_111712_加载(不区分成功失败)").isEmpty()
                        && !server.state().eventsOf("pv_cnt_ad_111712_加载失败111712204").isEmpty());
    }
}
