/*
 * Shows one month of planned workouts as an expandable list with one group per day, each group
 * listing that day's plan names read from the local myMoves database. currentCalendar holds the
 * shown month and is shared by every method. setmonth is the entry point for each month: it labels
 * the header, asks the server through loadfromonline only when the local store has nothing for
 * that month and the network is up, then runs showCompletedExercise and loadDatainView.
 * showCompletedExercise must run before loadDatainView because it fills DayWithTick, which the new
 * adapter receives when it is built. An answer from the server is written into the database and
 * then runs the same two steps again.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.seldabex.go.log.bean.UserWorkoutplanBean;
import com.seldabex.go.util.DataBaseHelper_myMoves;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Screen body inflated into the ContainerActivity frame, plus a bottom-sheet menu that moves to
 * the other top-level screens.
 */
public class Mymoves_listCalander extends ContainerActivity {
    private ImageView left, right;
    private TextView monthtext;
    /**
     * Holds the shown month and is moved by the left and right buttons. loadDatainView leaves it
     * on the last day of that month. Calendar.add clamps the day, so stepping from day 31 lands on
     * the last valid day of the next month and the month itself stays correct.
     */
    private Calendar currentCalendar = Calendar.getInstance();
    private String mYearMonth;
    /**
     * Date parts (text before "T") of every stored WorkoutDate in the month, filled by
     * showCompletedExercise.
     */
    ArrayList<String> dotExclist = new ArrayList<String>();
    /**
     * Full WorkoutDate strings of the month with duplicates removed. Each one is passed to
     * Searchworkoutstatus.
     */
    ArrayList<String> workoutDayList = new ArrayList<String>();
    /**
     * Date parts ("yyyy-MM-dd") of the days on which every workout has status "true".
     */
    ArrayList<String> circleList = new ArrayList<String>();
    /**
     * circleList reformatted as "E, MMM d", the same pattern as the group headers. It is handed to
     * the adapter.
     */
    ArrayList<String> DayWithTick = new ArrayList<String>();
    private DataBaseHelper_myMoves mydb;
    ExpandableListAdapter listAdapter;
    ExpandableListView expListView;
    String strYearMonth;
    List<String> listDataHeader;
    HashMap<String, List<String>> listDataChild;
    ArrayList<String> listCheckbox;
    ArrayList<String> listExerciseName1;
    ArrayList<String> listCategoryName1;
    ArrayList<String> listTemplateID;
    ArrayList<String> listWorkoutDate;
    TextView tvdateview;
    View myLayout;
    HashMap<String, List<String>> listCheckBoxStatus;
    ImageView imcalanderview1, imlistview1;
    LayoutInflater inflater;
    SharedPreferences pref;
    String Userid;
    TextView TextWarning;
    SharedPreferences.Editor editor;
    ImageView imsetting;
    Activity activity;
    Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = getLayoutInflater();
        // The layout must be inflated into containerLayout before the findViewById calls below can
        // find its views.
        inflater.inflate(R.layout.activity_mymoves_list_calander, containerLayout);
        activity =Mymoves_listCalander.this;
        // pref is assigned only further down in onCreate, but this listener reads it only when the
        // button is tapped, and by then onCreate has finished.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final BottomSheetDialog bottomSheetDialog = new BottomSheetDialog(activity);
                bottomSheetDialog.setContentView(R.layout.bottomsheet_dialog);
                // Caps the sheet width at 300 and removes the dimming behind it, so the screen
                // underneath stays fully visible.
                bottomSheetDialog.getBehavior().setMaxWidth(300);
                bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                bottomSheetDialog.show();
                ImageView pic = bottomSheetDialog.findViewById(R.id.menu_pic);
                if (pic != null) {
                    pic.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            bottomSheetDialog.dismiss();
                        }
                    });
                }
                // These inherited fields are pointed at views inside the sheet, so from here on
                // they refer to the menu rows, not to the activity layout.
                containerLayout=bottomSheetDialog.findViewById(R.id.containerLayout);
                footerLayout=bottomSheetDialog.findViewById(R.id.footerLayout);
                imageViewToday=bottomSheetDialog.findViewById(R.id.imageViewToday);
                imageViewGoal=bottomSheetDialog.findViewById(R.id.imageViewGoal);
                imageViewLog=bottomSheetDialog.findViewById(R.id.imageViewLog);
                imageViewPlan=bottomSheetDialog.findViewById(R.id.imageViewPlan);
                imageViewSetting=bottomSheetDialog.findViewById(R.id.imageViewSetting);
                imageViewMymoves=bottomSheetDialog.findViewById(R.id.imageViewMymoves);
                hometxt=bottomSheetDialog.findViewById(R.id.home_txt);
                weighttxt=bottomSheetDialog.findViewById(R.id.weight_txt);
                journaltxt=bottomSheetDialog.findViewById(R.id.journal_txt);
                plannedtxt=bottomSheetDialog.findViewById(R.id.planned_txt);
                workouttxt=bottomSheetDialog.findViewById(R.id.workout_txt);
                settingtxt=bottomSheetDialog.findViewById(R.id.setting_txt);
                line1=bottomSheetDialog.findViewById(R.id.bottomlinear1);
                line2=bottomSheetDialog.findViewById(R.id.bottomlinear2);
                line3=bottomSheetDialog.findViewById(R.id.bottomlinear3);
                line4=bottomSheetDialog.findViewById(R.id.bottomlinear4);
                line5=bottomSheetDialog.findViewById(R.id.bottomlinear5);
                line6=bottomSheetDialog.findViewById(R.id.bottomlinear6);
                // With the "Switch" preference set to "MyMoves" the settings row is shown.
                // Otherwise the MyMoves row is hidden.
                if (pref.getString("Switch", "").equals("MyMoves")) {
                    Log.e("mymoves==>",pref.getString("Switch", ""));
                    line6.setVisibility(View.VISIBLE);
                } else {
                    Log.e("mymovesss==>",pref.getString("Switch", ""));
                    line5.setVisibility(View.GONE);
                }

                // Highlights the workout entry to mark which screen the menu was opened from.
                if (workouttxt != null) {
                    workouttxt.setTextColor(Color.parseColor("#E69800"));
                    imageViewMymoves.setColorFilter(getResources().getColor(R.color.newyellow));
                }
                // Each menu row starts its screen with FLAG_ACTIVITY_CLEAR_TOP, sets
                // IS_NEW_ACTIVITY and finishes this activity, so this screen does not stay on the
                // back stack.
                if (line1!= null){
                    line1.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, MainActivityNews.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            IS_NEW_ACTIVITY=true;
                            finish();
                        }
                    });
                }
                if (line2!= null){
                    line2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, MyGoalActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            IS_NEW_ACTIVITY=true;
                            finish();
                        }
                    });
                }
                if (line3!= null){
                    line3.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, MyLogActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            IS_NEW_ACTIVITY=true;
                            finish();
                        }
                    });
                }
                if (line4!= null){
                    line4.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, PlanActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            IS_NEW_ACTIVITY=true;
                            finish();
                        }
                    });
                }
                if (line5!= null){
                    line5.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, MymovesActivityy.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            IS_NEW_ACTIVITY=true;
                            finish();
                        }
                    });
                }
                if (line6!= null){
                    line6.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            Intent intent = new Intent(activity, SettingActivity.class);
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            startActivity(intent);
                            IS_NEW_ACTIVITY=true;
                            finish();
                        }
                    });
                }

            }
        });

        // pref must be ready before Userid is read and before setmonth, because setmonth can call
        // loadfromonline, which sends Userid.
        pref = getApplicationContext().getSharedPreferences("pref", MODE_PRIVATE);
        editor = pref.edit();

        left = (ImageView) findViewById(R.id.leftButton1);
        right = (ImageView) findViewById(R.id.rightButton1);
        monthtext = (TextView) findViewById(R.id.monthText1);
        imcalanderview1 = (ImageView) findViewById(R.id.imcalanderview1);
        imlistview1 = (ImageView) findViewById(R.id.imlistview1);
        imsetting = (ImageView) findViewById(R.id.imsetting);
        TextWarning = (TextView) findViewById(R.id.TextWarning);

        // One shared listener serves all five buttons and tells them apart by comparing view
        // identity in lstnr.
        left.setOnClickListener(lstnr);
        right.setOnClickListener(lstnr);
        imcalanderview1.setOnClickListener(lstnr);
        imlistview1.setOnClickListener(lstnr);
        imsetting.setOnClickListener(lstnr);


        // The database helper must exist before setmonth, which queries it straight away.
        mydb = new DataBaseHelper_myMoves(this);

        listExerciseName1 = new ArrayList<>();
        listCategoryName1 = new ArrayList<>();
        listTemplateID = new ArrayList<>();
        listCheckbox = new ArrayList<>();
        listWorkoutDate = new ArrayList<>();
        inflater = getLayoutInflater();


        expListView = (ExpandableListView) findViewById(R.id.lvExp);
        // A missing "UserID" preference falls back to "0", and that value is sent to the server as
        // is.
        Userid = pref.getString("UserID", "0");

        // Builds the first screen for the current month.
        setmonth();

        expListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {

                // Returning false leaves expanding and collapsing to the default behaviour of
                // ExpandableListView.
                return false;
            }
        });

        // Listview Group expand listener
        expListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {

            }
        });

        // Listview Group collasped listener
        expListView.setOnGroupCollapseListener(new ExpandableListView.OnGroupCollapseListener() {

            @Override
            public void onGroupCollapse(int groupPosition) {
            }
        });

        // Listview on child click listener
        expListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {

            // Any exercise row opens the calendar screen on that row's day. The child position is
            // ignored, so only the day matters.
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {

                Intent intent = new Intent(Mymoves_listCalander.this, MymovesActivityy.class);
                // Groups are in day order starting at day 1, so groupPosition 4 becomes "5/" and
                // then "MM/yyyy" of the shown month is appended.
                String day = (groupPosition + 1) + "/";
                Date date = currentCalendar.getTime();
                SimpleDateFormat sdf = new SimpleDateFormat("MM/yyyy");
                String dmy = day + sdf.format(date);
                intent.putExtra("DMY", dmy);
                // The date goes both into the intent extra and into the "setdate" preference.
                // commit writes the preference synchronously before the next screen starts.
                editor.putString("setdate", dmy);
                intent.putExtra("ExpandStatus", "Expand");
                editor.commit();
                startActivity(intent);
                // Finishing leaves only the calendar screen on the stack. Returning true marks the
                // click as handled.
                finish();

                return true;
            }
        });
    }

    /**
     * Click handler for the month arrows, the calendar and settings icons, and myLayout.
     */
    View.OnClickListener lstnr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == left) {

                // setmonth already relabels the month and rebuilds the list. The adapter is then
                // cleared and the list is built again for the same month.
                currentCalendar.add(Calendar.MONTH, -1);
                setmonth();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

                mYearMonth = sdf.format(currentCalendar.getTime());
                TextWarning.setVisibility(View.GONE);
                // Detaching the old adapter first means no groups from the previous month stay
                // visible while the new list is built.
                expListView.setAdapter((ExpandableListAdapter) null);
                loadDatainView(mYearMonth);

            } else if (v == right) {
                currentCalendar.add(Calendar.MONTH, +1);
                setmonth();
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM");

                mYearMonth = sdf.format(currentCalendar.getTime());
                TextWarning.setVisibility(View.GONE);
                expListView.setAdapter((ExpandableListAdapter) null);
                loadDatainView(mYearMonth);
            } else if (v == imcalanderview1) {
                Intent intent = new Intent(Mymoves_listCalander.this, MymovesActivityy.class);
                startActivity(intent);
            } else if (v == imsetting) {
                Intent setting = new Intent(Mymoves_listCalander.this, SettingActivity.class);
                setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(setting);
                IS_NEW_ACTIVITY=true;
                finish();
            } else if (v == myLayout) {
                TextView txt = myLayout.findViewById(R.id.tvdateview);
                Toast.makeText(Mymoves_listCalander.this, "" + txt.getTag(), Toast.LENGTH_SHORT).show();
            }
        }
    };

    /**
     * Runs the month refresh in a fixed order: label, optional server fetch, ticks, then the list.
     */
    public void setmonth() {
        int year = currentCalendar.get(Calendar.YEAR);
        int month = currentCalendar.get(Calendar.MONTH); // beware of month indexing from zero
        java.text.DateFormatSymbols dfs = new java.text.DateFormatSymbols(java.util.Locale.getDefault());
        String[] months = dfs.getMonths();
        // months is zero-based, the same as Calendar.MONTH, so it is indexed directly. The first
        // letter is upper-cased for locales that give lower-case month names, and the label ends
        // with "-" and the year.
        String s = months[month];
        String str = s.substring(0, 1).toUpperCase() + s.subSequence(1, s.length());
        monthtext.setText(str + "-" + year);
        monthtext.setTextColor(getResources().getColor(R.color.black));
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");

        // mYearMonth ("yyyy-MM") is the key used to search the local store for the month's rows.
        mYearMonth = sdf1.format(currentCalendar.getTime());
        // A month with nothing stored is asked of the server; the ticks go to the adapter built below.
        Cursor monthRows = mydb.Search(mYearMonth);
        if (monthRows.getCount() == 0 && isNetworkAvailable())
            loadfromonline(1, mYearMonth + "-01", mYearMonth);
        monthRows.close();
        // The local data is shown at once. If a fetch was started, its answer rebuilds both steps
        // again once it arrives.
        showCompletedExercise(mYearMonth);
        loadDatainView(mYearMonth);

    }

    /**
     * Rebuilds listDataHeader and listDataChild from scratch for the month in currentCalendar and
     * replaces the adapter.
     */
    public void loadDatainView(String yearwisedata) {

        listDataHeader = new ArrayList<>();
        listDataChild = new HashMap<>();
        listCheckBoxStatus = new HashMap<>();
        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM-dd");
        // The argument is overwritten here, so the rows always come from currentCalendar's month.
        yearwisedata = sdf1.format(currentCalendar.getTime());

        // Setting day 1 before asking for the actual maximum gives the month's length, for example
        // 28 or 29 for February. The loops below then leave the calendar on the last day.
        currentCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int maxDay = currentCalendar.getActualMaximum(Calendar.DAY_OF_MONTH);
        SimpleDateFormat dmy = new SimpleDateFormat("dd-MM-yyyy");
        System.out.print(dmy.format(currentCalendar.getTime()));
        // The first pass creates one header per day, in day order, formatted "E, MMM d". Group
        // index i-1 is therefore day i.
        for (int i = 1; i <= maxDay; i++) {
            currentCalendar.set(Calendar.DAY_OF_MONTH, i);
            System.out.print(", " + dmy.format(currentCalendar.getTime()));
            SimpleDateFormat sdf = new SimpleDateFormat("E, MMM d");
            String str = sdf.format(currentCalendar.getTime());
            listDataHeader.add(str);

        }

        // The second pass fills the children. Each day is looked up by its date followed by
        // "T00:00:00", which matches WorkoutDate values stored at midnight.
        for (int i = 1; i <= maxDay; i++) {
            currentCalendar.set(Calendar.DAY_OF_MONTH, i);
            System.out.print(", " + dmy.format(currentCalendar.getTime()));
            SimpleDateFormat sdf = new SimpleDateFormat("dd-MM-yyyy");
            String str = sdf.format(currentCalendar.getTime());

            SimpleDateFormat sdfDay = new SimpleDateFormat("yyyy-MM-dd");

            String dateEx = sdfDay.format(currentCalendar.getTime());

            Cursor Cursor_SQLite = mydb.Search(dateEx + "T00:00:00");
            // A day with no rows still gets an empty list under its header, so every header has a
            // key.
            if (Cursor_SQLite.getCount() == 0 || Cursor_SQLite == null) {
                ArrayList<String> listExerciseName = new ArrayList<>();
                listDataChild.put(listDataHeader.get(i - 1), listExerciseName);
            }else {
                Date date1 = currentCalendar.getTime();

                ArrayList<String> listExerciseName = new ArrayList<>();
                // Rows sharing a ParentUniqueID are expanded only once, and only when they come
                // one after another. A repeat that is not next to its earlier row is looked up
                // again, and the set below removes the names that repeat.
                String previousParentUniqueId = "o";
                String parentUniqueId = "";
                Cursor Cursor_Child_SQLite = null;

                if (Cursor_SQLite.moveToFirst()) {
                    do {
                        parentUniqueId = Cursor_SQLite.getString(Cursor_SQLite.getColumnIndex("ParentUniqueID"));

                        if (parentUniqueId.equals(previousParentUniqueId)) {
                        } else {
                            if (parentUniqueId.equals(previousParentUniqueId)) {

                            } else {
                                // Each new ParentUniqueID gets its plan rows from
                                // SearchParentUniqueId1, and each row's PlanName becomes one child
                                // of the day.
                                Cursor_Child_SQLite = mydb.SearchParentUniqueId1(parentUniqueId);
                                if (Cursor_Child_SQLite.getCount() == 0 || Cursor_Child_SQLite == null) {
                                } else {
                                    if (Cursor_Child_SQLite.moveToFirst()) {
                                        do {
                                            String exercisename = Cursor_Child_SQLite.getString(Cursor_Child_SQLite.getColumnIndex("PlanName"));
                                            listExerciseName.add(exercisename);

                                        } while (Cursor_Child_SQLite.moveToNext());
                                    }
                                }
                                Cursor_Child_SQLite.close();
                            }
                        }

                        previousParentUniqueId = parentUniqueId;
                    } while (Cursor_SQLite.moveToNext());
                }


                // Passing the names through a HashSet removes duplicate names but loses their
                // order. For example, two parents that both give the name "Legs" leave one "Legs"
                // child, and the children's order then follows the set, not the query.
                Set<String> set = new HashSet<String>(listExerciseName);

                listExerciseName.clear();
                listExerciseName.addAll(set);

                listDataChild.put(listDataHeader.get(i - 1), listExerciseName);
            }
            Cursor_SQLite.close();
        }


        // DayWithTick must already hold the current month's days when the adapter is built here,
        // because the adapter receives it only at construction.
        listAdapter = new ExpandableListAdapter(this, listDataHeader, listDataChild, DayWithTick);

        // A warning is shown only when no day of the month has a plan (every day has a key).
        TextWarning.setVisibility(Collections.frequency(listDataChild.values(), Collections.emptyList()) == maxDay ? View.VISIBLE : View.GONE);

        // Every group is expanded right away so each day's exercises show without a tap.
        expListView.setAdapter(listAdapter);

        for (int i = 0; i < listAdapter.getGroupCount(); i++) {
            expListView.expandGroup(i);
        }
    }

    /**
     * Downloads the user's plans starting from ExDate and stores them under YearwiseData, then
     * rebuilds the ticks and the list. id is not read.
     */
    public void loadfromonline(final int id, String ExDate, final String YearwiseData) {

        // These two values form the JSON body. Volley sends a JsonObjectRequest with a non-null
        // body as a POST.
        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", Userid);
        params.put("WorkoutDate", ExDate);

        // A new Volley queue is created on each call and stopped once it is answered; responses are
        // delivered on the main thread, so the UI updates below run there.
        RequestQueue requestQueue = Volley.newRequestQueue(Mymoves_listCalander.this);

        // The base address comes from SOAPcallrequestDownSync.serverUrl, and the
        // GetUserWorkoutplanOffline path is appended to it.
        JsonObjectRequest jsonReq = new JsonObjectRequest(com.seldabex.go.apicall.SOAPcallrequestDownSync.serverUrl(this) + "/MyMoves/api/List/GetUserWorkoutplanOffline", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop();
                JSONArray main_ja = null;

                try {
                    main_ja = response.getJSONArray("UserWorkoutPlan");
                    // An empty "UserWorkoutPlan" array changes nothing on screen. The list is
                    // rebuilt only after at least one entry has been stored.
                    if (main_ja.length() != 0) {

                        for (int i = 0; i < main_ja.length(); i++) {
                            JSONObject user = main_ja.getJSONObject(i);
                            UserWorkoutplanBean workoutplanBean = new UserWorkoutplanBean();
                            // Each entry is stored under the month key that was requested, not one
                            // derived from its own WorkoutDate. That key is what setmonth and
                            // showCompletedExercise search by.
                            workoutplanBean.setMON_YEAR(YearwiseData);
                            workoutplanBean.setWorkoutUserDateID(user.getInt("WorkoutUserDateID"));
                            workoutplanBean.setWorkoutDate(user.getString("WorkoutDate"));
                            workoutplanBean.setWorkoutTemplateId(user.getInt("WorkoutTemplateId"));
                            workoutplanBean.setTemplateName(user.getString("TemplateName"));
                            workoutplanBean.setExerciseName(user.getString("ExerciseName"));
                            // Workout is always "1" here, and the row is written with the fixed
                            // values "NO" and "NEW" in the positions shown in insertData.
                            workoutplanBean.setWorkout("1");
                            workoutplanBean.setWorkoutMethodID(user.getInt("WorkoutMethodID"));
                            workoutplanBean.setExerciseNotes(user.getString("ExerciseNotes"));
                            workoutplanBean.setVideoURL(user.getString("VideoURL"));
                            workoutplanBean.setUserID(user.getInt("UserID"));
                            workoutplanBean.setUserName(user.getString("UserName"));
                            workoutplanBean.setCategoryID(user.getInt("CategoryID"));
                            workoutplanBean.setCategoryName(user.getString("CategoryName"));
                            workoutplanBean.setProcessID(user.getInt("ProcessID"));
                            workoutplanBean.setTagsId(user.getInt("TagsId"));
                            workoutplanBean.setTags(user.getString("Tags"));
                            workoutplanBean.setWorkoutID(user.getInt("WorkoutID"));
                            workoutplanBean.setSessionNotes(user.getString("SessionNotes"));
                            workoutplanBean.setStatus(user.getString("WorkingStatus"));
                            workoutplanBean.setComments(user.getString("Comments"));
                            workoutplanBean.setWorkoutUserID(user.getInt("WorkoutUserID"));

                            mydb.insertData(workoutplanBean.getMON_YEAR(),
                                    workoutplanBean.getWorkoutDate(),
                                    workoutplanBean.getWorkoutUserDateID(),
                                    workoutplanBean.getTemplateName(),
                                    workoutplanBean.getExerciseName(),
                                    workoutplanBean.getWorkout(),
                                    workoutplanBean.getWorkoutMethodID(),
                                    workoutplanBean.getExerciseNotes(),
                                    workoutplanBean.getVideoURL(),
                                    workoutplanBean.getUserID(),
                                    workoutplanBean.getUserName(),
                                    workoutplanBean.getCategoryID(),
                                    workoutplanBean.getCategoryName(),
                                    workoutplanBean.getProcessID(),
                                    workoutplanBean.getTagsId(),
                                    workoutplanBean.getTags(),
                                    workoutplanBean.getWorkoutID(),
                                    workoutplanBean.getSessionNotes(),
                                    workoutplanBean.getStatus(),
                                    workoutplanBean.getComments(),
                                    workoutplanBean.getWorkoutUserID(),
                                    "NO",
                                    workoutplanBean.getWorkoutTemplateId(),
                                    "NEW");


                            // Each entry's nested "workout" items are stored as separate rows
                            // linked by the parent's WorkoutUserDateID. The same bean is reused,
                            // and its value fields are overwritten on every item.
                            JSONArray main_ja1 = user.getJSONArray("workout");
                            for (int i1 = 0; i1 < main_ja1.length(); i1++) {
                                JSONObject user1 = main_ja1.getJSONObject(i1);

                                workoutplanBean.setWorkoutMethodID1(user1.getInt("WorkoutMethodID"));
                                workoutplanBean.setWorkoutMethodValueID(user1.getInt("WorkoutMethodValueID"));
                                workoutplanBean.setP1Number(user1.getInt("P1Number"));
                                workoutplanBean.setTableP2ID(user1.getInt("TableP2ID"));
                                workoutplanBean.setTableP2Name(user1.getString("TableP2Name"));
                                workoutplanBean.setP2Value(user1.getInt("P2Value"));
                                workoutplanBean.setTableP3ID(user1.getInt("TableP3ID"));
                                workoutplanBean.setTableP3Name(user1.getString("TableP3Name"));
                                workoutplanBean.setP3Value(user1.getInt("P3Value"));

                                mydb.insert_WorkoutData(workoutplanBean.getWorkoutUserDateID(),
                                        workoutplanBean.getWorkoutMethodID1(),
                                        workoutplanBean.getWorkoutMethodValueID(),
                                        workoutplanBean.getP1Number(),
                                        workoutplanBean.getTableP2ID(),
                                        workoutplanBean.getTableP2Name(),
                                        workoutplanBean.getP2Value(),
                                        workoutplanBean.getTableP3ID(),
                                        workoutplanBean.getTableP3Name(),
                                        workoutplanBean.getP3Value());

                            }
                        }

                        // The completed-day ticks are worked out before the list is rebuilt, so the
                        // new adapter gets them.
                        SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy-MM");
                        strYearMonth = sdf1.format(currentCalendar.getTime());
                        showCompletedExercise(strYearMonth);
                        loadDatainView(YearwiseData);
                    }

                } catch (JSONException e) {
                    // A missing key or a wrong type in any entry stops the loop there. Rows
                    // inserted before the bad entry stay in the database, and the screen is not
                    // rebuilt.
                    e.printStackTrace();
                }

            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // On failure the queue is stopped and the error text is shown as a toast, while
                // the locally built list stays as it was.
                requestQueue.stop();
                Toast.makeText(Mymoves_listCalander.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        requestQueue.add(jsonReq);
    }

    /**
     * Works out which days of the month get a tick and fills the four day lists from scratch on
     * every call.
     */
    public void showCompletedExercise(String Yearwise) {

        dotExclist = new ArrayList<String>();
        workoutDayList = new ArrayList<String>();
        circleList = new ArrayList<String>();
        DayWithTick = new ArrayList<String>();

        // Searches by the month key, so this reads the rows that were stored with that MON_YEAR
        // value.
        Cursor cursor = mydb.Search(Yearwise);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    String workoutDay = cursor.getString(cursor.getColumnIndex("WorkoutDate"));

                    workoutDayList.add(workoutDay);
                    // Date and time are split at "T", and only the date part is kept for
                    // dotExclist.
                    String arr[] = workoutDay.split("T");
                    dotExclist.add(arr[0]);
                    // Both lists are passed through a HashSet after every row, which keeps them
                    // free of duplicates but leaves their order undefined until the sort below.
                    Set<String> arrdot = new HashSet<String>(workoutDayList);
                    workoutDayList.clear();
                    workoutDayList.addAll(arrdot);

                    Set<String> arrlist = new HashSet<String>(dotExclist);
                    dotExclist.clear();
                    dotExclist.addAll(arrlist);

                } while (cursor.moveToNext());
            }
        }
        cursor.close();


        // a day gets a tick when every workout on it has status "true"
        for (int i = 0; i < workoutDayList.size(); i++) {
            // For each distinct workout date, all rows of that date are fetched along with their
            // Status.
            Cursor SQLite_Cursor1 = mydb.Searchworkoutstatus(workoutDayList.get(i));

            if (SQLite_Cursor1.getCount() > 0) {
                int count = 0;
                if (SQLite_Cursor1.moveToFirst()) {
                    do {
                        String Status = SQLite_Cursor1.getString(SQLite_Cursor1.getColumnIndex("Status"));
                        String WorkoutDate = SQLite_Cursor1.getString(SQLite_Cursor1.getColumnIndex("WorkoutDate"));
                        // Only the exact string "true" counts as done. Any other value, including
                        // "True", stops the day from getting a tick.
                        if (Status.equals("true")) {
                            count = count + 1;
                        }

                        // count can only reach the row total on the last row, and only if every
                        // row was "true". For example, three rows with statuses true, true, false
                        // peak at a count of 2, so that day gets no tick.
                        if (count == SQLite_Cursor1.getCount()) {

                            String arr[] = WorkoutDate.split("T");
                            circleList.add(arr[0]);

                            Set<String> arrlist = new HashSet<String>(circleList);
                            circleList.clear();
                            circleList.addAll(arrlist);

                        }

                    } while (SQLite_Cursor1.moveToNext());
                }
            }
            SQLite_Cursor1.close();
        }

        Calendar c = Calendar.getInstance();

        // Sorting circleList puts DayWithTick in day order, because each parsed date is appended
        // in the sorted order.
        Collections.sort(dotExclist);
        Collections.sort(circleList);

        for (int i = 0; i < circleList.size(); i++) {

            // The stored date part is parsed and reformatted with the header pattern "E, MMM d",
            // so the result is the same text as the matching group header.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            try {
                Date d = dateFormat.parse(circleList.get(i));
                System.out.println(d);
                c.setTime(d);
                SimpleDateFormat sdf = new SimpleDateFormat("E, MMM d");
                String str = sdf.format(c.getTime());
                DayWithTick.add(str);

            } catch (ParseException e) {
                // A date part that does not parse as "yyyy-MM-dd" is logged and left out of
                // DayWithTick, and the remaining days are still converted.
                e.printStackTrace();
            }
        }

    }
}
