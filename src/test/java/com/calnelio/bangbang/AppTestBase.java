package com.calnelio.bangbang;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import androidx.core.content.FileProvider;

import app.util.AppConfig;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Runs the app under Robolectric against the backend stand-in, started once in this JVM on the
 * port of api.base.url (set by the build).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    protected static StubServer server;

    @BeforeClass
    public static void startServer() throws IOException {
        if (server == null) {
            server = StubServer.start(URI.create(AppConfig.BASE_URL).getPort());
        }
    }

    /** androidx's FileProvider keeps the roots of the first data dir it saw in a static cache; each test has its own dir. */
    @Before
    public void forgetFileProviderRoots() {
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** The app's own preferences file. */
    protected static SharedPreferences prefs() {
        return context().getSharedPreferences("bang", Context.MODE_MULTI_PROCESS);
    }

    /** Runs the main looper until the condition holds, while the app's requests come back. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    /** Asserts that the activity started cls, and creates that screen from the intent it sent. */
    protected static <T extends Activity> T next(Activity from, Class<T> cls) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A user name no other test uses. */
    protected static String newUserName() {
        return "u" + UUID.randomUUID().toString().substring(0, 8);
    }

    /** Creates a user on the server directly (test set-up) and returns its id. */
    protected static String registerOnServer(String userName, String password) throws IOException {
        post("v1/user/register", "userName=" + enc(userName) + "&password=" + enc(password) + "&phone=13800000000");
        return server.state().userIdOf(userName);
    }

    /** Set-up for screens behind the login: a registered user stored as the login screen stores it. */
    protected static String loggedInUser() throws IOException {
        String userName = newUserName();
        String id = registerOnServer(userName, "secret1");
        prefs().edit().putString("isAgree", "agree").putString("id", id).putString("userId", id)
                .putString("userName", userName).commit();
        return id;
    }

    protected static String post(String path, String form) throws IOException {
        HttpURLConnection c = (HttpURLConnection) new URL(AppConfig.BASE_URL + path).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = c.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        try (InputStream in = c.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    protected static String enc(String s) {
        return URLEncoder.encode(s, StandardCharsets.UTF_8);
    }
}
