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
        try {
            return StubServer.shared();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Plays any sound the app asks for (background music, chimes, note audio). */
    public static void mediaHost() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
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
