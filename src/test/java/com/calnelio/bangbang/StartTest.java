/*
 * Walks the app's start screens under Robolectric, each test building its activities directly and
 * handing results between them with receiveResult. Login state lives in the shared preferences
 * from prefs(): isAgree decides whether login first asks the privacy prompt, and a stored user
 * makes login go straight on. Requests go to the test server, whose recorded state the tests read
 * back for user ids and tracked events, and waitFor covers the asynchronous steps.
 */
package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TabHost;

import com.calnelio.bangbang.home.MainActivity;
import com.calnelio.bangbang.login.LaunchActivity;
import com.calnelio.bangbang.login.LoginActivity;
import com.calnelio.bangbang.login.TipsActivity;
import com.calnelio.bangbang.register.RegisterActivity;

import app.util.AppConfig;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The app's start: splash, privacy prompt, login and register, the main screen, exit and logout. */
public class StartTest extends AppTestBase {

    /**
     * Builds login as if the prompt were already accepted, so it skips the privacy prompt that
     * later tests show it starts otherwise, and opens it as the start page.
     */
    private LoginActivity loginScreen() {
        prefs().edit().putString("isAgree", "agree").commit();
        return Robolectric.buildActivity(LoginActivity.class,
                new Intent().putExtra("isStratHomePage", true)).setup().get();
    }

    /**
     * Types both fields and taps login; an empty field is passed as the empty string.
     */
    private static void fillAndLogin(LoginActivity login, String userName, String password) {
        ((EditText) login.findViewById(R.id.home_nickname_et)).setText(userName);
        ((EditText) login.findViewById(R.id.home_password_et)).setText(password);
        login.findViewById(R.id.home_login_btn).performClick();
    }

    @Test
    public void splashOpensLoginAfterItsDelay() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        // At 1900 ms nothing has started; 200 ms more, 2100 ms in all, and the login intent is
        // there, so the splash delay falls between those two times.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertNull(shadowOf(launch).peekNextStartedActivity());

        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        // getNextStartedActivity takes the intent off the queue, unlike the peek above.
        Intent login = shadowOf(launch).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        assertTrue(login.getBooleanExtra("isStratHomePage", false));
        assertTrue(launch.isFinishing());
    }

    @Test
    public void privacyPromptComesFirstAndDeclineClosesTheApp() {
        // No isAgree preference is stored here, so login asks the prompt for a result first.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent tips = shadowOf(login).getNextStartedActivityForResult().intent;
        assertEquals(TipsActivity.class.getName(), tips.getComponent().getClassName());

        TipsActivity prompt = Robolectric.buildActivity(TipsActivity.class, tips).setup().get();
        // The prompt's text is a web page under the app's base URL; only the path and the query
        // mark are checked, not the parameters.
        String page = shadowOf((WebView) prompt.findViewById(R.id.tips_webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith(AppConfig.BASE_URL + "common/tips.html?"));
        prompt.findViewById(R.id.disagree).performClick();
        assertEquals(999, shadowOf(prompt).getResultCode());
        // Robolectric does not pass results between separately built activities, so the prompt's
        // result code is handed to login by hand; 999 makes login finish.
        shadowOf(login).receiveResult(tips, 999, null);
        assertTrue(login.isFinishing());
    }

    @Test
    public void agreeingToThePromptShowsTheForm() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent tips = shadowOf(login).getNextStartedActivityForResult().intent;
        TipsActivity prompt = Robolectric.buildActivity(TipsActivity.class, tips).setup().get();
        prompt.findViewById(R.id.agree).performClick();
        // 200 is the agree result code, and agreeing stores the same isAgree value that
        // loginScreen sets up by hand.
        assertEquals(200, shadowOf(prompt).getResultCode());
        assertEquals("agree", prefs().getString("isAgree", ""));

        shadowOf(login).receiveResult(tips, 200, null);
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.home_login_btn).isShown());
    }

    @Test
    public void emptyFieldIsRefusedBeforeAnyRequest() {
        LoginActivity login = loginScreen();
        fillAndLogin(login, "", "pw");
        assertEquals("账号不能为空", ShadowToast.getTextOfLatestToast());
        fillAndLogin(login, "someone", "");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        // The button stays enabled and nothing is started, so both checks stop the login before
        // any request is sent.
        assertTrue(login.findViewById(R.id.home_login_btn).isEnabled());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void registeredUserLogsInAndReachesTheMainScreen() throws Exception {
        String userName = newUserName();
        // The user is made on the server first, keeping its id to compare with what login stores.
        String id = registerOnServer(userName, "pw123456");
        LoginActivity login = loginScreen();

        // A wrong password brings the server's refusal toast, and the screen stays open for
        // another try.
        fillAndLogin(login, userName, "wrong");
        waitFor("the refusal", () -> "用户名或密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(login.isFinishing());

        fillAndLogin(login, userName, "pw123456");
        waitFor("the login", login::isFinishing);
        // A good login stores the id and the user name but no password.
        assertEquals(id, prefs().getString("id", ""));
        assertEquals(userName, prefs().getString("userName", ""));
        assertFalse(prefs().contains("password"));
        next(login, MainActivity.class);
    }

    @Test
    public void newUserRegistersThenGoesOn() {
        LoginActivity login = loginScreen();
        // Register is reached from the login menu and started for a result, which is passed back
        // below.
        shadowOf(login).clickMenuItem(R.id.action_register);
        Intent toRegister = shadowOf(login).getNextStartedActivityForResult().intent;
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class, toRegister).setup().get();

        String userName = newUserName();
        ((EditText) register.findViewById(R.id.userName)).setText(userName);
        ((EditText) register.findViewById(R.id.password)).setText("pw654321");
        ((EditText) register.findViewById(R.id.phone)).setText("13900000000");
        ((EditText) register.findViewById(R.id.wechat)).setText("wx" + userName);
        ((RadioButton) register.findViewById(R.id.agree_checkbox)).setChecked(true);
        register.findViewById(R.id.register_button).performClick();
        waitFor("the registration", register::isFinishing);
        // 2001 is the result register returns once it succeeds; it also stores the new user's id,
        // which is read from the server's state for comparison.
        assertEquals(2001, shadowOf(register).getResultCode());
        assertEquals(server.state().userIdOf(userName), prefs().getString("id", ""));
        assertFalse(prefs().contains("password"));

        shadowOf(login).receiveResult(toRegister, 2001, null);
        next(login, MainActivity.class);
    }

    @Test
    public void mainScreenShowsFiveTabsAndSavesTheBaseInfo() throws Exception {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabHost tabs = main.findViewById(android.R.id.tabhost);
        // Robolectric's TabHost keeps the indicators as its own children, not the TabWidget's
        int titles = 0;
        // Counts the children holding a tab_title view, one per tab indicator.
        for (int i = 0; i < tabs.getChildCount(); i++) {
            titles += tabs.getChildAt(i).findViewById(R.id.tab_title) != null ? 1 : 0;
        }
        assertEquals(5, titles);
        for (String tab : new String[]{"TAB_XPAPER", "TAB_DISCOVERY", "TAB_TOOL", "TAB_MINE", "TAB_HOMEPAGE"}) {
            tabs.setCurrentTabByTag(tab);
            // Idling lets the tab change's fragment transaction run before the fragment is looked
            // up.
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tab, main.getSupportFragmentManager().findFragmentByTag(tab).isAdded());
            // Mine and XPaper hide the action bar; the others show it, with the main menu
            assertEquals(tab, !tab.equals("TAB_MINE") && !tab.equals("TAB_XPAPER"), main.getSupportActionBar().isShowing());
        }
        // The base info arrives asynchronously after the main screen starts; a stored wechat value
        // marks its arrival, and the logged-before flag is then expected to be yes.
        waitFor("the base info", () -> !prefs().getString("wechat", "").isEmpty());
        assertEquals("yes", prefs().getString("isLoggedBeforeTag", ""));
    }

    @Test
    public void backAsksBeforeLeaving() throws Exception {
        loggedInUser();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("退出应用", shadowOf(dialog).getTitle().toString());
        // Negative dismisses the exit dialog and keeps the app open; the second back press
        // confirms with positive, which finishes the main screen.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(main.isFinishing());

        main.onBackPressed();
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(main.isFinishing());
    }

    @Test
    public void storedUserGoesOnUntilLoggingOut() throws Exception {
        loggedInUser();
        // With a user already stored, login finishes at once and goes on to the main screen.
        LoginActivity login = loginScreen();
        assertTrue(login.isFinishing());
        next(login, MainActivity.class);

        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Logout records lastAction as logout and closes the main screen; after it, login stays
        // open with the stored user name filled in.
        shadowOf(main).clickMenuItem(R.id.action_logout);
        assertEquals("logout", prefs().getString("lastAction", ""));
        assertTrue(main.isFinishing());

        LoginActivity again = loginScreen();
        assertFalse(again.isFinishing());
        assertEquals(prefs().getString("userName", ""),
                ((EditText) again.findViewById(R.id.home_nickname_et)).getText().toString());
    }

    @Test
    public void foregroundTimeIsReportedWhenTheLastScreenStops() throws Exception {
        String id = loggedInUser();
        // Counting the events first lets the test find the new one at index before, whatever was
        // reported earlier.
        int before = server.state().eventsOf("pv_tts").size();
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        // Pausing and stopping the last started screen is what triggers the foreground-time
        // report, which carries the user's id.
        main.pause().stop();
        waitFor("the pv_tts event", () -> server.state().eventsOf("pv_tts").size() > before);
        assertEquals(id, server.state().eventsOf("pv_tts").get(before).get("userId"));
    }
}
