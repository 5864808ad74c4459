/*
 * Runs YFUserAgent under Robolectric against an AuthServer that each test starts on the port of
 * the yfuser.host property and stops afterwards. startApp imitates a fresh process: it empties the
 * static cidfa, sets ANDROID_ID (which the PlayServicesUtils stub reports as the advertising id),
 * calls onApploctionCreated and polls for a saved user. Preferences persist across startApp calls
 * within one test. Answer turns the asynchronous callbacks into a blocking wait.
 */
package com.taldelix.sdk.users;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.provider.Settings;

import com.sun.net.httpserver.HttpServer;
import com.taldelix.sdk.users.data.SignTools;
import com.taldelix.sdk.users.data.YFUser;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import authserver.AuthServer;

@RunWith(RobolectricTestRunner.class)
public class YFUserAgentTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private HttpServer server;

    /** What a login answered. */
    private static class Answer implements LoginCallBack {
        /**
         * Either callback counts it down, so await ends on the first answer.
         */
        final CountDownLatch done = new CountDownLatch(1);
        YFUser user;
        int code;

        public void onSuccess(YFUser user) {
            this.user = user;
            done.countDown();
        }

        public void onFailed(int code, String message) {
            this.code = code;
            done.countDown();
        }

        /**
         * Fails the test unless an answer arrives within 10 seconds, then returns itself so the
         * caller can read user or code.
         */
        Answer await() throws InterruptedException {
            assertTrue(done.await(10, TimeUnit.SECONDS));
            return this;
        }
    }

    @Before
    public void startServer() throws Exception {
        // The property needs an explicit port, because URI.getPort gives -1 without one and
        // InetSocketAddress rejects that.
        server = AuthServer.start(URI.create(System.getProperty("yfuser.host")).getPort());
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /** Starts the app as a new process does, on the same preferences, and waits for its login. */
    private YFUser startApp(String androidId) throws Exception {
        Field cidfa = YFUserAgent.class.getDeclaredField("cidfa");
        cidfa.setAccessible(true);
        // Empties YFUserAgent's static cidfa, so a value from an earlier start in this test is not
        // reused.
        cidfa.set(null, "");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        YFUserAgent.onApploctionCreated(app);
        // Polls up to 200 times at 50 ms, about 10 seconds. When a user is already saved, it
        // returns that user at once.
        for (int i = 0; i < 200 && YFUserAgent.getCurrentUser() == null; i++) {
            Thread.sleep(50);
        }
        return YFUserAgent.getCurrentUser();
    }

    private static Answer login() throws InterruptedException {
        Answer answer = new Answer();
        YFUserAgent.login(answer);
        return answer.await();
    }

    @Test
    public void startUpCreatesAndSavesTheUser() throws Exception {
        YFUser user = startApp("ad-1");
        assertEquals(app.getPackageName(), YFUserAgent.getPkg());
        assertEquals("ad-1", YFUserAgent.getIdfa());
        assertEquals("ad-1", user.getIdfa());
        assertTrue(user.getUserid().length() > 0);
    }

    @Test
    public void newUserIsKeptByAdvertisingIdElseNew() throws Exception {
        String first = startApp("ad-1").getUserid();
        YFUserAgent.logout();
        // AuthServer keeps an idfa-to-userid map, so the same advertising id brings the first
        // userid back.
        assertEquals(first, login().user.getUserid());

        String plain = startApp(null).getUserid();
        YFUserAgent.logout();
        YFUser user = login().user;
        assertNotEquals(plain, user.getUserid());
        // A device without ANDROID_ID ends up with an empty idfa, not null.
        assertEquals("", user.getIdfa());
    }

    @Test
    public void savedUserIsAnsweredWithoutRequestAndAfterRestart() throws Exception {
        String userid = startApp("ad-1").getUserid();
        // With the server stopped, both answers can only come from the saved user.
        server.stop(0);
        assertEquals(userid, login().user.getUserid());
        assertEquals(userid, startApp("ad-1").getUserid());
    }

    @Test
    public void keptUseridIsSentAndTakenWhenTheReplyIsEmpty() throws Exception {
        startApp("ad-1");
        YFUserAgent.logout();
        Answer restored = new Answer();
        // AuthServer returns a sent old_userid, so this first answer shows that the kept id
        // reaches the server.
        YFUserAgent.login("kept-id", restored);
        assertEquals("kept-id", restored.await().user.getUserid());
        YFUserAgent.logout();
        server.removeContext("/auth");
        // Replaces the handler with a 200 reply that has no body, so the agent must fall back to
        // the id it sent.
        server.createContext("/auth", exchange -> {
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        Answer answer = new Answer();
        YFUserAgent.login("kept-id", answer);
        assertEquals("kept-id", answer.await().user.getUserid());
        assertEquals("kept-id", YFUserAgent.getCurrentUser().getUserid());
    }

    @Test
    public void boundAccountIsSavedAndAnsweredAgainWithoutRequest() throws Exception {
        String userid = startApp("ad-1").getUserid();
        Answer bound = new Answer();
        YFUserAgent.login(STYPE.FACEBOOK, "fb-1", bound);
        assertEquals(userid, bound.await().user.getUserid());
        YFUser saved = YFUserAgent.getCurrentUser();
        assertSame(STYPE.FACEBOOK, saved.getStype());
        assertEquals("fb-1", saved.getSaccount());

        // The server is down, so the repeated bind of the same account must be answered from the
        // cache.
        server.stop(0);
        Answer again = new Answer();
        YFUserAgent.login(STYPE.FACEBOOK, "fb-1", again);
        assertEquals("fb-1", again.await().user.getSaccount());
    }

    @Test
    public void logoutClearsTheUserAndTheNextLoginAsksTheServer() throws Exception {
        String first = startApp(null).getUserid();
        assertTrue(YFUserAgent.logout());
        assertNull(YFUserAgent.getCurrentUser());
        assertNotEquals(first, login().user.getUserid());
    }

    @Test
    public void unreachableServerFailsWith400AndSavesNothing() throws Exception {
        startApp("ad-1");
        YFUserAgent.logout();
        server.stop(0);
        // A failed connection is reported as code 400 through onFailed, and no user is cached.
        assertEquals(400, login().code);
        assertNull(YFUserAgent.getCurrentUser());
    }

    @Test
    public void sha1IsLowercaseHex() {
        // This is the well-known SHA-1 of "abc", in the lowercase 40-digit form that AuthServer
        // compares X-User-SN against.
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d", SignTools.getSHA1("abc"));
    }
}
