/*
 * Base for the app's Robolectric tests. Each test gets a fresh ApiServer, whose address is
 * published as a system property before the test body runs and which is stopped afterwards. The
 * helpers start activities from the intents the app itself fires, log users in with tokens from
 * that server, and keep the test thread in step with the app's HTTP calls. Answers arrive on
 * OkHttp threads and are then posted to the main looper. The waiting helpers therefore combine
 * real sleeps, the OkHttp dispatcher's call counts and explicit idling of the main looper.
 */
package com.valsadex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import android.view.View;
import android.view.ViewGroup;

import com.valsadex.api.ApiClient;
import com.valsadex.homepage.userCenter.UserBean;
import com.valsadex.server.ApiServer;
import com.valsadex.server.User;
import com.valsadex.utils.UserSession;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Proxy;
import java.util.concurrent.Callable;
import java.util.concurrent.locks.LockSupport;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Runs the app under Robolectric against the stub API server. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /**
     * Set anew for every test by startServer; tests add routes and read the server's stores
     * through it.
     */
    protected ApiServer server;

    @Before
    public void startServer() throws Exception {
        server = ApiServer.start(0);
        // Set before any activity is built, so anything reading valsadex.server during the test
        // gets this test's server address.
        System.setProperty("valsadex.server", server.getAddress());
    }

    @After
    public void stopServer() {
        server.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds: answers come back on OkHttp's thread. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // Allows ten seconds of wall time. The main looper is idled each round, so answers that
        // are already posted get delivered and can make the condition true.
        long deadline = System.currentTimeMillis() + 10_000;
        while (!condition.call() && System.currentTimeMillis() < deadline) {
            shadowOf(getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Checks the condition once more after the loop. A condition that turns true on the last
        // round still passes, and a timeout fails with this message.
        assertTrue("condition not met in time", condition.call());
    }

    /** Waits until an answer is posted to the main looper and no call of the app is open, then runs it. */
    protected static void awaitAnswer() throws Exception {
        long deadline = System.currentTimeMillis() + 10_000;
        Dispatcher calls = calls();
        // Keeps sleeping while nothing is posted yet or any call is still running or queued. An
        // answer is posted before its call ends, so zero open calls plus a non-idle looper means
        // the answers are waiting to run.
        while ((shadowOf(getMainLooper()).isIdle() || calls.runningCallsCount() + calls.queuedCallsCount() > 0)
                && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        // Runs the posted answers. After a timeout it still idles once and returns without
        // failing.
        shadowOf(getMainLooper()).idle();
    }

    /** The app as its launcher starts it, once the answers its tabs asked for at once have run. */
    protected static MainActivity launch() {
        Intent intent = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        // setup drives the activity through create, start, resume and visible, so any requests
        // made in those callbacks are already enqueued when the wait below begins.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Dispatcher calls = calls();
        long deadline = System.currentTimeMillis() + 10_000;
        int open;
        do {
            // Parks 10 ms so running calls can progress, counts the open calls, then idles.
            // Answers run during idle may start new calls, so the loop ends only when both the
            // count before idling and the count after are zero, or after 10 s.
            LockSupport.parkNanos(10_000_000);
            open = calls.runningCallsCount() + calls.queuedCallsCount();
            shadowOf(getMainLooper()).idle();
        } while ((open > 0 || calls.runningCallsCount() + calls.queuedCallsCount() > 0) && System.currentTimeMillis() < deadline);
        return main;
    }

    /** The app's HTTP calls (an answer is posted to the main looper before its call ends). */
    private static Dispatcher calls() {
        try {
            // Retrofit services are dynamic proxies. The handler's this$0 field is read as the
            // Retrofit instance, and its call factory is cast to OkHttpClient to reach the
            // dispatcher.
            InvocationHandler handler = Proxy.getInvocationHandler(ApiClient.getService());
            Field retrofit = handler.getClass().getDeclaredField("this$0");
            retrofit.setAccessible(true);
            return ((OkHttpClient) ((Retrofit) retrofit.get(handler)).callFactory()).dispatcher();
        } catch (ReflectiveOperationException e) {
            // Any reflective failure becomes an unchecked exception, so callers of this helper
            // need not declare it.
            throw new IllegalStateException(e);
        }
    }

    /** Logs in the stored user of this phone, with a token the server issued. */
    protected User login(String phone) {
        // The phone must name a user the server already stores. The returned User lets tests
        // inspect that user's orders on the server.
        User user = server.findUser(phone);
        UserBean bean = new UserBean();
        bean.setUid(user.uid);
        bean.setToken(server.issueToken(user));
        UserSession.saveUser(bean);
        return user;
    }

    /** The first view of the class in the tree under v. */
    protected static <T extends View> T find(View v, Class<T> cls) {
        // Checks v before its children, so the search is a depth-first pre-order walk. It returns
        // null when nothing in the tree matches.
        if (cls.isInstance(v))
            return cls.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T found = find(((ViewGroup) v).getChildAt(i), cls);
            if (found != null)
                return found;
        }
        return null;
    }

    /** Creates and shows the activity that the given one started last. */
    @SuppressWarnings("unchecked")
    protected static <T extends Activity> T next(Activity from) throws Exception {
        // getNextStartedActivity removes the intent from the shadow's queue, so each call moves on
        // to the following started activity.
        Intent intent = shadowOf(from).getNextStartedActivity();
        Class<T> cls = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** Hands a finished page's result back to the activity that started it. */
    protected static void returnResult(Activity from, Activity page) {
        Intent started = page.getIntent();
        // The page's own intent is passed as the request, so it can be matched to the request code
        // the page was started with. The result code and data are whatever the page set before
        // finishing.
        shadowOf(from).receiveResult(started, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }
}
