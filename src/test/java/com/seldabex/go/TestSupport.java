/*
 * Gives each test a fresh stub server on a free port and points the app at it through the
 * "ServerUrl" preference, then stops it after the test. The static helpers sign in through the
 * real login screen, start activities, and wait by repeatedly idling the main looper until a
 * condition holds. This waiting matters because the app's server answers are delivered on the main
 * looper.
 */
package com.seldabex.go;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.Callable;

import stubserver.ProviderServer;

/** Starts the stub provider server for each test and waits for the app's background calls. */
public abstract class TestSupport {

    /**
     * Created anew before each test and stopped after it, so no state is shared between tests.
     */
    protected ProviderServer server;

    @Before
    public void startServer() throws Exception {
        // a free port, so that several test runs may share the machine; the "ServerUrl" setting points the app at it
        server = ProviderServer.start(0);
        // Written after the server starts, so its actual port is known.
        pref().edit().putString("ServerUrl", "https://localhost:" + server.port()).commit();
    }

    @After
    public void stopServer() {
        server.stop();
    }

    /** Runs the main looper until the condition holds (the SOAP and Volley calls answer on it). */
    public static void await(Callable<Boolean> condition) throws Exception {
        // A wait gives up after 15 seconds.
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            // Runs the queued main-thread tasks, such as server answers, before each check.
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            // A short pause lets background threads move on between checks.
            Thread.sleep(20);
        }
    }

    /** The next activity the given one started, waiting for it. */
    public static Intent nextStarted(final Activity activity) throws Exception {
        // A one-slot array, because the anonymous class can only capture final locals.
        final Intent[] started = new Intent[1];
        await(new Callable<Boolean>() {
            public Boolean call() {
                // Each read takes the intent off the shadow's list, so it is returned only once.
                started[0] = shadowOf(activity).getNextStartedActivity();
                return started[0] != null;
            }
        });
        return started[0];
    }

    /**
     * Signs in through the login screen as a user would (Authenticate, the MyMoves check, the first
     * down sync into the database) and returns the intent of the screen it opens next (units).
     */
    public static Intent signIn(String email, String password) throws Exception {
        LoginActivity login = start(LoginActivity.class, new Intent());
        ((android.widget.EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((android.widget.EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
        // Waits until the login's server calls have led to the next screen.
        return nextStarted(login);
    }

    public static <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent);
        // setup runs create, start and resume, so the returned activity is ready for clicks.
        return controller.setup().get();
    }

    public static android.content.SharedPreferences pref() {
        // The same "pref" file the app reads; mode 0 is private.
        return RuntimeEnvironment.getApplication().getSharedPreferences("pref", 0);
    }
}
