/*
 * Shows a month calendar of stored workout moves and the moves planned for one selected day, and
 * fetches a month from the server when the local database has none for it. onCreate wires the
 * views and the navigation menu, then todaydatecircle selects today. Every day click, month arrow
 * or touch from the calendar then goes through intControl, which sets the shared static strDate,
 * fills the RecyclerView through loadList or a placeholder row, and repaints the calendar marks
 * through showCompletedExercise. getUserExercise writes the server answer into
 * DataBaseHelper_myMoves and, with onFirsttime reset to 0, calls intControl again so the screen
 * rereads the new rows. dateTime is the calendar's static currentCalendar, so moving either one
 * moves both.
 */
package com.seldabex.go;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.seldabex.go.log.bean.MymovesBean;
import com.seldabex.go.log.bean.UserWorkoutplanBean;
import com.seldabex.go.util.DataBaseHelper_myMoves;
import com.seldabex.go.util.MymovesSync;
import com.seldabex.go.util.ServerUserPlanDateBean;
import com.marcohc.robotocalendar.RobotoCalendarView;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the calendar's listener, so the RobotoCalendarView callbacks below arrive here once
 * onCreate calls setRobotoCalendarListener(this).
 */
public class MymovesActivityy extends ContainerActivity implements com.marcohc.robotocalendar.RobotoCalendarView.RobotoCalendarListener {

    /**
     * The day that last got the today circle; intControl clears its mark on each new selection,
     * and setOnTouchListener replaces it with the touched day.
     */
    Date todayDate = null;
    /**
     * 0 while the list is at normal height, 1 when it is doubled or when the screen opened on a
     * DMY day; onExpandClick reads and flips it.
     */
    int toExpand=0;
    int robotoCalander_height=0;
    int il_listview_height=0;
    /**
     * At 0 the next load path selects and formats the current day once, then sets it to 1;
     * intControl resets it to 0 just before a server fetch so the reply selects the day again.
     */
    int onFirsttime=0;
    ArrayList<String> listofTemplatename = new ArrayList<>();
    ArrayList<String> dotexclist = new ArrayList<>();
    ArrayList<String> workoutDayList = new ArrayList<>();
    ArrayList<String> circlelist = new ArrayList<>();
    Intent intent;
    ArrayList<String> listVisible = new ArrayList<>();
    ArrayList<String> listExerciseName1 = new ArrayList<>();
    /**
     * Parent unique ids of the listed moves, one per adapter row and in the same order, with "0"
     * for a plan date that has no moves.
     */
    ArrayList<String> listTemplateID = new ArrayList<>();
    ArrayList<String> listCheckbox = new ArrayList<>();
    /**
     * Becomes 1 after the first loadList.
     */
    int listLoaded =0;
    private Context context;

    //ADDNEWMOVES BUTTON(ADD BUTTON) OPENS THE SCREEN TO ADD NEW MOVES FOR THE SELECTED DATE
    private LinearLayout addnewmoves;
    ViewGroup footer;
    ViewGroup footer2;
    private LinearLayout savecomments;
    private LinearLayout Commentlayout;
    ProgressDialog progress;

    /**
     * Static, so it outlives this instance and is read by the add-move actions; intControl stores
     * yyyy-MM-dd, while checkforloaddata stores the same day with T00:00:00 appended.
     */
    public static String strDate = null;
    private String strTodayDate;
    String strDate2,mFormatedate;
    String uniqueId, parentUniqueId;
    EditText edUserComments;
    String Userid;
    ImageView imcalanderview, imlistview,imsetting;
    private RecyclerView list;
    /**
     * todaydatecircle assigns RobotoCalendarView.currentCalendar itself here, not a copy, so every
     * setTime on dateTime also moves the calendar's shared calendar.
     */
    private Calendar dateTime;
    private Calendar currentCalendar = Calendar.getInstance();
    /**
     * The day selected before the current one, kept so intControl can clear its mark.
     */
    Date previouslySelectedDate;

    ScrollView scrollview;
    private LinearLayout illayout,il_listview;
    public RobotoCalendarView robotoCalendarView;

    /**
     * Replaced with a new instance on every load instead of being updated in place.
     */
    private MyRecyclerViewAdapter adapter;
    Display display;
    List<MymovesBean> mymovesbean;
    List<ServerUserPlanDateBean> planDateBeans;
    DataBaseHelper_myMoves mydb;
    SharedPreferences pref,prefUnit;
    SharedPreferences Mypref;
    SharedPreferences.Editor editor;
    String DMY;
    /**
     * yyyy-MM-dd form of the day last passed to intControl.
     */
    private String selectedDate;
    String boolData;

    /**
     * Set true by showCompletedExercise when the shown month has any stored day; the arrow
     * handlers reset it first.
     */
    Boolean DataOnthisMonth = false;
    /**
     * Fades the tapped button from full to 80 percent opacity as click feedback.
     */
    private AlphaAnimation buttonClick = new AlphaAnimation(1F, 0.8F);


    /**
     * Builds the screen in a fixed order: layout, menu listeners, preferences and database, views
     * and footers, today's selection, an optional DMY day from the intent, then the button
     * listeners.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_mymoves, containerLayout);
        ConstraintLayout clMain = findViewById(R.id.constraint_layout_main);

        // Because the card is toggled and then hidden whenever it is visible, a tap on the main
        // layout always leaves the menu card gone.
        clMain.setOnClickListener(v -> {
            Log.e("Click", "Success");
            CardView new_card_main = findViewById(R.id.new_card_main);
            new_card_main.setVisibility(new_card_main.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (new_card_main.getVisibility() == View.VISIBLE) {
                new_card_main.setVisibility(View.GONE);
            }
        });

        // Opens or closes the menu card; the navigation rows are looked up and wired only when the
        // card has just opened, so each opening binds them again.
        menuBtn.setOnClickListener(v -> {
            CardView new_card_main = findViewById(R.id.new_card_main);
            new_card_main.setVisibility(new_card_main.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (new_card_main.getVisibility() == View.VISIBLE) {
                Log.e("True", "trueeee");
                imageViewToday = findViewById(R.id.imageViewToday);
                imageViewGoal = findViewById(R.id.imageViewGoal);
                imageViewLog = findViewById(R.id.imageViewLog);
                imageViewPlan = findViewById(R.id.imageViewPlan);
                imageViewSetting = findViewById(R.id.imageViewSetting);
                imageViewMymoves = findViewById(R.id.imageViewMymoves);
                hometxt = findViewById(R.id.home_txt);
                weighttxt = findViewById(R.id.weight_txt);
                journaltxt = findViewById(R.id.journal_txt);
                plannedtxt = findViewById(R.id.planned_txt);
                workouttxt = findViewById(R.id.workout_txt);
                line1 = findViewById(R.id.bottomlinear1);
                line2 = findViewById(R.id.bottomlinear2);
                line3 = findViewById(R.id.bottomlinear3);
                line4 = findViewById(R.id.bottomlinear4);
                line5 = findViewById(R.id.bottomlinear5);
                line6 = findViewById(R.id.bottomlinear6);
                // pref is assigned later in onCreate, but this code runs on a click, after it is
                // set; a Switch value of MyMoves shows row 6, and any other value hides row 5.
                if (pref.getString("Switch", "").equals("MyMoves")) {
                    Log.e("mymoves==>", pref.getString("Switch", ""));
                    line6.setVisibility(View.VISIBLE);
                } else {
                    Log.e("mymovesss==>", pref.getString("Switch", ""));
                    line5.setVisibility(View.GONE);
                }
                // Highlights this screen's entry in the menu.
                if (workouttxt != null) {
                    workouttxt.setTextColor(Color.parseColor("#E69800"));
                    imageViewMymoves.setColorFilter(getResources().getColor(R.color.newyellow));
                }
                // Each row starts its screen with CLEAR_TOP, sets IS_NEW_ACTIVITY and finishes
                // this one.
                if (line1 != null) {
                    line1.setOnClickListener(v12 -> {
                        Intent intent = new Intent(context, MainActivityNews.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        IS_NEW_ACTIVITY = true;
                        finish();
                    });
                }
                if (line2 != null) {
                    line2.setOnClickListener(v1 -> {

                        Intent intent = new Intent(context, MyGoalActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        IS_NEW_ACTIVITY = true;
                        finish();

                    });
                }
                if (line3 != null) {
                    line3.setOnClickListener(v13 -> {
                        Intent intent = new Intent(context, MyLogActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        IS_NEW_ACTIVITY = true;
                        finish();
                    });
                }
                if (line4 != null) {
                    line4.setOnClickListener(v14 -> {
                        Intent intent = new Intent(context, PlanActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        IS_NEW_ACTIVITY = true;
                        finish();
                    });
                }
                if (line5 != null) {
                    line5.setOnClickListener(v15 -> {
                        Intent intent = new Intent(context, MymovesActivityy.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        IS_NEW_ACTIVITY = true;
                        finish();
                    });
                }
                if (line6 != null) {
                    line6.setOnClickListener(v15 -> {
                        Intent intent = new Intent(context, SettingActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        startActivity(intent);
                        IS_NEW_ACTIVITY = true;
                        finish();
                    });
                }

            }

        });





        //ALL THE DECLARATIONS ARE DONE HERE AS THE ACTIVITY WILL ON CREATE
        context = this;
        pref = getSharedPreferences("pref", MODE_PRIVATE);

        Mypref = getApplicationContext().getSharedPreferences("MyPref", MODE_PRIVATE);
        editor = Mypref.edit();
        // Falls back to "0" when no user is stored; getUserExercise sends this value as UserID.
        Userid = pref.getString("UserID", "0");

        // setSoftInputMode replaces the whole mode, so the second call alone decides it: keyboard
        // hidden on entry and the window panned rather than resized.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        mydb = new DataBaseHelper_myMoves(context);
        previouslySelectedDate = null;           //Initialize the selected date
        todayDate = null;                        //Initialize today's date
        display = getWindowManager().getDefaultDisplay();
        LayoutInflater inflater = getLayoutInflater();
        //FOOTER

        footer = (ViewGroup) inflater.inflate(R.layout.mymoves_addnewmove_button, list, false);
        footer2 = (ViewGroup) inflater.inflate(R.layout.layout_mymoves_textview, list, false);

        // EVENTS & LISTENERS

        addnewmoves = footer.findViewById(R.id.addnewmoves);
        list = findViewById(R.id.listviewMymovess);
        robotoCalendarView = findViewById(R.id.robotoCalendarPicker);
        imcalanderview = findViewById(R.id.imcalanderview);
        imlistview = findViewById(R.id.imlistview);
        imsetting = findViewById(R.id.imsetting);
        robotoCalendarView.setRobotoCalendarListener(this);
        scrollview = findViewById(R.id.scrollview);
        illayout = findViewById(R.id.illayout);
        il_listview = findViewById(R.id.il_listview);
        // The order of the addView calls puts the add button above the comment row.
        illayout.addView(footer);
        illayout.addView(footer2);

        savecomments = footer2.findViewById(R.id.savecomments);
        Commentlayout = footer2.findViewById(R.id.Commentlayout);

        list.setLayoutManager(new LinearLayoutManager(this));
        progress = new ProgressDialog(this);
        // Read by initControl, which compares it with "true".
        boolData = pref.getString("SendAllServerData", "0");

        // todaydatecircle dismisses this dialog when it finishes.
        progress.show();
        // Only a warning: local data still loads, and intControl skips the server fetch while
        // offline.
        if(!isNetworkAvailable())
            Toast.makeText(context, "NetWork Is Not Available", Toast.LENGTH_SHORT).show();


        // Must run before the DMY block, because it assigns dateTime, which that block then sets.
        todaydatecircle();

        // An intent with DMY in dd/MM/yyyy form reopens the screen on that day, calls
        // Invisblecalander and starts in the expanded state; a string that fails to parse leaves
        // today selected.
        if(getIntent().getStringExtra("DMY")!=null){
            DMY=getIntent().getStringExtra("DMY");
            SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy");
            try {
                Date date = dateFormat.parse(DMY);
                robotoCalendarView.Invisblecalander();
                // With toExpand at 1 and DMY kept, the first expand click keeps the height and
                // clears DMY instead of halving it.
                toExpand=1;
                dateTime.setTime(date); // the opened day's month and year for its formatted date
                getFormateddateToViewInTv(date);
                // Because formatting runs first, loadList inside intControl already hands the
                // adapter this day's mFormatedate.
                intControl(date);

            } catch (ParseException e) {
                e.printStackTrace();
            }

            // ExpandStatus is read whenever DMY is present; an absent one (null) is not "Expand".
            if ("Expand".equals(getIntent().getStringExtra("ExpandStatus"))) {
            }



        }

        imcalanderview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        // Opens the list view without finishing, so back returns here.
        imlistview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, Mymoves_listCalander.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                IS_NEW_ACTIVITY = true;

            }
        });
        // Unlike the list view, settings finishes this screen.
        imsetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(context,SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                IS_NEW_ACTIVITY=true;
                finish();

            }
        });

        // Refuses to open AddNewMove until a selected day has set strDate.
        addnewmoves.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                v.startAnimation(buttonClick);

                if(strDate!=null) {
                    // Passes the selected day, strDate2 and the readable date, and this screen
                    // finishes after starting AddNewMove.
                    Intent intent = new Intent(context, AddNewMove.class);
                    intent.putExtra("infoTo", "ADD");
                    intent.putExtra("Workdate", strDate);
                    intent.putExtra("workoutmonth", strDate2);
                    intent.putExtra("FormatedDate", mFormatedate);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(intent);
                    IS_NEW_ACTIVITY = true;
                    finish();
                    //CARD VIEW BLOCK STARTS HERE
                    CardView new_card_main = findViewById(R.id.new_card_main);
                    new_card_main.setVisibility(new_card_main.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                    if (new_card_main.getVisibility() == View.VISIBLE) {
                        new_card_main.setVisibility(View.GONE);
                    }
                    //CARD VIEW BLOCK ENDS HERE


                }else
                    Toast.makeText(context,"Please Select a date",Toast.LENGTH_SHORT).show();
            }
        });
        // Opens MailActivity over this screen with no transition animation and without finishing.
        savecomments.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mail=new Intent(MymovesActivityy.this,MailActivity.class);
                startActivity(mail);
                overridePendingTransition(0,0);
                IS_NEW_ACTIVITY = true;
            }
        });

    }
    //CARD VIEW BLOCK STARTS HERE
    public void openAddNewMove() {
        if(strDate!=null) {
            Intent intent = new Intent(context, AddNewMove.class);
            intent.putExtra("infoTo", "ADD");
            intent.putExtra("Workdate", strDate);
            intent.putExtra("workoutmonth", strDate2);
            intent.putExtra("FormatedDate", mFormatedate);
            startActivity(intent);

            CardView new_card_main = findViewById(R.id.new_card_main);
            new_card_main.setVisibility(new_card_main.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
            if (new_card_main.getVisibility() == View.VISIBLE) {
                new_card_main.setVisibility(View.GONE);
            }

        }else
            Toast.makeText(context,"Please Select a date",Toast.LENGTH_SHORT).show();

    }
    //CARD VIEW BLOCK ENDS HERE


    private void initControl() {
        if (boolData.equals("true") && boolData != null) {
            new MymovesSync().startSync(this);
            pref.edit().putString("SendAllServerData", "false").commit();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Selects today: sets dateTime to midnight, circles today, selects and formats the day through
     * intControl while onFirsttime is 0, then marks the month's stored days.
     */
    public void todaydatecircle() {
        progress.setMessage("Loading...");
        progress.show();
        try {

            dateTime = RobotoCalendarView.currentCalendar;
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
            strTodayDate = sdf.format(dateTime.getTime());
            // Formatting to yyyy-MM-dd and parsing back drops the time of day, so todayDate is
            // local midnight and matches the days the calendar marks.
            Date date = sdf.parse(strTodayDate);
            dateTime.setTime(date);
            todayDate = date;
            robotoCalendarView.markDayAsCircle(todayDate);
            //SEARCHING FOR TODAY'S DATA IN LOCAL DATABASE
            Cursor dayRows = mydb.Search(strTodayDate+"T00:00:00");
            if((dayRows.getCount() > 0))
            {
                if (dayRows.moveToFirst()) {
                    // Only the first pass acts, because onFirsttime flips to 1; later rows do
                    // nothing.
                    do {
                        if(onFirsttime==0){
                            Date selectedStartDate = dateTime.getTime();
                            intControl(selectedStartDate);
                            onFirsttime=1;
                            getFormateddateToViewInTv(selectedStartDate);//Formating the date
                        }

                    } while (dayRows.moveToNext());
                }

            }else {

                // With no row for today the same selection runs, so today is selected in both
                // cases; here intControl may also queue a server fetch for the month.
                Date selectedStartDate = dateTime.getTime();
                intControl(selectedStartDate);
                onFirsttime=1;
                getFormateddateToViewInTv(selectedStartDate);//Formating the date

            }
            dayRows.close();

        } catch (Exception e) {
            // Any failure, such as a parse error, lands here; the month marks below still run with
            // whatever dateTime holds.
            e.printStackTrace();
        }
        showCompletedExercise("1",dateTime.getTime());
        progress.dismiss();
    }
    /**
     * Rings every day of the month that contains date and has stored rows, using one database
     * query per day; the three lists are rebuilt from empty on each call.
     */
    public void showCompletedExercise(String workout,Date date) {
        dotexclist = new ArrayList<>();
        workoutDayList = new ArrayList<>();
        circlelist = new ArrayList<>();

        Calendar occurCal = Calendar.getInstance();
        occurCal.setTime(date);

        int month2 = occurCal.get(Calendar.MONTH);
        int  year2=occurCal.get(Calendar.YEAR);
        // clear drops the day and the time, so once year and month are set again the calendar sits
        // on day 1 at midnight of that month.
        occurCal.clear();
        occurCal.set(Calendar.YEAR, year2);
        occurCal.set(Calendar.MONTH, month2);

        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        // Example: a 30-day month gives maxDays 30 and keys for day 01 through day 30, each with
        // T00:00:00 appended; add moves to the next day only after the current one is formatted.
        int maxDays = occurCal.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 0; i < maxDays; i++) {
            String incDate = format.format(occurCal.getTime());
            incDate=incDate+"T00:00:00";
            System.out.println("incDate="+incDate);

            occurCal.add(Calendar.DATE, 1);
            Cursor res = mydb.Search(incDate);
            if((res.getCount() > 0))
                if (res.moveToFirst()) {
                    do {
                        String planDate = res.getString(res.getColumnIndex("PlanDate"));
                        workoutDayList.add(planDate);
                        // The part before T is the yyyy-MM-dd day that the calendar marks.
                        String[] k = planDate.split("T");
                        dotexclist.add(k[0]);
                    } while (res.moveToNext());
                }


            res.close();
        }

        // The HashSet drops repeated days, such as two plans on one day, and sorting the
        // yyyy-MM-dd strings puts them in date order.
        HashSet hs = new HashSet(dotexclist);
        dotexclist.clear();
        dotexclist.addAll(hs);
        Collections.sort(dotexclist);
        if(dotexclist.size()==0)
        {
        }else {
            DataOnthisMonth=true;

            for(int i=0;i<dotexclist.size();i++) {
                SimpleDateFormat format1 = new SimpleDateFormat("yyyy-MM-dd");
                Date dt = null;
                try {
                    dt = format1.parse(dotexclist.get(i));
                    System.out.println(dt);
                    Calendar calendar = Calendar.getInstance();
                    calendar.setTime(dt);
                    // Each stored day is parsed back into a Date and given the ring mark.
                    robotoCalendarView.markDayAsCurrentDayRing(calendar);

                } catch (ParseException e) {
                    e.printStackTrace();
                }
            }
        }
        // Ends the loading dialog here even when this method is called outside todaydatecircle.
        progress.dismiss();
    }

    @Override
    public void onDayClick(Date clickedDate,String formattedDate) {
        //To manage a day's click
       mFormatedate=formattedDate;
        intControl(clickedDate);
        RobotoCalendarView.currentCalendar.setTime(clickedDate);
    }

    @Override
    public void onRightButtonClick(Date nextMonDate) {
        // Cleared first so that showCompletedExercise decides it for the new month alone.
        DataOnthisMonth=false;
        //To manage right arrow click

        intControl(nextMonDate);
        showCompletedExercise("1",nextMonDate);
        robotoCalendarView.markDayAsCircle(nextMonDate);

    }

    @Override
    public void onLeftButtonClick(Date preMonDate) {
        // Cleared first so that showCompletedExercise decides it for the new month alone.
        DataOnthisMonth=false;
        //To manage left arrow click
        intControl(preMonDate);
        showCompletedExercise("1",preMonDate);
        robotoCalendarView.markDayAsCircle(preMonDate);

    }

    @Override
    public void setOnTouchListener(Date calSelected) {
        //To manage a day's touch
        intControl(calSelected);
        showCompletedExercise("1",calSelected);
        robotoCalendarView.markDayAsCircle(calSelected);
        todayDate = calSelected;

        getFormateddateToViewInTv(calSelected);
    }

    //THE EXPAND BUTTON TOGGLES THE HEIGHT OF THE EXERCISE LIST
    @Override
    public void onExpandClick() {

        if (toExpand==0) {
            // Example: a measured 400 px becomes 800; the next click measures 800 and sets 400.
            il_listview_height=il_listview.getMeasuredHeight();
            il_listview.getLayoutParams().height = il_listview_height*2;
            il_listview.requestLayout();

            toExpand=1;
            TranslateAnimation animation = new TranslateAnimation(0,0,il_listview.getHeight(),0);
            animation.setDuration(500);
            animation.setFillAfter(true);
            il_listview.startAnimation(animation);

        } else if (toExpand==1) {
            il_listview_height=il_listview.getMeasuredHeight();
            // After opening on a DMY day the list already counts as expanded, so this click keeps
            // the measured height and clears DMY; later clicks halve it.
            if (DMY != null) {
                il_listview.getLayoutParams().height=il_listview_height;
                DMY=null;
            }else {
                il_listview.getLayoutParams().height = il_listview_height/2;
            }
                il_listview.requestLayout();
                toExpand=0;
                TranslateAnimation animation = new TranslateAnimation(0,0,il_listview.getHeight(),0);
                animation.setDuration(500);
                animation.setFillAfter(true);
                il_listview.startAnimation(animation);


        }

    }

    /**
     * Central selection step: records the day, fills the list from local rows or a placeholder,
     * may queue a month fetch, and moves the calendar marks and dateTime to the day.
     */
    public void intControl(Date selectedDate2) {

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

        selectedDate=sdf.format(selectedDate2);
        // strDate is static and holds only yyyy-MM-dd here. The add-move button and openAddNewMove
        // pass it on as the work date, and they refuse to open while it is null.
        strDate = sdf.format(selectedDate2);
        // Only the row count matters here; loadList queries again for the content.
        Cursor dayRows = mydb.Search(strDate+"T00:00:00");
        Boolean hasRows;
        if((dayRows.getCount() > 0))
            hasRows=true;
        else
            hasRows=false;

        dayRows.close();

        if(hasRows) {

            loadList(strDate+"T00:00:00");
        }else {

            list.setAdapter(null);
            Commentlayout.setVisibility(View.INVISIBLE);

            //Placeholder entry so the adapter still shows its empty row
            List<ServerUserPlanDateBean> placeholderRows = new ArrayList<>();
            placeholderRows.add(0, new ServerUserPlanDateBean("0",0,0,"0","s"));
            adapter = new MyRecyclerViewAdapter(this, placeholderRows,listTemplateID,mFormatedate);
            list.setAdapter(adapter);
            if (listLoaded==0) {
                listLoaded=0;

            }
            // A month with nothing stored is asked of the server once onCreate or the click is done;
            // onFirsttime 0 makes its answer select this day again.
            String day = strDate;
            // The month key is the first seven characters, yyyy-MM; a month with no rows triggers
            // the fetch.
            Cursor monthRows = mydb.Search(day.substring(0, 7));
            if (monthRows.getCount() == 0 && isNetworkAvailable())
                list.post(() -> { onFirsttime = 0; getUserExercise(1, day, day.substring(0, 7)); });
            monthRows.close();
        }

        // Clears the old today circle before the new day gets one.
        if(robotoCalendarView!=null && todayDate!=null) {

            robotoCalendarView.markDayAsTransparent(todayDate);

        }

        // Both earlier marks turn transparent, so only the new day ends up with a circle.
        if(robotoCalendarView!=null && previouslySelectedDate!=null && todayDate!=null) {
            robotoCalendarView.markDayAsTransparent(previouslySelectedDate);
            robotoCalendarView.markDayAsTransparent(todayDate);

        }
        previouslySelectedDate = selectedDate2;



        // Also moves the calendar's shared currentCalendar, because dateTime is that object.
        dateTime.setTime(selectedDate2);

        showCompletedExercise("1",dateTime.getTime());

        if(robotoCalendarView!=null && selectedDate2 !=null)
            robotoCalendarView.markDayAsCircle(selectedDate2);



    }

    /**
     * Loads a day from local rows when its yyyy-MM month has any and fetches that month otherwise;
     * unlike intControl it stores strDate with T00:00:00 appended and does not move the calendar
     * marks.
     */
    public void checkforloaddata(Date selectedDate2){
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");

         strDate = sdf.format(selectedDate2)+"T00:00:00";
        String strDate1 = sdf.format(selectedDate2);
        SimpleDateFormat sdf2 = new SimpleDateFormat("yyyy-MM");

        String CalanderMonth = sdf2.format(selectedDate2);

        Cursor monthRows = mydb.Search(CalanderMonth);
        Boolean hasRows;
        if((monthRows.getCount() > 0))
            hasRows=true;
        else
            hasRows=false;


        monthRows.close();

        if(hasRows) {

            loadList(strDate);
        }else {
                // The fetch runs without resetting onFirsttime, so the reply selects the day again
                // only if onFirsttime is still 0.
                getUserExercise(1,strDate1,CalanderMonth);
        }
    }

    /**
     * Builds the adapter rows for one day key: each stored plan date becomes one row per move
     * found under its UniqueID, or one row with move id 0 when it has no moves.
     */
    public void loadList(String date){
        listVisible = new ArrayList<>();
        listExerciseName1 = new ArrayList<>();
        listTemplateID = new ArrayList<>();
        listCheckbox = new ArrayList<>();
        listofTemplatename = new ArrayList<>();
        mymovesbean = new ArrayList<>();
        List<ServerUserPlanDateBean> objMymovesSQLitedata = new ArrayList<>();
        planDateBeans = new ArrayList<>();
        // The rows for this key supply PlanDate, UniqueID, ParentUniqueID, PlanID and
        // UserPlanDateID.
        Cursor res = mydb.Search(date);
        int ch = res.getCount();
        if((res.getCount() == 0) || res == null || ch == 0) {

            footer2.setVisibility(View.INVISIBLE);
            Commentlayout.setVisibility(View.INVISIBLE);

            list.setAdapter(null);


            List<ServerUserPlanDateBean> placeholderRows = new ArrayList<>();
            placeholderRows.add(0, new ServerUserPlanDateBean("0",0,0,"0","s"));
            adapter = new MyRecyclerViewAdapter(this, placeholderRows,listTemplateID,mFormatedate);
            list.setAdapter(adapter);


        }else if(res != null) {

            if (res.moveToFirst()) {

                do {
                    String planDate = res.getString(res.getColumnIndex("PlanDate"));
                    // uniqueId and parentUniqueId are fields, so after the loop they hold the last
                    // row's values.
                    uniqueId = res.getString(res.getColumnIndex("UniqueID"));
                    parentUniqueId = res.getString(res.getColumnIndex("ParentUniqueID"));
                    int planID = res.getInt(res.getColumnIndex("PlanID"));
                    int userPlanDateID = res.getInt(res.getColumnIndex("UserPlanDateID"));
                    planDateBeans.add(new ServerUserPlanDateBean(planDate, planID, userPlanDateID, uniqueId, parentUniqueId));
                    Log.e("date - > ", planDate);
                } while (res.moveToNext());

            }
            if(planDateBeans.size() >= 1){
                for (int i = 0; i < planDateBeans.size(); i++){
                    // Moves are found by using the plan date's UniqueID as the parent id.
                    Cursor cursorPlan = mydb.SearchUserPlanParentUniqueId(planDateBeans.get(i).getUniqueID());

                    if((cursorPlan.getCount() == 0) || cursorPlan == null ) {

                        objMymovesSQLitedata.add(new ServerUserPlanDateBean(planDateBeans.get(i).getPlanDate(),
                                planDateBeans.get(i).getPlanID(), planDateBeans.get(i).getUserPlanDateID(),
                                0, planDateBeans.get(i).getUniqueID(),
                                planDateBeans.get(i).getParentUniqueID()));
                        // Keeps listTemplateID aligned with the rows; example: plan dates with 3
                        // moves and 0 moves give 4 rows, with three move parent ids followed by
                        // "0".
                        listTemplateID.add("0");

                    }else if(cursorPlan != null) {
                        if (cursorPlan.moveToFirst()) {

                            do {
                                int userPlanMoveID = cursorPlan.getInt(cursorPlan.getColumnIndex("UserPlanMoveID"));
                                String parentUniqueIdNew = cursorPlan.getString(cursorPlan.getColumnIndex("ParentUniqueID"));
                                objMymovesSQLitedata.add(new ServerUserPlanDateBean(planDateBeans.get(i).getPlanDate(),
                                planDateBeans.get(i).getPlanID(), planDateBeans.get(i).getUserPlanDateID(), userPlanMoveID,
                                        planDateBeans.get(i).getUniqueID(), planDateBeans.get(i).getParentUniqueID()));

                                listTemplateID.add(parentUniqueIdNew);
                            } while (cursorPlan.moveToNext());

                        }
                    }
                    cursorPlan.close();

                }
            }

        }
        res.close();
        // mFormatedate must be set before this point, because the adapter receives it along with
        // the rows.
        adapter = new MyRecyclerViewAdapter(this, objMymovesSQLitedata,listTemplateID,mFormatedate);
            list.setAdapter(adapter);
        if(list.getAdapter() == null || listLoaded == 0) {
            listLoaded=1;
        }
    }

    /**
     * Asks the server for the user's workout plans on workoutDate and stores each plan and its
     * sets locally under month; each call creates a new RequestQueue.
     */
    public void getUserExercise(int workout, String workoutDate, String month) {

        HashMap<String, String> params = new HashMap<>();
        params.put("UserID", Userid);
        params.put("WorkoutDate", workoutDate);
        // The base address comes from SOAPcallrequestDownSync.serverUrl, with the API path
        // appended.
        final String url = com.seldabex.go.apicall.SOAPcallrequestDownSync.serverUrl(context) + "/MyMoves/api/List/GetUserWorkoutplanOffline";

        RequestQueue requestQueue = Volley.newRequestQueue(context);
        // A Volley JsonObjectRequest given a body and no method sends a POST that carries the
        // UserID and WorkoutDate map as JSON.
        final JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(url, new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                requestQueue.stop(); // one queue per call: its threads end once the call is answered

                try {
                        JSONArray  plans = response.getJSONArray("UserWorkoutPlan");

                        if (plans.length() != 0) {
                            for (int i = 0; i < plans.length(); i++) {
                                JSONObject plan = plans.getJSONObject(i);
                                UserWorkoutplanBean movesBean = new UserWorkoutplanBean();
                                // Each stored plan is tagged with the yyyy-MM month passed in, the
                                // key that intControl and checkforloaddata search by.
                                movesBean.setMON_YEAR(month);
                                movesBean.setWorkoutUserDateID(plan.getInt("WorkoutUserDateID"));

                                movesBean.setWorkoutDate(plan.getString("WorkoutDate"));
                                movesBean.setWorkoutTemplateId(plan.getInt("WorkoutTemplateId"));



                                movesBean.setTemplateName(plan.getString("TemplateName"));
                                movesBean.setExerciseName(plan.getString("ExerciseName"));
                                movesBean.setWorkout("1");
                                movesBean.setWorkoutMethodID(plan.getInt("WorkoutMethodID"));
                                movesBean.setExerciseNotes(plan.getString("ExerciseNotes"));
                                movesBean.setVideoURL(plan.getString("VideoURL"));
                                movesBean.setUserID(plan.getInt("UserID"));
                                movesBean.setUserName(plan.getString("UserName"));
                                movesBean.setCategoryID(plan.getInt("CategoryID"));
                                movesBean.setCategoryName(plan.getString("CategoryName"));
                                movesBean.setProcessID(plan.getInt("ProcessID"));

                                movesBean.setTagsId(plan.getInt("TagsId"));
                                movesBean.setTags(plan.getString("Tags"));
                                movesBean.setWorkoutID(plan.getInt("WorkoutID"));
                                movesBean.setSessionNotes(plan.getString("SessionNotes"));
                                movesBean.setStatus(plan.getString("WorkingStatus"));
                                movesBean.setComments(plan.getString("Comments"));
                                movesBean.setWorkoutUserID(plan.getInt("WorkoutUserID"));
                                // The plan row is inserted before its sets, which are then stored
                                // by WorkoutUserDateID; the literals "NO" and "NEW" go into the
                                // row as they stand.
                                mydb.insertData(movesBean.getMON_YEAR(), movesBean.getWorkoutDate(), movesBean.getWorkoutUserDateID(), movesBean.getTemplateName(), movesBean.getExerciseName(),
                                        movesBean.getWorkout(), movesBean.getWorkoutMethodID(), movesBean.getExerciseNotes(), movesBean.getVideoURL(), movesBean.getUserID(),
                                        movesBean.getUserName(), movesBean.getCategoryID(), movesBean.getCategoryName(), movesBean.getProcessID(),
                                        movesBean.getTagsId(), movesBean.getTags(), movesBean.getWorkoutID(), movesBean.getSessionNotes(), movesBean.getStatus(),
                                        movesBean.getComments(), movesBean.getWorkoutUserID(), "NO", movesBean.getWorkoutTemplateId(), "NEW");

                                // Each workout entry becomes one set row; the same bean is reused,
                                // so only the set fields change between inserts.
                                JSONArray workouts = plan.getJSONArray("workout");
                                for (int k = 0; k < workouts.length(); k++) {
                                    JSONObject workoutobj = workouts.getJSONObject(k);

                                    movesBean.setWorkoutMethodID1(workoutobj.getInt("WorkoutMethodID"));
                                    movesBean.setWorkoutMethodValueID(workoutobj.getInt("WorkoutMethodValueID"));
                                    movesBean.setP1Number(workoutobj.getInt("P1Number"));

                                    movesBean.setTableP2ID(workoutobj.getInt("TableP2ID"));
                                    movesBean.setTableP2Name(workoutobj.getString("TableP2Name"));
                                    movesBean.setP2Value(workoutobj.getInt("P2Value"));

                                    movesBean.setTableP3ID(workoutobj.getInt("TableP3ID"));
                                    movesBean.setTableP3Name(workoutobj.getString("TableP3Name"));
                                    movesBean.setP3Value(workoutobj.getInt("P3Value"));
                                    mydb.insert_WorkoutData(movesBean.getWorkoutUserDateID(), movesBean.getWorkoutMethodID1(), movesBean.getWorkoutMethodValueID(), movesBean.getP1Number(),
                                            movesBean.getTableP2ID(), movesBean.getTableP2Name(), movesBean.getP2Value(), movesBean.getTableP3ID(), movesBean.getTableP3Name(),
                                            movesBean.getP3Value());
                                }
                            }
                            // With onFirsttime at 0 the day held in dateTime is selected again and
                            // now finds the inserted rows; setting it to 1 stops a second
                            // reselect.
                            if (onFirsttime == 0) {
                                Date selectedStartDate = dateTime.getTime();
                                intControl(selectedStartDate);
                                onFirsttime = 1;
                                getFormateddateToViewInTv(selectedStartDate);//Formating the date

                            }

                        }
                        // A missing or mistyped key throws JSONException, which ends the loop with
                        // the earlier rows already stored and skips this dismiss.
                        progress.dismiss();

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // The queue is stopped on failure too, and the error text is shown as a toast;
                // nothing is stored.
                requestQueue.stop();
                Toast.makeText(context, ""+error, Toast.LENGTH_SHORT).show();
            }
        });

        requestQueue.add(jsonObjectRequest);
    }


    /**
     * Example: day 22 gives "<Month> 22nd, <year>", and day 11 gets "th", because only 1, 21, 31,
     * 2, 22, 3 and 23 get other suffixes; the day comes from the argument but the month and year
     * come from dateTime, so dateTime must already hold that month.
     */
    public void getFormateddateToViewInTv(Date selectedStartDate) {
        String dateup = new SimpleDateFormat("d").format(selectedStartDate);
        DateFormatSymbols symbols = new DateFormatSymbols(Locale.getDefault());
        String monthName = symbols.getMonths()[dateTime.get(Calendar.MONTH)];
        // Upper-cases the first letter, because some locales give month names in lower case.
        String expect = monthName.substring(0, 1).toUpperCase() + monthName.subSequence(1, monthName.length());


        if (dateup.equals("1") || dateup.equals("21") || dateup.equals("31"))
            mFormatedate = expect + " " + dateup + "st, " + dateTime.get(Calendar.YEAR);
        else if (dateup.equals("2") || dateup.equals("22"))
            mFormatedate = expect + " " + dateup + "nd, " + dateTime.get(Calendar.YEAR);
        else if (dateup.equals("3") || dateup.equals("23"))
            mFormatedate = expect + " " + dateup + "rd, " + dateTime.get(Calendar.YEAR);
        else
            mFormatedate = expect + " " + dateup + "th, " + dateTime.get(Calendar.YEAR);

    }

    @Override
    public void onDayLongClick(Date date) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                String strDate = data.getStringExtra("DMY");
                Toast.makeText(context, "hi"+strDate, Toast.LENGTH_SHORT).show();
            }
        }
    }




}
