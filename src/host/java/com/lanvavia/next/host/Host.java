package com.lanvavia.next.host;

import android.os.Looper;

import com.google.gson.Gson;
import com.lanvavia.next.model.UserInfo;
import com.lanvavia.next.util.AccountUtils;

import org.robolectric.RuntimeEnvironment;

import stub.backend.Backend;

import static org.robolectric.Shadows.shadowOf;

/**
 * Host harness shared by the start and the tests: runs the backend stand-in in this JVM and points the
 * app's settings at it, and lets the main looper run while replies from other threads arrive.
 */
public final class Host {
    private static Backend backend;

    private Host() {
    }

    /** Starts the stand-in once on a free port (or resets its data), and points the settings at it. */
    public static synchronized Backend startStandIn() {
        if (backend == null) {
            backend = Backend.start(0);
        } else {
            backend.reset();
        }
        System.setProperty("next.api.url", "http://localhost:" + backend.port() + "/");
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(backend.port()));
        return backend;
    }

    /** Signs in as one of the stand-in's seeded users (1 is the admin), as SettingsActivity would store it. */
    public static UserInfo signIn(int userId, String username, boolean admin) {
        UserInfo user = new Gson().fromJson("{\"id\":" + userId + ",\"username\":\"" + username
                + "\",\"is_admin\":" + admin + "}", UserInfo.class);
        AccountUtils.saveUserInfo(RuntimeEnvironment.getApplication(), user);
        return user;
    }

    /** Runs the main looper for the given time, so that replies posted from other threads are handled. */
    public static void settle(long millis) {
        waitUntil(() -> false, millis);
    }

    /** Runs the main looper until the condition holds or the time is up; returns the condition. */
    public static boolean waitUntil(java.util.function.BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return true;
            }
            try {
                Thread.sleep(25);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return false;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
        return condition.getAsBoolean();
    }
}
