/*
 * Gathers the host-side helpers the Robolectric tests share. There is one StubServer per JVM, and
 * every other host is routed to a dead port. setUp resets the media and tap-guard statics before
 * each test. signIn writes both the server's user store and the app's local stores. The rest post
 * a raw form to the server, fake a picture pick, and launch the app from the welcome screen
 * through to the main screen. Tests call server() first, setUp() before each test, and idle() to
 * move the main looper's clock.
 */
package com.ixrenia.notebook;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.ixrenia.notebook.activity.MainActivity;
import com.ixrenia.notebook.activity.WelcomeActivity;

import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.UserAuthStore;
import com.ixrenia.notebook.util.UserCache;
import com.ixrenia.stubserver.StubServer;
import com.ixrenia.stubserver.UserStore;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The host's part in tests: the stand-in server (call {@link #server()} from @BeforeClass, before any
 * Param class loads), a media host that plays any sound, and a user signed in the way LoginActivity
 * stores one.
 */
public final class TestHost {

    private TestHost() {
    }

    public static StubServer server() {
        keepTrafficLocal();
        try {
            return StubServer.shared();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app also names outside hosts (music, chimes, pictures). Tests have no network but this
     * machine: every request to another host goes to a closed local port and fails at once.
     */
    private static void keepTrafficLocal() {
        java.net.ProxySelector.setDefault(new java.net.ProxySelector() {
            @Override
            public java.util.List<java.net.Proxy> select(java.net.URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
                    return java.util.Collections.singletonList(java.net.Proxy.NO_PROXY);
                }
                return java.util.Collections.singletonList(new java.net.Proxy(java.net.Proxy.Type.HTTP,
                        new java.net.InetSocketAddress("127.0.0.1", 1)));
            }

            // Nothing is recorded for the refused proxy; the failing request's own IOException is
            // what reaches the app.
            @Override
            public void connectFailed(java.net.URI uri, java.net.SocketAddress address, java.io.IOException e) {
            }
        });
    }

    /**
     * Per-test host setup (call from @Before): plays any sound the app asks for (background music,
     * chimes, note audio), and clears the tap guards that libraries keep in static fields. Those guards
     * compare with the clock, which starts again for each test in the same JVM, or wait for a main-looper
     * runnable that a finished test never ran.
     */
    public static void setUp() {
        // Every data source is reported as a 1000 ms clip with zero preparation delay, so
        // MediaPlayer prepares and plays any URL or file instead of failing on an unknown source.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // If either library has no field by this name, setStatic throws IllegalStateException and
        // every test fails in setup.
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        setStatic(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime", 0L);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
            // The null target works only because these fields are static; on an instance field
            // this would throw NullPointerException, which the catch below does not wrap.
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Registers the user at the stand-in server and stores it locally as a login does. */
    public static User signIn(String userId) {
        UserStore.User remote = new UserStore.User();
        remote.userId = userId;
        remote.username = userId;
        remote.email = userId + "@example.com";
        remote.password = "secret1";
        // The server record gets a fixed password so a later email login against this account can
        // succeed; the local User built below carries none.
        server().users.put(remote);
        User user = new User();
        user.userId = userId;
        user.username = userId;
        user.email = remote.email;
        // Only local stores are written from here on: the auth flag, the user in HistoryStore, and
        // UserCache's default user. The app's own login request is never sent.
        UserAuthStore.setUserAuth(true);
        HistoryStore.getInstance().saveUser(user);
        UserCache.saveDefaultUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Posts a form to an endpoint of the stand-in server, as another device or user would, and returns its answer. */
    public static String call(String endpoint, String form) {
        try {
            // The URL is the base URL + "notebook/" + endpoint + ".action"; e.g. endpoint "login"
            // posts to <base>notebook/login.action, so the base URL is expected to end with a
            // slash.
            java.net.HttpURLConnection connection = (java.net.HttpURLConnection) new java.net.URL(server().baseUrl()
                    + "notebook/" + endpoint + ".action").openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            // The form must already be URL-encoded by the caller; it is sent as raw UTF-8 bytes.
            try (java.io.OutputStream out = connection.getOutputStream()) {
                out.write(form.getBytes(java.nio.charset.StandardCharsets.UTF_8));
            }
            // Any status other than 200 fails at once with the code in the message, before the
            // body is read.
            if (connection.getResponseCode() != 200) {
                throw new IllegalStateException(endpoint + " answered " + connection.getResponseCode());
            }
            try (java.io.InputStream in = connection.getInputStream()) {
                return new String(in.readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Taps a screen's picture button, and the selector it opens answers with that one picture. */
    public static void pickPicture(Activity activity, View button, File picture) {
        button.performClick();
        Intent selector = shadowOf(activity).getNextStartedActivity();
        // The click must have started an activity, taken to be the picture selector. Its result is
        // then faked as one LocalMedia built from the given file.
        assertNotNull(selector);
        LocalMedia media = LocalMedia.generateLocalMedia(activity, picture.getPath());
        // The compress path is the picture itself and the media is marked compressed, so the
        // screen gets a ready compressed path that points at the given file.
        media.setCompressPath(picture.getPath());
        media.setCompressed(true);
        shadowOf(activity).receiveResult(selector, Activity.RESULT_OK,
                PictureSelector.putIntentResult(new ArrayList<>(Arrays.asList(media))));
    }

    public static void idle(long millis) {
        // Moves the main looper's clock forward by millis and runs every task that falls due in
        // that span; e.g. the welcome screen needs idle(2000) before its next activity is queued.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The program's start: the welcome screen, then the main screen it opens for a signed-in user. */
    public static MainActivity openMain() {
        return startMain().get();
    }

    public static ActivityController<MainActivity> startMain() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(2000);
        // Takes whatever the welcome screen started within those 2 s; callers sign in first so
        // that this is MainActivity.
        return startMain(shadowOf(welcome).getNextStartedActivity());
    }

    /** Starts the program as a new user does: the privacy dialog, agreed, opens the next screen. */
    public static Intent startAsNewUser() {
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        idle(2000);
        // Fails unless the latest dialog is the PrivacyDialog, so this helper fits only a start
        // where the terms have not yet been agreed.
        org.junit.Assert.assertTrue(ShadowDialog.getLatestDialog() instanceof com.ixrenia.notebook.view.PrivacyDialog);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_dialog_right).performClick();
        idle(1000);
        return shadowOf(welcome).getNextStartedActivity();
    }

    /** Opens the main screen with the intent the app started it with. */
    public static ActivityController<MainActivity> startMain(Intent next) {
        // The home screen's fish swim on every frame; the host draws no frame of its own accord.
        ShadowChoreographer.setPaused(true);
        // setup() runs create, start, postCreate, resume and visible in turn; the 3 s idle then
        // lets the work posted during those steps run.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        idle(3000);
        return main;
    }
}
