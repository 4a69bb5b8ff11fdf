/*
 * Runs LogicManager requests end to end against the shared StubServer and checks the Message each
 * one posts to a handler on the main looper. Every test builds a LogicManager from a handler, a
 * model class and a LogicManagerType, names a param class, adds params and calls execute. It then
 * calls await, which drives the main looper until the expected number of replies has been
 * collected. The model class decides what msg.obj holds: a parsed model, a list of models or the
 * raw Result envelope. The server is static and keeps its state across tests, so users get fresh
 * random ids, and a rerouted endpoint is put back when its test ends.
 */
package com.ixrenia.pluto.logic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.ixrenia.notebook.logic.GetCollectionsParam;
import com.ixrenia.notebook.logic.GetUserInfoParam;
import com.ixrenia.notebook.logic.LoginParam;
import com.ixrenia.notebook.model.Article;
import com.ixrenia.notebook.model.User;
import com.ixrenia.pluto.common.AppContext;
import com.ixrenia.pluto.model.Result;
import com.ixrenia.pluto.util.PlutoFileCache;
import com.ixrenia.stubserver.StubServer;
import com.ixrenia.stubserver.UserStore;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class LogicManagerTest {

    private static StubServer server;
    /**
     * Replies are kept in arrival order, and await returns this same list, so a test has to clear
     * it before it waits for the next request.
     */
    private final List<Message> replies = new ArrayList<>();
    private Handler handler;

    @BeforeClass
    public static void startServer() throws Exception {
        server = StubServer.shared();
    }

    @Before
    public void setUp() {
        AppContext.getInstance().context = RuntimeEnvironment.getApplication();
        // Because this handler is bound to the main looper, replies are only handled while the
        // test idles that looper, which is what await does.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A copy is kept because the looper recycles the delivered Message once
                // handleMessage returns.
                replies.add(Message.obtain(msg));
            }
        };
    }

    @Test
    public void postDeliversResultEnvelope() throws Exception {
        // A random id stops this user from clashing with users that earlier tests or runs left on
        // the shared server.
        String userId = newId();
        new LogicManager(handler, Result.class, LogicManager.LogicManagerType.POST__MODEL__ONLY_NETWORK)
                .setParamClass(LoginParam.class)
                .setParam("userId", userId)
                .setParam("username", URLEncoder.encode(userId + "@mail.example", "UTF-8"))
                .setParam("password", URLEncoder.encode("pa ss", "UTF-8"))
                .setParam("email", userId + "@mail.example")
                .setParam("loginType", "email")
                .execute();

        Message msg = await(1).get(0);
        // what carries the code of the param class, so the handler can tell which request this
        // reply answers.
        assertEquals(LoginParam.WHAT, msg.what);
        Result<?> result = (Result<?>) msg.obj;
        assertTrue(result.success);
        // Asking for Result.class hands over the envelope itself, and its content arrives as a
        // map, not as a model.
        assertEquals(userId, ((Map<?, ?>) result.content).get("userId"));
        assertEquals("pa ss", server.users.get(userId).password);
    }

    @Test
    public void getModelParsesContentAndCarriesArgs() {
        UserStore.User user = addUser("小鱼");
        getUser(user.userId, User.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);

        Message msg = await(1).get(0);
        assertEquals(GetUserInfoParam.WHAT, msg.what);
        // The 7 given to setArg1 in getUser comes back unchanged as arg1.
        assertEquals(7, msg.arg1);
        User parsed = (User) msg.obj;
        assertEquals("小鱼", parsed.username);
        // addUser sets only the id and the name, and the parsed model still shows 0 for isverify.
        assertEquals(0, parsed.isverify);
    }

    @Test
    public void getListParsesContentArray() {
        String name = "queryCollectionArticle";
        // route gives back the endpoint it replaced, and the finally block puts that endpoint back
        // so later tests on the shared server see the normal route.
        StubServer.Endpoint previous = server.route(name, params -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (String title : Arrays.asList("潮", "汐")) {
                // Each item echoes the user_id param, which lets the test check that the param
                // reached the server.
                list.add(Map.of("title", title, "userId", params.get("user_id")));
            }
            return StubServer.ok(list);
        });
        try {
            new LogicManager(handler, Article.class, LogicManager.LogicManagerType.GET__LIST__ONLY_NETWORK)
                    .setParamClass(GetCollectionsParam.class)
                    .setParam("user_id", "u1")
                    .execute();

            @SuppressWarnings("unchecked")
            List<Article> articles = (List<Article>) await(1).get(0).obj;
            assertEquals(2, articles.size());
            assertEquals("汐", articles.get(1).title);
            assertEquals("u1", articles.get(0).userId);
        } finally {
            server.route(name, previous);
        }
    }

    @Test
    public void cacheAdvanceDeliversCachedCopyThenNetwork() throws Exception {
        // The disk cache entry under GetUserInfoParam.CACHEKEY is overwritten first, so the first
        // cache-first request gives exactly one reply, and that reply comes from the network.
        PlutoFileCache.getInstance().setDiskCache(GetUserInfoParam.CACHEKEY, "");
        UserStore.User user = addUser("旧名");
        getUser(user.userId, User.class, LogicManager.LogicManagerType.GET__MODEL__CACHE_ADVANCE_AND_NETWORK_RETURN);
        assertEquals("旧名", ((User) await(1).get(0).obj).username);

        // The next network reply is expected to carry the new name, so this change has to reach
        // what the server answers.
        user.username = "新名";
        replies.clear();
        getUser(user.userId, User.class, LogicManager.LogicManagerType.GET__MODEL__CACHE_ADVANCE_AND_NETWORK_RETURN);
        // The second request gives two replies: first the copy cached by the first request (旧名),
        // then the fresh network one (新名).
        List<Message> both = await(2);
        assertEquals("旧名", ((User) both.get(0).obj).username);
        assertEquals("新名", ((User) both.get(1).obj).username);
    }

    @Test
    public void failureGivesNullModelOrFailedEnvelope() {
        // With a model class as the target, a failed request for an unknown id gives a null obj.
        getUser("nobody", User.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        assertNull(await(1).get(0).obj);

        replies.clear();
        // The same failure with Result.class gives an envelope with success false and the server's
        // message in errorMsg.
        getUser("nobody", Result.class, LogicManager.LogicManagerType.GET__MODEL__ONLY_NETWORK);
        Result<?> result = (Result<?>) await(1).get(0).obj;
        assertFalse(result.success);
        assertEquals("用户不存在", result.errorMsg);
    }

    private void getUser(String userId, Class<?> model, LogicManager.LogicManagerType type) {
        new LogicManager(handler, model, type)
                .setParamClass(GetUserInfoParam.class)
                .setParam("userId", userId)
                .setArg1(7)
                .execute();
    }

    private static UserStore.User addUser(String username) {
        UserStore.User user = new UserStore.User();
        user.userId = newId();
        user.username = username;
        server.users.put(user);
        return user;
    }

    private static String newId() {
        // The first 8 characters of a random UUID are hex digits, which is enough to tell test
        // users apart.
        return UUID.randomUUID().toString().substring(0, 8);
    }

    /** Runs the main looper until n replies have arrived (10 s at most). */
    private List<Message> await(int n) {
        // The ten-second deadline makes a missing reply fail the assertion below instead of
        // leaving the test hanging.
        long deadline = System.currentTimeMillis() + 10_000;
        while (replies.size() < n && System.currentTimeMillis() < deadline) {
            // Idling runs the replies posted so far, and the short sleep gives the request threads
            // time to post more.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        // One last idle picks up a reply that arrived after the loop's final check. Asserting the
        // exact count then makes an extra reply fail the test.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(n, replies.size());
        return replies;
    }
}
