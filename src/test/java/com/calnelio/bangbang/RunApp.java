/*
 * Drives the app screen by screen under Robolectric, with the main looper paused and advanced by
 * hand between steps. Each next activity is built by start from the intent the previous screen
 * recorded as started, so every step relies on the screen before it having started the next one.
 * print idles the looper, then walks the decor view tree so the output shows what a user would
 * see. waitUntil mixes looper idling with real sleeps, so a condition that depends on work off the
 * main thread can still come true.
 */
package com.calnelio.bangbang;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * Starts the app under Robolectric from the manifest's launcher activity, against the backend
 * at api.base.url (start the stand-in server first), and prints each screen it reaches: the
 * splash, the privacy prompt, the login form, then the main screen after logging in as run.user
 * (registering that user through the register screen when the server does not know it yet).
 * Run it with the README's command; it is not part of the test suite.
 */
@RunWith(RobolectricTestRunner.class)
public class RunApp {

    @Test
    public void run() {
        // Limiting the launcher query to the app's own package means only its launcher activities
        // match; get(0) takes the first and throws if there are none.
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launcher, 0).get(0);
        // Filling in the component lets start load the activity class by name, as it does for
        // every later intent.
        launcher.setClassName(info.activityInfo.packageName, info.activityInfo.name);
        Activity splash = start(launcher);
        print(splash);

        // the app's own splash delay
        Intent next = null;
        // Advances virtual time in 100 ms steps, at most 100 of them (10 seconds), and stops as
        // soon as the splash records a started activity; if none appears, next stays null and
        // start throws on it.
        for (int i = 0; i < 100 && next == null; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            next = shadowOf(splash).getNextStartedActivity();
        }
        Activity login = start(next);
        print(login);

        // Login may start the privacy prompt as soon as it is created; when it does, the prompt is
        // agreed to and its result code handed back with receiveResult, because the two activities
        // are built separately.
        Intent forResult = shadowOf(login).getNextStartedActivity();
        if (forResult != null) {
            Activity tips = start(forResult);
            print(tips);
            tips.findViewById(R.id.agree).performClick();
            shadowOf(login).receiveResult(forResult, shadowOf(tips).getResultCode(), null);
            print(login);
        }

        // Both values can be overridden with -Drun.user and -Drun.password.
        String user = System.getProperty("run.user", "demo");
        String password = System.getProperty("run.password", "demo1234");
        // A finishing login screen has already moved on, so the form is filled only while it is
        // still open.
        if (!login.isFinishing()) {
            ((EditText) login.findViewById(R.id.home_nickname_et)).setText(user);
            ((EditText) login.findViewById(R.id.home_password_et)).setText(password);
            login.findViewById(R.id.home_login_btn).performClick();
            // Success shows as login finishing, refusal as any toast; whichever comes first ends
            // the wait.
            waitUntil(() -> login.isFinishing() || ShadowToast.getTextOfLatestToast() != null);
            if (!login.isFinishing()) {
                System.out.println("login refused: " + ShadowToast.getTextOfLatestToast() + "; registering " + user);
                // After a refusal, the register screen is opened from login's menu, filled with
                // the same name and password, and its result delivered back to login once it
                // finishes.
                shadowOf(login).clickMenuItem(R.id.action_register);
                Intent toRegister = shadowOf(login).getNextStartedActivity();
                Activity register = start(toRegister);
                ((EditText) register.findViewById(R.id.userName)).setText(user);
                ((EditText) register.findViewById(R.id.password)).setText(password);
                ((EditText) register.findViewById(R.id.phone)).setText("13800000000");
                ((EditText) register.findViewById(R.id.wechat)).setText(user);
                ((RadioButton) register.findViewById(R.id.agree_checkbox)).setChecked(true);
                print(register);
                register.findViewById(R.id.register_button).performClick();
                waitUntil(register::isFinishing);
                shadowOf(login).receiveResult(toRegister, shadowOf(register).getResultCode(), null);
            }
        }

        // Whichever path was taken, login's next started activity is taken as the main screen; the
        // loop then gives it 20 × 100 ms = 2 seconds of virtual time before printing.
        Activity main = start(shadowOf(login).getNextStartedActivity());
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        print(main);
    }

    /**
     * setup runs the activity through create, start and resume; an unknown class name becomes an
     * AssertionError, which ends the run.
     */
    private static Activity start(Intent intent) {
        try {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            return Robolectric.buildActivity(cls, intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /**
     * Runs at most 1500 rounds of idle plus a 10 ms sleep, about 15 seconds of real time. It
     * returns quietly on timeout or interrupt, so the caller's next step has to check the state
     * itself.
     */
    private static void waitUntil(java.util.function.BooleanSupplier done) {
        for (int i = 0; i < 1500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Prints the screen: the activity, its action bar title and every visible text. */
    private static void print(Activity activity) {
        // Idling first lets pending posts update the views before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("=== " + activity.getClass().getName());
        // The title is printed only when an action bar exists and is showing.
        if (activity instanceof AppCompatActivity && ((AppCompatActivity) activity).getSupportActionBar() != null
                && ((AppCompatActivity) activity).getSupportActionBar().isShowing()) {
            System.out.println("title: " + ((AppCompatActivity) activity).getSupportActionBar().getTitle());
        }
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        for (String t : texts) {
            System.out.println("  " + t);
        }
    }

    /**
     * Walks the tree depth first. An invisible or gone view skips its whole subtree. A TextView's
     * text wins over its hint, and a hint is bracketed so it can be told apart. Newlines become
     * spaces, so each item prints on one line.
     */
    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            CharSequence text = ((TextView) v).getText();
            CharSequence hint = ((TextView) v).getHint();
            if (text != null && text.length() > 0) {
                out.add(text.toString().replace('\n', ' '));
            } else if (hint != null && hint.length() > 0) {
                out.add("[" + hint + "]");
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }
}
