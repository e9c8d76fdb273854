/*
 * Robolectric tests of My Log that sign in, set the stored day in preferences, and start the day
 * view and its child screens. They check the rows, totals and database rows these produce. Child
 * screens are started from the intents the day view fires; tap keeps the last one in request, so
 * answer can deliver RESULT_OK back to the day view, which then reloads. Rows are read back as
 * "name: calories" strings. Some helpers send raw touch events or lay the screen out, so that
 * lists build real rows and text spans receive clicks.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.util.Databasehelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/** My Log: the day view, logging and editing food, exercise, favourite meals, food links and the PDF viewer. */
@RunWith(RobolectricTestRunner.class)
public class MyLogTest extends TestSupport {

    /**
     * Days are added as fixed 86,400,000 ms steps, so now - DAY is the same clock time on the day
     * before, except across a daylight-saving change.
     */
    static final long DAY = 24 * 3600 * 1000L;
    /**
     * Taken once per test instance, so every day computed within a test derives from the same
     * instant.
     */
    final long now = System.currentTimeMillis();

    static Databasehelper db() {
        return ((MyApplication) RuntimeEnvironment.getApplication()).getDBHelperObject();
    }

    static String fmt(String pattern, long time) {
        // Locale.US keeps the month abbreviations in English, as the expected texts have them.
        return new SimpleDateFormat(pattern, Locale.US).format(new Date(time));
    }

    static String sql(String query) {
        // stringForQuery returns the first column of the first row, so each query is shaped to
        // yield a single value, joining columns with || or group_concat.
        return DatabaseUtils.stringForQuery(db().getReadableDatabase(), query, null);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String date(MyLogActivity log) {
        return text(log, R.id.TextViewLogDate);
    }

    /** The rows of the day view from the top, as "name: calories". */
    static List<String> rows(MyLogActivity log) {
        List<String> rows = new ArrayList<String>();
        ViewGroup container = log.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // A child holding textViewLogsubtitle is a meal or Exercise header, read from its
            // subtitle and total; any other child is an item, read from its name and calories,
            // e.g. "Breakfast: 155.0 Calories" then "Egg, boiled: 155.0 calories".
            boolean header = row.findViewById(R.id.textViewLogsubtitle) != null;
            rows.add(((TextView) row.findViewById(header ? R.id.textViewLogsubtitle : R.id.textViewlogName)).getText() + ": "
                    + ((TextView) row.findViewById(header ? R.id.textViewsubCalories : R.id.textViewlogCalories)).getText().toString().trim());
        }
        return rows;
    }

    static View row(MyLogActivity log, String name) {
        ViewGroup container = log.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++)
            if (rows(log).get(i).startsWith(name + ": ")) return container.getChildAt(i);
        throw new AssertionError("no row " + name + " in " + rows(log));
    }

    /**
     * The intent of the screen last opened by tap, kept so answer can send the result back to it.
     */
    Intent request;

    /** Taps the row and returns the screen it opens (kept as the request the answer goes to). */
    Intent tap(MyLogActivity log, String name) throws Exception {
        row(log, name).performClick();
        return request = nextStarted(log);
    }

    /** The child closes with RESULT_OK, which the day view receives. */
    void answer(MyLogActivity log, Activity child) {
        assertTrue(child.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(child).getResultCode());
        // Robolectric finds the request code by the intent that was started, so the exact intent
        // recorded by tap is passed back.
        shadowOf(log).receiveResult(request, Activity.RESULT_OK, null);
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void clickLink(TextView view) {
        Spanned s = (Spanned) view.getText();
        // Only the first ClickableSpan is fired, called directly with the view as a tap on the
        // link text would be; the text must be Spanned and hold at least one span.
        s.getSpans(0, s.length(), ClickableSpan.class)[0].onClick(view);
    }

    /** Lays the screen out and scrolls the food list, as a user does, until a row shows the name; returns that row. */
    static View shownRow(SubToLogActivity sub, ListView list, String name) {
        View root = sub.getWindow().getDecorView();
        for (int page = 0; page < 20; page++, list.scrollListBy(list.getHeight() / 2)) {
            shadowOf(android.os.Looper.getMainLooper()).idle();
            // Each pass idles, then measures and lays out the decor at 480 by 800 so the list
            // creates and positions its rows. Only rows currently on screen are compared, so the
            // returned view is a live row that may have been reused. After each pass the list
            // scrolls half its height, up to 20 passes.
            root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
            root.layout(0, 0, 480, 800);
            for (int i = 0; i < list.getChildCount(); i++)
                if (((TextView) list.getChildAt(i).findViewById(R.id.textViewFoodName)).getText().toString().equals(name)) return list.getChildAt(i);
        }
        throw new AssertionError(name);
    }

    /** A tap on the list at the row's end, beside the food's name. */
    static void tapBeside(ListView list, View row) {
        long t = SystemClock.uptimeMillis();
        // Both events land 5 px in from the list's right edge at the row's vertical middle, in
        // list coordinates, so the list's own item click handles them rather than the link.
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, list.getWidth() - 5, row.getTop() + row.getHeight() / 2, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, list.getWidth() - 5, row.getTop() + row.getHeight() / 2, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(500)); // the list's click comes after its pressed state
    }

    static void fling(View v, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        // Down, move and up along y 20 over 80 ms; the sign of toX - fromX gives the direction, so
        // 60 to 210 is 150 px to the right.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, (fromX + toX) / 2, 20, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, toX, 20, 0));
    }

    static ListView foodList(SubToLogActivity sub, int position) {
        // Idling lets the pager create its pages; the tag is the name a FragmentPagerAdapter gives
        // the fragment at that position, and the lookup finds nothing if the page was never
        // created.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Fragment f = sub.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.vpPager + ":" + position);
        return f.getView().findViewById(R.id.listViewExercise);
    }

    /** Signs in and opens My Log on the day given (0: none stored, today). */
    MyLogActivity signedInLog(long day) throws Exception {
        signIn("demo@example.com", "demo123");
        // The day is written before the screen starts, since My Log opens on the stored day.
        pref().edit().putLong("MyLogDate", day).commit();
        return start(MyLogActivity.class, new Intent());
    }

    @Test
    public void dayViewOpensOnTheStoredDayArrowsAndSwipeChangeIt() throws Exception {
        MyLogActivity log = signedInLog(now - DAY);
        assertEquals(fmt("MMM dd, yyyy", now - DAY), date(log));
        // the seeded day before: 2 large eggs, an apple, salmon and a sweet potato
        assertEquals("[Breakfast: 155.0 Calories, Egg, boiled: 155.0 calories, Snack 1: 94.6 Calories, Apple: 94.6 calories,"
                + " Lunch: 0.0 Calories, Snack 2: 0.0 Calories, Dinner: 394.6 Calories, Sweet potato, baked: 102.6 calories,"
                + " Salmon, baked: 292.0 calories, Snack 3: 0.0 Calories, Exercise: - 0.0 Calories, Walking, 3 mph: - 0.0 Calories]", rows(log).toString());
        // The right arrow moves one day on and stores the new day, so a later start opens on it.
        log.findViewById(R.id.buttonRight).performClick();
        assertEquals(fmt("MMM dd, yyyy", now), date(log));
        assertEquals(fmt("yyyy-MM-dd", now), fmt("yyyy-MM-dd", pref().getLong("MyLogDate", 0)));
        assertTrue(rows(log).contains("Oatmeal, cooked: 166.1 calories"));
        View header = log.findViewById(R.id.layoutLogHeader);
        // The right fling goes back to yesterday, the two left flings go on to today and tomorrow,
        // and the left arrow comes back to today.
        fling(header, 60, 210); // finger moving right: the day before
        assertEquals(fmt("MMM dd, yyyy", now - DAY), date(log));
        fling(header, 210, 60);
        fling(header, 210, 60);
        log.findViewById(R.id.buttonLeft).performClick();
        assertEquals(fmt("MMM dd, yyyy", now), date(log));

        // Dismissing the hint is remembered: a freshly started My Log keeps it hidden as well.
        log.findViewById(R.id.llHint).performClick();
        assertEquals(View.GONE, log.findViewById(R.id.llHint).getVisibility());
        assertEquals(View.GONE, start(MyLogActivity.class, new Intent()).findViewById(R.id.llHint).getVisibility());

        // Tapping the Lunch header opens the meal screen with meal code 2 and today's date.
        Intent toSub = tap(log, "Lunch");
        assertEquals(SubToLogActivity.class.getName(), toSub.getComponent().getClassName());
        assertEquals("2 Lunch " + fmt("yyyy-MM-dd", now), toSub.getStringExtra("MealCode") + " " + toSub.getStringExtra("Title")
                + " " + fmt("yyyy-MM-dd", toSub.getLongExtra("MyDateMilies", 0)));
        // what the child logged shows once it answers RESULT_OK
        db().insertIntoFoodLogItems(1001, "2002", "2", "4", 1, fmt("yyyy-MM-dd HH:mm:ss", now));
        // The day view reloads on the result, which is why a row inserted straight into the
        // database shows up.
        shadowOf(log).receiveResult(request, Activity.RESULT_OK, null);
        assertTrue(rows(log).contains("Banana: 105.0 calories"));
    }

    @Test
    public void aFoodPickedInTheMealsTabsIsLoggedToThatMealAndDay() throws Exception {
        MyLogActivity log = signedInLog(now + DAY); // a day with no meal yet
        Intent toSub = tap(log, "Snack 1");
        SubToLogActivity sub = start(SubToLogActivity.class, toSub);
        assertEquals("Snack 1", text(sub, R.id.subLogTitle));
        View content = sub.findViewById(android.R.id.content);
        // Dispatching a global layout after the smaller layout makes the screen notice the change
        // and hide its footer.
        content.layout(0, 0, content.getWidth(), content.getHeight() / 2); // the keyboard takes the lower half
        content.getViewTreeObserver().dispatchOnGlobalLayout();
        assertEquals(View.GONE, sub.findViewById(R.id.footerLayout).getVisibility());
        // The tab strip's first child holds the four tab views, so the tab index and the pager
        // page line up.
        ViewGroup tabs = (ViewGroup) ((ViewGroup) sub.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(4, tabs.getChildCount());
        // the program tab lists the 17 foods of the user's provider
        tabs.getChildAt(3).performClick();
        assertEquals(3, ((ViewPager) sub.findViewById(R.id.vpPager)).getCurrentItem());
        assertEquals(sub.getResources().getColor(R.color.yellow), ((TextView) tabs.getChildAt(3)).getCurrentTextColor());
        assertEquals(17, foodList(sub, 3).getAdapter().getCount());
        tabs.getChildAt(0).performClick();

        ListView all = foodList(sub, 0);
        ((EditText) ((View) all.getParent()).findViewById(R.id.editTextSearch)).setText("bana");
        assertEquals(1, all.getAdapter().getCount());
        // A row is built from the adapter and its name clicked directly, which opens the food's
        // details for meal code 1, Snack 1.
        TextView banana = all.getAdapter().getView(0, null, all).findViewById(R.id.textViewFoodName);
        assertEquals("Banana", banana.getText().toString());
        banana.performClick();
        Intent toDetails = nextStarted(sub);
        assertEquals(SplashActivity.MY_LOG_ADD_FOOD + " 1", toDetails.getIntExtra("FROM", 0) + " " + toDetails.getStringExtra("MealCode"));

        PlanDetailsActivityAmit details = start(PlanDetailsActivityAmit.class, toDetails);
        assertEquals("Banana", text(details, R.id.textViewDetailsName));
        assertEquals("105.0 Calories", text(details, R.id.textViewDetailsCalories));
        type(details, R.id.editTextServings, "2");
        // The calories follow the typed servings: 2 × 105.0 = 210.0.
        assertEquals("210.0 Calories", text(details, R.id.textViewDetailsCalories));
        details.findViewById(R.id.buttonDetailsSave).performClick();
        // The saved item joins a new meal row with MealID -1, meal code 1, measure 4, 2.0 servings
        // and tomorrow's date.
        assertEquals("-1 1 4 2.0 " + fmt("yyyy-MM-dd", now + DAY), sql("SELECT i.MealID || ' ' || MealCode || ' ' || MeasureID"
                + " || ' ' || NumberOfServings || ' ' || substr(MealDate, 1, 10) FROM meal_items i JOIN meals m ON m.MealID = i.MealID WHERE FoodID = '2002'"));
        // The result goes back in two steps, from details to the meal screen and from the meal
        // screen to the day view, where Banana sits right under its Snack 1 header.
        shadowOf(sub).receiveResult(toDetails, Activity.RESULT_OK, null);
        answer(log, sub);
        List<String> rows = rows(log);
        assertEquals("Banana: 210.0 calories", rows.get(rows.indexOf("Snack 1: 210.0 Calories") + 1));

        // the barcode button: a custom food logged to this meal
        SubToLogActivity again = start(SubToLogActivity.class, toSub);
        ((View) foodList(again, 0).getParent()).findViewById(R.id.btnBarcode).performClick();
        Intent custom = nextStarted(again);
        assertEquals(AddCustomFoodActivity.class.getName(), custom.getComponent().getClassName());
        assertEquals("Add Food To Log 1", custom.getStringExtra("task_mode") + " " + custom.getStringExtra("MealCode"));
    }

    PlanDetailsActivityAmit editFood(MyLogActivity log, String name) throws Exception {
        Intent edit = tap(log, name);
        // The tap must open the details in edit mode, which the FROM extra shows.
        assertEquals(SplashActivity.MY_LOG_EDIT_FOOD, edit.getIntExtra("FROM", 0));
        return start(PlanDetailsActivityAmit.class, edit);
    }

    @Test
    public void aLoggedFoodIsChangedOrDeletedAndTheTotalsFollow() throws Exception {
        MyLogActivity log = signedInLog(0); // no stored day: today
        assertEquals(fmt("MMM dd, yyyy", now), date(log));
        assertEquals("1309", text(log, R.id.textViewActualDay)); // 1800 - 491.1 eaten

        PlanDetailsActivityAmit details = editFood(log, "Oatmeal, cooked");
        assertEquals("1", text(details, R.id.editTextServings));
        type(details, R.id.editTextServings, "2");
        details.findViewById(R.id.buttonDetailsSave).performClick();
        answer(log, details);
        // Doubling the oatmeal adds 166.2, and the remaining calories are rounded to whole
        // numbers: 1800 - (491.1 + 166.2) = 1142.7 shows as 1143.
        assertTrue(rows(log).containsAll(Arrays.asList("Breakfast: 415.6 Calories", "Oatmeal, cooked: 332.3 calories")));
        assertEquals("1143", text(log, R.id.textViewActualDay));

        // 4 oz of chicken become 2 pieces (113 g each)
        details = editFood(log, "Chicken breast, grilled");
        Spinner measure = details.findViewById(R.id.spinnerMeasure);
        // The spinner starts on the measure the item was logged with; selecting item 1 switches
        // it, and the calories update before saving.
        assertEquals("oz (28.4 g)", measure.getSelectedItem().toString());
        measure.setSelection(1);
        type(details, R.id.editTextServings, "2");
        assertEquals("372.9 Calories", text(details, R.id.textViewDetailsCalories));
        details.findViewById(R.id.buttonDetailsSave).performClick();
        answer(log, details);
        assertTrue(rows(log).contains("Chicken breast, grilled: 372.9 calories"));

        details = editFood(log, "Skim milk");
        // Deleting the milk drops Breakfast from 415.6 to 332.3, so the milk counted 83.3.
        details.findViewById(R.id.buttonDetailsDelete).performClick();
        answer(log, details);
        assertEquals("[Breakfast: 332.3 Calories, Oatmeal, cooked: 332.3 calories, Snack 1: 0.0 Calories]", rows(log).subList(0, 3).toString());
        assertEquals("1040", text(log, R.id.textViewActualDay)); // 1800 - 332.3 - 372.9 - 54.6
    }

    @Test
    public void anExerciseIsLoggedChangedAndDeletedForTheDay() throws Exception {
        MyLogActivity log = signedInLog(0);
        db().setWeightGoalUpdate("150", fmt("yyyy-MM-dd", now), 0); // today's weight prices the exercise
        ExerciseActivity exercise = start(ExerciseActivity.class, tap(log, "Exercise"));
        // Saving with no exercise chosen, or later with no minutes, shows a toast and keeps the
        // screen open.
        exercise.findViewById(R.id.buttonSaveExercise).performClick();
        assertEquals("Please select an exercise", ShadowToast.getTextOfLatestToast());
        type(exercise, R.id.editTextSearchExercise, "jog");
        ListView list = exercise.findViewById(R.id.listViewExerciseAdd);
        // performItemClick with a row built by the adapter selects the first match for "jog".
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals("Jogging", text(exercise, R.id.textViewSelectedExercise));
        exercise.findViewById(R.id.buttonSaveExercise).performClick(); // no minutes yet
        assertEquals("Please enter the minutes", ShadowToast.getTextOfLatestToast());
        type(exercise, R.id.editTextExerciseMinutes, "30");
        exercise.findViewById(R.id.buttonSaveExercise).performClick();
        answer(log, exercise);
        List<String> rows = rows(log);
        assertEquals("[Exercise: - 420.0 Calories, Jogging: - 240.0 Calories, Bicycling, moderate: - 180.0 Calories]",
                rows.subList(rows.size() - 3, rows.size()).toString()); // the provider's 20 minutes of cycling today
        assertEquals("1729", text(log, R.id.textViewActualDay)); // 1309 + 3.2 / 60 * 150 * 30 + 3.6 / 60 * 150 * 20

        Intent edit = tap(log, "Jogging");
        assertEquals(SplashActivity.MY_LOG_EDIT_EXERCISE, edit.getIntExtra("FROM", 0));
        ExerciseDetailsActivity details = start(ExerciseDetailsActivity.class, edit);
        assertEquals("30", text(details, R.id.editTextExerciseDetailsMinutes));
        // Halving the minutes halves the calories, 240.0 to 120.0, so the remaining goes from 1729
        // to 1609.
        type(details, R.id.editTextExerciseDetailsMinutes, "15");
        details.findViewById(R.id.buttonExerciseDetailsSave).performClick();
        answer(log, details);
        assertTrue(rows(log).contains("Jogging: - 120.0 Calories"));
        assertEquals("1609", text(log, R.id.textViewActualDay));

        details = start(ExerciseDetailsActivity.class, tap(log, "Jogging"));
        details.findViewById(R.id.buttonExerciseDetailsDelete).performClick();
        answer(log, details);
        // Deleting the jogging leaves only the provider's cycling under the header, and the
        // remaining drops another 120, to 1489.
        assertEquals("[Exercise: - 180.0 Calories, Bicycling, moderate: - 180.0 Calories]", rows(log).subList(rows(log).size() - 2, rows(log).size()).toString());
        assertEquals("1489", text(log, R.id.textViewActualDay));
    }

    /** The remaining calories of the day, with the unit settings given. */
    String remainingWith(long day, boolean ignoreFitbit, boolean ignoreExercise) {
        // Both settings and the day are written before a fresh My Log starts, so its totals are
        // computed with them.
        RuntimeEnvironment.getApplication().getSharedPreferences("unit", 0).edit().putBoolean("ignoreFitbit", ignoreFitbit)
                .putBoolean("ignoreExercise", ignoreExercise).commit();
        pref().edit().putLong("MyLogDate", day).commit();
        return text(start(MyLogActivity.class, new Intent()), R.id.textViewActualDay);
    }

    @Test
    public void burnedCaloriesFollowTheExerciseRules() throws Exception {
        signIn("demo@example.com", "demo123");
        db().setWeightGoalUpdate("150", fmt("yyyy-MM-dd", now), 0);
        long day = now + 3 * DAY;
        String at = fmt("yyyy-MM-dd", day) + " 08:00:00";
        // walking 40 minutes: 1.5 / 60 * 150 * 40 = 150; steps and moves (259, 268, 269, 276) never count;
        // the device calories (257, 267, 271, 275: 200 + 100 + 50 + 25) count only when Fitbit data is not ignored
        String[][] logs = {{"6", "40"}, {"259", "5000"}, {"268", "300"}, {"269", "6000"}, {"276", "7000"},
                {"257", "200"}, {"267", "100"}, {"271", "50"}, {"275", "25"}};
        for (String[] l : logs) db().insertExerciseLog(l[0], l[1], at);
        // With nothing eaten that day: counting both gives 1800 + 150 + 375 = 2325, ignoring both
        // gives 1800, ignoring only exercise gives 1800 + 375 = 2175, and ignoring only device
        // data gives 1800 + 150 = 1950.
        assertEquals("2325", remainingWith(day, false, false));
        assertEquals("1800", remainingWith(day, true, true));
        assertEquals("2175", remainingWith(day, false, true));
        assertEquals("1950", remainingWith(day, true, false)); // the defaults
        // This start keeps the last settings, the defaults: the step, move and device rows still
        // appear, while the Exercise header counts only the walking.
        assertTrue(rows(start(MyLogActivity.class, new Intent())).containsAll(Arrays.asList("Fitbit Steps: 5000.0 Steps",
                "Tracker Moves: 300.0 Moves", "Fitbit Calories: - 200.0 Calories", "Walking, 3 mph: - 150.0 Calories",
                "Exercise: - 150.0 Calories")));
    }

    @Test
    public void daySummaryShowsGoalEatenAndMacroArithmetic() throws Exception {
        signIn("demo@example.com", "demo123"); // goal 1800 kcal, carbs 40 %, protein 30 %, fat 30 %
        long day = now + 2 * DAY;
        String at = fmt("yyyy-MM-dd", day) + " 12:00:00";
        db().insertIntoFoodLog(-5, at);
        db().insertIntoFoodLogItems(-5, "2002", "2", "4", 1, at); // a medium banana, 118 g
        db().insertIntoFoodLogItems(-5, "2050", "3", "2", 2, at); // 2 oz of almonds, 56.7 g
        pref().edit().putLong("MyLogDate", day).commit();
        MyLogActivity log = start(MyLogActivity.class, new Intent());
        assertEquals("1800", text(log, R.id.textViewRecomded));
        // Eaten 105.0 + 328.3 = 433.3, so 1800 - 433.3 = 1366.7, shown rounded as 1367.
        assertEquals("1367", text(log, R.id.textViewActualDay)); // 1800 - 105.0 - 328.3
        // The left texts are gram goals derived from the calorie goal, and the right texts are
        // those goals minus what was eaten, e.g. carbs 180.0 - 39.61 = 140.39, shown as 140.4.
        assertEquals("180.0g 135.0g 60.0g", text(log, R.id.textViewCarbsl) + " " + text(log, R.id.textViewproteinl)
                + " " + text(log, R.id.textViewFatCall)); // 1800 / 4 * 40 %, 1800 / 4 * 30 %, 1800 / 9 * 30 %
        // eaten: carbs 27.14 + 12.47, protein 1.30 + 11.91, fat 0.35 + 28.35
        assertEquals("140.4g 121.8g 31.3g", text(log, R.id.textViewCarbsR) + " " + text(log, R.id.textViewProteinR)
                + " " + text(log, R.id.textViewFatR));
        // The banana, meal code 2, lands under Lunch, and the almonds, code 3, under Snack 2.
        assertTrue(rows(log).containsAll(Arrays.asList("Lunch: 105.0 Calories", "Snack 2: 328.3 Calories")));
    }

    AlertDialog saveFavourite(MyLogActivity log, String meal, String name) {
        // Clicking a header's calorie text opens the save dialog, whose view is the name field; OK
        // is pressed and the looper idled so that the save has run before returning.
        row(log, meal).findViewById(R.id.textViewsubCalories).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Save Favorite Meal", shadowOf(dialog).getTitle().toString());
        ((EditText) shadowOf(dialog).getView()).setText(name);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return dialog;
    }

    @Test
    public void aMealIsSavedAsAFavouriteMealUnderTheGivenName() throws Exception {
        MyLogActivity log = signedInLog(0);
        // A meal with no foods is refused with a toast.
        row(log, "Snack 1").findViewById(R.id.textViewsubCalories).performClick();
        assertEquals("No Foods in this meal", ShadowToast.getTextOfLatestToast());
        assertFalse(saveFavourite(log, "Breakfast", "   ").isShowing()); // a blank name closes the dialog, nothing saved
        assertEquals("1", sql("SELECT count(*) FROM fav_meal")); // the provider's one

        // The name is trimmed, and each breakfast food is saved as FoodID:MeasureID:Servings under
        // the new meal's id -1.
        saveFavourite(log, "Breakfast", " Oats and milk ");
        assertEquals("-1 Oats and milk 2021:3:1.0, -1 Oats and milk 2041:3:1.0", sql("SELECT group_concat(Favorite_MealID || ' '"
                + " || Favorite_Meal_Name || ' ' || FoodID || ':' || MeasureID || ':' || Servings, ', ') FROM fav_meal m"
                + " JOIN fav_meal_item i ON i.Favorite_Meal_ID = m.Favorite_MealID WHERE Favorite_MealID < 0"));
        // leaving My Log sends it to the provider
        log.onBackPressed();
        // The server's count of five favourite meal items includes the two new ones.
        await(() -> server.saved("101", "FavoriteMealItem").size() == 5);
        assertTrue(server.saved("101", "FavoriteMeal").toString().contains("MealName=Oats and milk"));
    }

    @Test
    public void recipesOpenTheirPdfAndOtherFoodsTheirLink() throws Exception {
        signIn("demo@example.com", "demo123");
        // The app's stored site must be the test server's address, which the links below are built
        // from.
        String site = RuntimeEnvironment.getApplication().getSharedPreferences("prefname", 0).getString("name", "");
        assertEquals("https://localhost:" + server.port(), site);
        db().getWritableDatabase().execSQL("UPDATE foods SET FoodURL = ? WHERE FoodID = '2002'", new Object[]{site + "/guide/Banana-facts.pdf"});
        db().insertIntoFoodLogItems(1001, "2060", "4", "3", 1, fmt("yyyy-MM-dd HH:mm:ss", now)); // a recipe, category 66
        db().insertIntoFoodLogItems(1001, "2002", "4", "4", 1, fmt("yyyy-MM-dd HH:mm:ss", now));
        // A food fetched from the server is given another id and stored through the down-sync
        // helper, so its link is built from that id.
        JSONObject jlp = new JSONArray(server.data().soap("GetFoodNew", PlanTest.params("FoodKey", "2004"))).getJSONObject(0);
        new DownSyncHelper(RuntimeEnvironment.getApplication()).setMissingFoodsTable(RuntimeEnvironment.getApplication(),
                jlp.put("FoodID", "3347200").put("FoodKey", "3347200").put("Name", "Jump start"));
        db().insertIntoFoodLogItems(1001, "3347200", "4", "4", 1, fmt("yyyy-MM-dd HH:mm:ss", now));
        MyLogActivity log = start(MyLogActivity.class, new Intent());
        String recipe = site + "/PDFviewer.aspx?ReportName=CustomRecipe&ID=7";
        // With activity checks off, every link click records its VIEW intent, whether or not an
        // app could open it.
        clickLink((TextView) row(log, "Banana").findViewById(R.id.textViewlogName));
        assertEquals(site + "/guide/Banana-facts.pdf", nextStarted(log).getDataString());
        clickLink((TextView) row(log, "Jump start").findViewById(R.id.textViewlogName));
        assertEquals("https://mealplans.example/jlp/3347200/", nextStarted(log).getDataString());
        // no app on this device shows PDFs, so the recipe opens in the app's own viewer; a link no app opens leaves the screen as it is
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        clickLink((TextView) row(log, "Banana").findViewById(R.id.textViewlogName));
        clickLink((TextView) row(log, "Turkey Chili").findViewById(R.id.textViewlogName));
        // nextStarted must find the viewer here, which proves the banana click started nothing
        // once activities are checked.
        Intent pdf = nextStarted(log);
        assertEquals(PdfViewerScreen.class.getName() + " " + recipe, pdf.getComponent().getClassName() + " " + pdf.getStringExtra("pdfUrl"));

        // the food list links the same way; a tap beside a link then opens that row's food, and a row
        // reused from a plain food keeps nothing of it
        SubToLogActivity sub = start(SubToLogActivity.class, new Intent().putExtra("MealCode", "4").putExtra("Title", "Dinner"));
        ListView list = foodList(sub, 0);
        // Under the active checks, the banana link in the list starts nothing, so the next started
        // intent must come from the tap beside Apple.
        clickLink((TextView) shownRow(sub, list, "Banana").findViewById(R.id.textViewFoodName));
        tapBeside(list, shownRow(sub, list, "Apple"));
        assertEquals("Apple", ((AllFoodsBean) nextStarted(sub).getSerializableExtra("MyFoodBean")).getFoodName());
        View first = shownRow(sub, list, "Turkey Chili"); // a row that showed a plain food before the scroll
        // Another row is bound after first, and first must still show and act for Turkey Chili
        // rather than for the food bound last.
        list.getAdapter().getView(1, null, list); // the row bound last
        TextView chili = first.findViewById(R.id.textViewFoodName);
        assertEquals("Turkey Chili", chili.getText().toString());
        // A plain click on the name text starts nothing; only the span and the row tap do.
        chili.performClick();
        assertNull(shadowOf(sub).getNextStartedActivity());
        clickLink(chili);
        assertEquals(recipe, nextStarted(sub).getStringExtra("pdfUrl"));
        tapBeside(list, first);
        assertEquals("Turkey Chili", ((AllFoodsBean) nextStarted(sub).getSerializableExtra("MyFoodBean")).getFoodName());

        // the viewer downloads the recipe and hands it to pdfium, whose native library does not load on a JVM
        start(PdfViewerScreen.class, pdf);
        // The wait ends once the viewer logs an UnsatisfiedLinkError under PDFView; by then the
        // server must have received the download request.
        await(() -> {
            for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("PDFView"))
                if (item.throwable instanceof UnsatisfiedLinkError) return true;
            return false;
        });
        assertTrue(server.calls().contains("GET /PDFviewer.aspx"));
    }
}
