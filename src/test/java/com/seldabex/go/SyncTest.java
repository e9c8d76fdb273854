/*
 * Drives the app's sync flows end to end against the stub server that TestSupport starts. Each
 * test signs in or seeds rows through the shared Databasehelper, then triggers an up sync, down
 * sync or food update by leaving a screen or clicking a Settings row. It waits on the main looper
 * and compares the server's saved rows with the phone's tables. Static flags on ContainerActivity,
 * Constant and LoginActivity survive between tests, so reset puts them back before each one. The
 * last four tests call the database and DownSyncHelper directly, with no network, to pin the rules
 * for day ranges, negative local meal ids and items that are not yet sent.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.util.Databasehelper;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** The up and down sync chains (leaving the app, Settings' rows), food update, logout, and the database rules under them. */
@RunWith(RobolectricTestRunner.class)
public class SyncTest extends TestSupport {

    /**
     * Milliseconds in one day; tests place logs whole days back, e.g. 5 * DAY puts a log five days
     * before now.
     */
    static final long DAY = 86400000L;
    Databasehelper db;

    @Before
    public void reset() {
        // These statics outlive a test in the same JVM, so each test starts with no down sync
        // queued after the up sync, the page counter at 1, no sync marked running, and 50 items
        // per page.
        ContainerActivity.IS_NEW_ACTIVITY = false;
        ContainerActivity.CALL_DOWNSYNC_AFTER_UPSYNC = false;
        Constant.PAGE_COUNT = 1;
        Constant.isSyncRunning = false;
        LoginActivity.PAGE_ITEM_COUNT = 50;
        // The application's own helper, so rows written here are the ones the activities and sync
        // code read.
        db = ((MyApplication) RuntimeEnvironment.getApplication()).getDBHelperObject();
    }

    static String day(long ms) {
        // Gives the year-month-day prefix that the tests extend with " 00:00:00" and " 23:59:59"
        // for day ranges, or with "%" for LIKE.
        return new SimpleDateFormat("yyyy-MM-dd").format(new Date(ms));
    }

    /** Column col of every row, closing the cursor. */
    static List<String> col(Cursor c, String col) {
        // Values come back in the cursor's order, so list assertions depend on each query's
        // ordering.
        List<String> r = new java.util.ArrayList<String>();
        while (c.moveToNext()) r.add(c.getString(c.getColumnIndex(col)));
        c.close();
        return r;
    }

    static Map<String, String> find(List<Map<String, String>> rows, String key, String value) {
        // Calls equals on value, not on the row, so a row missing the key is skipped; value itself
        // must not be null. Returns the first match, or null, which some tests use to assert
        // absence.
        for (Map<String, String> r : rows) if (value.equals(r.get(key))) return r;
        return null;
    }

    static int count(String tag, String msg) {
        int n = 0;
        // Only exact message matches count, and the log is cumulative over the whole test.
        for (ShadowLog.LogItem i : ShadowLog.getLogsForTag(tag)) if (msg.equals(i.msg)) n++;
        return n;
    }

    /** Waits for the background down sync to end for the n-th time. */
    static void awaitDownSyncs(final int n) throws Exception {
        // Because the count never resets within a test, a second sync in the same test waits for n
        // = 2.
        await(() -> count("log_tag", "Downsync ended") >= n);
    }

    static void awaitHidden(final Activity a, final int id) throws Exception {
        // Any state other than VISIBLE counts, so a bar set INVISIBLE or GONE when its task ends
        // satisfies the wait.
        await(() -> a.findViewById(id).getVisibility() != View.VISIBLE);
    }

    static String message(AlertDialog d) {
        // String.valueOf turns a missing message into "null", so startsWith checks on it fail
        // instead of throwing.
        return String.valueOf(shadowOf(d).getMessage());
    }

    static String label(Activity a) {
        return ((TextView) a.findViewById(R.id.lastSyncDate)).getText().toString();
    }

    static void press(AlertDialog d, int which) throws Exception {
        // The condition is true at once, so await idles the main looper exactly once and runs the
        // work the click posted before the caller asserts.
        d.getButton(which).performClick();
        await(() -> true);
    }

    int calls(String call) {
        // Counts exact call strings the stub recorded, e.g. "SOAP SyncFoodsNew"; calls that never
        // reach the stub are not counted.
        return Collections.frequency(server.calls(), call);
    }

    SettingActivity settings() {
        // an earlier last sync, so that the label shows the change
        pref().edit().putLong("LastSyncDatelong", System.currentTimeMillis() - 2 * DAY).commit();
        return start(SettingActivity.class, new Intent());
    }

    @Test
    public void leavingTheAppSendsTheLogAndBringsTheServersRowsBack() throws Exception {
        signIn("demo@example.com", "demo123");
        long when = System.currentTimeMillis() - 5 * DAY;
        String d = day(when);
        // logged on the phone: a custom food in a new meal of that day, an exercise, a weight, a favourite meal
        ActivityController<AddCustomFoodActivity> c = Robolectric.buildActivity(AddCustomFoodActivity.class, new Intent()
                .putExtra("task_mode", "Add Food To Log").putExtra("MyDateMilies", when).putExtra("MealCode", "1")).setup();
        AddCustomFoodActivity add = c.get();
        ((EditText) add.findViewById(R.id.editTextName)).setText("Nan bread");
        ((EditText) add.findViewById(R.id.editTextServingSize)).setText("1");
        ((EditText) add.findViewById(R.id.editTextCalories)).setText("260");
        // Saving stores the custom food in a new meal on the given day and meal code.
        add.findViewById(R.id.buttonSave).performClick();
        c.pause().stop().destroy();
        db.insertExerciseLog("3", "40", d + " 07:30:00");
        db.setWeightGoalUpdate("165", d, 0);
        LogListBean banana = new LogListBean();
        banana.setFoodID("2002");
        banana.setFoodKey("2002");
        banana.setMeasureID("4");
        banana.setNumberOfServings(1.5);
        db.insertIntoFavMeal(-1, "Banana snack", d + " 10:00:00");
        db.insertFavoriteMealItem(banana, -1, d + " 10:00:00");
        // Before any sync, the new meal holds the negative local id -1.
        assertEquals(Arrays.asList("-1"), col(db.getMealQuery(d + " 00:00:00", d + " 23:59:59"), "MealID"));

        // Home on the plans screen: onPause with no in-app navigation
        ActivityController<PlanActivity> plan = Robolectric.buildActivity(PlanActivity.class, new Intent()).setup();
        // Pausing with no in-app navigation counts as leaving the app and starts the chain.
        plan.pause();
        awaitDownSyncs(1);
        // goMealID carries the phone's local id, which is how the server's copy of this meal is
        // found.
        Map<String, String> meal = find(server.saved("101", "Meal"), "goMealID", "-1");
        assertTrue(meal.get("MealDate").startsWith(d));
        // After the up sync, the local id has been replaced by the server's MealID.
        assertEquals(Arrays.asList(meal.get("MealID")), col(db.getMealQuery(d + " 00:00:00", d + " 23:59:59"), "MealID"));
        Map<String, String> food = find(server.saved("101", "Food"), "Name", "Nan bread");
        Cursor row = db.getDatesData(d + " 00:00:00", d + " 23:59:59");
        assertEquals(1, row.getCount());
        row.moveToFirst();
        assertEquals(food.get("FoodID"), row.getString(row.getColumnIndex("FoodID")));
        // Calories scaled by GramWeight over 100 must give back the 260 entered, whatever split
        // the storage uses.
        assertEquals(260, row.getDouble(row.getColumnIndex("Calories")) * row.getDouble(row.getColumnIndex("GramWeight")) / 100, 0.01);
        row.close();
        Map<String, String> ex = find(server.saved("101", "ExerciseLog"), "LogDate", d);
        assertEquals("40", ex.get("Duration"));
        // The exercise row now holds the server's id in ServerID.
        assertEquals(Arrays.asList(ex.get("ExerciseLogID")), col(db.query("SELECT ServerID FROM exercise_log WHERE Log_Date LIKE ?", d + "%"), "ServerID"));
        assertEquals("165", find(server.saved("101", "Weight"), "LogDate", d).get("Value"));
        Map<String, String> fav = find(server.saved("101", "FavoriteMeal"), "MealName", "Banana snack");
        assertEquals("2002", find(server.saved("101", "FavoriteMealItem"), "MealID", fav.get("MealID")).get("FoodID"));
        assertTrue(col(db.getFavoritesMeals(), "Favorite_MealID").contains(fav.get("MealID")));
        // the meal waited for its custom food's server id: it goes with the next up sync
        assertNull(find(server.saved("101", "MealItem"), "MealID", meal.get("MealID")));

        // meanwhile another phone records a weight; then back from My Log
        Map<String, String> p = new HashMap<String, String>();
        p.put("UserID", "101");
        p.put("AuthKey", pref().getString("Token", ""));
        p.put("strJSON", "[{\"Weight\":\"164.5\",\"LogDate\":\"" + new SimpleDateFormat("M/dd/yyyy").format(new Date(when - DAY)) + "\"}]");
        // Written straight into the stub's data, as another phone would, with the service's
        // M/dd/yyyy date a day earlier.
        server.data().soap("SaveWeightLogs", p);
        // Back from My Log also counts as leaving the app, so a second chain runs.
        start(MyLogActivity.class, new Intent()).onBackPressed();
        awaitDownSyncs(2);
        assertEquals(food.get("FoodID"), find(server.saved("101", "MealItem"), "MealID", meal.get("MealID")).get("FoodID"));
        // The other phone's weight arrives through the down sync.
        assertEquals(Arrays.asList("164.5"), col(db.getWeightData(day(when - DAY)), "weight"));
        // The down sync replaces the day's items rather than adding a second copy.
        assertEquals(1, db.getDatesData(d + " 00:00:00", d + " 23:59:59").getCount());
    }

    @Test
    public void settingsUpSyncSendsTheLogWithTheSpinner() throws Exception {
        signIn("demo@example.com", "demo123");
        String d = day(System.currentTimeMillis() - 3 * DAY);
        // A meal with local id -1 three days back, with one item of 4 servings (the fifth
        // argument).
        db.insertIntoFoodLog(-1, d + " 12:00:00");
        db.insertIntoFoodLogItems(-1, "2010", "2", "2", 4, d + " 12:00:00");
        SettingActivity s = settings();
        ContainerActivity.CALL_DOWNSYNC_AFTER_UPSYNC = true; // as Home on Today leaves it
        // Dialogs already shown are skipped so only this up sync's dialogs are checked.
        int before = ShadowDialog.getShownDialogs().size();
        s.findViewById(R.id.layoutUpSync).performClick();
        // The spinner shows synchronously on the click, before any server answer.
        assertEquals(View.VISIBLE, s.findViewById(R.id.progressBarUpSync).getVisibility());
        awaitHidden(s, R.id.progressBarUpSync);
        for (Dialog shown : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size())) // a manual up sync uploads only
            assertFalse(shown instanceof ProgressDialog && "Down sync...".equals(String.valueOf(shadowOf((ProgressDialog) shown).getMessage())));
        AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Success!", shadowOf(done).getTitle().toString());
        assertEquals("Up sync successfully", message(done));
        // settings() set the last sync two days back, so a label with today's date proves the up
        // sync updated it.
        assertTrue(label(s).startsWith("Last sync: " + new SimpleDateFormat("MM-dd-yyyy").format(new Date())));
        Map<String, String> meal = find(server.saved("101", "Meal"), "goMealID", "-1");
        assertEquals("4", find(server.saved("101", "MealItem"), "MealID", meal.get("MealID")).get("NumberOfServings"));
        assertEquals(Arrays.asList(meal.get("MealID")), col(db.getMealQuery(d + " 00:00:00", d + " 23:59:59"), "MealID"));
        // The up sync time was stamped within the last minute.
        assertTrue(pref().getLong("LastSyncDatelongUpsync", 0) > System.currentTimeMillis() - 60000);
    }

    @Test
    public void settingsDownSyncBringsEveryPageOfTheServersRows() throws Exception {
        signIn("demo@example.com", "demo123");
        LoginActivity.PAGE_ITEM_COUNT = 2; // the three exercise logs of the server take two pages
        String d = day(System.currentTimeMillis() - 3 * DAY); // and another phone logged a meal
        Map<String, String> p = new HashMap<String, String>();
        p.put("UserID", "101");
        p.put("AuthKey", pref().getString("Token", ""));
        p.put("goMealID", "-7");
        p.put("LogDate", d + " 13:00:00");
        // SaveMeal answers with a JSON array whose first object holds the server's MealID.
        String mealID = new org.json.JSONArray(server.data().soap("SaveMeal", p)).getJSONObject(0).getString("MealID");
        p.put("strJSON", "[{\"FoodID\":\"2011\",\"MealCode\":\"2\",\"MealID\":\"" + mealID + "\",\"MeasureID\":\"2\",\"ServingSize\":\"5\"}]");
        server.data().soap("SaveMealItems", p);
        // Cleared so that the down sync must restore it from the server.
        db.getWritableDatabase().execSQL("UPDATE user SET GoalStartDate = NULL");
        SettingActivity s = settings();
        s.findViewById(R.id.layoutDownSync).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.progressBarDownSync).getVisibility());
        awaitHidden(s, R.id.progressBarDownSync);
        assertEquals("Down sync successfully.", message(ShadowAlertDialog.getLatestAlertDialog()));
        assertTrue(label(s).startsWith("Last sync: " + new SimpleDateFormat("MM-dd-yyyy").format(new Date())));
        assertEquals(3, calls("SOAP SyncExerciseLogNew")); // one page at sign-in, two now
        // Every server exercise log, across both pages, has a phone row with the same duration.
        for (Map<String, String> ex : server.saved("101", "ExerciseLog"))
            assertEquals(Arrays.asList(ex.get("Duration")),
                    col(db.query("SELECT Exercise_Time_Minutes FROM exercise_log WHERE ServerID = ?", ex.get("ExerciseLogID")), "Exercise_Time_Minutes"));
        assertEquals(Arrays.asList("7001"), col(db.getFavoritesMeals(), "Favorite_MealID"));
        assertEquals(3, col(db.getSaveFavoriteMealItem("7001"), "FoodKey").size());
        assertEquals(Arrays.asList("Almonds", "Apple"), col(db.getMyFavFoodData(""), "Name"));
        assertEquals(Arrays.asList("Salmon, baked"), col(db.getDatesData(d + " 00:00:00", d + " 23:59:59"), "Name"));
        // The start date restored from the server's copy, sixty days back.
        assertEquals(Arrays.asList(day(System.currentTimeMillis() - 60 * DAY)), col(db.query("SELECT GoalStartDate FROM user"), "GoalStartDate"));
    }

    @Test
    public void foodUpdateStoresEveryPageThenEnds() throws Exception {
        signIn("demo@example.com", "demo123");
        server.data().addFoods(2000); // with the seed foods, more than one page of 2000
        SettingActivity s = settings();
        s.findViewById(R.id.layoutCheckFoodUpdate).performClick();
        assertEquals(View.VISIBLE, s.findViewById(R.id.progressBarFoodUpdate).getVisibility());
        awaitHidden(s, R.id.progressBarFoodUpdate);
        assertEquals("Foods update successfully.", message(ShadowAlertDialog.getLatestAlertDialog()));
        // Two pages, one call each.
        assertEquals(2, calls("SOAP SyncFoodsNew"));
        assertTrue(db.hasFoodKey("30001") && db.hasFoodKey("32000") && db.hasFoodKey("2061"));
        // The flag is cleared once the last page is stored.
        assertFalse(Constant.isSyncRunning);
        SettingActivity again = start(SettingActivity.class, new Intent());
        // A new Settings screen shows no food-update spinner once the update is over.
        assertEquals(View.INVISIBLE, again.findViewById(R.id.progressBarFoodUpdate).getVisibility());

        // a failed page ends the update too, and the next one starts again from page 1
        String url = pref().getString("ServerUrl", "");
        // The test relies on every call to this address failing.
        pref().edit().putString("ServerUrl", "https://localhost:1").commit();
        again.findViewById(R.id.layoutCheckFoodUpdate).performClick();
        awaitHidden(again, R.id.progressBarFoodUpdate);
        assertFalse(Constant.isSyncRunning);
        // The failed page reset the page counter, so the next update starts again from page 1.
        assertEquals(1, Constant.PAGE_COUNT);
        pref().edit().putString("ServerUrl", url).commit();
        again.findViewById(R.id.layoutCheckFoodUpdate).performClick();
        awaitHidden(again, R.id.progressBarFoodUpdate);
        // The failed attempt never reached the stub, so the count grows only by the restarted
        // update's calls.
        assertEquals(3, calls("SOAP SyncFoodsNew"));
    }

    @Test
    public void logoutAsksThenForgetsTheUserAndOpensLogin() throws Exception {
        signIn("demo@example.com", "demo123");
        String url = pref().getString("ServerUrl", "");
        // The controller is kept so the screen can be destroyed after the logout.
        ActivityController<SettingActivity> c = Robolectric.buildActivity(SettingActivity.class, new Intent()).setup();
        SettingActivity s = c.get();
        // This row asks about logout.
        s.findViewById(R.id.layoutSendDB).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure you want to logout ?", message(ask));
        // No keeps the user signed in.
        press(ask, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("101", pref().getString("UserID", ""));
        int n = calls("SOAP Authenticate");
        s.findViewById(R.id.layoutUpSync).performClick(); // its answer comes after the logout
        while (calls("SOAP Authenticate") == n) Thread.sleep(10);
        s.findViewById(R.id.layoutSendDB).performClick();
        press(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_POSITIVE);
        // Every preference is gone, the server address included, so it is put back below for any
        // stray call to be counted.
        assertTrue(pref().getAll().isEmpty());
        assertEquals(0, db.getTodaysData().getCount());
        assertEquals(0, col(db.query("SELECT FoodID FROM foods"), "FoodID").size());
        Intent next = shadowOf(s).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        // Login opens with CLEAR_TOP set, and Settings finishes.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(s.isFinishing());
        // the screen closing is no leaving of the app: no sync with the forgotten token
        pref().edit().putString("ServerUrl", url).commit();
        int auth = calls("SOAP Authenticate");
        c.pause().stop().destroy();
        for (int i = 0; i < 10; i++) { // time for a call to reach the server, and for the up sync to go on
            Thread.sleep(100);
            await(() -> true);
        }
        // No sync ran with the forgotten token, and the queued up sync did not bring the user
        // back.
        assertEquals(auth, calls("SOAP Authenticate"));
        assertEquals("", pref().getString("UserID", ""));
        assertFalse(pref().contains("LastSyncDatelong"));
    }

    @Test
    public void aTerminatedAccountGetsTheDialogAndNothingIsSent() throws Exception {
        // Signed in as user 103 by setting the stored user and token directly, with no login
        // screen.
        pref().edit().putString("UserID", "103").putString("Token", server.data().tokenOf("103")).commit();
        db.insertIntoFoodLog(-1, day(System.currentTimeMillis()) + " 09:00:00");
        db.insertIntoFoodLogItems(-1, "2001", "0", "4", 1, day(System.currentTimeMillis()) + " 09:00:00");
        final SettingActivity s = settings();
        s.findViewById(R.id.layoutUpSync).performClick();
        // The terminated-service dialog appears after the server answers.
        await(() -> message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Your service"));
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Your service has been terminated. Contact your plan provider.", message(dialog));
        // OK on it finishes the screen, and the spinner is hidden.
        press(dialog, DialogInterface.BUTTON_POSITIVE);
        assertTrue(s.isFinishing());
        assertEquals(View.INVISIBLE, s.findViewById(R.id.progressBarUpSync).getVisibility());
        // leaving the app: from a screen closed by back no dialog can show; after Home the screen shows it
        int before = ShadowDialog.getShownDialogs().size();
        ActivityController<MyLogActivity> log = Robolectric.buildActivity(MyLogActivity.class, new Intent()).setup();
        log.get().onBackPressed();
        log.pause();
        // Both syncs go through one queue, so My Goal's answer comes after My Log's.
        Robolectric.buildActivity(MyGoalActivity.class, new Intent()).setup().pause(); // answered after My Log's (one queue)
        await(() -> message(ShadowAlertDialog.getLatestAlertDialog()).startsWith("Your account"));
        assertEquals("Your account has been expired. Please email support for assistance.", message(ShadowAlertDialog.getLatestAlertDialog()));
        int expired = 0;
        for (Dialog shown : ShadowDialog.getShownDialogs().subList(before, ShadowDialog.getShownDialogs().size()))
            if (shown instanceof AlertDialog && message((AlertDialog) shown).startsWith("Your account")) expired++;
        assertEquals(1, expired); // My Goal's, none from the closed My Log
        // No Save call reached the server.
        for (String call : server.calls()) assertFalse(call, call.startsWith("SOAP Save"));
        // The meal keeps its local id, waiting for a later sync.
        assertEquals(Arrays.asList("-1"), col(db.getSaveMeal(), "MealID"));
    }

    @Test
    public void leavingTheAppFromSettingsRunsItsUpSyncThenTheDownSync() throws Exception {
        signIn("demo@example.com", "demo123");
        db.insertIntoFoodLog(-1, day(System.currentTimeMillis() - 4 * DAY) + " 12:00:00");
        db.insertIntoFoodLogItems(-1, "2010", "2", "2", 4, day(System.currentTimeMillis() - 4 * DAY) + " 12:00:00");
        // Emptied so that seeing three items again proves the down sync ran after Settings' up
        // sync.
        db.clearFavoritesMealItemTable();
        final SettingActivity s = settings();
        // Back from Settings counts as leaving the app.
        s.onBackPressed();
        await(() -> db.getSaveFavoriteMealItem("7001").getCount() == 3); // fetched again by the chain's last step
        assertNotNull(find(server.saved("101", "Meal"), "goMealID", "-1"));
        assertEquals(Arrays.asList("7001"), col(db.getFavoritesMeals(), "Favorite_MealID"));
        // The chain clears the flag once it has run the down sync.
        assertFalse(ContainerActivity.CALL_DOWNSYNC_AFTER_UPSYNC);
        for (Dialog d : ShadowDialog.getShownDialogs()) // no dialog on the closed screen
            assertFalse(d instanceof AlertDialog && message((AlertDialog) d).contains("sync successfully"));
    }

    @Test
    public void aConnectionLostAfterTheLoginStillEndsTheUpSync() throws Exception {
        signIn("demo@example.com", "demo123");
        // A favourite meal still to be sent.
        db.insertIntoFavMeal(-1, "Banana snack", now());
        long t = System.currentTimeMillis();
        int n = calls("SOAP Authenticate");
        Robolectric.buildActivity(PlanActivity.class, new Intent()).setup().pause(); // Home
        while (calls("SOAP Authenticate") == n) Thread.sleep(5);
        pref().edit().putString("ServerUrl", "https://localhost:1").commit(); // every later call fails
        // The end time is stamped even though every call after the login failed.
        await(() -> pref().getLong("LastSyncDatelongUpsync", 0) >= t);
        // The unsent favourite meal keeps its local id.
        assertEquals(Arrays.asList("-1"), col(db.getSaveFavoriteMeal(""), "Favorite_MealID")); // left for the next sync
    }

    /** A GetUserData answer with one server meal holding one food (2001 apple, 2002 banana...), stored as the down sync does. */
    static void serverMeal(String mealID, String date, String foodID, String servings) throws Exception {
        // The constructor stores the given answer: one weight of 170 on the date, and one meal
        // with one item and its food details.
        new DownSyncHelper(RuntimeEnvironment.getApplication(), new JSONObject("{User:[{BMR:'1800'}], Weight:[{LogDate:'" + date
                + "', Value:'170'}], LogData:[{MealID:'" + mealID + "', MealDate:'" + date + "', Foods:[{MealCode:'0', FoodID:'" + foodID
                + "', MeasureID:'4', NumberOfServings:'" + servings + "', FoodDetails:[{FoodID:'" + foodID + "', Name:'Food " + foodID
                + "', Calories:'50', ServingSize:'1', MeasureID:'4', GramWeight:'100'}]}]}]}"));
    }

    static String now() {
        // Full timestamp of the current second.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    @Test
    public void aDayHoldsEverythingFromItsFirstToItsLastSecondOnly() throws Exception {
        // The last second before the day, its first and last seconds, and the first second after
        // it.
        String[] dates = {"2024-03-04 23:59:59", "2024-03-05 00:00:00", "2024-03-05 23:59:59", "2024-03-06 00:00:00"};
        for (int i = 0; i < dates.length; i++) {
            // Meals get local ids -1 to -4, one for each date.
            db.insertIntoFoodLog(-1 - i, dates[i]);
            db.insertIntoFoodLogItems(-1 - i, "2001", "0", "4", 1, dates[i]);
            db.insertExerciseLog("3", "10", dates[i]);
        }
        // the service's own date forms
        serverMeal("900", "2024-03-05T12:30:00", "2001", "1");
        new DownSyncExtras(RuntimeEnvironment.getApplication()).syncExerciseLog(
                "[{ExerciseLogID:'8001', ExerciseID:'6', Duration:'30', LogDate:'3/5/2024 12:00:00 AM'}]");
        // Only the second and third dates fall inside the day, with the server meal at mid-day
        // sorted between them by time.
        assertEquals(Arrays.asList("-2", "900", "-3"), col(db.getMealQuery("2024-03-05 00:00:00", "2024-03-05 23:59:59"), "MealID"));
        assertEquals(3, db.getDatesData("2024-03-05 00:00:00", "2024-03-05 23:59:59").getCount());
        // The service's date with an AM time also lands inside the day.
        assertEquals(Arrays.asList("3", "6", "3"), col(db.getExerciseAtMyLog("2024-03-05 00:00:00", "2024-03-05 23:59:59"), "ExerciseID"));
        // The weight from serverMeal was stored under its day.
        assertEquals(Arrays.asList("170"), col(db.getWeightData("2024-03-05"), "weight"));
    }

    @Test
    public void localMealIdsGiveWayToTheServersIds() throws Exception {
        db.insertIntoFoodLog(-1, "2024-03-05 08:00:00");
        db.insertIntoFoodLogItems(-1, "2001", "0", "4", 1, "2024-03-05 08:00:00");
        db.insertIntoFoodLog(-2, "2024-03-06 08:00:00");
        db.insertIntoFoodLogItems(-2, "2002", "0", "4", 1, "2024-03-06 08:00:00");
        assertEquals(Arrays.asList("-1", "-2"), col(db.getSaveMeal(), "MealID"));
        assertEquals(0, db.getSaveMealItems(now()).getCount()); // no item goes before its meal has a server id
        // Meal -1 now holds server id 5001, so only -2 is still waiting.
        db.updateSaveMealResponce("5001", "-1");
        assertEquals(Arrays.asList("-2"), col(db.getSaveMeal(), "MealID"));
        assertEquals(Arrays.asList("5001"), col(db.getSaveMealItems(now()), "MealID"));
        // A second read returns nothing, so each item is handed out only once.
        assertEquals(0, db.getSaveMealItems(now()).getCount());
        // a down sync brought the second meal before its SaveMeal answer came: one meal holding both items
        serverMeal("5002", "2024-03-06 08:00:00", "2003", "2");
        db.updateSaveMealResponce("5002", "-2");
        assertEquals(Arrays.asList("5002"), col(db.getMealQuery("2024-03-06 00:00:00", "2024-03-06 23:59:59"), "MealID"));
        // The merged meal hands out both items, the phone's and the one from the down sync.
        assertEquals(Arrays.asList("2002", "2003"), col(db.getSaveMealItems(now()), "FoodID"));
        // No meal is left waiting for a server id.
        assertEquals(0, db.getSaveMeal().getCount());
    }

    @Test
    public void unsentItemsWaitForTheirFoodsIdAndOutliveADownSync() throws Exception {
        // Server meal 700 with one item.
        serverMeal("700", "2024-03-05 08:00:00", "2001", "1");
        DownSyncUserFoodsBean bean = new DownSyncUserFoodsBean();
        bean.setName("Nan bread");
        bean.setCalories("260");
        bean.setServingSize("1");
        bean.setMeasureID("1");
        bean.setGramWeight("100");
        // Returns the custom food's local key, which has no server id yet.
        String local = db.saveCustomFood(bean);
        db.insertIntoFoodLogItems(700, local, "1", "1", 1, now());
        db.updateFoodLogItem("700", "2001", 0, "4", 1, "4", 2);
        // Neither the item with the local food nor the changed server item is sent yet.
        assertEquals(0, db.getSaveMealItems(now()).getCount());
        // the server's older copy of the meal does not undo or double the phone's changes
        serverMeal("700", "2024-03-05 08:00:00", "2001", "1");
        // The changed servings (2) and the new item (1) both remain, with no duplicate.
        assertEquals(Arrays.asList("2", "1"), col(db.getDatesData("2024-03-05 00:00:00", "2024-03-05 23:59:59"), "NumberOfServings"));
        // The custom food gets server id 90001.
        db.updateSaveFoodResponce("90001", bean.getFoodKey());
        // Its measures move to the new id.
        assertEquals(Arrays.asList("100"), col(db.getFoodMeasures("90001"), "GramWeight"));
        // Both waiting items are now ready to send.
        assertEquals(Arrays.asList("2001", "90001"), col(db.getSaveMealItems(now()), "FoodID"));
        // once sent, the next down sync replaces them by the server's
        serverMeal("700", "2024-03-05 08:00:00", "2001", "3");
        // With nothing unsent, the server's copy replaces the day's items.
        assertEquals(Arrays.asList("3"), col(db.getDatesData("2024-03-05 00:00:00", "2024-03-05 23:59:59"), "NumberOfServings"));
    }
}
