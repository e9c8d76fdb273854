/*
 * Robolectric tests of the My Moves screens: the calendar's day list, the month list, move details
 * and their sets, adding, exchanging and deleting moves, mail, the timer, and sync with the
 * service. Most tests sign in as the demo account and read the month's expected plan from the test
 * service's saved records with planned(). They then drive the real activities and compare the
 * visible rows and the local SQLite tables with that plan. Helpers lay views out at a fixed
 * 480-pixel width so list rows and spinner selections are delivered, and they idle the main looper
 * after dialog clicks so follow-up work runs. Static screen state is reset before every test,
 * because static fields outlive each activity.
 */
package com.seldabex.go;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.*;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.RecyclerView;

import com.marcohc.robotocalendar.RobotoCalendarView;
import com.seldabex.go.util.DataBaseHelper_myMoves;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class MyMovesTest extends TestSupport {
    /**
     * USER is the id that the service's saved records are read under. ADD_ROW is the text of the
     * row that ends every day list.
     */
    static final String USER = "101", ADD_ROW = "+ Add new move";
    /**
     * Captured once per test, so every date helper below works in the month the test started in.
     */
    final Calendar today = Calendar.getInstance();
    /**
     * now is today's day of the month, and days is the length of this month, for example 30 or 31.
     */
    final int now = today.get(Calendar.DAY_OF_MONTH), days = today.getActualMaximum(Calendar.DAY_OF_MONTH);
    DataBaseHelper_myMoves db;
    Activity screen;

    /**
     * The static fields are cleared so no test inherits a selected day or a raised flag from the
     * one before.
     */
    @Before
    public void reset() {
        // With no stored date, the calendar opens on today.
        MymovesActivityy.strDate = null;
        // Tests later check that this flag became true, so it must start false for that check to
        // prove anything.
        ContainerActivity.IS_NEW_ACTIVITY = false;
        // The activities write to the same database, so the test reads their changes through this
        // helper.
        db = new DataBaseHelper_myMoves(RuntimeEnvironment.getApplication());
    }

    /**
     * Year and month both come from today, and the day is zero-padded, so day(5) ends in "-05" and
     * day(12) ends in "-12".
     */
    String day(int d) {
        return String.format(Locale.US, "%1$tY-%1$tm-%2$02d", today, d);
    }

    /** The service's plan of this month: day -> the moves planned on it (UserPlanMoveID, MoveID, MoveName...). */
    TreeMap<Integer, List<Map<String, String>>> planned() {
        // The TreeMap keeps days sorted, so firstKey and lastKey give the earliest and latest
        // planned days.
        TreeMap<Integer, List<Map<String, String>>> plan = new TreeMap<>();
        for (Map<String, String> pd : server.saved(USER, "PlanDate")) {
            // Characters 8 to 10 of a yyyy-MM-dd PlanDate are the day. Moves belong to a date when
            // their ParentUniqueID equals that date's UniqueID. A second record for the same day
            // replaces the first in the map.
            plan.put(Integer.parseInt(pd.get("PlanDate").substring(8, 10)), server.saved(USER, "Move").stream()
                    .filter(m -> m.get("ParentUniqueID").equals(pd.get("UniqueID"))).collect(Collectors.toList()));
        }
        return plan;
    }

    /** The day's list as it should read: the moves' names and the add row. */
    static List<String> names(List<Map<String, String>> moves) {
        // The names keep the service's record order, so tests that compare with rows(a) rely on
        // the screen listing moves in that same order.
        List<String> names = moves.stream().map(m -> m.get("MoveName")).collect(Collectors.toList());
        names.add(ADD_ROW);
        return names;
    }

    /** The sets of a move in the store: cols of each row, "|" between columns, "," between rows. */
    String sets(String cols, String id) {
        // ORDER BY rowid returns the sets in insertion order, so a newly added set is always last
        // in the string.
        return query("SELECT " + cols + " FROM UserPlanMoveSet WHERE UserPlanMoveID = ? ORDER BY rowid", id);
    }

    String query(String sql, String... args) {
        // The args fill the "?" placeholders in order.
        Cursor c = db.getReadableDatabase().rawQuery(sql, args);
        StringBuilder b = new StringBuilder();
        while (c.moveToNext()) {
            // Columns are joined with "|". A null column is appended as the text "null", because
            // StringBuilder does that for a null String.
            for (int i = 0; i < c.getColumnCount(); i++) b.append(i == 0 ? "" : "|").append(c.getString(i));
            // No comma follows the last row, so two rows read "a|b,c|d" and an empty result gives
            // "".
            b.append(c.isLast() ? "" : ",");
        }
        c.close();
        return b.toString();
    }

    /** The calendar screen, once the day's moves are listed (the month comes from the service first). */
    MymovesActivityy calendar(Intent intent) throws Exception {
        final MymovesActivityy a = start(MymovesActivityy.class, intent);
        // The wait is for more than two rows because an empty day shows exactly two: "No moves
        // planned" and the add row. Callers therefore need today to hold at least one planned
        // move.
        await(() -> rows(a).size() > 2);
        return a;
    }

    static List<String> rows(MymovesActivityy a) {
        List<String> rows = new ArrayList<>();
        // Children are read until getChildAt returns null. Only bound children count, which is why
        // row() lays the list out tall enough first.
        for (View r; (r = row(a, rows.size())) != null; ) rows.add(((TextView) r.findViewById(R.id.rowMoveName)).getText().toString());
        return rows;
    }

    static View row(MymovesActivityy a, int i) {
        RecyclerView list = a.findViewById(R.id.listviewMymovess);
        // Laying out on every call binds any data the adapter received since the last read.
        layOut(list, 2000);
        return list.getChildAt(i);
    }

    static TextView find(View view, String text) {
        // The search is depth-first and takes the first exact text match. Calendar cells are found
        // by their day number and arrows by their symbol. It returns null when nothing matches.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return (TextView) view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static Intent started(Activity a, Class<?> cls) {
        // Each call takes the next intent off the shadow's queue, so the calls must follow the
        // order the screens started activities in.
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return next;
    }

    /** The MyMoves entry of the menu's bottom sheet, on a screen that keeps ContainerActivity's menu. */
    View menuEntry() {
        // Mymoves_Timer is used only as a host screen that carries the container's menu button.
        screen = start(Mymoves_Timer.class, new Intent());
        screen.findViewById(R.id.menuBtn).performClick();
        // The menu opens as a dialog, so the entry is looked up in the latest dialog.
        return ShadowDialog.getLatestDialog().findViewById(R.id.imageViewMymoves);
    }

    static AlertDialog dialog() {
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Taps the first set and returns its reps and weight fields. */
    static ViewGroup editSet(MymovesDetails d) {
        // getView with a null convertView builds a fresh row for set 0, and clicking it opens the
        // edit dialog.
        sets(d).getView(0, null, (ViewGroup) d.findViewById(R.id.listviewSetsView)).performClick();
        // The dialog's text field showing the first set's value is located, and its parent is
        // returned. Callers treat child 0 as reps and child 1 as weight.
        return (ViewGroup) find(dialog().getWindow().getDecorView(), sets(d).getItem(0).toString()).getParent();
    }

    String dmy(int d) {
        // The day is not padded while the month is taken from day(1), so day 7 gives "7/" followed
        // by the two-digit month and the year.
        return d + "/" + day(1).substring(5, 7) + "/" + day(1).substring(0, 4);
    }

    static void yes() {
        dialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling runs whatever the button's handler posted, such as starting the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    MymovesDetails details(MymovesActivityy a, int row) throws Exception {
        row(a, row).performClick();
        // The details screen starts from the exact intent the row click produced, so it receives
        // the same extras.
        return start(MymovesDetails.class, started(a, MymovesDetails.class));
    }

    static BaseAdapter sets(MymovesDetails d) {
        // The sets list has header or footer views, so its adapter is a HeaderViewListAdapter and
        // the real adapter sits inside it.
        return (BaseAdapter) ((HeaderViewListAdapter) ((ListView) d.findViewById(R.id.listviewSetsView)).getAdapter()).getWrappedAdapter();
    }

    /** Two moves of the service's list that are not planned on a day with these moves. */
    static String[] unplanned(List<String> names) {
        // Returns a pair of moves that are not already on the given day, so adding one of them
        // changes the list visibly.
        return names.contains("Plank") ? new String[]{"Glute Bridge", "Walking Lunge"} : new String[]{"Plank", "Push-up"};
    }

    static void pick(AddNewMove add, String name) {
        ListView list = add.findViewById(R.id.addMoveList);
        // Every position whose item equals the name is clicked. An unknown name clicks nothing.
        for (int i = 0; i < list.getCount(); i++) if (name.equals(list.getItemAtPosition(i))) list.performItemClick(null, i, i);
    }

    int other(TreeMap<Integer, ?> plan) {
        // Picks a planned day other than today. With planned days {3, now=10, 20} it returns 3,
        // and with {10, 20} and now=10 it returns 20. With only today planned it returns today.
        return plan.firstKey() != now ? plan.firstKey() : plan.lastKey();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void demo() throws Exception {
        signIn("demo@example.com", "demo123");
    }

    @Test
    public void menuEntryOpensMyMovesOnlyWhenTheServiceAllowsIt() throws Exception {
        // The demo account is the one that has My Moves access.
        demo();
        View entry = menuEntry();
        assertEquals(View.VISIBLE, entry.getVisibility());
        entry.performClick();
        // nextStarted is taken from the menu's host screen, which menuEntry stored in the screen
        // field.
        assertEquals(MymovesActivityy.class.getName(), nextStarted(screen).getComponent().getClassName());

        signIn("basic@example.com", "basic123");
        entry = menuEntry();
        // For the basic account the entry is hidden, but performClick still runs its handler.
        assertEquals(View.GONE, entry.getVisibility());
        entry.performClick();
        // ProgressDialog is an AlertDialog, so the wait skips past it to the message that follows.
        await(() -> dialog() != null && !(dialog() instanceof ProgressDialog));
        assertEquals("This feature is only available with Plus access. Please contact your provider for more information.",
                shadowOf(dialog()).getMessage().toString());
        // Refused access starts nothing.
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    /** Every day with plans has a ring, the selected day the (filled) circle, the other days nothing. */
    void assertMarks(RobotoCalendarView cal, Set<Integer> planned, int selected) {
        for (int d = 1; d <= days; d++) {
            TextView cell = find(cal, String.valueOf(d));
            // Selected-day text is white, and only the selected day may be white.
            assertEquals("circle on " + d, d == selected, cell.getCurrentTextColor() == Color.WHITE);
            // Any background counts as a mark: a ring for a planned day or the filled circle for
            // the selected day.
            assertEquals("mark on " + d, d == selected || planned.contains(d), cell.getBackground() != null);
        }
    }

    @Test
    public void calendarRingsPlanDaysAndTapTouchOrArrowSelectsADay() throws Exception {
        demo();
        TreeMap<Integer, List<Map<String, String>>> plan = planned();
        final MymovesActivityy a = calendar(new Intent());
        RobotoCalendarView cal = a.findViewById(R.id.robotoCalendarPicker);
        // On opening, today is selected and its moves are listed.
        assertEquals(names(plan.get(now)), rows(a));
        assertMarks(cal, plan.keySet(), now);

        int other = other(plan);
        // Tapping a cell selects that day, and the list switches to its moves.
        find(cal, String.valueOf(other)).performClick();
        assertEquals(names(plan.get(other)), rows(a));
        assertMarks(cal, plan.keySet(), other);

        find(cal, ">").performClick();
        // The call count is taken before waiting, so only requests made after the arrow tap can
        // satisfy the wait.
        final int asked = server.calls().size();
        await(() -> server.calls().subList(asked, server.calls().size()).contains("POST /MyMoves/api/List/GetUserWorkoutplanOffline"));
        // The next month has no plan in the demo data, so only the placeholder and the add row
        // remain.
        assertEquals(Arrays.asList("No moves planned", ADD_ROW), rows(a));

        long t = SystemClock.uptimeMillis();
        // The finger moves 380 px left to right in 40 ms, which the calendar treats as a swipe
        // back one month, to the current month.
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 200, 0));
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 200, 200, 0));
        cal.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 400, 200, 0));
        // Changing month selects its 1st, which shows up in the static strDate.
        assertEquals(day(1), MymovesActivityy.strDate);
        // Day 1 may have no plan, and then the placeholder rows are expected.
        assertEquals(plan.containsKey(1) ? names(plan.get(1)) : Arrays.asList("No moves planned", ADD_ROW), rows(a));
        assertMarks(cal, plan.keySet(), 1);
        // in another month: back on Today, the schedule tile opens My Moves on today
        find(cal, ">").performClick();
        // The 22nd of next month is selected, then the home screen's schedule tile opens the
        // calendar on today rather than on that day.
        find(cal, "22").performClick();
        MainActivityNews home = start(MainActivityNews.class, new Intent());
        home.findViewById(R.id.scheduleContainer).performClick();
        MymovesActivityy again = calendar(started(home, MymovesActivityy.class));
        assertEquals(names(plan.get(now)), rows(again));
        assertMarks(again.findViewById(R.id.robotoCalendarPicker), plan.keySet(), now);
    }

    @Test
    public void dayListOpensMovesAddsExpandsMailsAndShowsTheListsDay() throws Exception {
        demo();
        TreeMap<Integer, List<Map<String, String>>> plan = planned();
        MymovesActivityy a = calendar(new Intent());
        row(a, 0).performClick();
        Intent open = started(a, MymovesDetails.class);
        // The id travels as an int extra, so it is compared as text against the service's string.
        assertEquals(plan.get(now).get(0).get("UserPlanMoveID"), String.valueOf(open.getIntExtra("sUserPlanMoveId", 0)));
        // With "back" set to "1", pressing back returns to the calendar and finishes the details
        // screen.
        MymovesDetails back = start(MymovesDetails.class, open.putExtra("back", "1"));
        back.onBackPressed();
        started(back, MymovesActivityy.class);
        assertTrue(back.isFinishing());
        // The row at index moves.size() is the add row.
        row(a, plan.get(now).size()).performClick();
        Intent add = started(a, AddNewMove.class);
        assertEquals("ADD", add.getStringExtra("infoTo"));
        // Workdate carries the selected day in yyyy-MM-dd form.
        assertEquals(day(now), add.getStringExtra("Workdate"));
        a.findViewById(R.id.addnewmoves).performClick();
        assertEquals(day(now), started(a, AddNewMove.class).getStringExtra("Workdate"));
        // The flag is cleared here so the next check shows that the mail button alone raised it.
        ContainerActivity.IS_NEW_ACTIVITY = false;
        a.findViewById(R.id.savecomments).performClick();
        started(a, MailActivity.class);
        assertTrue(ContainerActivity.IS_NEW_ACTIVITY);

        View list = a.findViewById(R.id.il_listview);
        // The measured height comes from the layout that row() already ran.
        int height = list.getMeasuredHeight();
        find(a.findViewById(R.id.robotoCalendarPicker), "\u25B2").performClick();
        // Tapping the up triangle sets the list to twice its measured height, for example 400 px
        // for 200.
        assertEquals(2 * height, list.getLayoutParams().height);

        int other = other(plan);
        // DMY picks the day to open, and ExpandStatus "Expand" opens the calendar already
        // expanded, which shows the down triangle.
        MymovesActivityy b = calendar(new Intent().putExtra("DMY", dmy(other)).putExtra("ExpandStatus", "Expand"));
        assertEquals(names(plan.get(other)), rows(b));
        assertTrue(find(b.findViewById(R.id.robotoCalendarPicker), "\u25BC") != null);
        // the opened day names itself in the exchange header
        MymovesDetails d = details(b, 0);
        d.findViewById(R.id.imExchange).performClick();
        // The flag is cleared after the exchange tap, so only the confirmation can raise it.
        ContainerActivity.IS_NEW_ACTIVITY = false;
        yes();
        AddNewMove exchange = start(AddNewMove.class, started(d, AddNewMove.class));
        assertTrue(ContainerActivity.IS_NEW_ACTIVITY);
        Calendar opened = (Calendar) today.clone();
        opened.set(Calendar.DAY_OF_MONTH, other);
        // The ordinal suffix is not fixed, so the regex accepts st, nd, rd or th after the day.
        assertTrue(text(exchange, R.id.addMoveTitle), text(exchange, R.id.addMoveTitle).matches("Exchange the move of "
                + new SimpleDateFormat("MMMM d").format(opened.getTime()) + "(st|nd|rd|th), " + opened.get(Calendar.YEAR)));
        // a day of next month, the 22nd, in the add header (opened without ExpandStatus)
        opened.add(Calendar.MONTH, 1);
        // The 22nd always takes "nd", so the expected title can be spelled out in full.
        opened.set(Calendar.DAY_OF_MONTH, 22);
        // This DMY is zero-padded (dd/MM/yyyy), unlike dmy(), so the screen must accept both
        // forms.
        MymovesActivityy c = start(MymovesActivityy.class, new Intent().putExtra("DMY", new SimpleDateFormat("dd/MM/yyyy").format(opened.getTime())));
        c.findViewById(R.id.addnewmoves).performClick();
        assertEquals("Add a move to " + new SimpleDateFormat("MMMM").format(opened.getTime()) + " 22nd, " + opened.get(Calendar.YEAR),
                text(start(AddNewMove.class, started(c, AddNewMove.class)), R.id.addMoveTitle));
    }

    static boolean ticked(ExpandableListView list, int day) {
        // Group positions are zero-based, so day d is group d - 1. A fresh group view is built to
        // read its tick.
        View group = list.getExpandableListAdapter().getGroupView(day - 1, true, null, list);
        return group.findViewById(R.id.tvdaytick).getVisibility() == View.VISIBLE;
    }

    @Test
    public void monthListShowsPlansTicksDoneDaysAndOpensADay() throws Exception {
        demo();
        TreeMap<Integer, List<Map<String, String>>> plan = planned();
        Mymoves_listCalander screen = start(Mymoves_listCalander.class, new Intent());
        final ExpandableListView list = screen.findViewById(R.id.lvExp);
        // Children appear only once the service's month has arrived, so the first planned day
        // having one means the data is in.
        await(() -> list.getExpandableListAdapter().getChildrenCount(plan.firstKey() - 1) > 0);
        android.widget.ExpandableListAdapter groups = list.getExpandableListAdapter();
        assertEquals(days, groups.getGroupCount());
        for (int d = 1; d <= days; d++) {
            // Each planned day lists exactly one child, and unplanned days list none.
            assertEquals(plan.containsKey(d) ? 1 : 0, groups.getChildrenCount(d - 1));
            // the service has every move of the days before today done
            assertEquals("tick on " + d, d < now && plan.containsKey(d), ticked(list, d));
        }
        Set<Object> plans = new HashSet<>();
        // One child is read per planned day. Because these are gathered into a set, days that
        // share a plan count once.
        for (int d : plan.keySet()) plans.add(groups.getChild(d - 1, 0));
        assertEquals(server.saved(USER, "Plan").stream().map(p -> p.get("PlanName")).collect(Collectors.toSet()), plans);

        String month = text(screen, R.id.monthText1);
        screen.findViewById(R.id.rightButton1).performClick();
        // The right arrow changes the month label, and the left arrow must restore the same text.
        assertFalse(month.equals(text(screen, R.id.monthText1)));
        screen.findViewById(R.id.leftButton1).performClick();
        assertEquals(month, text(screen, R.id.monthText1));

        int other = plan.lastKey();
        // The packed child position for the last planned day is converted to a flat list position,
        // which performItemClick needs.
        list.performItemClick(null, list.getFlatListPosition(ExpandableListView.getPackedPositionForChild(other - 1, 0)), 0);
        Intent open = started(screen, MymovesActivityy.class);
        // The opened calendar receives the day in dmy() form.
        assertEquals(dmy(other), open.getStringExtra("DMY"));
        screen.findViewById(R.id.imcalanderview1).performClick();
        started(screen, MymovesActivityy.class);
        screen.findViewById(R.id.menuBtn).performClick();
        assertEquals(View.VISIBLE, ShadowDialog.getLatestDialog().findViewById(R.id.bottomlinear5).getVisibility());
    }

    @Test
    public void aDayIsTickedOnlyWhenAllItsMovesAreDone() throws Exception {
        demo();
        int moves = planned().get(now).size();
        MymovesActivityy a = calendar(new Intent());
        // Only the move rows have done boxes, so indices 0 to moves-1 skip the add row.
        for (int i = 0; i < moves; i++) ((CheckBox) row(a, i).findViewById(R.id.rowMoveDone)).performClick();
        // A fresh month list is started each time, so the tick reflects the state stored after the
        // clicks.
        assertTrue(ticked((ExpandableListView) start(Mymoves_listCalander.class, new Intent()).findViewById(R.id.lvExp), now));
        ((CheckBox) row(a, moves - 1).findViewById(R.id.rowMoveDone)).performClick();
        // Unchecking a single move clears the day's tick.
        assertFalse(ticked((ExpandableListView) start(Mymoves_listCalander.class, new Intent()).findViewById(R.id.lvExp), now));
    }

    @Test
    public void detailsShowTheMoveAndEditAndAddSets() throws Exception {
        demo();
        Map<String, String> move = planned().get(now).get(0);
        String id = move.get("UserPlanMoveID");
        MymovesDetails d = details(calendar(new Intent()), 0);
        assertEquals(move.get("MoveName"), text(d, R.id.tvExcName));
        assertEquals(move.get("Notes"), text(d, R.id.tvExcNotes));
        assertTrue(d.findViewById(R.id.imageview_youtube).getBackground() instanceof BitmapDrawable);
        // The thumbnail request path is built from the move's MoveID.
        assertTrue(server.calls().contains("GET /vi/" + move.get("MoveID") + "/0.jpg"));

        BaseAdapter sets = sets(d);
        // In the demo data the first move of today has three sets.
        assertEquals(3, sets.getCount());
        ViewGroup fields = editSet(d);
        ((EditText) fields.getChildAt(0)).setText("15");
        ((EditText) fields.getChildAt(1)).setText("20");
        yes();
        // The list item shows only reps, while the stored row keeps reps, weight and an Updated
        // status.
        assertEquals("15", sets.getItem(0));
        assertTrue(sets("Unit1Value, Unit2Value, Status", id).startsWith("15|20|Updated,"));

        d.findViewById(R.id.btnAddSet).performClick();
        // Adding a set copies the previous last set's reps and stores the new row with status New.
        assertEquals(4, sets.getCount());
        assertEquals(sets.getItem(2), sets.getItem(3));
        assertTrue(sets("Unit1Value, Status", id).endsWith("," + sets.getItem(2) + "|New"));

        ((Spinner) d.findViewById(R.id.sprep)).setSelection(2);
        ((Spinner) d.findViewById(R.id.spWeight)).setSelection(1);
        // The spinners' selections reach the code only through this layout. The chosen positions
        // are written to every set, so four sets give "2|1" four times.
        layOut(d.getWindow().getDecorView(), 800);
        assertEquals("2|1,2|1,2|1,2|1", sets("Unit1ID, Unit2ID", id));
        ((Spinner) d.findViewById(R.id.spWeight)).setSelection(0);
        layOut(d.getWindow().getDecorView(), 800);
        assertEquals("2|0,2|0,2|0,2|0", sets("Unit1ID, Unit2ID", id));

        // in-app moves: no up sync starts when this screen pauses
        ContainerActivity.IS_NEW_ACTIVITY = false;
        // Opening the video or timer raises IS_NEW_ACTIVITY, which keeps a pause of this screen
        // from starting an upload.
        d.findViewById(R.id.liVideolink).performClick();
        Intent video = started(d, VideoViewScreen.class);
        assertEquals(move.get("VideoLink"), video.getDataString());
        assertTrue(ContainerActivity.IS_NEW_ACTIVITY);
        android.webkit.WebView web = start(VideoViewScreen.class, video).findViewById(R.id.webView);
        assertEquals(move.get("VideoLink"), shadowOf(web).getLastLoadedUrl());
        View full = new View(d);
        shadowOf(web).getWebChromeClient().onShowCustomView(full, () -> { });
        // While the full-screen view is shown the web view is hidden, and hiding the custom view
        // brings it back.
        assertTrue(full.isShown() && !web.isShown());
        shadowOf(web).getWebChromeClient().onHideCustomView();
        assertTrue(web.isShown());
        ContainerActivity.IS_NEW_ACTIVITY = false;
        d.findViewById(R.id.imTimer).performClick();
        started(d, Mymoves_Timer.class);
        assertTrue(ContainerActivity.IS_NEW_ACTIVITY);
    }

    /** Lays the view out in full (a layout delivers the spinners' selections). */
    static void layOut(View view, int height) {
        // Width is fixed at 480 and height is set by the caller, both EXACTLY, so layout gives the
        // same result on every run.
        view.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 480, height);
        // Idling runs callbacks that the layout posted, such as spinner selections.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void deleteAsksFirstThenRemovesTheMoveAndTellsTheService() throws Exception {
        demo();
        List<Map<String, String>> moves = planned().get(now);
        final String id = moves.get(0).get("UserPlanMoveID");
        MymovesDetails d = details(calendar(new Intent()), 0);
        d.findViewById(R.id.imDelete).performClick();
        assertEquals("Are Sure Want To Delete?", shadowOf(dialog()).getMessage().toString());
        // The service holds the move's three sets before the delete, so it is clear afterwards
        // that they were removed.
        assertEquals(3, server.saved(USER, "Set").stream().filter(s -> s.get("UserPlanMoveID").equals(id)).count());
        ContainerActivity.IS_NEW_ACTIVITY = false;
        yes();
        started(d, MymovesActivityy.class);
        assertTrue(ContainerActivity.IS_NEW_ACTIVITY);
        // The toast arrives after the service answers, so the test waits for it.
        await(() -> "Deleted Successfully".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(server.saved(USER, "Move").stream().noneMatch(m -> m.get("UserPlanMoveID").equals(id)));
        assertEquals(0, server.saved(USER, "Set").stream().filter(s -> s.get("UserPlanMoveID").equals(id)).count());
        // Only the deleted first move is gone from today's list.
        assertEquals(names(moves.subList(1, moves.size())), rows(calendar(new Intent())));
        // a send that fails closes its dialog and says so
        pref().edit().putString("ServerUrl", "https://localhost:1").commit();
        d = details(calendar(new Intent()), 0);
        d.findViewById(R.id.imDelete).performClick();
        yes();
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("Error"));
        // After the failure, the progress dialog is no longer showing.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addNewMoveAddsOrExchangesAndANewMoveGetsTwoSets() throws Exception {
        demo();
        List<String> names = names(planned().get(now));
        String[] other = unplanned(names);
        MymovesActivityy a = calendar(new Intent());
        // The last name in the list is the add row.
        row(a, names.size() - 1).performClick();
        AddNewMove add = start(AddNewMove.class, started(a, AddNewMove.class));
        // The service offers six moves to pick from.
        assertEquals(6, ((ListView) add.findViewById(R.id.addMoveList)).getCount());
        pick(add, other[0]);
        assertEquals("Move added", ShadowToast.getTextOfLatestToast());
        started(add, MymovesActivityy.class);
        // The added move is expected just before the add row.
        names.add(names.size() - 1, other[0]);
        a = calendar(new Intent());
        assertEquals(names, rows(a));

        // Index size-2 is the newly added move, the last one before the add row.
        MymovesDetails d = details(a, names.size() - 2);
        assertEquals(Arrays.asList("0", "0"), Arrays.asList(sets(d).getItem(0), sets(d).getItem(1)));
        // The new move is found by name and its New status, because its id is created locally.
        String id = query("SELECT UserPlanMoveID FROM UserPlanMove WHERE MoveName = ? AND Status = 'New'", other[0]);
        assertEquals("0|0|New,0|0|New", sets("Unit1Value, Unit2Value, Status", id));
        ((Spinner) d.findViewById(R.id.sprep)).setSelection(1);
        layOut(d.getWindow().getDecorView(), 800);
        // One spinner change sets Unit1ID on both of the new move's sets.
        assertEquals("1,1", sets("Unit1ID", id));

        d.findViewById(R.id.imExchange).performClick();
        yes();
        AddNewMove exchange = start(AddNewMove.class, started(d, AddNewMove.class));
        pick(exchange, other[1]);
        assertEquals("Move exchanged", ShadowToast.getTextOfLatestToast());
        names.set(names.size() - 2, other[1]);
        assertEquals(names, rows(calendar(new Intent())));
        // Exchanging keeps the UserPlanMoveID and replaces only the move's name.
        assertEquals(other[1], query("SELECT MoveName FROM UserPlanMove WHERE UserPlanMoveID = ?", id));
    }

    @Test
    public void mailRefusesEmptyAndSendsToTheProvider() throws Exception {
        demo();
        MailActivity mail = start(MailActivity.class, new Intent());
        mail.findViewById(R.id.mailSend).performClick();
        // An empty message is refused with a toast, and nothing starts.
        assertEquals("Please write your message", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(mail).getNextStartedActivity());
        ((EditText) mail.findViewById(R.id.mailMessage)).setText("Can I swap Friday's moves?");
        mail.findViewById(R.id.mailSend).performClick();
        // The send intent arrives wrapped in a chooser, inside EXTRA_INTENT.
        Intent send = shadowOf(mail).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(Arrays.asList("coach@seldabex.example", "support@seldabex.example"), Arrays.asList(send.getStringArrayExtra(Intent.EXTRA_EMAIL)));
        assertEquals("Can I swap Friday's moves?", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void timerStartsStopsAndResets() {
        Mymoves_Timer timer = start(Mymoves_Timer.class, new Intent());
        timer.findViewById(R.id.timerStart).performClick();
        // After 3.5 s the display shows whole seconds, so 3.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3500));
        assertEquals("00:00:03", text(timer, R.id.timerText));
        timer.findViewById(R.id.timerStop).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        // Stopped, the display holds at 3 seconds while time passes.
        assertEquals("00:00:03", text(timer, R.id.timerText));
        timer.findViewById(R.id.timerStart).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        // Starting again resumes from 3, so 62 more seconds give 65, which is 00:01:05.
        assertEquals("00:01:05", text(timer, R.id.timerText));
        timer.findViewById(R.id.timerReset).performClick();
        assertEquals("00:00:00", text(timer, R.id.timerText));
    }

    @Test
    public void syncPullsThePlanAndPushesEditsAddsAndExchanges() throws Exception {
        demo();
        TreeMap<Integer, List<Map<String, String>>> plan = planned();
        SettingActivity settings = start(SettingActivity.class, new Intent());
        // A down sync fills the local tables from the service, and the wait ends when the move
        // counts match.
        settings.findViewById(R.id.layoutDownSync).performClick();
        int moves = server.saved(USER, "Move").size();
        await(() -> String.valueOf(moves).equals(query("SELECT COUNT(*) FROM UserPlanMove")) && "6".equals(query("SELECT COUNT(*) FROM MoveList")));
        // One UserPlanDate row is stored per planned day.
        assertEquals(String.valueOf(plan.size()), query("SELECT COUNT(*) FROM UserPlanDate"));

        // The first of today's moves gets an edited set and the second is exchanged, so today must
        // hold at least two moves.
        final String edited = plan.get(now).get(0).get("UserPlanMoveID"), exchanged = plan.get(now).get(1).get("UserPlanMoveID");
        final String[] other = unplanned(names(plan.get(now)));
        MymovesActivityy a = calendar(new Intent());
        MymovesDetails d = details(a, 0);
        ((EditText) editSet(d).getChildAt(0)).setText("25");
        yes();
        // Between them, the move is added through the add row.
        row(a, plan.get(now).size()).performClick();
        pick(start(AddNewMove.class, started(a, AddNewMove.class)), other[0]);
        d = details(a, 1);
        d.findViewById(R.id.imExchange).performClick();
        yes();
        pick(start(AddNewMove.class, started(d, AddNewMove.class)), other[1]);

        // The "sync" extra makes the home screen upload local changes.
        start(MainActivityNews.class, new Intent().putExtra("sync", "sync"));
        // An upload is done when no local move still carries a Status.
        await(() -> "0".equals(query("SELECT COUNT(*) FROM UserPlanMove WHERE Status <> ''")));
        assertTrue(server.saved(USER, "Set").stream().anyMatch(s -> s.get("UserPlanMoveID").equals(edited) && s.get("Unit1Value").equals("25")));
        assertTrue(server.saved(USER, "Move").stream().anyMatch(m -> m.get("UserPlanMoveID").equals(exchanged) && m.get("MoveName").equals(other[1])));
        assertTrue(planned().get(now).stream().anyMatch(m -> m.get("MoveName").equals(other[0])));
        // The added move counts one more, while the exchange replaced a move in place.
        assertEquals(String.valueOf(moves + 1), query("SELECT COUNT(*) FROM UserPlanMove"));
    }
}
