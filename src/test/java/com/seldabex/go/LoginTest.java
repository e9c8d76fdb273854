/*
 * Tests that drive the login flow from the launch intent: the splash screen leads to Login, where
 * the typed email and password are checked against the test server. A successful login stores the
 * user's id, token, first name and switch value in preferences, fills the local tables from the
 * server and opens the units screen. A wrong password or an empty field leaves the preferences
 * empty and opens no screen.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class LoginTest extends TestSupport {

    /**
     * Starts from the package's launch intent, as the launcher would; with no user stored, the
     * splash must hand over to Login, which is then set up from that very intent.
     */
    LoginActivity startLogin() throws Exception {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.seldabex.go");
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, launch).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(LoginActivity.class, next).setup().get();
    }

    void login(LoginActivity login, String email, String password) {
        ((EditText) login.findViewById(R.id.editTextEmail)).setText(email);
        ((EditText) login.findViewById(R.id.editTextPassword)).setText(password);
        login.findViewById(R.id.buttonLogin).performClick();
    }

    @Test
    public void loginStoresTheUserAndOpensTheUnitsScreen() throws Exception {
        LoginActivity login = startLogin();
        login(login, "demo@example.com", "demo123");
        Intent next = nextStarted(login);
        // The units screen is told it was opened after a login through the "Unit" extra.
        assertEquals(UnitSelectionActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Login", next.getStringExtra("Unit"));
        assertFalse(pref().getString("UserID", "").isEmpty());
        // The stored token must be the one the server issued to the stored user id.
        assertEquals(server.data().tokenOf(pref().getString("UserID", "")), pref().getString("Token", ""));
        assertEquals("Dana", pref().getString("FirstName", ""));
        assertEquals("MyMoves", pref().getString("Switch", ""));
        // the whole first down sync has run: the user's exercise and favourites are on the phone
        com.seldabex.go.util.Databasehelper db = ((MyApplication) RuntimeEnvironment.getApplication()).getDBHelperObject();
        // Each local table must hold as many rows as the server has saved records of that kind for
        // the user, which shows the down sync ran to the end.
        assertEquals(server.saved("101", "ExerciseLog").size(), db.query("SELECT * FROM exercise_log").getCount());
        assertEquals(server.saved("101", "FavoriteFood").size(), db.getMyFavFoodData("").getCount());
        assertEquals(server.saved("101", "FavoriteMealItem").size(), db.getSaveFavoriteMealItem("7001").getCount());
    }

    @Test
    public void wrongPasswordShowsTheServiceMessageAndStoresNothing() throws Exception {
        final LoginActivity login = startLogin();
        login(login, "demo@example.com", "wrong");
        // The wait ignores any ProgressDialog: it is a subclass of AlertDialog, so it has to be
        // excluded explicitly. The instanceof check is false while no dialog exists yet.
        await(new Callable<Boolean>() {
            public Boolean call() {
                return ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
                        && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
            }
        });
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Invalid email or password.", shadowOf(dialog).getMessage().toString());
        // Neither the user id nor the token is stored after the refusal.
        assertTrue(pref().getString("UserID", "").isEmpty());
        assertTrue(pref().getString("Token", "").isEmpty());
    }

    @Test
    public void emptyFieldsAreRefused() throws Exception {
        LoginActivity login = startLogin();
        // An empty password alone is refused, with a toast and no next screen.
        login(login, "demo@example.com", "");
        assertEquals("Please enter your email and password.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(login).getNextStartedActivity());
    }
}
