package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.seldabex.go.util.Databasehelper;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.view.PieChartView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class TodayTest extends TestSupport {

    static final String TODAY = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());

    static Databasehelper db() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).getDBHelperObject();
    }

    static String text(MainActivityNews a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Opens Today and waits for its start calls (device token, company settings) to be answered. */
    MainActivityNews open(Intent intent) throws Exception {
        final int from = server.calls().size();
        MainActivityNews a = start(MainActivityNews.class, intent);
        await(new Callable<Boolean>() {
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return called(server.calls(), "GET /Authentication/GetCompanySettings/" + pref().getString("CompanyID", ""), from)
                        && called(server.calls(), "SOAP SendDeviceToken", from) && (d == null || !d.isShowing());
            }
        });
        return a;
    }

    /** Runs the main looper for a while (to let a call that should not come arrive). */
    static void idle(long ms) throws Exception {
        for (long end = System.currentTimeMillis() + ms; System.currentTimeMillis() < end; Thread.sleep(50)) {
            await(new Callable<Boolean>() { public Boolean call() { return true; } });
        }
    }

    static android.content.SharedPreferences unit() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("unit", 0);
    }

    // food, measure, servings, meal code; with the server's values per 100 g (Calories, Fat, Carbohydrates, Protein,
    // Sugars) and the measure's grams (ProviderData FOODS of basic's company)
    static final Object[][] FOODS = {
            {"2001", "4", 1.5, "0", 52, 0.2, 14, 0.3, 10, 182},
            {"2040", "9", 1.0, "0", 59, 0.4, 3.6, 10, 3.2, 170},
            {"2010", "8", 2.0, "2", 165, 3.6, 0, 31, 0, 113},
            {"2020", "3", 1.0, "4", 112, 0.8, 24, 2.3, 0.4, 195}};

    static double num(Object o) {
        return ((Number) o).doubleValue();
    }

    /** Signs in as basic (BMR 2200, carbs/protein/fat 50/25/25 %, start 195, goal 180, height 70) and logs today. */
    void logBasicDay() throws Exception {
        signIn("basic@example.com", "basic123");
        Databasehelper db = db();
        db.insertIntoFoodLog(-1, TODAY + " 08:00:00");
        for (Object[] f : FOODS) {
            db.insertIntoFoodLogItems(-1, (String) f[0], (String) f[3], (String) f[1], num(f[2]), TODAY + " 08:00:00");
        }
        db.insertExerciseLog("4", "30", TODAY + " 07:00:00");   // Running, 4.5 per hour per lb
        db.insertExerciseLog("7", "20", TODAY + " 18:00:00");   // Weight lifting, 1.4
        db.insertExerciseLog("259", "6000", TODAY + " 20:00:00"); // steps: never counted
        db.insertExerciseLog("267", "250", TODAY + " 20:00:00");  // tracker calories: only without ignoreFitbit
        db.insertExerciseLog("257", "120", TODAY + " 20:00:00");  // Fitbit calories: walking, or burned without ignoreFitbit
        db.setWeightGoalUpdate("185.5", TODAY, 0);
        db.setWeightGoalUpdate("28.4", TODAY, 1);
    }

    @Test
    public void todayShowsTheFiguresOfTheLoggedDay() throws Exception {
        logBasicDay();
        double kcal = 0, fat = 0, carbs = 0, protein = 0, sugar = 0;
        for (Object[] f : FOODS) {
            double part = num(f[2]) * num(f[9]) / 100;
            kcal += part * num(f[4]);
            fat += part * num(f[5]) * 9;
            carbs += part * num(f[6]) * 4;
            protein += part * num(f[7]) * 4;
            sugar += part * num(f[8]);
        }
        double weight = 185.5, burned = 4.5 / 60 * weight * 30 + 1.4 / 60 * weight * 20, goal = 2200;
        MainActivityNews a = open(new Intent());

        assertEquals("Hi, Sam!", text(a, R.id.name_txt));
        assertEquals("2200", text(a, R.id.textViewGoal));
        assertEquals("+" + Math.round(kcal), text(a, R.id.textViewFood));
        assertEquals("" + Math.round(kcal), text(a, R.id.textViewFood1));
        assertEquals("" + Math.round(burned), text(a, R.id.textViewExercise));
        assertEquals("" + (120 + (int) burned), text(a, R.id.textViewExercise1)); // with the Fitbit walking
        assertEquals("" + Math.round(goal + burned - kcal), text(a, R.id.textViewRemainingCal));
        assertEquals("" + (2200 - Math.round(kcal) + Math.round(burned)), text(a, R.id.textViewNet));
        double all = fat + carbs + protein;
        assertEquals((int) (carbs / all * 100) + " ", text(a, R.id.carbs));
        assertEquals((int) (protein / all * 100) + " ", text(a, R.id.protien));
        assertEquals("" + (int) (fat / all * 100), text(a, R.id.fat));
        assertEquals("275.0g", text(a, R.id.textViewCarbs1));   // 50 % of 2200 / 4
        assertEquals("137.5g", text(a, R.id.textViewProtein1)); // 25 % of 2200 / 4
        assertEquals("61.1g", text(a, R.id.textViewFat1));      // 25 % of 2200 / 9
        assertEquals(Math.round(sugar) + "g", text(a, R.id.sugar_count));
        assertTrue(3.8 * sugar / kcal * 100 > 10);
        assertEquals(0xFFFF0000, ((TextView) a.findViewById(R.id.sugar_count)).getCurrentTextColor());
        assertEquals("185.5 lbs", text(a, R.id.txtWeightNow));
        assertEquals("Lost: " + String.format(Locale.US, "%.1f", 195 - weight) + " lbs", text(a, R.id.txtLostWeight));
        assertEquals("180.0 lbs", text(a, R.id.textViewGoalWeight));
        assertEquals("195.0 lbs", text(a, R.id.textViewCurrentWeight));
        ProgressBar bar = (ProgressBar) a.findViewById(R.id.pb_view);
        assertEquals((195 - 180) * 100, bar.getMax());
        assertEquals((int) (195 - weight) * 100, bar.getProgress());
        assertEquals("Current BMI:" + String.format(Locale.US, "%.1f", weight / (70 * 70) * 703), text(a, R.id.textViewCurrentBMI));
        assertEquals("% Body Fat: 28.4% ", text(a, R.id.textViewBodyFat));
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewCurrentBMI).getVisibility());
        PieChartData ring = ((PieChartView) a.findViewById(R.id.chartcal)).getPieChartData();
        assertTrue(ring.hasCenterCircle());
        assertEquals(goal + burned - kcal, ring.getValues().get(0).getValue(), 0.01); // remaining, grey
        assertEquals(Math.round(kcal), ring.getValues().get(1).getValue(), 0.01);    // eaten, black
        assertEquals(carbs / all * 100, ((PieChartView) a.findViewById(R.id.chart)).getPieChartData().getValues().get(0).getValue(), 0.01);
        a.findViewById(R.id.arrow_button).performClick(); // the calorie card folds to its goal line
        assertEquals(View.GONE, a.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.VISIBLE, a.findViewById(R.id.textViewGoalValue).getVisibility());
        a.findViewById(R.id.arrow_button).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.linear1).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.textViewGoalValue).getVisibility());

        // device calories counted, exercise ignored
        unit().edit().putBoolean("ignoreFitbit", false).putBoolean("ignoreExercise", true).commit();
        a = open(new Intent());
        assertEquals("370", text(a, R.id.textViewExercise));
        assertEquals("370", text(a, R.id.textViewExercise1));
        assertEquals("" + Math.round(goal + 370 - kcal), text(a, R.id.textViewRemainingCal));

        // other units: no BMI and body fat lines
        unit().edit().putString("Weight", "kgs").commit();
        a = open(new Intent());
        assertEquals("185.5 kgs", text(a, R.id.txtWeightNow));
        assertEquals(View.GONE, a.findViewById(R.id.textViewCurrentBMI).getVisibility());
        assertEquals(View.GONE, a.findViewById(R.id.textViewBodyFat).getVisibility());
    }

    @Test
    public void anEmptyDayShowsZerosAndGreyCharts() throws Exception {
        signIn("basic@example.com", "basic123");
        MainActivityNews a = open(new Intent());
        assertEquals("2200", text(a, R.id.textViewRemainingCal));
        assertEquals("+0", text(a, R.id.textViewFood));
        assertEquals("0", text(a, R.id.textViewExercise1));
        assertEquals("0 0 0", text(a, R.id.carbs) + text(a, R.id.protien) + text(a, R.id.fat)); // no NaN shares
        assertEquals("0g", text(a, R.id.sugar_count));
        for (lecho.lib.hellocharts.model.SliceValue v : ((PieChartView) a.findViewById(R.id.chart)).getPieChartData().getValues()) {
            assertEquals(0xFFE8E8E8, v.getColor());
        }
    }

    @Test
    public void aFoodWithNoServingSizeCountsOneAsTheCaloriesDo() throws Exception {
        signIn("basic@example.com", "basic123");
        new DownSyncHelper(RuntimeEnvironment.getApplication(), new org.json.JSONObject("{User:[{BMR:'2200'}], LogData:[{MealID:'900', MealDate:'"
                + TODAY + " 08:00:00', Foods:[{MealCode:'0', FoodID:'9001', MeasureID:'4', NumberOfServings:'2', FoodDetails:[{FoodID:'9001',"
                + " Name:'Juice', Calories:'50', Sugars:'10', Carbohydrates:'12', ServingSize:'0', MeasureID:'4', GramWeight:'100'}]}]}]}"));
        MainActivityNews a = open(new Intent());
        assertEquals("+100", text(a, R.id.textViewFood));
        assertEquals("20g", text(a, R.id.sugar_count));
        assertEquals("100 ", text(a, R.id.carbs));
    }

    static boolean called(List<String> calls, String call, int from) {
        return calls.subList(Math.min(from, calls.size()), calls.size()).contains(call);
    }

    @Test
    public void tilesAndMenuOpenTheirScreensWithoutASync() throws Exception {
        signIn("demo@example.com", "demo123");
        Intent fromUnits = new Intent().putExtra("LoadDownSync", 1).putExtra("sync", "sync");
        ActivityController<MainActivityNews> c = Robolectric.buildActivity(MainActivityNews.class, fromUnits).setup();
        final MainActivityNews a = c.get();
        await(new Callable<Boolean>() {
            public Boolean call() { // the "sync" extra runs the My Moves sync for a My Moves user
                Dialog d = ShadowDialog.getLatestDialog();
                return server.calls().contains("POST /MyMoves/api/List/GetUserWorkoutplanOffline")
                        && server.calls().contains("SOAP SendDeviceToken") && !d.isShowing();
            }
        });
        int[] tiles = {R.id.mylog_container, R.id.plannedContainer, R.id.weight_container, R.id.burnedContainer, R.id.scheduleContainer};
        Class<?>[] opens = {MyLogActivity.class, PlanActivity.class, MyGoalActivity.class, MyLogActivity.class, MymovesActivityy.class};
        for (int i = 0; i < tiles.length; i++) {
            ContainerActivity.IS_NEW_ACTIVITY = false;
            a.findViewById(tiles[i]).performClick();
            Intent next = shadowOf(a).getNextStartedActivity();
            assertEquals(opens[i].getName(), next.getComponent().getClassName());
            int from = server.calls().size();
            c.pause();
            idle(1000);
            assertFalse(called(server.calls(), "SOAP Authenticate", from));
            c.resume();
        }
        // leaving the app (no navigation flag) does sync: the whole chain, to its end
        final int from = server.calls().size();
        ContainerActivity.IS_NEW_ACTIVITY = false;
        c.pause();
        await(new Callable<Boolean>() {
            public Boolean call() { return called(server.calls(), "SOAP GetFavoriteMealItems", from) && !a.isDownSync; }
        });
        assertTrue(called(server.calls(), "SOAP Authenticate", from));
        c.resume();
        // the menu card: every section, each leaving Today
        a.findViewById(R.id.menuBtn).performClick();
        assertEquals(View.VISIBLE, a.findViewById(R.id.new_card_main).getVisibility());
        int[] rows = {R.id.bottomlinear1, R.id.bottomlinear2, R.id.bottomlinear3, R.id.bottomlinear4, R.id.bottomlinear5, R.id.bottomlinear6};
        Class<?>[] sections = {MainActivityNews.class, MyGoalActivity.class, MyLogActivity.class, PlanActivity.class,
                MymovesActivityy.class, SettingActivity.class};
        for (int i = 0; i < rows.length; i++) {
            a.findViewById(rows[i]).performClick();
            assertEquals(sections[i].getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        }
        assertTrue(a.isFinishing());
    }

    @Test
    public void theMailBadgeCountsTheUnreadMessages() throws Exception {
        signIn("basic@example.com", "basic123");
        for (int i = 1; i <= 4; i++) {
            db().insert("messages", "MessageID", i, "Message", "Note " + i, "IsRead", i == 2 ? 1 : 0);
        }
        open(new Intent());
        assertEquals("3", MainActivityNews.mailBadge.getText().toString());
        assertEquals(View.VISIBLE, MainActivityNews.mailBadge.getVisibility());
        db().getWritableDatabase().execSQL("UPDATE messages SET IsRead = 1");
        open(new Intent());
        assertEquals("0", MainActivityNews.mailBadge.getText().toString());
        assertEquals(View.GONE, MainActivityNews.mailBadge.getVisibility());
    }

    @Test
    public void mailHelpAndSettingsButtons() throws Exception {
        signIn("basic@example.com", "basic123");
        MainActivityNews a = open(new Intent());
        a.findViewById(R.id.buttonMail).performClick();
        assertEquals(MailActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        a.findViewById(R.id.buttonShare1).performClick();
        Intent chooser = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("help@basicwellness.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        assertEquals(a.getString(R.string.app_name) + " App Help and Support", mail.getStringExtra(Intent.EXTRA_SUBJECT));
        a.findViewById(R.id.buttonSet).performClick();
        assertEquals(SettingActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertTrue(a.isFinishing());
    }

    @Test
    public void theAutoSyncUploadsTheDayAndDownloadsWithItsDialogsClosed() throws Exception {
        logBasicDay();
        RuntimeEnvironment.getApplication().getSharedPreferences("prefFile", 0).edit().putString("Auto-Sync", "AS").commit();
        pref().edit().putString("RegId", "device-42").commit();
        db().insertIntoFavMeal(-1, "Light breakfast", TODAY + " 08:00:00"); // a favorite meal to upload
        com.seldabex.go.log.bean.LogListBean item = new com.seldabex.go.log.bean.LogListBean();
        item.setFoodID("2040");
        item.setMeasureID("9");
        item.setNumberOfServings(1);
        db().insertFavoriteMealItem(item, -1, TODAY + " 08:00:00");
        final int from = server.calls().size();
        final MainActivityNews a = start(MainActivityNews.class, new Intent().putExtra("sync", "sync"));
        await(new Callable<Boolean>() {
            public Boolean call() {
                return called(server.calls(), "SOAP GetFavoriteMealItems", from) && !a.isUpSync && !a.isDownSync;
            }
        });
        List<String> calls = server.calls().subList(from, server.calls().size());
        assertTrue(calls.subList(0, calls.indexOf("SOAP SaveMeal")).contains("SOAP Authenticate")); // its login answer uploads
        assertTrue(calls.indexOf("SOAP GetUserData") > calls.lastIndexOf("SOAP SaveFavoriteMealItem")); // then it downloads
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            assertFalse(d.isShowing());
        }
        assertEquals("SA", RuntimeEnvironment.getApplication().getSharedPreferences("prefFile", 0).getString("Auto-Sync", ""));
        List<Map<String, String>> items = server.saved("102", "MealItem");
        assertEquals(FOODS.length, items.size());
        assertEquals("2010", items.get(2).get("FoodID"));
        assertEquals("2", items.get(2).get("NumberOfServings").replace(".0", ""));
        assertEquals(5, server.saved("102", "ExerciseLog").size());
        boolean weight = false;
        for (Map<String, String> w : server.saved("102", "Weight")) {
            weight |= w.get("LogDate").equals(TODAY) && w.get("Value").startsWith("185.5");
        }
        assertTrue(weight);
        assertEquals(0, db().getSaveMeal().getCount()); // the local meal took the server's id
        assertEquals("device-42", server.saved("102", "DeviceToken").get(0).get("DeviceToken"));
        assertTrue(calls.contains("GET /Authentication/GetCompanySettings/2"));
        assertEquals("2040", server.saved("102", "FavoriteMealItem").get(0).get("FoodID"));
        assertFalse("HideMessage is error".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(server.calls().contains("POST /MobileAPI/SyncUser")); // not a My Moves user
    }
}
