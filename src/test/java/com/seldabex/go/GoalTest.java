/*
 * Robolectric tests that sign in against the test server, start the goal, weight, settings and
 * custom-food screens, operate their views, and check three things: what the screens show, what
 * the local database holds and what the server has saved under "101". The helpers build on each
 * other. record opens RecordWeight from MyGoal, and pickDate and a typed weight fill it in.
 * recordWeight hands the child's result back to MyGoal, and chart reads the redrawn chart out of
 * the AChartEngine view by reflection. Expected dates are computed from the current clock, so the
 * assertions follow the day the tests run on.
 */
package com.seldabex.go;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import org.achartengine.GraphicalView;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class GoalTest extends TestSupport {

    /**
     * Moves today back daysBack days with Calendar.add, which rolls into the previous month or
     * year as needed, then formats it with the default locale and time zone; day(4, "yyyy-MM-dd")
     * is the date four days ago.
     */
    static String day(int daysBack, String pattern) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        return new SimpleDateFormat(pattern).format(c.getTime());
    }

    /** What the chart shows as "x:y" texts: 0 the weights (x = 0, 1, ...), 1 the goal line, 2 the date labels. */
    static List<String> chart(MyGoalActivity goal, int series) throws Exception {
        // The chart is taken from the last child of layoutChart, so after a redraw the newest view
        // is read; when that child is not a GraphicalView, no chart was drawn and the list comes
        // back empty.
        LinearLayout layout = goal.findViewById(R.id.layoutChart);
        View view = layout.getChildAt(layout.getChildCount() - 1);
        List<String> points = new ArrayList<>();
        if (!(view instanceof GraphicalView)) return points;
        // The dataset field is read by reflection, with setAccessible lifting the access check;
        // Math.min maps series 2 onto series 1, whose points are then dropped and replaced by the
        // renderer's labels below.
        Field f = GraphicalView.class.getDeclaredField("dataset");
        f.setAccessible(true);
        XYSeries s = ((XYMultipleSeriesDataset) f.get(view)).getSeriesAt(Math.min(series, 1));
        // Each point becomes "x:y" with x cut to an int and y printed as a double, so a first
        // weight of 171.0 gives "0:171.0".
        for (int i = 0; i < s.getItemCount(); i++) points.add((int) s.getX(i) + ":" + s.getY(i));
        // The labels live in the renderer's xTextLabels map, keyed by Double x positions; each key
        // is cut to an int and each label trimmed, giving texts like "0:" followed by the
        // month-and-day label.
        if (series == 2) { // the date labels under the x axis
            f = GraphicalView.class.getDeclaredField("renderer");
            f.setAccessible(true);
            Field labels = XYMultipleSeriesRenderer.class.getDeclaredField("xTextLabels");
            labels.setAccessible(true);
            points = new ArrayList<>();
            for (Map.Entry<?, ?> e : ((Map<?, ?>) labels.get(f.get(view))).entrySet())
                points.add(((Double) e.getKey()).intValue() + ":" + e.getValue().toString().trim());
        }
        return points;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * performClick calls the view's click listener at once on the test thread, so its effects are
     * visible to the next assertion.
     */
    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    /** Picks the day in RecordWeight's date dialog and presses OK. */
    static void pickDate(RecordWeightActivity record, int daysBack) {
        // The target day is computed exactly as in day, so the picked date matches the texts
        // day(daysBack, ...) produces.
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, -daysBack);
        click(record, R.id.buttonDate);
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, which is also what Calendar.MONTH holds, so the
        // value passes through unchanged.
        dialog.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs anything the OK press posted, so the screen has caught up
        // before the caller reads it.
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    static RecordWeightActivity record(MyGoalActivity goal) {
        // The click must start RecordWeight for a result with request code 205; the returned
        // screen is built from that same intent, so it receives whatever extras MyGoal put in.
        click(goal, R.id.layoutRecordWeight);
        ShadowActivity.IntentForResult next = shadowOf(goal).getNextStartedActivityForResult();
        assertEquals(205, next.requestCode);
        return start(RecordWeightActivity.class, next.intent);
    }

    @Test
    public void myGoalShowsTheGoalWeightAndTheWeightsOfTheLastMonth() throws Exception {
        signIn("demo@example.com", "demo123");
        MyGoalActivity goal = start(MyGoalActivity.class, new Intent());
        // The goal weight is shown with two decimals, "150.00" for a goal of 150.
        assertEquals("150.00", text(goal, R.id.textViewGoalWeight));
        List<String> weights = new ArrayList<>(), dates = new ArrayList<>();
        // Expected points come straight from the server's saved weights, indexed in the order the
        // server lists them, so the chart must plot them in that order. Each LogDate is turned
        // from yyyy-MM-dd into an "MMM dd" label at the same index.
        for (Map<String, String> w : server.saved("101", "Weight")) {
            dates.add(dates.size() + ":" + new SimpleDateFormat("MMM dd").format(new SimpleDateFormat("yyyy-MM-dd").parse(w.get("LogDate"))));
            weights.add(weights.size() + ":" + Double.valueOf(w.get("Value")));
        }
        assertEquals(5, weights.size());
        assertEquals(weights, chart(goal, 0));
        assertEquals(dates, chart(goal, 2));
        // The goal line has only two points, at the first and last x of the five weights (0 and
        // 4), both at the goal weight 150.0.
        assertEquals("[0:150.0, 4:150.0]", chart(goal, 1).toString());
    }

    @Test
    public void recordedWeightIsDrawnOnMyGoalAndSentUp() throws Exception {
        signIn("demo@example.com", "demo123");
        MyGoalActivity goal = start(MyGoalActivity.class, new Intent());
        RecordWeightActivity record = record(goal);
        assertEquals("lbs.", text(record, R.id.weightLable));
        // The date text opens on today in the long "MMMM dd, yyyy" form, and the picked day
        // replaces it in the same form.
        assertEquals(day(0, "MMMM dd, yyyy"), text(record, R.id.textRecordDate));
        pickDate(record, 4);
        assertEquals(day(4, "MMMM dd, yyyy"), text(record, R.id.textRecordDate));
        type(record, R.id.editTextEnterWeight, "164.2");
        click(record, R.id.recordWeight);
        // A saved weight shows a toast, sets RESULT_OK and finishes the record screen.
        assertEquals("Weight goal saved", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(record).getResultCode());
        assertTrue(record.isFinishing());

        // receiveResult delivers RESULT_OK to MyGoal as a real return would, and that is what
        // makes it redraw the chart.
        shadowOf(goal).receiveResult(new Intent(goal, RecordWeightActivity.class), Activity.RESULT_OK, null);
        // The new point is placed by its date, not appended: four days back, it falls between the
        // seeded 167.1 and 165.8, and the last seeded point shifts up to x 5.
        assertEquals("[0:171.0, 1:169.7, 2:168.4, 3:167.1, 4:164.2, 5:165.8]", chart(goal, 0).toString());

        goal.onBackPressed(); // leaving the app sends what was logged
        final String date = day(4, "yyyy-MM-dd");
        // The server is polled until a weight for that day exists; the condition stays false while
        // none does and turns true only if the first one found holds 164.2.
        await(() -> {
            for (Map<String, String> w : server.saved("101", "Weight"))
                if (date.equals(w.get("LogDate"))) return "164.2".equals(w.get("Value"));
            return false;
        });
    }

    /** Records a weight through the screen for the day so many days back and hands MyGoal the result. */
    static void recordWeight(MyGoalActivity goal, int daysBack, String weight) {
        RecordWeightActivity record = record(goal);
        pickDate(record, daysBack);
        type(record, R.id.editTextEnterWeight, weight);
        click(record, R.id.recordWeight);
        // The child's own result code is passed on, so a weight the screen refused reaches MyGoal
        // with whatever code the screen set, as after a real return.
        shadowOf(goal).receiveResult(new Intent(goal, RecordWeightActivity.class), shadowOf(record).getResultCode(), null);
    }

    static List<String> window(MyGoalActivity goal, int button) throws Exception {
        // Clicking a range button redraws the chart, and the weights of that redraw are returned.
        click(goal, button);
        return chart(goal, 0);
    }

    @Test
    public void chartWindowsAreOneTwoAndThreeMonthsOfAtMostSixEightAndNinePoints() throws Exception {
        signIn("demo@example.com", "demo123");
        MyGoalActivity goal = start(MyGoalActivity.class, new Intent());
        // The far-back points test the window edges: 45 days back shows from the 60-day window on,
        // 80 days back only in the 90-day window, and 100 days back in none.
        recordWeight(goal, 45, "175");
        recordWeight(goal, 80, "178");
        recordWeight(goal, 100, "180");
        // All five seeded weights lie within the last 30 days.
        assertEquals("[171.0, 169.7, 168.4, 167.1, 165.8]", weights(window(goal, R.id.button30Days)));
        assertEquals("[175.0, 171.0, 169.7, 168.4, 167.1, 165.8]", weights(window(goal, R.id.button60Days)));
        assertEquals("[178.0, 175.0, 171.0, 169.7, 168.4, 167.1, 165.8]", weights(window(goal, R.id.button90Days)));
        // the newest points only: 6, 8 and 9 of 8, 9 and 10
        recordWeight(goal, 25, "170");
        recordWeight(goal, 10, "168");
        recordWeight(goal, 1, "165");
        // In the 30-day window, the five seeded points plus the days 25, 10 and 1 back make eight,
        // and the oldest two (171.0 and 170.0) are dropped. The 60-day window drops 175.0 from its
        // nine, and the 90-day window drops 178.0 from its ten.
        assertEquals("[169.7, 168.4, 168.0, 167.1, 165.8, 165.0]", weights(window(goal, R.id.button30Days)));
        assertEquals("[171.0, 170.0, 169.7, 168.4, 168.0, 167.1, 165.8, 165.0]", weights(window(goal, R.id.button60Days)));
        assertEquals("[175.0, 171.0, 170.0, 169.7, 168.4, 168.0, 167.1, 165.8, 165.0]", weights(window(goal, R.id.button90Days)));
    }

    static String weights(List<String> points) {
        // The regex removes every run of digits followed by a colon, so "[0:171.0, 1:169.7]"
        // becomes "[171.0, 169.7]"; the decimal digits survive because no colon follows them.
        return points.toString().replaceAll("\\d+:", "");
    }

    @Test
    public void weightMustBeAboveZeroAndNotOfAFutureDay() throws Exception {
        signIn("demo@example.com", "demo123");
        MyGoalActivity goal = start(MyGoalActivity.class, new Intent());
        RecordWeightActivity record = record(goal);
        // Blank, spaces only, zero in two forms and a lone dot all count as no weight: each gets
        // the same toast, and the screen stays open for another try.
        for (String weight : new String[]{"", "  ", "0", "0.0", "."}) {
            type(record, R.id.editTextEnterWeight, weight);
            click(record, R.id.recordWeight);
            assertEquals("Weight can not be blank or zero.", ShadowToast.getTextOfLatestToast());
            assertFalse(record.isFinishing());
        }
        click(record, R.id.buttonDate); // the picker offers no day after today
        // The picker's max date must fall on today and not after the current moment, so no future
        // day can be chosen.
        long max = ((DatePickerDialog) ShadowDialog.getLatestDialog()).getDatePicker().getMaxDate();
        assertEquals(day(0, "yyyy-MM-dd"), new SimpleDateFormat("yyyy-MM-dd").format(new Date(max)));
        assertTrue(max <= System.currentTimeMillis());
        click(record, R.id.buttonMyGoal); // back to My Goal: nothing was saved
        shadowOf(goal).receiveResult(new Intent(goal, RecordWeightActivity.class), shadowOf(record).getResultCode(), null);
        // With nothing saved, the chart still holds only the five seeded points.
        assertEquals(5, chart(goal, 0).size());
    }

    @Test
    public void unitsFromSettingsAreStoredAndFollowedByTheScreens() throws Exception {
        signIn("demo@example.com", "demo123");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.layoutOption);
        UnitSelectionActivity units = start(UnitSelectionActivity.class, nextStarted(settings));
        click(units, R.id.radioKgs);
        click(units, R.id.radioCm);
        click(units, R.id.radioDate2);
        click(units, R.id.ignoreFitbit);
        click(units, R.id.ignoreExercise);
        click(units, R.id.buttonDone);
        // The "unit" preferences are copied into a TreeMap, so the keys print sorted and the
        // string comparison does not depend on the map's own order.
        assertEquals("{Date=dd/mm/yyyy, Height=cm, Weight=kgs, ignoreExercise=true, ignoreFitbit=false}",
                new java.util.TreeMap<>(RuntimeEnvironment.getApplication().getSharedPreferences("unit", 0).getAll()).toString());
        // Done starts My Log and finishes the units screen.
        Intent next = shadowOf(units).getNextStartedActivity();
        assertEquals(MyLogActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(units.isFinishing());

        MyGoalActivity goal = start(MyGoalActivity.class, new Intent());
        // The goal weight text is unchanged after switching to kgs: the stored number is shown as
        // it is.
        assertEquals("150.00", text(goal, R.id.textViewGoalWeight));
        RecordWeightActivity record = record(goal);
        // The weight label and the date form follow the new settings; dd/mm/yyyy shows here as "dd
        // MMMM, yyyy".
        assertEquals("kgs.", text(record, R.id.weightLable));
        assertEquals(day(0, "dd MMMM, yyyy"), text(record, R.id.textRecordDate));
        type(record, R.id.editTextEnterWeight, "75.5");
        click(record, R.id.recordWeight);
        shadowOf(goal).receiveResult(new Intent(goal, RecordWeightActivity.class), Activity.RESULT_OK, null);
        List<String> points = chart(goal, 0); // the number as typed: the screens convert no weights
        // The new weight is today's, the newest day, so it lands at index 5 after the five seeded
        // points.
        assertEquals("5:75.5", points.get(points.size() - 1));
        // My Log and the news screen read the same settings, showing "dd MMM, yyyy" dates and a
        // "kgs" suffix.
        assertEquals(day(0, "dd MMM, yyyy"), text(start(MyLogActivity.class, next), R.id.TextViewLogDate));
        assertEquals("150.0 kgs", text(start(MainActivityNews.class, new Intent()), R.id.textViewGoalWeight));
    }

    @Test
    public void unitsAfterTheFirstLoginGoToToday() throws Exception {
        // signIn returns the intent the units screen gets after the first login, which makes Done
        // take a different path from the one opened through settings.
        Intent intent = signIn("demo@example.com", "demo123");
        UnitSelectionActivity units = start(UnitSelectionActivity.class, intent);
        click(units, R.id.buttonDone);
        // Today with the first down sync, and My Log over it
        assertEquals(MyLogActivity.class.getName(), shadowOf(units).getNextStartedActivity().getComponent().getClassName());
        // A second getNextStartedActivity call reads the second started activity, since each call
        // takes the next one in start order.
        Intent today = shadowOf(units).getNextStartedActivity();
        assertEquals(MainActivityNews.class.getName(), today.getComponent().getClassName());
        // These extras ask the Today screen to run the first down sync.
        assertEquals(1, today.getIntExtra("LoadDownSync", 0));
        assertEquals("sync", today.getStringExtra("sync"));
        assertTrue(units.isFinishing());
    }

    static AddCustomFoodActivity fill(Intent intent, String name, String serving, String calories, String fat) {
        // Each call starts a new AddCustomFood from the same intent. It fills in name, serving,
        // calories and fat as given, with "cup" and protein 4 fixed, then presses save. The screen
        // is returned so the caller can check whether the food was accepted.
        AddCustomFoodActivity add = start(AddCustomFoodActivity.class, intent);
        type(add, R.id.editTextName, name);
        type(add, R.id.editTextServingSize, serving);
        type(add, R.id.editTextMeasure, "cup");
        type(add, R.id.editTextCalories, calories);
        type(add, R.id.editTextFat, fat);
        type(add, R.id.editTextProtein, "4");
        click(add, R.id.buttonSave);
        return add;
    }

    @Test
    public void addedCustomFoodIsSavedAndSentUp() throws Exception {
        signIn("demo@example.com", "demo123");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.layoutAddFood);
        Intent intent = nextStarted(settings);
        assertEquals("Add Food", intent.getStringExtra("task_mode"));
        // An empty name is refused with a toast and the screen stays open; the next call starts a
        // fresh screen.
        AddCustomFoodActivity add = fill(intent, "", "1", "120", "3");
        assertEquals("Food name, serving size and calories can not be blank.", ShadowToast.getTextOfLatestToast());
        assertFalse(add.isFinishing());
        add = fill(intent, "Oat bar", "2", "190", "6.5");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        assertTrue(add.isFinishing());

        // The up-sync row sends the stored food; the test waits until a Food record appears and
        // then checks the first one.
        click(settings, R.id.layoutUpSync);
        await(() -> !server.saved("101", "Food").isEmpty());
        Map<String, String> food = server.saved("101", "Food").get(0);
        assertEquals("Oat bar", food.get("Name"));
        assertEquals("190", food.get("Calories"));
    }

    @Test
    public void myCustomFoodsAreSearchedByNameAndOpenedForViewing() throws Exception {
        signIn("demo@example.com", "demo123");
        Intent add = new Intent().putExtra("task_mode", "Add Food");
        // The foods are added straight through the "Add Food" task mode, without going through
        // settings first.
        fill(add, "Oat bar", "2", "190", "6.5");
        fill(add, "Green smoothie", "1", "150", "1");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.layoutMyFood);
        FoodSearchActivity search = start(FoodSearchActivity.class, nextStarted(settings));
        ListView list = search.findViewById(R.id.listViewExercise);
        // Both foods are listed before any search.
        assertEquals(2, list.getAdapter().getCount());
        click(search, R.id.buttonSearch);
        EditText keyword = search.findViewById(R.id.editTextSearch);
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("Please Enter search keyword", ShadowToast.getTextOfLatestToast());
        keyword.setText("oat");
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // "oat" finds "Oat bar" and not the other food, so the match ignores case.
        assertEquals(1, list.getAdapter().getCount());
        // Tapping the result opens the food for a result in "View" mode, where the fields hold the
        // saved values, the name cannot be edited and save is hidden.
        shadowOf(list).performItemClick(0);
        ShadowActivity.IntentForResult view = shadowOf(search).getNextStartedActivityForResult();
        assertEquals("View", view.intent.getStringExtra("task_mode"));
        AddCustomFoodActivity food = start(AddCustomFoodActivity.class, view.intent);
        assertEquals("Oat bar", text(food, R.id.editTextName));
        assertEquals("190", text(food, R.id.editTextCalories));
        assertEquals("cup", text(food, R.id.editTextMeasure));
        assertFalse(food.findViewById(R.id.editTextName).isEnabled());
        assertEquals(View.GONE, food.findViewById(R.id.buttonSave).getVisibility());

        // The menu button shows the card, and its row opens My Goal.
        click(search, R.id.menuBtn);
        assertEquals(View.VISIBLE, search.findViewById(R.id.new_card_main).getVisibility());
        click(search, R.id.bottomlinear2);
        assertEquals(MyGoalActivity.class.getName(), shadowOf(search).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void customFoodAddedToTheLogIsLoggedToTheMealAndDay() throws Exception {
        signIn("demo@example.com", "demo123");
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DAY_OF_MONTH, -1);
        // The extras name Lunch, meal code 2, for yesterday in the log section.
        Intent intent = new Intent().putExtra("MealCode", "2").putExtra("Title", "Lunch")
                .putExtra("MyDateMilies", yesterday.getTimeInMillis()).putExtra("PlanMealID", "0")
                .putExtra("SEPARATE", SplashActivity.CALL_LOG_SECTION);
        SubToLogActivity sub = start(SubToLogActivity.class, intent);
        // The barcode button opens AddCustomFood for a result in "Add Food To Log" mode.
        click(sub, R.id.btnBarcode);
        ShadowActivity.IntentForResult next = shadowOf(sub).getNextStartedActivityForResult();
        assertEquals("Add Food To Log", next.intent.getStringExtra("task_mode"));
        AddCustomFoodActivity add = fill(next.intent, "Lentil soup", "1", "230", "2");
        assertEquals(Activity.RESULT_OK, shadowOf(add).getResultCode());
        // Once the food screen answers RESULT_OK, the meal screen finishes too.
        shadowOf(sub).receiveResult(next.intent, Activity.RESULT_OK, null);
        assertTrue(sub.isFinishing());
        String d = day(1, "yyyy-MM-dd");
        // Yesterday's rows are read over the whole day's time range, and the custom food must be
        // among them under meal code 2, the code the extras gave.
        Cursor c = ((MyApplication) RuntimeEnvironment.getApplication()).getDBHelperObject()
                .getDatesData(d + " 00:00:00", d + " 23:59:59");
        boolean found = false;
        while (c.moveToNext())
            if ("Lentil soup".equals(c.getString(c.getColumnIndex("Name")))) {
                found = true;
                assertEquals(2, c.getInt(c.getColumnIndex("MealCode")));
            }
        c.close();
        assertTrue(found);
    }

    @Test
    public void nutritionGuideRowOpensTheGuideAtTheServersAddress() throws Exception {
        signIn("demo@example.com", "demo123");
        SettingActivity settings = start(SettingActivity.class, new Intent());
        click(settings, R.id.llGuide);
        Intent guide = nextStarted(settings);
        // The guide opens with ACTION_VIEW at a path under the test server's address and port, so
        // the link follows the server the app signed in to.
        assertEquals(Intent.ACTION_VIEW, guide.getAction());
        assertEquals("https://localhost:" + server.port() + "/~guide/wp-content/uploads/2017/12/90-Day-Nutrition-Guide-DEC13.pdf",
                guide.getDataString());
    }
}
