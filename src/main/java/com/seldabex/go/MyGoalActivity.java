/*
 * Shows the stored goal weight and draws a line chart of logged weights for the last 30, 60 or 90
 * days, inside the layout inherited from ContainerActivity. onCreate inflates the screen, wires
 * the slide-out menu card, sets context and calls initControls, which binds the views and ends in
 * getGoalWeight; that reads the goal from the database, prints it and adds the first 30-day chart.
 * Each range button rebuilds the chart through getGraphData, which works out a date range and a
 * step and hands them to getGraph for the queries and rendering. getGraph keeps rawCount, counter,
 * maxCounter and maxYLimit in fields, so their values carry over between calls. Returning from the
 * record-weight screen with success redraws the 30-day chart.
 */
package com.seldabex.go;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.ContextCompat;

import com.seldabex.go.bean.GraphBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

import org.achartengine.ChartFactory;
import org.achartengine.GraphicalView;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class MyGoalActivity extends ContainerActivity {

    private TextView textViewGoalWeight;
    LinearLayout layoutChart;
    private LinearLayout layoutRecordWeight;
    private Button button30Days;
    private Button button60Days;
    private Button button90Days;
    private GraphicalView mChartView;
    /**
     * Set to the activity itself in onCreate before initControls; the navigation intents, the
     * database helper and the chart colour lookups all read it, so it must not be used before that
     * assignment.
     */
    private Context context = null;
    private ImageView ImageviewSetting;
    /**
     * Goal weight read in getGoalWeight; it stays 0 if the database read throws. getGraph draws it
     * as a flat second series and uses it when setting the Y-axis limits.
     */
    double goalWeight = 0;
    TextView textNoData;
    /**
     * Row count from the count query in getGraph. Because it is a field, when the count cursor has
     * no rows or the query throws, the value from the previous chart build is kept and is what
     * gets compared against 1.
     */
    int rawCount = 0;
    /**
     * Set in getGraph to the planned number of plotted rows minus one, capped at rawCount minus
     * one, then decremented once per row read.
     */
    int counter = 0;
    /**
     * Running offset in getGraph: first used to size the row budget, then reset to 0 and stepped
     * by dayStep for each row read until it reaches the day count.
     */
    int maxCounter = 0;
    /**
     * Largest plotted weight. When several rows are plotted it is only ever raised, never lowered,
     * so as a field it keeps the highest value seen across chart builds.
     */
    double maxYLimit = 0;

    /**
     * Text sizes handed to the achartengine text-size setters, picked by the density switch in
     * getGraph; densities without their own case use TEXT_SIZE_LDPI.
     */
    public static final int TEXT_SIZE_MDPI = 18;
    public static final int TEXT_SIZE_HDPI = 20;
    public static final int TEXT_SIZE_XHDPI = 24;
    public static final int TEXT_SIZE_XXXHDPI = 43;
    public static final int TEXT_SIZE_XXHDPI = 32;
    public static final int TEXT_SIZE_LDPI = 13;

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        appClose();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getLayoutInflater().inflate(R.layout.activity_mygoal1, containerLayout);
        ConstraintLayout constraintlayout=(ConstraintLayout)findViewById(R.id.constraint_layout_main);

        // Tapping the page background hides the menu card. Toggling and then hiding when visible
        // leaves it GONE either way: VISIBLE becomes GONE and stays so, while GONE becomes VISIBLE
        // and is set straight back to GONE.
        constraintlayout.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                Log.e("Click","Success");
                CardView new_card =(CardView)findViewById(R.id.new_card_main);

                new_card.setVisibility(new_card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if(new_card.getVisibility() == View.VISIBLE)
                    new_card.setVisibility(View.GONE);
            }
        });

        // The menu button toggles the card. Only when it has just become visible are the menu
        // views looked up and their click handlers attached, so each opening binds them again.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onClick(View v) {
                CardView new_card =(CardView)findViewById(R.id.new_card_main);
                new_card.setVisibility(new_card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if(new_card.getVisibility() == View.VISIBLE){
                    Log.e("True","trueeee");
                    imageViewToday =(ImageView)findViewById(R.id.imageViewToday);
                    imageViewGoal =(ImageView)findViewById(R.id.imageViewGoal);
                    imageViewLog =(ImageView)findViewById(R.id.imageViewLog);
                    imageViewPlan =(ImageView)findViewById(R.id.imageViewPlan);
                    imageViewSetting =(ImageView)findViewById(R.id.imageViewSetting);
                    imageViewMymoves =(ImageView)findViewById(R.id.imageViewMymoves);

                    hometxt =(TextView) findViewById(R.id.home_txt);
                    weighttxt =(TextView) findViewById(R.id.weight_txt);
                    journaltxt =(TextView) findViewById(R.id.journal_txt);
                    plannedtxt =(TextView) findViewById(R.id.planned_txt);
                    workouttxt =(TextView) findViewById(R.id.workout_txt);



                    line1 =(LinearLayout) findViewById(R.id.bottomlinear1);
                    line2 =(LinearLayout) findViewById(R.id.bottomlinear2);
                    line3 =(LinearLayout) findViewById(R.id.bottomlinear3);
                    line4 =(LinearLayout) findViewById(R.id.bottomlinear4);
                    line5 =(LinearLayout) findViewById(R.id.bottomlinear5);
                    line6 =(LinearLayout) findViewById(R.id.bottomlinear6);

                    // With the "Switch" preference at "MyMoves" the settings row (line6) is shown;
                    // otherwise the moves row (line5) is hidden. A missing preference reads as an
                    // empty string and takes the else branch.
                    if(pref.getString("Switch", "").equals("MyMoves")) {
                        Log.e("mymoves==>", "" + pref.getString("Switch",""));
                        line6.setVisibility(View.VISIBLE);
                    }
                    else{
                        Log.e("mymovesss==>", "" + pref.getString("Switch",""));
                        line5.setVisibility(View.GONE);
                    }

                    // Marks the weight entry, which leads to this screen, as the current one in
                    // the menu.
                    if(weighttxt!=null){
                        weighttxt.setTextColor(Color.parseColor("#E69800"));
                        imageViewGoal.setColorFilter(getResources().getColor(R.color.newyellow));
                    }

                    if(line1!=null){
                        line1.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View view) {
                                // Each menu row opens its screen with FLAG_ACTIVITY_CLEAR_TOP,
                                // sets the shared IS_NEW_ACTIVITY flag and finishes this activity.
                                // The row for this screen (line2) restarts MyGoalActivity the same
                                // way.
                                Intent intent = new Intent(context, MainActivityNews.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }

                    if(line2!=null) {
                        line2.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, MyGoalActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }

                    if(line3!=null) {
                        line3.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, MyLogActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }

                    if(line4!=null) {
                        line4.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, PlanActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }

                    if(line5!=null) {
                        line5.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context, MymovesActivityy.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }

                    if(line6!=null) {
                        line6.setOnClickListener(new View.OnClickListener() {
                            @SuppressLint("ResourceType")
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(context,SettingActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(intent);
                                ContainerActivity.IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }

                }



            }
        });

        // Assigned before initControls because getGoalWeight creates the Databasehelper with
        // context; the click handlers above only read it later, when tapped.
        context = this;

        initControls();
    }

    /*
    * This function is used to initialize all controls of MyGoalActivity.
    *
    * */
    private void initControls() {
        layoutChart = (LinearLayout) findViewById(R.id.layoutChart);
        textNoData = (TextView) findViewById(R.id.textNoData);
        textViewGoalWeight = (TextView) findViewById(R.id.textViewGoalWeight);
        layoutRecordWeight = (LinearLayout) findViewById(R.id.layoutRecordWeight);
        button30Days = (Button) findViewById(R.id.button30Days);
        button60Days = (Button) findViewById(R.id.button60Days);
        button90Days = (Button) findViewById(R.id.button90Days);
        ImageviewSetting = (ImageView) findViewById(R.id.ImageviewSetting);
        // Same "Switch" test as the menu: the settings icon is kept only when the preference
        // equals "MyMoves".
        if(pref.getString("Switch", "").equals("MyMoves")) {
        }
        else{
            ImageviewSetting.setVisibility(View.GONE);
        }
        // All five views share clickListener, which tells them apart by identity.
        button30Days.setOnClickListener(clickListener);
        button60Days.setOnClickListener(clickListener);
        button90Days.setOnClickListener(clickListener);
        layoutRecordWeight.setOnClickListener(clickListener);
        ImageviewSetting.setOnClickListener(clickListener);

        // Must come last: getGoalWeight uses textViewGoalWeight, layoutChart and textNoData, which
        // are bound above.
        getGoalWeight();
    }

    private void getGoalWeight() {

        // This helper is opened and closed within this method; the chart queries in getGraph go
        // through the application's own helper instead.
        Databasehelper db=new Databasehelper(context);
        Cursor goalCursor=null;
        try {
            db.openDataBase();
            goalCursor=db.getGoalWeightData();
            // Column 0 is read without moving the cursor first, so this relies on
            // getGoalWeightData returning a cursor already on a row; any exception leaves
            // goalWeight unchanged.
            goalWeight=goalCursor.getDouble(0);

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The cursor and database are closed even when the read fails.
            if (goalCursor != null) goalCursor.close();
            db.close();
        }

        // The weight unit is read from the separate "unit" preferences file and defaults to lbs.
        SharedPreferences prefUnit = getSharedPreferences("unit", Context.MODE_PRIVATE);
        String weightUnit = prefUnit.getString("Weight", "lbs");
        // Both branches give the same text, since multiplying by 1.00 leaves the value as it is: a
        // goal of 150 prints "150.00". Locale.US keeps the decimal separator a dot.
        if("lbs".equalsIgnoreCase(weightUnit)){
            textViewGoalWeight.setText("" + String.format(Locale.US, "%.2f", goalWeight));
        }else{
            textViewGoalWeight.setText("" + String.format(Locale.US, "%.2f", goalWeight*1.00));
        }

        // The first chart covers the 30-day range. When getGraph finds no rows it returns null and
        // has already made textNoData visible, so nothing is added here.
        mChartView = getGraphData("30");
        if(mChartView != null) {
            layoutChart.addView(mChartView);
        }

    }

    /**
     * Shared handler for the range buttons, the record-weight row and the settings icon. Each
     * range branch highlights its own button, resets the other two and swaps the chart.
     */
    View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            if(view == button30Days){
                button30Days.setBackgroundResource(R.drawable.btn_30_act_bg);
                button60Days.setBackgroundResource(R.drawable.btn_60_bg);
                button90Days.setBackgroundResource(R.drawable.btn_90_bg);

                mChartView = getGraphData("30");
                // removeAllViews also takes out textNoData, which is why it is added back when no
                // chart is returned.
                layoutChart.removeAllViews();
                if(mChartView == null){
                    textNoData.setVisibility(View.VISIBLE);
                    layoutChart.addView(textNoData);
                }
                else{
                    layoutChart.addView(mChartView);
                }
            }
            else if(view == button60Days){
                button30Days.setBackgroundResource(R.drawable.btn_30_bg);
                button60Days.setBackgroundResource(R.drawable.btn_60_act_bg);
                button90Days.setBackgroundResource(R.drawable.btn_90_bg);

                mChartView = getGraphData("60");
                layoutChart.removeAllViews();
                if(mChartView == null){
                    textNoData.setVisibility(View.VISIBLE);
                    layoutChart.addView(textNoData);
                }
                else{
                    layoutChart.addView(mChartView);
                }
            }
            else if(view == button90Days){
                button30Days.setBackgroundResource(R.drawable.btn_30_bg);
                button60Days.setBackgroundResource(R.drawable.btn_60_bg);
                button90Days.setBackgroundResource(R.drawable.btn_90_act_bg);

                mChartView = getGraphData("90");
                layoutChart.removeAllViews();
                if(mChartView == null){
                    textNoData.setVisibility(View.VISIBLE);
                    layoutChart.addView(textNoData);
                }
                else{
                    layoutChart.addView(mChartView);
                }
            }
            else if(view == layoutRecordWeight){
                Intent intent = new Intent(context, RecordWeightActivity.class);
                // Request code 205 is the one onActivityResult checks before redrawing the chart.
                startActivityForResult(intent, 205);
                ContainerActivity.IS_NEW_ACTIVITY = true;

                CardView new_card = (CardView) findViewById(R.id.new_card_main);
                // Hides the menu card by the same toggle-then-hide steps as the background tap.
                new_card.setVisibility(new_card.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if(new_card.getVisibility() == View.VISIBLE)
                    new_card.setVisibility(View.GONE);
            }else if(view == ImageviewSetting){
                // Leaves for settings, clearing the activities above it and finishing this one, as
                // the menu rows do.
                Intent i_setting=new Intent(context, SettingActivity.class);
                i_setting.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i_setting);
                ContainerActivity.IS_NEW_ACTIVITY = true;
                finish();
            }
        }
    };

    /**
     * Turns "30", "60" or "90" into a date window ending today and a sampling step, then delegates
     * to getGraph. Any other number returns null with no query run; a non-numeric string makes
     * Integer.parseInt throw, and that is not caught here. Exceptions thrown while building the
     * chart are caught and also give null.
     */
    private GraphicalView getGraphData(String days){
        GraphicalView mChartViewFinal = null;
        String startDate = "";
        String endDate = "";

        // Spacing between sampled rows: 5 for 30 days, 8 for 60 and 10 for 90.
        int dayStep = 0;
        // days must be numeric. Only "30", "60" and "90" set a step; any other number leaves
        // dayStep at 0.
        int dayCount = Integer.parseInt(days);

        if(dayCount == 30){
            dayStep = 5;
        }
        else if(dayCount == 60){
            dayStep = 8;
        }
        else if(dayCount == 90){
            dayStep = 10;
        }

        try {
            Calendar calendar = Calendar.getInstance();
            // Dates are yyyy-MM-dd strings; endDate is today and does not depend on the range.
            endDate = new SimpleDateFormat("yyyy-MM-dd").format(calendar.getTime());
        }
        catch(Exception e){
            e.printStackTrace();
        }

        if("30".equalsIgnoreCase(days)){
            try {
                Calendar cal = Calendar.getInstance();
                // The window goes back by calendar months, not by the day count: on 31 March one
                // month back gives the last day of February, so "30" can span 28 to 31 days and
                // "90" about three months.
                cal.add(Calendar.MONTH, -1);
                startDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

                mChartViewFinal = getGraph(days, startDate, endDate, dayCount, dayStep);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }


        else if("60".equalsIgnoreCase(days)){
            try {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, -2);
                startDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

                mChartViewFinal = getGraph(days, startDate, endDate, dayCount, dayStep);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        else if("90".equalsIgnoreCase(days)){
            try {
                Calendar cal = Calendar.getInstance();
                cal.add(Calendar.MONTH, -3);
                startDate = new SimpleDateFormat("yyyy-MM-dd").format(cal.getTime());

                mChartViewFinal = getGraph(days, startDate, endDate, dayCount, dayStep);
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }

        // Null when days matched no range or the chart could not be built.
        return mChartViewFinal;
    }

    /**
     * Callers pass the day count (30, 60 or 90) as dayCount and the step from getGraphData
     * (5, 8 or 10) as dayStep. Every loop below uses them in that order, so swapping them at
     * the call site would change how many points are plotted.
     */
    private GraphicalView getGraph(String days, String startDate, String endDate, int dayCount, int dayStep) {

        // Stays null, and is returned as such, when the count query yields less than 1; textNoData
        // is then shown.
        GraphicalView mChartViewFinal = null;

        List<GraphBean> chartList = new ArrayList<>();
        GraphBean objGraph = null;
        chartList.clear();
        //*****Get current count of query*****
        try {
            // The count query runs first. Every row is walked, and the last row's column 0 ends up
            // in rawCount.
            Cursor cursorCount = ((MyApplication) getApplication()).getDBHelperObject().getcountQueryData(days, startDate, endDate);
            if(cursorCount.getCount() != 0){

                if(cursorCount.moveToFirst()){
                    do{
                        rawCount = cursorCount.getInt(0);
                    }while(cursorCount.moveToNext());
                }
            }
            cursorCount.close();

        }
        catch(Exception e){
            e.printStackTrace();
        }

        // Below one counted row there is nothing to plot, so the no-data text is shown and null
        // returned before any rendering.
        if(rawCount < 1){
            textNoData.setVisibility(View.VISIBLE);
            return null;
        }
        else{
            textNoData.setVisibility(View.GONE);
        }
        //*****check max array size of query*****
        int rowCount = 0;
        // This sizes rowCount by stepping maxCounter by dayStep until it reaches dayCount.
        // For "30" it starts at 0 and steps by 5 up to 30, which gives 6 rows. maxCounter is a
        // field that is only zeroed below, so whatever an earlier call left in it is what this
        // loop starts from.
        for(int i = 0; i< dayCount; i++){
            if(maxCounter < dayCount){
                rowCount++;
                maxCounter += dayStep;
            }
            else
                break;
        }

        // For 30 days rowCount is 6, so counter starts at 5; with only 3 counted rows the cap
        // below lowers it to 2.
        counter = rowCount-1;
        maxCounter = 0;

        if(counter >= rawCount){
            counter = rawCount-1;
        }
        //*****get query results from table*****
        try{
            // Rows are taken in cursor order, one per dayStep, until maxCounter reaches dayCount:
            // at most 6 rows for 30 days (offsets 0 to 25), 8 for 60 (0 to 56) and 9 for 90 (0 to
            // 80).
            Cursor cursor = ((MyApplication) getApplication())
                    .getDBHelperObject().getGraphData(days, startDate, endDate);
            if(cursor.getCount() != 0){

                if(cursor.moveToFirst()){
                    do{
                        if(maxCounter >= dayCount){
                            break;
                        }
                        else{
                            objGraph = new GraphBean();
                            // Columns are read by position: 0 id, 1 weight, 2 log time, 3 deleted
                            // flag, 4 entry type. Changing the query's column order changes what
                            // lands in each field.
                            objGraph.setGrpId(cursor.getInt(0));
                            objGraph.setWeight(cursor.getDouble(1));

                            Log.d("log_tag", cursor.getDouble(1) + " Weight ");
                            Log.d("log_tag", cursor.getString(2) + " log time ");

                            objGraph.setLogtime(cursor.getString(2));
                            objGraph.setDeleted(cursor.getInt(3));
                            objGraph.setEntry_type(cursor.getInt(4));

                            chartList.add(objGraph);

                            counter--;

                            maxCounter += dayStep;
                        }
                    }while(cursor.moveToNext());
                }

            }
            cursor.close();
        }
        catch(Exception e){
            e.printStackTrace();
        }

        List<Integer> x = new ArrayList<Integer>();
        List<Double> yWeightLevel = new ArrayList<Double>();
        List<String> time = new ArrayList<String>();

        // A single row is plotted at x = 1 rather than 0. For several rows the list is walked
        // backwards, so with rows r0, r1, r2 the lists become x = [2, 1, 0], weights [w2, w1, w0]
        // and times [t2, t1, t0].
        if(chartList.size() == 1){
            maxYLimit = chartList.get(0).getWeight();
            x.add(1);
            yWeightLevel.add(chartList.get(0).getWeight());
            time.add(chartList.get(0).getLogtime2());
        }
        else{
            for(int i=chartList.size()-1; i>=0; i--){
                try{
                    if(chartList.get(i).getWeight() > maxYLimit){
                        maxYLimit = chartList.get(i).getWeight();
                    }
                }
                catch(Exception e){}

                x.add(i);
                yWeightLevel.add(chartList.get(i).getWeight());
                time.add(chartList.get(i).getLogtime2());
            }
        }

        /*Draw graph for weight level*/
        XYSeries levelSeries = new XYSeries("1");
        // Reading x from its far end turns the indices back to ascending: for three rows the
        // points are (0, w2), (1, w1), (2, w0), so the last cursor row sits at x = 0 and lines up
        // with time.get(0).
        for(int i=0;i<x.size();i++) {
            levelSeries.add(x.get(x.size()-(i+1)), yWeightLevel.get(i));
        }

        /*Draw graph for Goal weight level*/
        XYSeries goalSeries = new XYSeries("2");
        // Only the first and last x positions get a point, both at goalWeight, so the goal draws
        // as a flat line across the chart; a single row gives one goal point.
        for(int i=0;i< x.size();i++) {
            if(i == 0 || i == x.size()-1)
            {
                goalSeries.add(x.get(x.size()-(i+1)), goalWeight);
            }
        }

        XYMultipleSeriesDataset dataset = new XYMultipleSeriesDataset();
        dataset.addSeries(levelSeries);
        dataset.addSeries(goalSeries);

        XYSeriesRenderer goalRenderer = new XYSeriesRenderer();
        goalRenderer.setColor(getResources().getColor(R.color.green));
        goalRenderer.setFillPoints(false);   //To determine, if the points for this series should be filled in or not.
        goalRenderer.setDisplayChartValues(true);
        goalRenderer.setChartValuesTextAlign(Paint.Align.RIGHT);

        XYSeriesRenderer renderer = new XYSeriesRenderer();
        renderer.setColor(getResources().getColor(R.color.red));
        renderer.setPointStyle(PointStyle.CIRCLE);
        renderer.setFillPoints(true);
        renderer.setDisplayChartValues(true);

        // The weight line is filled below with colorAccent; the gradient's start and stop use that
        // same colour.
        renderer.setFillBelowLine(true);
        renderer.setGradientEnabled(true);
        renderer.setGradientStart(0, ContextCompat.getColor(context,R.color.colorAccent));
        renderer.setGradientStop(0, ContextCompat.getColor(context,R.color.colorAccent));
        renderer.setHighlighted(true);
        renderer.setChartValuesTextAlign(Paint.Align.LEFT);

        renderer.setFillBelowLineColor(ContextCompat.getColor(context,R.color.colorAccent));

        XYMultipleSeriesRenderer xyMultipleSeriesRenderer = new XYMultipleSeriesRenderer();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        // Only exact density constants have their own case; medium, low and in-between densities
        // such as 420 dpi fall to default. Margins are given in achartengine's top, left, bottom,
        // right order.
        switch (metrics.densityDpi) {
            case (DisplayMetrics.DENSITY_HIGH):
                renderer.setLineWidth(3);
                renderer.setChartValuesSpacing(10);
                goalRenderer.setLineWidth(2);
                xyMultipleSeriesRenderer.setPointSize(7);
                xyMultipleSeriesRenderer.setXLabelsPadding(20);
                xyMultipleSeriesRenderer.setMargins(new int[] { 30, 50, 20, 90 });
                renderer.setChartValuesTextSize(TEXT_SIZE_HDPI);
                goalRenderer.setChartValuesTextSize(TEXT_SIZE_HDPI);
                xyMultipleSeriesRenderer.setAxisTitleTextSize(TEXT_SIZE_HDPI);
                xyMultipleSeriesRenderer.setChartTitleTextSize(TEXT_SIZE_HDPI);
                xyMultipleSeriesRenderer.setLabelsTextSize(TEXT_SIZE_HDPI);
                xyMultipleSeriesRenderer.setLegendTextSize(TEXT_SIZE_HDPI);
                break;
            case (DisplayMetrics.DENSITY_XHIGH): //XH
                renderer.setLineWidth(3);
                renderer.setChartValuesSpacing(10);
                goalRenderer.setLineWidth(2);
                xyMultipleSeriesRenderer.setPointSize(7);
                xyMultipleSeriesRenderer.setXLabelsPadding(20);
                xyMultipleSeriesRenderer.setMargins(new int[] { 40, 90, 25, 90 });
                renderer.setChartValuesTextSize(TEXT_SIZE_XHDPI);
                goalRenderer.setChartValuesTextSize(TEXT_SIZE_XHDPI);
                xyMultipleSeriesRenderer.setAxisTitleTextSize(TEXT_SIZE_XHDPI);
                xyMultipleSeriesRenderer.setChartTitleTextSize(TEXT_SIZE_XHDPI);
                xyMultipleSeriesRenderer.setLabelsTextSize(TEXT_SIZE_XHDPI);
                xyMultipleSeriesRenderer.setLegendTextSize(TEXT_SIZE_XHDPI);
                break;
            case (DisplayMetrics.DENSITY_XXHIGH): // XXH
                renderer.setChartValuesTextSize(TEXT_SIZE_XXHDPI);
                goalRenderer.setChartValuesTextSize(TEXT_SIZE_XXHDPI);
                goalRenderer.setLineWidth(2);
                renderer.setLineWidth(3);
                renderer.setChartValuesSpacing(10);
                xyMultipleSeriesRenderer.setPointSize(7);
                xyMultipleSeriesRenderer.setXLabelsPadding(20);
                xyMultipleSeriesRenderer.setMargins(new int[] { 40, 90, 25, 90 });
                xyMultipleSeriesRenderer.setAxisTitleTextSize(TEXT_SIZE_XXHDPI);
                xyMultipleSeriesRenderer.setChartTitleTextSize(TEXT_SIZE_XXHDPI);
                xyMultipleSeriesRenderer.setLabelsTextSize(TEXT_SIZE_XXHDPI);
                xyMultipleSeriesRenderer.setLegendTextSize(TEXT_SIZE_XXHDPI);
                break;
            case (DisplayMetrics.DENSITY_XXXHIGH): // XXXH
                renderer.setChartValuesTextSize(TEXT_SIZE_XXXHDPI);
                goalRenderer.setChartValuesTextSize(TEXT_SIZE_XXXHDPI);
                renderer.setChartValuesSpacing(12);
                goalRenderer.setLineWidth(4);
                renderer.setLineWidth(5);
                xyMultipleSeriesRenderer.setPointSize(10);
                xyMultipleSeriesRenderer.setXLabelsPadding(24);
                xyMultipleSeriesRenderer.setMargins(new int[] { 54, 120, 33, 120 });
                xyMultipleSeriesRenderer.setAxisTitleTextSize(TEXT_SIZE_XXXHDPI);
                xyMultipleSeriesRenderer.setChartTitleTextSize(TEXT_SIZE_XXXHDPI);
                xyMultipleSeriesRenderer.setLabelsTextSize(TEXT_SIZE_XXXHDPI);
                xyMultipleSeriesRenderer.setLegendTextSize(TEXT_SIZE_XXXHDPI);
                break;
            // The default keeps achartengine's own line width and point size and uses the smallest
            // text size.
            default:
                xyMultipleSeriesRenderer.setMargins(new int[] { 30, 50, 20, 90 });
                renderer.setChartValuesTextSize(TEXT_SIZE_LDPI);
                goalRenderer.setChartValuesTextSize(TEXT_SIZE_LDPI);
                xyMultipleSeriesRenderer.setAxisTitleTextSize(TEXT_SIZE_LDPI);
                xyMultipleSeriesRenderer.setChartTitleTextSize(TEXT_SIZE_LDPI);
                xyMultipleSeriesRenderer.setLabelsTextSize(TEXT_SIZE_LDPI);
                xyMultipleSeriesRenderer.setLegendTextSize(TEXT_SIZE_LDPI);
                break;
        }
        // Zero numeric X labels leaves only the text labels added below, one per point.
        xyMultipleSeriesRenderer.setXLabels(0);

        xyMultipleSeriesRenderer.setXAxisMin(0);
        /*Set Y axis Min & Max value - Start*/

        if(goalWeight < levelSeries.getMinY()){
            // The Y range must take in both series. Weights 160 to 170 with goal 150 give 140 to
            // 170; with goal 165 the minimum is 160 - 25 = 135 and the maximum stays 170; a goal
            // of 180 gives a top of 190.
            xyMultipleSeriesRenderer.setYAxisMin(goalWeight-10);
        }
        else{
            xyMultipleSeriesRenderer.setYAxisMin(levelSeries.getMinY()-25);
        }

        if(goalWeight >= levelSeries.getMaxY()){
            xyMultipleSeriesRenderer.setYAxisMax(goalWeight+10);
        }
        else{
            xyMultipleSeriesRenderer.setYAxisMax(levelSeries.getMaxY());
        }

        xyMultipleSeriesRenderer.setYLabelsVerticalPadding(-10);
        xyMultipleSeriesRenderer.setYLabelsAlign(Paint.Align.RIGHT);
        xyMultipleSeriesRenderer.setYLabelsPadding(10);

        // Rounds the highest weight to hundreds for the debug log: a maximum of 172 gives 2 and
        // then 200.
        int roundedHundreds = (int) Math.round(levelSeries.getMaxY()/100);
        int steps = roundedHundreds*100;

        Log.d("log_tag", steps + " steps");

        xyMultipleSeriesRenderer.setYLabels(15);

        xyMultipleSeriesRenderer.setXLabelsAngle(-45);

        xyMultipleSeriesRenderer.setXLabelsColor(getResources().getColor(R.color.graph_lable));
        xyMultipleSeriesRenderer.setYLabelsColor(0, getResources().getColor(R.color.graph_lable));
        // Alpha 0 makes the margin area transparent.
        xyMultipleSeriesRenderer.setMarginsColor(Color.argb(0, 1, 1, 1));
        xyMultipleSeriesRenderer.setBackgroundColor(Color.BLUE);
        xyMultipleSeriesRenderer.setPanEnabled(false, false);
        xyMultipleSeriesRenderer.setZoomEnabled(false, false);
        xyMultipleSeriesRenderer.setShowLegend(false);
        xyMultipleSeriesRenderer.setZoomButtonsVisible(false);

        // Labels go at the same x values as the points: x = 1 for a single row, otherwise 0 to
        // size - 1, each taking time.get(i).
        if(chartList.size() == 1){
            xyMultipleSeriesRenderer.addXTextLabel(1, "\n\n\n" + time.get(0));
        }
        else{
            for (int i = 0; i < x.size(); i++) {
                xyMultipleSeriesRenderer.addXTextLabel(i, "\n\n\n" + time.get(i));
            }
        }

        // achartengine pairs renderers with series by index. Adding renderer first therefore
        // styles levelSeries (red, filled points, area fill), and goalRenderer styles goalSeries
        // (green). Keep this order in step with the addSeries calls above.
        xyMultipleSeriesRenderer.addSeriesRenderer(renderer);
        xyMultipleSeriesRenderer.addSeriesRenderer(goalRenderer);

        // Built with the base context; pan and zoom are turned off above, so the chart does not
        // move.
        mChartViewFinal = ChartFactory.getLineChartView(getBaseContext(), dataset, xyMultipleSeriesRenderer);

        return mChartViewFinal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a successful return from the record-weight screen (request 205) refreshes; any
        // other result leaves the chart as it was.
        if (requestCode == 205) {

            if(resultCode == RESULT_OK){
                try {
                    // This first call builds a chart that is discarded; the view shown comes from
                    // the second call below, so the queries run twice and both calls update the
                    // shared fields.
                    getGraphData("30");
                    button30Days.setBackgroundResource(R.drawable.btn_30_act_bg);
                    button60Days.setBackgroundResource(R.drawable.btn_60_bg);
                    button90Days.setBackgroundResource(R.drawable.btn_90_bg);

                    mChartView = getGraphData("30");

                    // When the refresh finds no data the old chart stays in layoutChart, though
                    // getGraph has already made textNoData visible.
                    if(mChartView != null){
                        layoutChart.removeAllViews();
                        layoutChart.addView(mChartView);
                    }
                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
