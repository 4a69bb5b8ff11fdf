package com.ixrenia.notebook;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.ixrenia.notebook.model.User;
import com.ixrenia.notebook.util.HistoryStore;
import com.ixrenia.notebook.util.UserAuthStore;
import com.ixrenia.notebook.util.UserCache;
import com.ixrenia.stubserver.StubServer;
import com.ixrenia.stubserver.UserStore;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.time.Duration;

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
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        setStatic(butterknife.internal.DebouncingOnClickListener.class, "enabled", true);
        setStatic(com.luck.picture.lib.utils.DoubleUtils.class, "lastClickTime", 0L);
    }

    private static void setStatic(Class<?> type, String name, Object value) {
        try {
            java.lang.reflect.Field field = type.getDeclaredField(name);
            field.setAccessible(true);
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
        server().users.put(remote);
        User user = new User();
        user.userId = userId;
        user.username = userId;
        user.email = remote.email;
        UserAuthStore.setUserAuth(true);
        HistoryStore.getInstance().saveUser(user);
        UserCache.saveDefaultUser(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    public static void idle(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }
}
