package com.mivonia.xinpartymember;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.mivonia.xinpartymember.httpHelper.XNLoginHelper;
import com.mivonia.xinpartymember.model2.XNUserInfo;
import com.mivonia.xinpartymember.util.Api;
import com.mivonia.xinpartymember.util.SpUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.function.BooleanSupplier;

import backend.StandInServer;

/**
 * Base of the app's tests: the backend stand-in runs in this JVM on a free loopback port, is reset
 * to its seed data before each test, and the app is pointed at it through its own key_ip setting.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class BackendTestCase {
    protected static StandInServer server;

    @Before
    public void pointAppAtBackend() throws Exception {
        if (server == null) {
            server = new StandInServer(new File("stubs/backend/seed"));
            server.start(0);
        }
        server.store.reset();
        XNUserInfo.getInstance().setUserInfo(null);
        SpUtils.putString(RuntimeEnvironment.getApplication(), "key_ip", server.url());
        Api.update();
    }

    /** Replies still on their way belong to this test: they are run before the next test resets the app. */
    @After
    public void runLateReplies() throws InterruptedException {
        long quietSince = System.currentTimeMillis();
        while (System.currentTimeMillis() - quietSince < 200) {
            if (!shadowOf(Looper.getMainLooper()).isIdle()) {
                shadowOf(Looper.getMainLooper()).idle();
                quietSince = System.currentTimeMillis();
            }
            Thread.sleep(5);
        }
    }

    /** Runs the main looper until the condition holds (replies come from other threads), at most 10 s. */
    protected static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Signs in through the app's own login helper, as LoginActivity does (password 123456). */
    protected static void signIn(String mobile, String groupGuid) {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        new XNLoginHelper().login(activity, mobile, "123456", groupGuid, model -> { });
        waitFor(activity::isFinishing);
    }
}
