/*
 * Robolectric tests that drive the meal-plan screens against the test server: loading My Plans,
 * opening one plan, logging a plan or a slot to the food log, adding a new food, exchanging a
 * planned food, and building and editing a grocery list. The helpers are meant to be called in
 * order: signIn or plans first, so that params carries the user's token, then the screens are
 * started and their results read back. The tests share the static plan list, position and exchange
 * flag of PlanActivity and the grocery items of GroceryListActivity. They read the server's call
 * log and the local database through MyApplication.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.seldabex.go.log.bean.AllFoodsBean;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;

/** The meal plans: list, one plan, logging it, food exchange, grocery list. */
@RunWith(RobolectricTestRunner.class)
public class PlanTest extends TestSupport {

    /**
     * Static fields keep their values between tests in the same run, so without this reset a plan
     * list, selected position or exchange flag left by one test would change what the next one
     * loads.
     */
    @Before
    public void resetStatics() {
        PlanActivity.mUserPlannedMealBeansList = new ArrayList<>();
        PlanActivity.position = 0;
        // plan502 sets this flag to true, and exchange asserts that it becomes true, so every test
        // starts from false.
        PlanActivity.exchangeFlag = false;
        GroceryListActivity.CategoryItemsBeanArray = new ArrayList<>();
    }

    /** SOAP params for the stub server: the signed-in user's AuthKey plus name/value pairs. */
    static Map<String, String> params(String... kv) {
        Map<String, String> p = new HashMap<>();
        // The token saved at sign-in goes into every request; before signIn it is the empty
        // default.
        p.put("AuthKey", pref().getString("Token", ""));
        // Arguments are read as name/value pairs, so an odd count throws
        // ArrayIndexOutOfBoundsException on kv[i + 1], and a repeated name keeps its last value.
        for (int i = 0; i < kv.length; i += 2) p.put(kv[i], kv[i + 1]);
        return p;
    }

    int calls(String op) {
        // Counts exact log entries only: calls("GetFoodNew") matches "SOAP GetFoodNew" and no
        // other operation whose name merely contains it.
        return Collections.frequency(server.calls(), "SOAP " + op);
    }

    /** True while a dialog (a call's progress) is up. */
    static boolean busy() {
        // Null before any dialog has been shown; a dialog that has been dismissed no longer counts
        // as busy.
        return ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing();
    }

    static void idle() {
        // Runs the tasks queued on the main looper, so posted updates such as adapter redraws and
        // dialog results take effect before the next assertion.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The texts of the visible TextViews under root, in drawing order (trimmed). */
    static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        // A view that is not visible hides its whole subtree, even children that are themselves
        // visible.
        if (root.getVisibility() != View.VISIBLE) return out;
        // EditText and Button extend TextView, so their texts are collected as well.
        if (root instanceof TextView) out.add(((TextView) root).getText().toString().trim());
        if (root instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) out.addAll(texts(((ViewGroup) root).getChildAt(i)));
        return out;
    }

    /** The user signed in, on My Plans once the plans and the foods they lack (GetFoodNew) have come. */
    PlanActivity plans(String email, String password, int missingFoods) throws Exception {
        signIn(email, password);
        PlanActivity plans = start(PlanActivity.class, new Intent());
        // The count must be equal, not at least, so a different number of missing-food fetches
        // keeps the condition false.
        await(() -> calls("GetFoodNew") == missingFoods && !PlanActivity.mUserPlannedMealBeansList.isEmpty() && !busy());
        return plans;
    }

    static ListView planList(PlanActivity plans) {
        // The pull-to-refresh wrapper holds the ListView that the rows are drawn in.
        return ((PullToRefreshListView) plans.findViewById(R.id.pull_refresh_list)).getRefreshableView();
    }

    /** Plan 502 as PlanListActivity loads it itself (the reload an exchange asks for): the foods it lacks are fetched first. */
    PlanListActivity plan502() throws Exception {
        // Both statics are set before start, so the activity sees them when it is created.
        PlanActivity.position = 1;
        PlanActivity.exchangeFlag = true;
        PlanListActivity plan = start(PlanListActivity.class, new Intent());
        // Rows appear in the container only once loading is done, so an empty container means the
        // plan is still loading.
        await(() -> ((ViewGroup) plan.findViewById(R.id.container)).getChildCount() > 0);
        return plan;
    }

    /** The row of the plan (a slot header when header is true, else a food) whose first text is name. */
    static View row(PlanListActivity plan, String name, boolean header) {
        // Header rows carry editMealNote and food rows do not; that is how the header argument
        // tells the two apart.
        ViewGroup container = plan.findViewById(R.id.container);
        for (int i = 0; i < container.getChildCount(); i++) {
            View row = container.getChildAt(i);
            // The text is compared exactly and untrimmed, and the first match wins: "Whole wheat
            // bread" appears in both Breakfast and Lunch, so the Breakfast row is returned.
            if ((row.findViewById(R.id.editMealNote) != null) == header
                    && ((TextView) row.findViewById(R.id.textView1)).getText().toString().equals(name)) return row;
        }
        // If no row matches, the test fails with the name it was looking for.
        throw new AssertionError(name);
    }

    static String day(int offset) {
        Calendar c = Calendar.getInstance();
        // Calendar rolls over months and years, so day(-2) on the 1st gives a day in the previous
        // month.
        c.add(Calendar.DATE, offset);
        // Locale.US keeps the digits ASCII whatever the default locale is, so the string matches
        // the stored dates.
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(c.getTime());
    }

    /** "MealCode:Name" of the foods logged on the day. */
    static List<String> logged(String day) {
        List<String> out = new ArrayList<>();
        // The range covers the whole day, from 00:00:00 to 23:59:59, given as strings.
        Cursor c = ((MyApplication) RuntimeEnvironment.getApplication()).getDBHelperObject()
                .getDatesData(day + " 00:00:00", day + " 23:59:59");
        while (c.moveToNext()) out.add(c.getString(c.getColumnIndex("MealCode")) + ":" + c.getString(c.getColumnIndex("Name")));
        c.close();
        // Sorting makes comparisons ignore the order in which rows were logged, so the expected
        // lists are written sorted as well.
        Collections.sort(out);
        return out;
    }

    /** Picks the day offset days from today in the date dialog, then answers Yes; returns the question. */
    static String logOn(int offset) {
        // Assumes the latest dialog is the date dialog that contains datePicker1 and button1.
        Dialog dialog = ShadowDialog.getLatestDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DATE, offset);
        ((DatePicker) dialog.findViewById(R.id.datePicker1)).updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.findViewById(R.id.button1).performClick();
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // The question is read before Yes is clicked, because the click closes the dialog.
        String message = shadowOf(confirm).getMessage().toString();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Logging happens after the click, so the looper is drained before the caller reads the
        // log.
        idle();
        return message;
    }

    @Test
    public void plansLoadWithTheirMissingFoodsAndAPullLoadsThemAgain() throws Exception {
        PlanActivity plans = plans("demo@example.com", "demo123", 3);
        // Rows show only plan names, so these two texts are the whole list.
        assertEquals(Arrays.asList("Lean Start - Day 1", "Lean Start - Day 2"), texts(planList(plans)));
        // the foods of the plans that the down sync did not bring are stored locally
        for (String[] food : new String[][]{{"2013", "6"}, {"2032", "4"}, {"2051", "7"}})
            assertEquals(1, ((MyApplication) plans.getApplication()).getDBHelperObject().getPlanListData(food[0], food[1]).getCount());
        // the plan changes on the server; a pull gesture loads the plans again
        server.data().soap("SaveExchangeFood", params("MealID", "501", "MealCode", "0", "FoodID", "2021", "MeasureID", "3",
                "NumberOfServings", "1", "ExchangeFoodID", "2020", "ExchangeMeasureID", "3"));
        View pull = plans.findViewById(R.id.pull_refresh_list);
        // offline, a pull ends its "Loading..." at once
        ShadowConnectivityManager network = shadowOf((ConnectivityManager) plans.getSystemService(Context.CONNECTIVITY_SERVICE));
        // The current network info is kept so that it can be restored after the offline pull.
        NetworkInfo online = plans.getSystemService(ConnectivityManager.class).getActiveNetworkInfo();
        // A null active network makes the app see no connection.
        network.setActiveNetworkInfo(null);
        pull(pull);
        assertEquals(plans.getString(R.string.network_msg), ShadowToast.getTextOfLatestToast());
        assertFalse(texts(pull).contains("Loading..."));
        network.setActiveNetworkInfo(online);
        pull(pull);
        assertTrue(texts(pull).contains("Loading..."));
        // The reload has finished only when the loading text is gone and no progress dialog is
        // showing.
        await(() -> !texts(pull).contains("Loading...") && !busy());
        // The first plan's first item is now the food saved on the server before the pull, which
        // shows the reload read fresh data.
        assertEquals("2020", PlanActivity.mUserPlannedMealBeansList.get(0).getMealItemArray().get(0).getFoodID());
        assertEquals(Arrays.asList("Lean Start - Day 1", "Lean Start - Day 2"), texts(pull));
        // Called directly with text that does not parse, so the plan list is left empty.
        plans.getPlanNameResponce("Server error"); // an answer that does not parse leaves no plan, and the list shows none
        idle();
        assertEquals(Collections.emptyList(), texts(planList(plans)));
    }

    static void pull(View pull) {
        long t = SystemClock.uptimeMillis();
        // The gesture goes down at y 50, moves in 25-pixel steps to y 400 at a fixed x, then
        // lifts: a 350-pixel drag, enough to start a refresh.
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 50; y <= 400; y += 25) pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, 100, y, 0));
        pull.dispatchTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_UP, 100, 400, 0));
    }

    @Test
    public void aPlanOpenedTwiceFromTheListShowsItsFoodsInTheSameOrder() throws Exception {
        PlanActivity plans = plans("demo@example.com", "demo123", 3);
        List<List<String>> shown = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            ListView list = planList(plans);
            // A fresh row view (null convertView) is built and its item clicked, which starts
            // PlanListActivity; nextStarted hands that intent to start.
            list.getAdapter().getView(0, null, list).findViewById(R.id.planstubitem).performClick();
            PlanListActivity plan = start(PlanListActivity.class, nextStarted(plans));
            shown.add(texts(plan.findViewById(R.id.container)));
        }
        assertEquals(shown.get(0), shown.get(1));
        // The indices match the layout of a slot in the flattened texts: 0 header, 1 calories, 2
        // note, then each food followed by its serving line, so foods are at 3, 5 and 7.
        assertEquals(Arrays.asList("Breakfast", "Oatmeal, cooked", "Blueberries", "Skim milk"), Arrays.asList(shown.get(0).get(0),
                shown.get(0).get(3), shown.get(0).get(5), shown.get(0).get(7))); // the server's order
    }

    @Test
    public void planShowsCaloriesSlotsNotesAndFoods() throws Exception {
        signIn("demo@example.com", "demo123");
        // A URL on the egg makes its name render as a link for the click below.
        MyLogTest.db().getWritableDatabase().execSQL("UPDATE foods SET FoodURL = 'www.example.com/eggs' WHERE FoodID = '2012'");
        PlanListActivity plan = plan502();
        assertEquals(1, calls("GetFoodNew")); // 2013, the one food of plan 502 not held locally
        // The first 47 texts are the plan title, the recommended and planned totals, then six
        // slots, each with header, calories, note and food/serving pairs.
        assertEquals(Arrays.asList("Lean Start - Day 2", "Recommended:", "1800", "Planned:", "1407",
                "Breakfast", "Calories 286", "No butter.", "Egg, boiled", "Serving: 2-large", "Whole wheat bread", "Serving: 1-slice",
                "Orange", "Serving: 1-medium", "Snack 1", "Calories 105", "Before a workout.", "Banana", "Serving: 1-medium",
                "Lunch", "Calories 233", "Mustard, not mayo.", "Turkey breast, sliced", "Serving: 4-slice", "Whole wheat bread",
                "Serving: 2-slice", "Spinach, raw", "Serving: 1-cup", "Snack 2", "Calories 164", "Unsalted.", "Almonds", "Serving: 1-oz",
                "Dinner", "Calories 505", "Keeps three days.", "Turkey Chili", "Serving: 1.5-cup", "Broccoli, steamed", "Serving: 1-cup",
                "Snack 3", "Calories 114", "Berries on top.", "Greek yogurt, nonfat", "Serving: 0.5-cup", "Blueberries", "Serving: 0.5-cup"),
                texts(plan.findViewById(R.id.constraint_layout_main)).subList(0, 47));
        // With checkActivities on, a link that no activity resolves throws instead of being
        // recorded, so nothing started shows the click was absorbed.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a link no app opens leaves the plan as it is
        MyLogTest.clickLink((TextView) row(plan, "Egg, boiled", false).findViewById(R.id.textView1));
        assertNull(shadowOf(plan).getNextStartedActivity());
    }

    @Test
    public void slotCaloriesAreServingsTimesCaloriesPerGramsOverServingSize() throws Exception {
        signIn("demo@example.com", "demo123");
        // the egg stored with a serving size of 2; the plan's 2 slices of bread become 2 cups, a measure the bread has not
        JSONObject egg = new JSONArray(server.data().soap("GetFoodNew", params("FoodKey", "2012"))).getJSONObject(0).put("ServingSize", "2");
        // Stored through the down-sync path, so the plan finds the egg locally and does not fetch
        // it again.
        new DownSyncHelper(RuntimeEnvironment.getApplication()).setMissingFoodsTable(RuntimeEnvironment.getApplication(), egg);
        // Changes the server's plan so that Lunch's bread uses measure 6 with 2 servings, which
        // the sum below counts as 0.
        server.data().soap("SaveExchangeFood", params("MealID", "502", "MealCode", "2", "FoodID", "2022", "MeasureID", "6",
                "NumberOfServings", "2", "ExchangeFoodID", "2022", "ExchangeMeasureID", "3"));
        PlanListActivity plan = plan502();
        // Breakfast 2 x 155 x 50/100 / 2 + 247 x 28/100 + 47 x 131/100 = 208.23; Lunch 87.36 + 0 + 6.9 = 94.26
        assertEquals("Calories 208", texts(row(plan, "Breakfast", true)).get(1));
        assertEquals(Arrays.asList("Lunch", "Calories 94", "Mustard, not mayo."), texts(row(plan, "Lunch", true)));
        // A food in a measure it lacks shows only this error text, with no serving line, and adds
        // 0 to its slot.
        assertEquals(Collections.singletonList("Invalid Food, Contact Support"), texts(row(plan, "Invalid Food, Contact Support", false)));
        // the total rounds the sum of the slots (1190.71), not the sum of their rounded figures (1190)
        assertEquals("1191", ((TextView) plan.findViewById(R.id.textViewRemainingCal)).getText().toString());
    }

    @Test
    public void thePlanAndOneSlotAreLoggedForTheChosenDays() throws Exception {
        signIn("demo@example.com", "demo123");
        PlanListActivity plan = plan502();
        // Today's log is recorded first, because other steps may already have written to it.
        List<String> today = logged(day(0));
        assertEquals(Collections.emptyList(), logged(day(-2)));
        // The cart button opens a list of actions for this plan.
        plan.findViewById(R.id.buttonCart).performClick();
        AlertDialog actions = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("Add today's plan to MyLog", "Add New Food"), Arrays.asList(shadowOf(actions).getItems()));
        shadowOf(actions).clickOnItem(0);
        assertEquals("You are about to add this meal to: " + day(-2) + "\n\n Is this correct?", logOn(-2));
        // Every food of plan 502 is logged under its slot's meal code, 0 to 5.
        assertEquals(Arrays.asList("0:Egg, boiled", "0:Orange", "0:Whole wheat bread", "1:Banana", "2:Spinach, raw",
                "2:Turkey breast, sliced", "2:Whole wheat bread", "3:Almonds", "4:Broccoli, steamed", "4:Turkey Chili",
                "5:Blueberries", "5:Greek yogurt, nonfat"), logged(day(-2)));
        // the Lunch header's calories: that slot only, for today
        row(plan, "Lunch", true).findViewById(R.id.textViewSecond).performClick();
        logOn(0);
        // The expected result is the earlier log plus the three Lunch foods, sorted as logged
        // returns them.
        today.addAll(Arrays.asList("2:Spinach, raw", "2:Turkey breast, sliced", "2:Whole wheat bread"));
        Collections.sort(today);
        assertEquals(today, logged(day(0)));
        MyLogActivity log = start(MyLogActivity.class, new Intent());
        assertTrue(texts(log.findViewById(R.id.containerLayout)).containsAll(Arrays.asList("Turkey breast, sliced", "87.4 calories")));
        // Two presses move the log back two days, to the day the whole plan was logged; there
        // Dinner's 504.6 is the 505 that the plan header rounds.
        log.findViewById(R.id.buttonLeft).performClick();
        log.findViewById(R.id.buttonLeft).performClick();
        assertTrue(texts(log.findViewById(R.id.containerLayout)).containsAll(Arrays.asList("Turkey Chili", "450.0 calories", "Dinner", "504.6 Calories")));
    }

    @Test
    public void aNewFoodIsLoggedToTheChosenMeal() throws Exception {
        signIn("demo@example.com", "demo123");
        PlanListActivity plan = plan502();
        plan.findViewById(R.id.buttonCart).performClick();
        // The second action starts the meal picker, carrying the plan's ID.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        Intent intent = nextStarted(plan);
        assertEquals("502", intent.getStringExtra("PlanMealID"));
        AddToLogActivity add = start(AddToLogActivity.class, intent);
        // Picking Snack 2 leads to meal code 3 in the log below.
        add.findViewById(R.id.textViewSnack2).performClick();
        SubToLogActivity sub = start(SubToLogActivity.class, intent = nextStarted(add));
        ((EditText) sub.findViewById(R.id.editTextSearch)).setText("Skim");
        // The search filters the food list on the looper, so it is drained before reading.
        idle();
        ListView foods = sub.findViewById(R.id.listViewExercise);
        assertEquals(Collections.singletonList("Skim milk"), texts(foods));
        foods.performItemClick(foods.getChildAt(0), 0, 0);
        PlanDetailsActivityAmit details = start(PlanDetailsActivityAmit.class, nextStarted(sub));
        details.findViewById(R.id.buttonDetailsSave).performClick();
        assertTrue(logged(day(0)).contains("3:Skim milk"));
        assertEquals(Activity.RESULT_OK, shadowOf(details).getResultCode());
        // the OK result closes the meal picker with OK for the plan
        shadowOf(add).receiveResult(intent, Activity.RESULT_OK, null);
        assertTrue(add.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        MyLogActivity log = start(MyLogActivity.class, new Intent());
        List<String> shown = texts(log.findViewById(R.id.containerLayout));
        // Skim milk is drawn two texts after the Snack 2 header.
        assertEquals("Skim milk", shown.get(shown.indexOf("Snack 2") + 2));
    }

    /** From My Plans: opens the plan at planRow, exchanges its food for the first one the search leaves, waits for the reload. */
    PlanListActivity exchange(PlanActivity plans, int planRow, String food, String search, List<String> offered) throws Exception {
        planList(plans).getChildAt(planRow).findViewById(R.id.planstubitem).performClick();
        // A controller is kept so that the plan can be paused and resumed later, which starts the
        // reload.
        ActivityController<PlanListActivity> controller = Robolectric.buildActivity(PlanListActivity.class, nextStarted(plans)).setup();
        PlanListActivity plan = controller.get();
        row(plan, food, false).performClick();
        PlanDetailsActivityAmit details = start(PlanDetailsActivityAmit.class, nextStarted(plan));
        // The title shows that details opened for a food that is already in the plan.
        assertEquals("Planned Food", ((TextView) details.findViewById(R.id.textViewDetailsTitle)).getText().toString());
        details.findViewById(R.id.buttonDetailsExchange).performClick();
        Intent intent = nextStarted(details);
        FoodExchangeActivity exchange = start(FoodExchangeActivity.class, intent);
        ListView foods = exchange.findViewById(R.id.listViewExercise);
        // Equivalent foods load asynchronously, so the test waits until they are drawn.
        await(() -> foods.getChildCount() > 0);
        assertEquals(offered, texts(foods));
        // The search box is opened first, then filled; the first match is chosen after the filter
        // runs.
        exchange.findViewById(R.id.buttonSearch).performClick();
        ((EditText) exchange.findViewById(R.id.editTextSearch)).setText(search);
        idle();
        foods.performItemClick(foods.getChildAt(0), 0, 0);
        await(exchange::isFinishing);
        Intent data = shadowOf(exchange).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(exchange).getResultCode());
        // The exchange result is passed back to details, which sets the flag and finishes.
        shadowOf(details).receiveResult(intent, Activity.RESULT_OK, data);
        assertTrue(PlanActivity.exchangeFlag && details.isFinishing());
        // The load count is taken before resume, so the wait below needs a new load, not an old
        // one.
        int loads = calls("GetUserPlannedMealNames");
        controller.pause().resume();
        await(() -> calls("GetUserPlannedMealNames") > loads && !busy());
        return plan;
    }

    @Test
    public void aPlannedFoodIsExchangedForAnEquivalentOne() throws Exception {
        PlanActivity plans = plans("demo@example.com", "demo123", 3);
        PlanListActivity plan = exchange(plans, 0, "Apple", "ba", Arrays.asList("Banana", "Blueberries", "Orange"));
        // The last two calls are the saved exchange and then the reload of the plans.
        assertEquals(Arrays.asList("SOAP SaveExchangeFood", "SOAP GetUserPlannedMealNames"),
                server.calls().subList(server.calls().size() - 2, server.calls().size()));
        // 1 medium apple became the measure the exchange screen returned, a medium banana (118 g); 105 + 82.07 kcal
        assertEquals(Arrays.asList("Snack 1", "Calories 187", "A small handful."), texts(row(plan, "Snack 1", true)));
        assertEquals(Arrays.asList("Banana", "Serving: 1-medium"), texts(row(plan, "Banana", false)));
        // The reloaded plan list now holds FoodID 2002 in the first plan.
        assertTrue(PlanActivity.mUserPlannedMealBeansList.get(0).getMealItemArray().stream().anyMatch(i -> i.getFoodID().equals("2002")));
    }

    @Test
    public void aFoodNotHeldLocallyIsExchangedInTheMeasureNearestInGrams() throws Exception {
        plans("demo@example.com", "demo123", 3);
        // Removing food 2010 locally forces the exchange screen to take it from the server.
        MyLogTest.db().getWritableDatabase().execSQL("DELETE FROM foods WHERE FoodID = '2010'");
        // 60 g of egg; the chicken comes from the server in ounces (28.35 g) and pieces (113 g)
        FoodExchangeActivity exchange = start(FoodExchangeActivity.class, new Intent().putExtra("FoodPk", "2012")
                .putExtra("mesureId", "5").putExtra("gramweight", 60.0));
        ListView foods = exchange.findViewById(R.id.listViewExercise);
        await(() -> foods.getChildCount() > 0);
        assertEquals("Chicken breast, grilled", texts(foods).get(0));
        foods.performItemClick(foods.getChildAt(0), 0, 0);
        await(exchange::isFinishing);
        // 60 g is 31.65 g from an ounce and 53 g from a piece, so the returned measure is the
        // nearer one, ID "2".
        assertEquals("2", ((AllFoodsBean) shadowOf(exchange).getResultIntent().getSerializableExtra("data")).getMeasureID());
    }

    static int check(ViewGroup row) {
        // Returns the resource that the check icon's background was made from, so the test can
        // compare it with a checkmark drawable.
        return shadowOf(row.findViewById(R.id.imageViewCheck).getBackground()).getCreatedFromResId();
    }

    /** My Plans in selection mode, both plans picked, then the grocery list of both. */
    GroceryListActivity grocery(PlanActivity plans) throws Exception {
        plans.findViewById(R.id.buttonCart).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(Arrays.asList("New Grocery List", "Cancel"), Arrays.asList(shadowOf(choice).getItems()));
        // The first choice puts My Plans into selection mode.
        shadowOf(choice).clickOnItem(0);
        idle();
        // The first plan is picked by clicking its row and the second by its icon; the looper is
        // drained after each so the row redraws.
        planList(plans).getChildAt(0).findViewById(R.id.planstubitem).performClick();
        idle();
        planList(plans).getChildAt(1).findViewById(R.id.imageView1).performClick();
        idle();
        // With plans picked, the cart button starts the grocery list.
        plans.findViewById(R.id.buttonCart).performClick();
        GroceryListActivity grocery = start(GroceryListActivity.class, nextStarted(plans));
        await(() -> ((ViewGroup) grocery.findViewById(R.id.container)).getChildCount() > 0);
        return grocery;
    }

    static List<String> category(GroceryListActivity grocery, int index) {
        return texts(((ViewGroup) grocery.findViewById(R.id.container)).getChildAt(index));
    }

    /** The food names of a category, in drawing order. */
    static List<String> names(ViewGroup category) {
        List<String> out = new ArrayList<>();
        // Child 0 is the category header, so names start at 1 and take each row's first text.
        for (int i = 1; i < category.getChildCount(); i++) out.add(texts(category.getChildAt(i)).get(0));
        return out;
    }

    @Test
    public void theGroceryListOfThePickedPlansIsShownSavedAndEdited() throws Exception {
        PlanActivity plans = plans("demo@example.com", "demo123", 3);
        GroceryListActivity grocery = grocery(plans);
        ViewGroup container = grocery.findViewById(R.id.container);
        // the servings of both plans added up: 0.5 + 1 oz of almonds
        assertEquals(Arrays.asList("Fats & Oils", "Almonds", "1.5 - oz", "Olive oil", "1.0 - tbsp"), category(grocery, 1));
        // Categories are drawn in alphabetical order.
        assertEquals(Arrays.asList("Dairy", "Fats & Oils", "Fruits", "Grains & Starches", "Proteins", "Recipes", "Vegetables"),
                Arrays.asList(0, 1, 2, 3, 4, 5, 6).stream().map(i -> category(grocery, i).get(0)).collect(Collectors.toList()));
        ((ViewGroup) container.getChildAt(1)).getChildAt(2).performLongClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are you sure to delete this food?", shadowOf(ask).getMessage().toString());
        ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Fats & Oils", "Almonds", "1.5 - oz"), category(grocery, 1));
        grocery.findViewById(R.id.buttonEdit).performClick();
        idle();
        // Edit mode shows a selection count and a Delete action.
        assertTrue(texts(grocery.getWindow().getDecorView()).containsAll(Arrays.asList("0 selected", "Delete")));
        // back on My Plans: the saved list is offered and shown again as it was left
        PlanActivity again = start(PlanActivity.class, new Intent());
        again.findViewById(R.id.buttonCart).performClick();
        AlertDialog choice = ShadowAlertDialog.getLatestAlertDialog();
        // Once a list is saved, the second choice offers it instead of Cancel.
        assertEquals("View Saved GroceryList", shadowOf(choice).getItems()[1]);
        shadowOf(choice).clickOnItem(1);
        GroceryListActivity saved = start(GroceryListActivity.class, nextStarted(again));
        assertEquals(Arrays.asList("Fats & Oils", "Almonds", "1.5 - oz"), category(saved, 1));
        // Started without extras, the screen also shows the saved list.
        assertEquals(Arrays.asList("Fats & Oils", "Almonds", "1.5 - oz"), category(start(GroceryListActivity.class, new Intent()), 1));
        // All three openings make one fetch in total; the saved list is reused, not fetched again.
        assertEquals(1, calls("GetGroceryList"));
    }

    @Test
    public void aCheckedGroceryMovesToTheEndOfItsCategoryAndDeleteTakesTheRowAsked() throws Exception {
        PlanActivity plans = plans("demo@example.com", "demo123", 3);
        // Apple gets a URL so its name renders as a link.
        MyLogTest.db().getWritableDatabase().execSQL("UPDATE foods SET FoodURL = 'www.example.com/apples' WHERE FoodID = '2001'");
        GroceryListActivity grocery = grocery(plans);
        ViewGroup fruits = (ViewGroup) ((ViewGroup) grocery.findViewById(R.id.container)).getChildAt(2);
        assertEquals(Arrays.asList("Apple", "Banana", "Blueberries", "Orange"), names(fruits));
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // a link no app opens changes nothing
        MyLogTest.clickLink((TextView) fruits.getChildAt(1).findViewById(R.id.textView1));
        fruits.getChildAt(1).performClick(); // Apple
        // After Apple moved to the end, child 1 is Banana.
        fruits.getChildAt(1).findViewById(R.id.imageViewCheck).performClick(); // Banana, by its icon
        assertEquals(Arrays.asList("Blueberries", "Orange", "Apple", "Banana"), names(fruits));
        // Child 3 is Apple now; unchecking does not move it back.
        fruits.getChildAt(3).performClick(); // Apple unchecked: it stays where it is
        assertEquals(R.drawable.checkmark_off, check((ViewGroup) fruits.getChildAt(3)));
        assertEquals(Arrays.asList("Blueberries", "Orange", "Apple", "Banana"), names(fruits));
        fruits.getChildAt(2).performLongClick(); // Orange
        // No keeps the row.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        idle();
        assertEquals(Arrays.asList("Blueberries", "Orange", "Apple", "Banana"), names(fruits));
        fruits.getChildAt(2).performLongClick();
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        // the list is drawn again from the saved items, in their order, without Orange
        assertEquals(Arrays.asList("Apple", "Banana", "Blueberries"), names((ViewGroup) ((ViewGroup) grocery.findViewById(R.id.container)).getChildAt(2)));
    }
}
