/*
 * Runs the settings screen: rows open other screens or log out, and three rows start network jobs
 * built as chains of SOAP requests, where each reply handler calls the next step. Up sync
 * authenticates, then uploads saved meals, meal items, exercise and weight logs, favourite foods,
 * custom foods, and favourite meals with their items. Down sync fetches user data, which EntryTask
 * stores in the background, then favourite foods and meals, paged exercise logs and each favourite
 * meal's items. The food update pages through foods 2000 at a time. Guard flags block a second
 * start, and preference timestamps feed the next LastSync dates.
 */
package com.seldabex.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.seldabex.go.apicall.SOAPcallrequestDownSync;
import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.upsync.bean.FavoritesMealItenSyncBean;
import com.seldabex.go.upsync.bean.SaveMealItemsBean;
import com.seldabex.go.util.DataBaseHelper_myMoves;
import com.seldabex.go.util.Databasehelper;
import com.seldabex.go.util.MymovesSync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class SettingActivity extends ContainerActivity {
    private TextView textVersion, lastSyncDate;
    private Context context;
    private LinearLayout layoutMyFood, layoutAddFood, layoutDownSync, layoutUpSync,
                    layoutSendDB, layoutNutritionGuide, layoutCheckFoodUpdate;
    /**
     * Each flag is set when its chain starts and cleared when that chain reaches its last step.
     * They are instance fields, so a recreated screen starts with all three false.
     * Constant.isSyncRunning is static, which is why onResume reads it, and not isFoodsync, to
     * decide whether to show the food update spinner.
     */
    private boolean isDownSync, isUpSync, isFoodsync;
    private ProgressBar progressBarDownSync, progressBarUpSync, progressBarFoodUpdate;
    Databasehelper db;
    /**
     * Each new request in a chain overwrites these references, so each one holds only the latest
     * task, and that task is what logout cancels. syncFoodLog and getSettingResponce also store
     * into mDownSyncTask. The declared type is AsyncTask, so both SOAP request classes and
     * EntryTask are AsyncTasks.
     */
    AsyncTask<Void, Void, ?> mDownSyncTask, mUpSyncTask;
    DataBaseHelper_myMoves myMovesDb;
    SharedPreferences pref;

    String syncDate = "";
    /**
     * Two up sync phases use these parallel queues in turn, and each phase clears them before
     * refilling. upsyncSaveMeal fills them with meal ids and meal dates, and
     * upsyncSaveFavoriteFood fills them with food and measure ids. Items are always added and
     * removed in pairs, so index 0 of both lists describes the next record to send. The phases run
     * one after the other, so their contents never mix.
     */
    List<String> FoodIDArray = new ArrayList<String>();
    List<String> MeasureIDArray = new ArrayList<String>();

    /**
     * Queue of custom food rows for the SaveFood phase. callSaveFoodApi sends the head of the
     * queue and removes it, and getSaveFoodResponce calls callSaveFoodApi again until the queue is
     * empty.
     */
    List<DownSyncUserFoodsBean> saveFoodBean = new ArrayList<DownSyncUserFoodsBean>();
    /**
     * FavMealsBeanArray is the queue of favourite meals still to upload. FavMealsItemBeanArray
     * holds the items of the meal whose reply came in most recently; it is cleared and refilled on
     * every SaveFavoriteMeal reply, so it never holds items of two meals at once.
     */
    List<FavMealsBean> FavMealsBeanArray = new ArrayList<FavMealsBean>();
    List<FavoritesMealItenSyncBean> FavMealsItemBeanArray = new ArrayList<FavoritesMealItenSyncBean>();
    List<SaveMealItemsBean> SaveMealItemsBeanArray = new ArrayList<SaveMealItemsBean>();
    /**
     * Down sync queue of favourite meal ids whose items are fetched one by one in
     * getFavoriteMealItem. The same pass fills lastDateModifiedArray from the second cursor
     * column.
     */
    List<String> favMealIDArray = new ArrayList<>();
    List<String> lastDateModifiedArray = new ArrayList<>();

    static String mealID = "";
    /**
     * One listener serves every settings row. It tells the rows apart by comparing the clicked
     * view with each field by reference, so a row whose field is still null never matches. The
     * guide row uses this listener only when its view exists.
     */
    View.OnClickListener rowClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if(v==layoutMyFood){
                Intent myfooditem = new Intent(context,FoodSearchActivity.class);
                startActivity(myfooditem);
                IS_NEW_ACTIVITY=true;
                CardView cardview = (CardView)findViewById(R.id.new_card_main);
                // The toggle followed by the check always leaves the card GONE. A visible card is
                // toggled to gone and then skips the check. A gone card is toggled to visible and
                // then hidden by the check. The same pair recurs in the other row handlers.
                cardview.setVisibility(cardview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (cardview.getVisibility() == View.VISIBLE) {
                    cardview.setVisibility(View.GONE);
                }
            }else if(v==layoutAddFood){
                Intent addFoodIntent = new Intent(context,AddCustomFoodActivity.class);
                addFoodIntent.putExtra("task_mode","Add Food");
                startActivity(addFoodIntent);
                IS_NEW_ACTIVITY = true;
                CardView cardview = (CardView)findViewById(R.id.new_card_main);
                cardview.setVisibility(cardview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (cardview.getVisibility() == View.VISIBLE ) {
                    cardview.setVisibility(View.GONE);
                }
            }else if(v==layoutDownSync){
                // Without a network the row only shows a toast. With a network, a second tap while
                // isDownSync is true is ignored until getFavoriteMealItem clears the flag at the
                // end of the chain.
                if(isNetworkAvailable()){
                    if (!isDownSync) {
                        progressBarDownSync.setVisibility(View.VISIBLE);
                        isDownSync = true;
                        String switchvalue = pref.getString("Switch", "");
                        // In MyMoves mode a separate MymovesSync starts at the same moment. It is
                        // not part of the chain below, so the down sync spinner and isDownSync
                        // track only syncGetUserData and the steps that follow it.
                        if (switchvalue.equals("MyMoves")) {
                            MymovesSync sync = new MymovesSync();
                            sync.startSync(SettingActivity.this);
                        }
                        // First step of the down sync chain: syncGetUserData, then
                        // getSettingResponce, EntryTask, syncFavoritesFood, syncFavoritesMeals,
                        // paged syncExerciseLog, and finally getFavoriteMealItem for each
                        // favourite meal.
                        syncGetUserData();
                    }
                }else
                    Toast.makeText(context,getResources().getString(R.string.network_msg),Toast.LENGTH_LONG).show();
            }else if(v==layoutUpSync){
                if(isNetworkAvailable()){
                    if (!isUpSync){
                        // The Authenticate request carries a single property, AuthKey, set from
                        // the stored Token. An empty string is sent when no Token is stored.
                        List<PropertyInfo> request = new ArrayList<>();
                        PropertyInfo request1 = new PropertyInfo();
                        request1.setName("AuthKey");
                        request1.setValue(pref.getString("Token", ""));
                        request1.setType(String.class);
                        request.add(request1);
                        // Up sync starts with Authenticate, sending only the stored Token; the
                        // answer arrives in getLoginResponce. The isUpSync flag set here is
                        // cleared when the favourite meal queue empties in favMealAgainCall, or
                        // when getLoginResponce cannot read the answer.
                        mUpSyncTask = new SOAPcallrequestUpsync(context,"Authorizing.....","login",request,"Authenticate");
                        CALL_DOWNSYNC_AFTER_UPSYNC = false; // a manual up sync uploads only
                        progressBarUpSync.setVisibility(View.VISIBLE);
                        isUpSync = true;
                    }
                }else
                    Toast.makeText(context,getResources().getString(R.string.network_msg),Toast.LENGTH_LONG).show();

            }
            else if(v == layoutSendDB){
                // setCancelable(false) stops the back key from dismissing the dialog. The user
                // must choose Cancel, which only dismisses it, or Yes, which runs the logout
                // below.
                AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
                dialogBox.setTitle(getResources().getString(R.string.app_name));
                dialogBox.setMessage("Are you sure you want to logout ?")
                    .setCancelable(false)
                    .setNegativeButton("Cancel",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            })
                    .setPositiveButton("Yes",
                            new DialogInterface.OnClickListener() {
                                // Logout runs in this order. Preferences are cleared, so Token and
                                // UserID are gone. The spinners are hidden and the shared sync
                                // flag and page counter are reset, so a reopened screen shows no spinner. The latest
                                // down sync request (or entry task) and up sync request are cancelled; AsyncTask.cancel
                                // means their onPostExecute is not invoked and the entry task stores no more rows,
                                // so neither chain continues after the wipe. Only then are both databases emptied.
                                public void onClick(DialogInterface dialog, int id) {
                                    pref.edit().clear().commit();
                                    progressBarDownSync.setVisibility(View.GONE);
                                    progressBarUpSync.setVisibility(View.GONE);
                                    progressBarFoodUpdate.setVisibility(View.GONE);
                                    Constant.isSyncRunning=false;
                                    Constant.PAGE_COUNT=1;
                                    if(mDownSyncTask!=null)
                                        mDownSyncTask.cancel(true);
                                    if(mUpSyncTask!=null)
                                        mUpSyncTask.cancel(true);
                                    myMovesDb.DeleteAllTables();
                                    db.LogOut();
                                    Intent logout = new Intent(SettingActivity.this, LoginActivity.class);
                                    // FLAG_ACTIVITY_CLEAR_TOP removes every activity above an
                                    // existing LoginActivity in the task. If no LoginActivity
                                    // exists, it simply starts one. This screen then finishes in
                                    // any case.
                                    logout.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                    startActivity(logout);
                                    IS_NEW_ACTIVITY = true;
                                    finish();
                                }
                            });
                AlertDialog alertDialog = dialogBox.create();
                alertDialog.show();

            }else if(v == layoutCheckFoodUpdate){
                if(isNetworkAvailable()){
                    // syncFoodLog sets Constant.isSyncRunning and sends page Constant.PAGE_COUNT.
                    // A second tap is ignored until getSyncFoodsResponce or hideProgressBar clears
                    // isFoodsync.
                    if (!isFoodsync) {
                        syncFoodLog();
                        progressBarFoodUpdate.setVisibility(View.VISIBLE);
                        isFoodsync = true;
                    }
                }else
                    Toast.makeText(context,getResources().getString(R.string.network_msg),Toast.LENGTH_LONG).show();
            }else if(v==layoutNutritionGuide){
                // The PDF address is the server root returned by SOAPcallrequestDownSync.serverUrl
                // followed by a fixed path. It opens through an ACTION_VIEW intent, so whichever
                // installed app handles that URL displays it.
                String url = SOAPcallrequestDownSync.serverUrl(context) + "/~guide/wp-content/uploads/2017/12/90-Day-Nutrition-Guide-DEC13.pdf";
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
                IS_NEW_ACTIVITY = true;
            }


        }
    };

    /**
     * Shows only while context is a SettingActivity. Before onCreate sets it, context is null and
     * instanceof is false, so no dialog appears; nor on a closed screen (a sync after back).
     */
    private void showSyncDoneAlertDialog(String message) {
        if(context instanceof SettingActivity && !isFinishing()) {
            AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
            dialogBox.setTitle("Success!");
            dialogBox.setMessage(message)
                    .setCancelable(false)
                    .setPositiveButton("Ok",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.dismiss();
                                }
                            });
            AlertDialog alertDialog = dialogBox.create();
            alertDialog.show();
        }
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout must be inflated into containerLayout before any findViewById call. pref and
        // context must be set before any listener can fire, because the row handlers and the SOAP
        // requests read both. showSyncDoneAlertDialog also checks context.
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_setting, containerLayout);
        pref = getSharedPreferences("pref", MODE_PRIVATE);
        context = this;

            // The two branches install the same menuBtn handler. The MyMoves branch also lets taps
            // on the two root layouts hide the navigation card. The handler is copied in full, so
            // a change to navigation must be made in both copies.
            String sw = pref.getString("Switch","");
            if(sw.equals("MyMoves")){
                // A tap anywhere on the main layout runs the toggle-then-hide pair, which always
                // leaves the card GONE and closes an open menu.
                ConstraintLayout setting = (ConstraintLayout)findViewById(R.id.constraint_layout_main);
                setting.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("Click","Success");
                        final CardView cardview = (CardView)findViewById(R.id.new_card_main);
                        cardview.setVisibility(cardview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        if (cardview.getVisibility() == View.VISIBLE) {
                            cardview.setVisibility(View.GONE);
                        }
                    }
                });
                LinearLayout setting2 = (LinearLayout) findViewById(R.id.constraint_layout_main_setting);
                setting2.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("Click","Success");
                        final CardView cardview = (CardView)findViewById(R.id.new_card_main);
                        cardview.setVisibility(cardview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        if (cardview.getVisibility() == View.VISIBLE) {
                            cardview.setVisibility(View.GONE);
                        }
                    }
                });
                menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardView cardview = (CardView) findViewById(R.id.new_card_main);
                        // The menu button flips the card. The navigation views are looked up and
                        // wired only when the card has just become visible, so every opening
                        // rebinds the inherited fields to the card's current views.
                        cardview.setVisibility(cardview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        if (cardview.getVisibility() == View.VISIBLE) {
                            Log.e("True","trueeee");
                            imageViewToday = (ImageView)findViewById(R.id.imageViewToday);
                            imageViewGoal = (ImageView)findViewById(R.id.imageViewGoal);
                            imageViewLog = (ImageView)findViewById(R.id.imageViewLog);
                            imageViewPlan = (ImageView)findViewById(R.id.imageViewPlan);
                            imageViewSetting = (ImageView)findViewById(R.id.imageViewSetting);
                            imageViewMymoves = (ImageView)findViewById(R.id.imageViewMymoves);
                            hometxt = (TextView)findViewById(R.id.home_txt);
                            weighttxt = (TextView)findViewById(R.id.weight_txt);
                            journaltxt = (TextView)findViewById(R.id.journal_txt);
                            plannedtxt = (TextView)findViewById(R.id.planned_txt);
                            workouttxt = (TextView)findViewById(R.id.workout_txt);
                            line1 = (LinearLayout)findViewById(R.id.bottomlinear1);
                            line2 = (LinearLayout)findViewById(R.id.bottomlinear2);
                            line3 = (LinearLayout)findViewById(R.id.bottomlinear3);
                            line4 = (LinearLayout)findViewById(R.id.bottomlinear4);
                            line5 = (LinearLayout)findViewById(R.id.bottomlinear5);
                            line6 = (LinearLayout)findViewById(R.id.bottomlinear6);
                            // In MyMoves mode the sixth entry is made visible. Otherwise the fifth
                            // entry, which opens MymovesActivityy, is hidden. Neither branch
                            // changes the other entry's visibility.
                            String switched = pref.getString("Switch","");
                            if(switched.equals("MyMoves")){
                                Log.e("mymoves==>",switched);
                                line6.setVisibility(View.VISIBLE);
                            }
                            else{
                                Log.e("mymovesss==>",switched);
                                line5.setVisibility(View.GONE);
                            }

                            // Settings is highlighted only when settingtxt is already bound.
                            // imageViewSetting was assigned just above, so the color filter can be
                            // applied in the same step.
                            if(settingtxt!=null){
                                settingtxt.setTextColor(Color.parseColor("#E69800"));
                                imageViewSetting.setColorFilter(getResources().getColor(R.color.newyellow));
                                Log.e("settingtxt", "onClick: true");
                            }

                            if(line1!=null){
                                line1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // Each navigation entry starts its screen with
                                        // FLAG_ACTIVITY_CLEAR_TOP, sets IS_NEW_ACTIVITY and
                                        // finishes this screen. A chain still running here
                                        // continues only as far as its pending task allows, since
                                        // the screen is closed.
                                        Intent intent = new Intent(context,MainActivityNews.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY=true;
                                        finish();
                                    }
                                });
                            }
                            if(line2!=null){
                                line2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context,MyGoalActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY=true;
                                        finish();
                                    }
                                });
                            }
                            if(line3!=null){
                                line3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context,MyLogActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY=true;
                                        finish();
                                    }
                                });
                            }
                            if(line4!=null){
                                line4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context,PlanActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY=true;
                                        finish();
                                    }
                                });
                            }
                            if(line5!=null){
                                line5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context,MymovesActivityy.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY=true;
                                        finish();
                                    }
                                });
                            }
                            if(line6!=null){
                                line6.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The sixth entry starts a fresh SettingActivity and
                                        // finishes this one. The new instance starts with all
                                        // guard flags false and no task references.
                                        Intent intent = new Intent(context,SettingActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY=true;
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });
            }
            else {
                // Same menu handler as in the MyMoves branch. It differs only in the log tag and
                // in not installing the outside-tap listeners.
                menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardView cardview = (CardView) findViewById(R.id.new_card_main);
                        cardview.setVisibility(cardview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        if (cardview.getVisibility() == View.VISIBLE) {
                            Log.e("True", "trueeee");
                            imageViewToday = (ImageView) findViewById(R.id.imageViewToday);
                            imageViewGoal = (ImageView) findViewById(R.id.imageViewGoal);
                            imageViewLog = (ImageView) findViewById(R.id.imageViewLog);
                            imageViewPlan = (ImageView) findViewById(R.id.imageViewPlan);
                            imageViewSetting = (ImageView) findViewById(R.id.imageViewSetting);
                            imageViewMymoves = (ImageView) findViewById(R.id.imageViewMymoves);
                            hometxt = (TextView) findViewById(R.id.home_txt);
                            weighttxt = (TextView) findViewById(R.id.weight_txt);
                            journaltxt = (TextView) findViewById(R.id.journal_txt);
                            plannedtxt = (TextView) findViewById(R.id.planned_txt);
                            workouttxt = (TextView) findViewById(R.id.workout_txt);
                            line1 = (LinearLayout) findViewById(R.id.bottomlinear1);
                            line2 = (LinearLayout) findViewById(R.id.bottomlinear2);
                            line3 = (LinearLayout) findViewById(R.id.bottomlinear3);
                            line4 = (LinearLayout) findViewById(R.id.bottomlinear4);
                            line5 = (LinearLayout) findViewById(R.id.bottomlinear5);
                            line6 = (LinearLayout) findViewById(R.id.bottomlinear6);
                            String switched = pref.getString("Switch", "");
                            if (switched.equals("MyMoves")) {
                                Log.e("mymoves==>", switched);
                                line6.setVisibility(View.VISIBLE);
                            } else {
                                Log.e("mymovesss==>", switched);
                                line5.setVisibility(View.GONE);
                            }

                            if (settingtxt != null) {
                                settingtxt.setTextColor(Color.parseColor("#E69800"));
                                imageViewSetting.setColorFilter(getResources().getColor(R.color.newyellow));
                                Log.e("settingtxt2", "onClick: true");
                            }
                            if (line1 != null) {
                                line1.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, MainActivityNews.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY = true;
                                        finish();
                                    }
                                });
                            }
                            if (line2 != null) {
                                line2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, MyGoalActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY = true;
                                        finish();
                                    }
                                });
                            }
                            if (line3 != null) {
                                line3.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, MyLogActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY = true;
                                        finish();
                                    }
                                });
                            }
                            if (line4 != null) {
                                line4.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, PlanActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY = true;
                                        finish();
                                    }
                                });
                            }
                            if (line5 != null) {
                                line5.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, MymovesActivityy.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY = true;
                                        finish();
                                    }
                                });
                            }
                            if (line6 != null) {
                                line6.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        Intent intent = new Intent(context, SettingActivity.class);
                                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                        startActivity(intent);
                                        IS_NEW_ACTIVITY = true;
                                        finish();
                                    }
                                });
                            }
                        }
                    }
                });
            }


        // initControls must run inside onCreate, because onResume reads progressBarFoodUpdate,
        // which is assigned there. onResume runs after onCreate, so the field is set before it is
        // used.
        initControls();
        try
        {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            String Version = pInfo.versionName;
            // Shows versionName from this app's own PackageInfo. If that lookup fails, the stack
            // trace is printed and the label keeps its layout text.
            textVersion.setText("Version: "+Version);
        }catch (PackageManager.NameNotFoundException e)
        {
            e.printStackTrace();
        }


        try
        {
            Calendar currentCal = Calendar.getInstance();
            SimpleDateFormat simpleCurDate = new SimpleDateFormat("yyyy-MM-dd");
            // syncDate starts as today in yyyy-MM-dd. upsyncSaveMealItems later replaces it with a
            // yyyy-MM-dd HH:mm:ss value.
            syncDate = simpleCurDate.format(currentCal.getTime());
        }catch(Exception e)
        {
            e.printStackTrace();
        }
    }


    @Override
    protected void onResume() {
        // Constant.isSyncRunning is set in syncFoodLog and cleared when it ends. So the spinner also
        // reflects a food update started during an earlier visit to this screen.
        IS_NEW_ACTIVITY = false;
        if(Constant.isSyncRunning ){
            progressBarFoodUpdate.setVisibility(View.VISIBLE);
        }else{
            progressBarFoodUpdate.setVisibility(View.INVISIBLE);
        }
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The inherited back handling runs first, then appClose.
        super.onBackPressed();
        appClose();
    }

    private void initControls() {
        // db is the helper shared through MyApplication, and myMovesDb is a separate helper for
        // the MyMoves tables. Logout empties both.
        db =((MyApplication)getApplication()).getDBHelperObject();
        textVersion = (TextView) findViewById(R.id.textVersion);
        layoutMyFood = (LinearLayout) findViewById(R.id.layoutMyFood);
        layoutAddFood = (LinearLayout) findViewById(R.id.layoutAddFood);
        layoutDownSync = (LinearLayout) findViewById(R.id.layoutDownSync);
        layoutUpSync = (LinearLayout) findViewById(R.id.layoutUpSync);
        layoutSendDB = (LinearLayout) findViewById(R.id.layoutSendDB);
        layoutCheckFoodUpdate = (LinearLayout) findViewById(R.id.layoutCheckFoodUpdate);
        myMovesDb = new DataBaseHelper_myMoves(this);
        // getIdentifier returns 0 when the layout has no llGuide id. The lookup then finds
        // nothing, and the null check skips the listener, so the guide row is optional in the
        // layout.
        int ll_guide = getResources().getIdentifier("llGuide", "id", getPackageName());
        layoutNutritionGuide = (LinearLayout) findViewById(ll_guide);
        if (layoutNutritionGuide != null) {
            layoutNutritionGuide.setOnClickListener(rowClickListener);
        }
        lastSyncDate = (TextView)findViewById(R.id.lastSyncDate);
        SharedPreferences pref = SettingActivity.this.getSharedPreferences("pref", MODE_PRIVATE);
        try
        {
            Calendar currentCal = Calendar.getInstance();
            // A stored LastSyncDatelong of 0 means no sync has happened yet. In that case the
            // label shows the current time instead.
            if (pref.getLong("LastSyncDatelong", 0) !=0) {
                currentCal.setTimeInMillis(pref.getLong("LastSyncDatelong", 0));
            }
            // The pattern pairs a 24-hour HH with the AM/PM marker "a". A sync at 14:05 therefore
            // shows as 14:05:00 PM. The second format is used only for the log line.
            SimpleDateFormat simpleCurDate = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");
            SimpleDateFormat simpleLastSyncDate = new SimpleDateFormat("yyyy-MM-dd'T'00:00:00");
            String strCurDate = simpleCurDate.format(currentCal.getTime());
            String lastDate = simpleLastSyncDate.format(currentCal.getTime());
            lastSyncDate.setText("Last sync: "+strCurDate);
            Log.e("lastSyncDate : ",lastDate);
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        progressBarDownSync = (ProgressBar) findViewById(R.id.progressBarDownSync);
        progressBarUpSync = (ProgressBar) findViewById(R.id.progressBarUpSync);
        progressBarFoodUpdate = (ProgressBar) findViewById(R.id.progressBarFoodUpdate);
        // Only the down and up spinners are reset here. The food update spinner is set in onResume
        // from Constant.isSyncRunning, so a food update still running from an earlier visit keeps
        // its spinner.
        progressBarDownSync.setVisibility(View.INVISIBLE);
        progressBarUpSync.setVisibility(View.INVISIBLE);

        layoutMyFood.setOnClickListener(rowClickListener);
        layoutAddFood.setOnClickListener(rowClickListener);
        layoutDownSync.setOnClickListener(rowClickListener);
        layoutUpSync.setOnClickListener(rowClickListener);
        layoutSendDB.setOnClickListener(rowClickListener);
        layoutCheckFoodUpdate.setOnClickListener(rowClickListener);
        LinearLayout layoutOption = (LinearLayout) findViewById(R.id.layoutOption);
        layoutOption.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the unit selection screen with the extra Unit set to "Extra". The card
                // handling that follows always leaves the navigation card hidden.
                Intent unitIntent = new Intent(context,UnitSelectionActivity.class);
                unitIntent.putExtra("Unit","Extra");
                startActivity(unitIntent);
                IS_NEW_ACTIVITY=true;
                CardView cardview = (CardView)findViewById(R.id.new_card_main);
                cardview.setVisibility(cardview.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (cardview.getVisibility() == View.VISIBLE) {
                    cardview.setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void getLoginResponce(String result) {
        // started records whether the upload chain has begun. An exception raised after that
        // point, for example a missing field while storing the reply, must not clear isUpSync,
        // because the running chain still owns that flag.
        boolean started = false;
        try {
            // The reply must be a JSON array whose first element is an object. Any other shape, or
            // an empty array, throws JSONException. The catch then ends the up sync, because
            // started is still false.
            JSONObject rootJson = new JSONArray(result).getJSONObject(0);
            String Message = rootJson.getString("Message");
            // The terminated message is matched without regard to case. In this case, and when
            // Status is false, isUpSync stays true and the spinner stays visible until the user
            // taps OK, which hides the spinner and closes the screen. The dialog is not shown if
            // the screen is already finishing.
            if("Service has been terminated. Contact your plan provider.".equalsIgnoreCase(rootJson.getString("Message"))){
                AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
                dialogBox.setTitle(getResources().getString(R.string.app_name));
                dialogBox.setMessage("Your service has been terminated. Contact your plan provider.")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        progressBarUpSync.setVisibility(View.INVISIBLE);
                                        IS_NEW_ACTIVITY = true;
                                        finish();
                                    }
                                });
                AlertDialog alertDialog = dialogBox.create();
                if (!isFinishing()) alertDialog.show();
            }else if(!rootJson.getBoolean("Status")){
                AlertDialog.Builder dialogBox = new AlertDialog.Builder(context);
                dialogBox.setTitle(getResources().getString(R.string.app_name));
                dialogBox.setMessage("Your service has been terminated. Contact your plan provider.")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        progressBarUpSync.setVisibility(View.INVISIBLE);
                                        IS_NEW_ACTIVITY = true;
                                        finish();
                                    }
                                });
                AlertDialog alertDialog = dialogBox.create();
                if (!isFinishing()) alertDialog.show();
            }else{
                started = true;
                // The upload starts at once. The request it builds reads UserID and Token from
                // preferences before the fields of this reply are written below, so that first
                // request carries the values stored before this reply.
                upsyncSaveMeal();
            }
            // All seven fields are stored for any reply that parses, including terminated and
            // Status false replies. Each commit writes the preferences synchronously. If any field
            // is missing, the writes stop at that field and the rest keep their old values.
            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
            pref.edit().putString("UserID", rootJson.getString("UserID")).commit();
            pref.edit().putBoolean("Reserved", rootJson.getBoolean("Reserved")).commit();
            pref.edit().putString("CompanyID", rootJson.getString("CompanyID")).commit();
            pref.edit().putString("Email1", rootJson.getString("Email1")).commit();
            pref.edit().putString("Email2", rootJson.getString("Email2")).commit();
            pref.edit().putBoolean("Status", rootJson.getBoolean("Status")).commit();
            pref.edit().putString("Token", rootJson.getString("Token")).commit();
        }catch (Exception e){
            e.printStackTrace();
            if (!started) { // an unreadable reply ends the up sync here
                isUpSync = false;
                progressBarUpSync.setVisibility(View.INVISIBLE);
            }
        }
    }
    ArrayList<String> dateSavedMealArray = new ArrayList<>();
    //--- Up sync Save MEAL started
    private void upsyncSaveMeal() {
        // Clearing first drops anything left by an earlier run or by the favourite food phase,
        // which shares these lists. getSaveMeal takes no date cutoff, unlike the later queries.
        FoodIDArray.clear();
        MeasureIDArray.clear();
        Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
        Cursor cursor = db.getSaveMeal();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                String MealIDSaved = cursor.getString(cursor.getColumnIndex("MealID"));
                String MealDate = cursor.getString(cursor.getColumnIndex("MealDate"));
                FoodIDArray.add(MealIDSaved);
                MeasureIDArray.add(MealDate);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // An empty result skips the SaveMeal requests and moves straight to the meal items phase.
        callSaveMealUpsyncApi();
    }

    private void callSaveMealUpsyncApi(){
        // Sends the queue head and then removes it. With three saved meals: the first request
        // leaves two, its reply sends the second and leaves one, the next reply sends the third
        // and leaves none, and the last reply finds the queue empty and starts
        // upsyncSaveMealItems.
        if (FoodIDArray.size() > 0) {
            List<PropertyInfo> request = new ArrayList<PropertyInfo>();
            PropertyInfo request1 = new PropertyInfo();
            request1.setName("UserID");
            request1.setValue(pref.getString("UserID", ""));
            request1.setType(String.class);
            request.add(request1);

            PropertyInfo request2 = new PropertyInfo();
            request2.setName("AuthKey");
            request2.setValue(pref.getString("Token", ""));
            request2.setType(String.class);
            request.add(request2);

            PropertyInfo request3 = new PropertyInfo();
            request3.setName("goMealID");
            request3.setValue(FoodIDArray.get(0));
            request3.setType(String.class);
            request.add(request3);

            String MealDate = "";
            try
            {
                // The lists always have equal length, so the catch is a fallback only. If the date
                // is missing, LogDate is sent as an empty string. Each date sent is also appended
                // to dateSavedMealArray.
                MealDate = MeasureIDArray.get(0);
                dateSavedMealArray.add(MeasureIDArray.get(0));
            }catch (Exception e)
            {
                e.printStackTrace();
            }
            PropertyInfo request4 = new PropertyInfo();
            request4.setName("LogDate");
            request4.setValue(MealDate);
            request4.setType(String.class);
            request.add(request4);
            // The request values are read from index 0 before the removes that follow, so the
            // removes only advance the queue.
            mUpSyncTask = new SOAPcallrequestUpsync(context,"Up sync SaveMeal","SaveMeal",request,"SaveMeal");
            FoodIDArray.remove(0);
            MeasureIDArray.remove(0);
        }else{
            upsyncSaveMealItems();
        }
    }

    @Override
    public void getSaveMealResponce(String result) {
        // A reply that is not a JSON array of objects is logged and skipped. Either way the next
        // meal is sent, and the meal items phase starts only after every SaveMeal reply has been
        // handled.
        Log.e("log_tag", "SaveMealResponce  " + result);
        try {
            JSONObject json = null;
            // Parse the JSON response
            JSONArray jsonArray = new JSONArray(result);
            json = jsonArray.getJSONObject(0);
            Databasehelper db = ((MyApplication)getApplication()).getDBHelperObject();
            db.updateSaveMealResponce(json.getString("MealID"), json.getString("goMealID"));
        }catch (JSONException jsonExcep) {
            jsonExcep.printStackTrace();
        }
        callSaveMealUpsyncApi();
    }
    //--- Up sync Save MEAL ended

    //--- Up sync Save MEAL ITEM started
    private void upsyncSaveMealItems() {
        // The cutoff is the time stamped by the last completed up sync. If none was stamped, it is
        // now. The value is formatted as yyyy-MM-dd HH:mm:ss and passed to getSaveMealItems. If
        // formatting fails, checkTime stays empty.
        String checkTime = "";
        try {
            SharedPreferences preferences = getSharedPreferences("pref",MODE_PRIVATE);
            Calendar currentCal = Calendar.getInstance();
            if (preferences.getLong("LastSyncDatelongUpsync", 0) != 0) {
                currentCal.setTimeInMillis(preferences.getLong("LastSyncDatelongUpsync", 0));
            }

            SimpleDateFormat simpleCurDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            String strCurDate = simpleCurDate.format(currentCal.getTime());
            syncDate = strCurDate;
            checkTime = syncDate;
        }catch(Exception e)
        {
            e.printStackTrace();
        }

        callSaveMealItemWithDate(checkTime);

    }

    private void callSaveMealItemWithDate(String checkTime) {
        JSONArray JsonArray = new JSONArray();
        Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
        // Every row the query returns becomes one JSON object with FoodID, MealCode, MealID,
        // MeasureID and ServingSize. All of them go in a single SaveMealItems request.
        Cursor cursor = db.getSaveMealItems(checkTime);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                String Measureid = cursor.getString(cursor.getColumnIndex("MeasureID"));
                String FoodID = cursor.getString(cursor.getColumnIndex("FoodID"));
                String servingSize = cursor.getString(cursor.getColumnIndex("NumberOfServings"));
                String MealCode = cursor.getString(cursor.getColumnIndex("MealCode"));
                JSONObject payload = new JSONObject();
                try {
                    payload.put("FoodID", FoodID);
                    payload.put("MealCode", MealCode);
                    // A row whose MealID reads as zero or less shows a toast with that value, but
                    // the row is still added to the payload.
                    if (cursor.getDouble(cursor.getColumnIndex("MealID")) <= 0) {
                        Toast.makeText(getApplicationContext(), "Settings: MealID is <0: " + "   mealID: " + cursor.getDouble(cursor.getColumnIndex("MealID")), Toast.LENGTH_LONG).show();
                    }
                    payload.put("MealID", cursor.getString(cursor.getColumnIndex("MealID")));
                    payload.put("MeasureID", Measureid);
                    payload.put("ServingSize", servingSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The object is appended even if one of the puts threw, so it may lack the fields
                // after the failing one.
                JsonArray.put(payload);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // Unlike the exercise and weight phases, this request is sent even when no rows match. The
        // payload is then the string [].
        List<PropertyInfo> request = new ArrayList<PropertyInfo>();
        Log.i("upsync datas", JsonArray.toString());
        PropertyInfo request0 = new PropertyInfo();
        request0.setName("UserID");
        request0.setValue(pref.getString("UserID", ""));
        request0.setType(String.class);
        request.add(request0);

        PropertyInfo request2 = new PropertyInfo();
        request2.setName("AuthKey");
        request2.setValue(pref.getString("Token", ""));
        request2.setType(String.class);
        request.add(request2);

        PropertyInfo request1 = new PropertyInfo();
        request1.setName("strJSON");
        request1.setValue(JsonArray + "");
        request1.setType(String.class);
        request.add(request1);

        mUpSyncTask = new SOAPcallrequestUpsync(context, "Up sync  SaveMealItems", "SaveMealItems", request, "SaveMealItems");
    }

    @Override
    public void getSaveMealItemsResponce(String result) {
        // The reply body is only logged, so the chain moves to exercise logs whatever the server
        // answered.
        Log.e("log_tag", "SaveMealItemsResponce  " + result);
        //--- Up sync Exercise log started
        upsyncSaveExerciseLogs();
    }
    //--- Up sync Save MEAL ITEM completed

    //--- Up sync Save EXERCISE LOGS started
    private void upsyncSaveExerciseLogs() {
        JSONArray JsonArray = new JSONArray();
        JSONObject payload = null;
        String logDate = "";
        Databasehelper db =((MyApplication)getApplication()).getDBHelperObject();
        // The cutoff comes from the SyncDate preference, with 1970-01-01 as the default. This file
        // never writes SyncDate, so it holds whatever other code last stored there.
        Cursor cursor = db.getSaveExerciseLogs(pref.getString("SyncDate", "1970-01-01"));
        boolean hasData = false;
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                payload = new JSONObject();
                try {
                    payload.put("Duration", cursor.getString(cursor.getColumnIndex("Exercise_Time_Minutes")));
                    payload.put("ExerciseID", cursor.getString(cursor.getColumnIndex("ExerciseID")));
                    // hasData turns true once Duration and ExerciseID have been put for at least
                    // one row. It decides whether any SaveExerciseLogs request is sent.
                    hasData = true;
                    logDate = cursor.getString(cursor.getColumnIndex("Log_Date"));
                    // Log_Date must hold a full yyyy-MM-dd HH:mm:ss value. The time is dropped and
                    // midnight is appended: a log on month 3, day 5 becomes 3/05/ plus the year
                    // plus 12:00:00 AM. A date-only value fails to parse, and LogDate is then sent
                    // empty.
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = null;
                    try {
                        date = simpleDateFormat.parse(logDate);
                        SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy");
                        String convertedLogDate = sdf.format(date)+" 12:00:00 AM";
                        payload.put("LogDate", convertedLogDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        payload.put("LogDate", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonArray.put(payload);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // With no exercise rows, the chain skips the request and goes straight to weight logs.
        if (hasData) {
            List<PropertyInfo> request = new ArrayList<PropertyInfo>();
            PropertyInfo request1 = new PropertyInfo();
            request1.setName("UserID");
            request1.setValue(pref.getString("UserID", ""));
            request1.setType(String.class);
            request.add(request1);

            PropertyInfo request2 = new PropertyInfo();
            request2.setName("AuthKey");
            request2.setValue(pref.getString("Token", ""));
            request2.setType(String.class);
            request.add(request2);

            PropertyInfo request3 = new PropertyInfo();
            request3.setName("strJSON");
            request3.setValue(JsonArray.toString());
            request3.setType(String.class);
            request.add(request3);
            mUpSyncTask = new SOAPcallrequestUpsync(context, "Up sync  SaveExerciseLogs", "SaveExerciseLogs", request, "SaveExerciseLogs");
        } else {
            upsyncSaveWeightLogs();
        }
    }
    @Override
    public void getSaveExerciseLogsResponce(String result) {
        Log.e("log_tag", "ExerciseLogsResponce  " + result);
        // The reply is only logged, and weight logs follow.
        upsyncSaveWeightLogs();
    }
    //--- Up sync Save EXERCISE LOGS completed

    //--- Up sync Save FOOD started
    public void upsyncSaveFood(){
        // The queue is refilled from getSaveFood, which uses the same SyncDate cutoff. Each row
        // becomes a bean with its nutrient columns, ids and measure.
        saveFoodBean.clear();
        Databasehelper db = ((MyApplication)getApplication()).getDBHelperObject();
        Cursor cursor = db.getSaveFood(pref.getString("SyncDate", "1970-01-01"));
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                DownSyncUserFoodsBean downSyncUserFoodsBean = new DownSyncUserFoodsBean();
                downSyncUserFoodsBean.setFoodKey(cursor.getString(cursor.getColumnIndex("FoodKey")));
                downSyncUserFoodsBean.setFoodID(cursor.getString(cursor.getColumnIndex("FoodID")));
                downSyncUserFoodsBean.setName(cursor.getString(cursor.getColumnIndex("Name")));
                downSyncUserFoodsBean.setCategoryID(cursor.getString(cursor.getColumnIndex("CategoryID")));
                downSyncUserFoodsBean.setCalories(cursor.getString(cursor.getColumnIndex("Calories")));
                downSyncUserFoodsBean.setFat(cursor.getString(cursor.getColumnIndex("Fat")));
                downSyncUserFoodsBean.setSodium(cursor.getString(cursor.getColumnIndex("Sodium")));
                downSyncUserFoodsBean.setCarbohydrates(cursor.getString(cursor.getColumnIndex("Carbohydrates")));
                downSyncUserFoodsBean.setSaturatedFat(cursor.getString(cursor.getColumnIndex("SaturatedFat")));
                downSyncUserFoodsBean.setCholesterol(cursor.getString(cursor.getColumnIndex("Cholesterol")));
                downSyncUserFoodsBean.setProtein(cursor.getString(cursor.getColumnIndex("Protein")));
                downSyncUserFoodsBean.setFiber(cursor.getString(cursor.getColumnIndex("Fiber")));
                downSyncUserFoodsBean.setSugars(cursor.getString(cursor.getColumnIndex("Sugars")));
                downSyncUserFoodsBean.setPot(cursor.getString(cursor.getColumnIndex("Pot")));
                downSyncUserFoodsBean.setA(cursor.getString(cursor.getColumnIndex("A")));
                downSyncUserFoodsBean.setThi(cursor.getString(cursor.getColumnIndex("Thi")));
                downSyncUserFoodsBean.setRib(cursor.getString(cursor.getColumnIndex("Rib")));
                downSyncUserFoodsBean.setNia(cursor.getString(cursor.getColumnIndex("Nia")));
                downSyncUserFoodsBean.setB6(cursor.getString(cursor.getColumnIndex("B6")));
                downSyncUserFoodsBean.setB12(cursor.getString(cursor.getColumnIndex("B12")));
                downSyncUserFoodsBean.setFol(cursor.getString(cursor.getColumnIndex("Fol")));
                downSyncUserFoodsBean.setC(cursor.getString(cursor.getColumnIndex("C")));
                downSyncUserFoodsBean.setCalc(cursor.getString(cursor.getColumnIndex("Calc")));
                downSyncUserFoodsBean.setIron(cursor.getString(cursor.getColumnIndex("Iron")));
                downSyncUserFoodsBean.setMag(cursor.getString(cursor.getColumnIndex("Mag")));
                downSyncUserFoodsBean.setZn(cursor.getString(cursor.getColumnIndex("Zn")));
                downSyncUserFoodsBean.setServingSize(cursor.getString(cursor.getColumnIndex("ServingSize")));
                downSyncUserFoodsBean.setTransfat(cursor.getString(cursor.getColumnIndex("Transfat")));
                downSyncUserFoodsBean.setE(cursor.getString(cursor.getColumnIndex("E")));
                downSyncUserFoodsBean.setD(cursor.getString(cursor.getColumnIndex("D")));

                downSyncUserFoodsBean.setFolate(cursor.getString(cursor.getColumnIndex("Folate")));
                downSyncUserFoodsBean.setFrequency(cursor.getString(cursor.getColumnIndex("Frequency")));
                downSyncUserFoodsBean.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
                downSyncUserFoodsBean.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));
                downSyncUserFoodsBean.setUPCA(cursor.getString(cursor.getColumnIndex("UPCA")));
                downSyncUserFoodsBean.setFolate(cursor.getString(cursor.getColumnIndex("Folate")));
                downSyncUserFoodsBean.setFrequency(cursor.getString(cursor.getColumnIndex("Frequency")));
                downSyncUserFoodsBean.setUserID(cursor.getString(cursor.getColumnIndex("UserID")));
                downSyncUserFoodsBean.setCompanyID(cursor.getString(cursor.getColumnIndex("CompanyID")));
                downSyncUserFoodsBean.setMeasureID(cursor.getString(cursor.getColumnIndex("MeasureID")));

                saveFoodBean.add(downSyncUserFoodsBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // A non-empty queue is sent one food per request. An empty queue moves on to favourite
        // meals.
        if (saveFoodBean.size() > 0) {
            callSaveFoodApi();
        }else{
            upsyncSaveFavoriteMeal();
        }
    }

    @Override
    public void callSaveFoodApi(){
        // Callers must make sure saveFoodBean is not empty, because every field is read from index
        // 0. The request carries the nutrient values, MeasureID, the stored Token as AuthKey, and
        // FoodKey under the name GoID. The head is removed only after all fields have been read.
        List<PropertyInfo> request = new ArrayList<PropertyInfo>();
        PropertyInfo request2 = new PropertyInfo();
        request2.setName("CategoryID");
        request2.setValue(saveFoodBean.get(0).getCategoryID());
        request2.setType(String.class);
        request.add(request2);

        PropertyInfo request3 = new PropertyInfo();
        request3.setName("UserID");
        request3.setValue(pref.getString("UserID", ""));
        request3.setType(String.class);
        request.add(request3);

        PropertyInfo request4 = new PropertyInfo();
        request4.setName("Name");
        request4.setValue(saveFoodBean.get(0).getName());
        request4.setType(String.class);
        request.add(request4);

        PropertyInfo request5 = new PropertyInfo();
        request5.setName("Calories");
        request5.setValue(saveFoodBean.get(0).getCalories());
        request5.setType(String.class);
        request.add(request5);

        PropertyInfo request6 = new PropertyInfo();
        request6.setName("Fat");
        request6.setValue(saveFoodBean.get(0).getFat());
        request6.setType(String.class);
        request.add(request6);

        PropertyInfo request7 = new PropertyInfo();
        request7.setName("Sodium");
        request7.setValue(saveFoodBean.get(0).getSodium());
        request7.setType(String.class);
        request.add(request7);

        PropertyInfo request8 = new PropertyInfo();
        request8.setName("Carbohydrates");
        request8.setValue(saveFoodBean.get(0).getCarbohydrates());
        request8.setType(String.class);
        request.add(request8);

        PropertyInfo request9 = new PropertyInfo();
        request9.setName("SaturatedFat");
        request9.setValue(saveFoodBean.get(0).getSaturatedFat());
        request9.setType(String.class);
        request.add(request9);

        PropertyInfo request10 = new PropertyInfo();
        request10.setName("Cholesterol");
        request10.setValue(saveFoodBean.get(0).getCholesterol());
        request10.setType(String.class);
        request.add(request10);

        PropertyInfo request11 = new PropertyInfo();
        request11.setName("Protein");
        request11.setValue(saveFoodBean.get(0).getProtein());
        request11.setType(String.class);
        request.add(request11);

        PropertyInfo request12 = new PropertyInfo();
        request12.setName("Fiber");
        request12.setValue(saveFoodBean.get(0).getFiber());
        request12.setType(String.class);
        request.add(request12);

        PropertyInfo request13 = new PropertyInfo();
        request13.setName("Sugars");
        request13.setValue(saveFoodBean.get(0).getSugars());
        request13.setType(String.class);
        request.add(request13);

        PropertyInfo request14 = new PropertyInfo();
        request14.setName("Pot");
        request14.setValue(saveFoodBean.get(0).getPot());
        request14.setType(String.class);
        request.add(request14);

        PropertyInfo request15 = new PropertyInfo();
        request15.setName("A");
        request15.setValue(saveFoodBean.get(0).getA());
        request15.setType(String.class);
        request.add(request15);

        PropertyInfo request16 = new PropertyInfo();
        request16.setName("Thi");
        request16.setValue(saveFoodBean.get(0).getThi());
        request16.setType(String.class);
        request.add(request16);

        PropertyInfo request17 = new PropertyInfo();
        request17.setName("Rib");
        request17.setValue(saveFoodBean.get(0).getRib());
        request17.setType(String.class);
        request.add(request17);

        PropertyInfo request18 = new PropertyInfo();
        request18.setName("Nia");
        request18.setValue(saveFoodBean.get(0).getNia());
        request18.setType(String.class);
        request.add(request18);

        PropertyInfo request19 = new PropertyInfo();
        request19.setName("B6");
        request19.setValue(saveFoodBean.get(0).getB6());
        request19.setType(String.class);
        request.add(request19);

        PropertyInfo request20 = new PropertyInfo();
        request20.setName("B12");
        request20.setValue(saveFoodBean.get(0).getB12());
        request20.setType(String.class);
        request.add(request20);

        PropertyInfo request21 = new PropertyInfo();
        request21.setName("Fol");
        request21.setValue(saveFoodBean.get(0).getFol());
        request21.setType(String.class);
        request.add(request21);

        PropertyInfo request22 = new PropertyInfo();
        request22.setName("C");
        request22.setValue(saveFoodBean.get(0).getC());
        request22.setType(String.class);
        request.add(request22);

        PropertyInfo request23 = new PropertyInfo();
        request23.setName("Calc");
        request23.setValue(saveFoodBean.get(0).getCalc());
        request23.setType(String.class);
        request.add(request23);

        PropertyInfo request24 = new PropertyInfo();
        request24.setName("Iron");
        request24.setValue(saveFoodBean.get(0).getIron());
        request24.setType(String.class);
        request.add(request24);

        PropertyInfo request25 = new PropertyInfo();
        request25.setName("Mag");
        request25.setValue(saveFoodBean.get(0).getMag());
        request25.setType(String.class);
        request.add(request25);

        PropertyInfo request26 = new PropertyInfo();
        request26.setName("Zn");
        request26.setValue(saveFoodBean.get(0).getZn());
        request26.setType(String.class);
        request.add(request26);

        PropertyInfo request28 = new PropertyInfo();
        request28.setName("D");
        request28.setValue(saveFoodBean.get(0).getD());
        request28.setType(String.class);
        request.add(request28);

        PropertyInfo request29 = new PropertyInfo();
        request29.setName("E");
        request29.setValue(saveFoodBean.get(0).getE());
        request29.setType(String.class);
        request.add(request29);

        PropertyInfo request30 = new PropertyInfo();
        request30.setName("ServingSize");
        request30.setValue(saveFoodBean.get(0).getServingSize());
        request30.setType(String.class);
        request.add(request30);

        PropertyInfo request36 = new PropertyInfo();
        request36.setName("MeasureID");
        request36.setValue(saveFoodBean.get(0).getMeasureID());
        request36.setType(String.class);
        request.add(request36);

        PropertyInfo request37 = new PropertyInfo();
        request37.setName("GoID");
        request37.setValue(saveFoodBean.get(0).getFoodKey());
        request37.setType(String.class);
        request.add(request37);

        PropertyInfo request40 = new PropertyInfo();
        request40.setName("AuthKey");
        request40.setValue(pref.getString("Token", ""));
        request40.setType(String.class);
        request.add(request40);
        mUpSyncTask = new SOAPcallrequestUpsync(context, "Up sync  SaveFoodNew", "SaveFood", request, "SaveFoodNew");
        saveFoodBean.remove(0);
    }

    @Override
    public void getSaveFoodResponce(String result) {
        Log.e("log_tag", "SaveFoodResponce  " + result);
        try {
            JSONObject json = null;
            // Parse the JSON response
            JSONArray jsonArray = new JSONArray(result);
            json = jsonArray.getJSONObject(0);
            Databasehelper db = ((MyApplication)getApplication()).getDBHelperObject();
            db.updateSaveFoodResponce(json.getString("FoodID"), json.getString("GoID"));
        }catch (JSONException jsonExcep) {
            jsonExcep.printStackTrace();
        }
        if (saveFoodBean.size() > 0) {
            callSaveFoodApi();
        }else{
            //--- Up sync Save FOOD completed
            upsyncSaveFavoriteMeal();
        }
    }

    //--- Up sync Save FAVORITE MEAL started
    private void upsyncSaveFavoriteMeal() {
        // Favourite meals selected by the SyncDate cutoff are queued by id and name.
        // favMealAgainCall then sends them one by one, or ends the up sync at once when none
        // match.
        FavMealsBeanArray.clear();
        Databasehelper db = ((MyApplication)getApplication()).getDBHelperObject();
        Cursor cursor = db.getSaveFavoriteMeal(pref.getString("SyncDate", "1970-01-01"));
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                String mealFavoriteID = cursor.getString(cursor.getColumnIndex("Favorite_MealID"));
                String mealFavoriteName = cursor.getString(cursor.getColumnIndex("Favorite_Meal_Name"));
                FavMealsBean favMealsBean = new FavMealsBean();
                favMealsBean.setMealFavoriteID(mealFavoriteID);
                favMealsBean.setMealFavoriteName(mealFavoriteName);
                FavMealsBeanArray.add(favMealsBean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        favMealAgainCall();
    }

    @Override
    public void favMealAgainCall() {
        // Sends the next favourite meal when any remain. Otherwise it runs the end of the up sync.
        // getSaveFavoriteMealResponce calls it again once a meal and all its items are done, so
        // meals are never interleaved.
        if (FavMealsBeanArray.size() > 0) {
            List<PropertyInfo> request = new ArrayList<PropertyInfo>();
            PropertyInfo request1 = new PropertyInfo();
            request1.setName("UserID");
            request1.setValue(pref.getString("UserID", ""));
            request1.setType(String.class);
            request.add(request1);

            PropertyInfo request2 = new PropertyInfo();
            request2.setName("AuthKey");
            request2.setValue(pref.getString("Token", ""));
            request2.setType(String.class);
            request.add(request2);

            PropertyInfo request3 = new PropertyInfo();
            request3.setName("goMealID");
            // Concatenating with an empty string turns a null id or name into the text "null"
            // rather than an empty value.
            request3.setValue("" + FavMealsBeanArray.get(0).getMealFavoriteID());
            request3.setType(String.class);
            request.add(request3);

            PropertyInfo request4 = new PropertyInfo();
            request4.setName("MealName");
            request4.setValue("" + FavMealsBeanArray.get(0).getMealFavoriteName());
            request4.setType(String.class);
            request.add(request4);
            mUpSyncTask = new SOAPcallrequestUpsync(context, "Up sync  SaveFavoriteMeal", "SaveFavoriteMeal", request, "SaveFavoriteMeal");
            FavMealsBeanArray.remove(0);
        } else {
            // The flag and spinner are cleared before the optional down sync starts. That down
            // sync does not set isDownSync or show the down sync spinner; getFavoriteMealItem
            // clears both anyway at its end.
            isUpSync=false;
            progressBarUpSync.setVisibility(View.INVISIBLE);
            if (CALL_DOWNSYNC_AFTER_UPSYNC) { // leaving the app (ContainerActivity.onPause, appClose): down sync follows
                CALL_DOWNSYNC_AFTER_UPSYNC = false;
                syncGetUserData();
            }
            try {
                Calendar currentCal = Calendar.getInstance();
                SimpleDateFormat simpleCurDate = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");
                String strCurDate = simpleCurDate.format(currentCal.getTime());
                lastSyncDate.setText("Last sync: " + strCurDate);

                SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                // LastSyncDatelongUpsync becomes the next cutoff in upsyncSaveMealItems.
                // LastSyncDatelong feeds the label, and the down sync sends it minus eight days as
                // LastSync.
                pref.edit().putLong("LastSyncDatelongUpsync", currentCal.getTimeInMillis()).commit();
                pref.edit().putLong("LastSyncDatelong", currentCal.getTimeInMillis()).commit();
                showSyncDoneAlertDialog("Up sync successfully");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void getSaveFavoriteMealResponce(String result) {
        Log.e("log_tag", "SaveFavoriteMealResponce  " + result);
        try {
            JSONObject json = null;
            // Parse the JSON response
            JSONArray jsonArray = new JSONArray(result);
            json = jsonArray.getJSONObject(0);
            Databasehelper db = ((MyApplication)getApplication()).getDBHelperObject();
            db.updateSaveFavMealResponce(json.getString("MealID"), json.getString("goMealID"));
            FavMealsItemBeanArray.clear();
            Cursor cursor = db.getSaveFavoriteMealItem(json.getString("MealID"));
            if (cursor.getCount() != 0 && cursor.moveToFirst()) {
                do {
                    FavoritesMealItenSyncBean favMealsItemBean = new FavoritesMealItenSyncBean();
                    // MealID and GoMealID both take the Favorite_Meal_ID column, and FoodID takes
                    // the FoodKey column. The two ids therefore always match in the requests built
                    // from these beans.
                    favMealsItemBean.setMealID(cursor.getString(cursor.getColumnIndex("Favorite_Meal_ID")));
                    favMealsItemBean.setFoodID(cursor.getString(cursor.getColumnIndex("FoodKey")));
                    favMealsItemBean.setMeasureID(cursor.getString(cursor.getColumnIndex("MeasureID")));
                    favMealsItemBean.setServingSize(cursor.getString(cursor.getColumnIndex("Servings")));
                    favMealsItemBean.setGoMealID(cursor.getString(cursor.getColumnIndex("Favorite_Meal_ID")));
                    FavMealsItemBeanArray.add(favMealsItemBean);
                } while (cursor.moveToNext());
            }
            cursor.close();
            if (FavMealsItemBeanArray.size() > 0) {
                upsyncSaveFavoriteMealItem();
            } else {
                favMealAgainCall();
            }
        } catch (JSONException jsonExcep) {
            jsonExcep.printStackTrace();
            favMealAgainCall(); // as a failed SaveMeal reply does: the chain goes on
        }
    }

    private void upsyncSaveFavoriteMealItem() {
        // Callers must make sure FavMealsItemBeanArray is not empty. The head is read into the
        // request and then removed. The reply handler sends the next item or returns to the meal
        // queue.
        List<PropertyInfo> request = new ArrayList<PropertyInfo>();
        PropertyInfo request1 = new PropertyInfo();
        request1.setName("UserID");
        request1.setValue(pref.getString("UserID", ""));
        request1.setType(String.class);
        request.add(request1);

        PropertyInfo request2 = new PropertyInfo();
        request2.setName("MealID");
        request2.setValue("" + FavMealsItemBeanArray.get(0).getMealID());
        request2.setType(String.class);
        request.add(request2);

        PropertyInfo request3 = new PropertyInfo();
        request3.setName("goMealID");
        request3.setValue("" + FavMealsItemBeanArray.get(0).getGoMealID());
        request3.setType(String.class);
        request.add(request3);

        PropertyInfo request4 = new PropertyInfo();
        request4.setName("FoodID");
        request4.setValue("" + FavMealsItemBeanArray.get(0).getFoodID());
        request4.setType(String.class);
        request.add(request4);

        PropertyInfo request5 = new PropertyInfo();
        request5.setName("MeasureID");
        request5.setValue("" + FavMealsItemBeanArray.get(0).getMeasureID());
        request5.setType(String.class);
        request.add(request5);

        PropertyInfo request6 = new PropertyInfo();
        request6.setName("ServingSize");
        request6.setValue("" + FavMealsItemBeanArray.get(0).getServingSize());
        request6.setType(String.class);
        request.add(request6);

        PropertyInfo request7 = new PropertyInfo();
        request7.setName("AuthKey");
        request7.setValue(pref.getString("Token", ""));
        request7.setType(String.class);
        request.add(request7);
        mUpSyncTask = new SOAPcallrequestUpsync(context, "Up sync  SaveFavoriteMealItem", "SaveFavoriteMealItem", request, "SaveFavoriteMealItem");
        FavMealsItemBeanArray.remove(0);
    }

    @Override
    public void getSaveFavoriteMealItemResponce(String result) {
        // Only the Status field is logged. The outcome never stops the chain: the next item is
        // sent, or, when the list is empty, the next favourite meal.
        Log.e("log_tag", "SaveFavoriteMealItemResponce  " + result);
        try {
            JSONObject json = null;
            // Parse the JSON response
            JSONArray jsonArray = new JSONArray(result);
            json = jsonArray.getJSONObject(0);
            Log.e("api", json.getString("Status"));
        }catch (JSONException jsonExcep) {
            jsonExcep.printStackTrace();
        }
        if (FavMealsItemBeanArray.size() > 0) {
            upsyncSaveFavoriteMealItem();
        } else {
            favMealAgainCall();
        }
    }
    //--- Up sync Save FAVORITE MEAL ended

    //--- Up sync Save FAVORITE FOOD started
    @Override
    public void upsyncSaveFavoriteFood() {
        // The shared queues are reused here for food and measure ids, selected by the SyncDate
        // cutoff. An empty result skips straight to the custom food phase.
        FoodIDArray.clear();
        MeasureIDArray.clear();
        Databasehelper db = ((MyApplication)getApplication()).getDBHelperObject();
        Cursor cursor = db.getSaveFavoriteFood(pref.getString("SyncDate", "1970-01-01"));
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                String foodID = cursor.getString(cursor.getColumnIndex("FoodID"));
                String measureID = cursor.getString(cursor.getColumnIndex("MeasureID"));
                FoodIDArray.add(foodID);
                MeasureIDArray.add(measureID);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (FoodIDArray.size() > 0) {
            callFavoritesFoodApi();
        } else {
            upsyncSaveFood();
        }
    }
    @Override
    public void callFavoritesFoodApi(){
        List<PropertyInfo> request = new ArrayList<PropertyInfo>();
        PropertyInfo request1 = new PropertyInfo();
        request1.setName("UserID");
        request1.setValue(pref.getString("UserID", ""));
        request1.setType(String.class);
        request.add(request1);
        PropertyInfo request2 = new PropertyInfo();
        request2.setName("AuthKey");
        request2.setValue(pref.getString("Token", ""));
        request2.setType(String.class);
        request.add(request2);
        PropertyInfo request3 = new PropertyInfo();
        request3.setName("FoodID");
        request3.setValue("" + FoodIDArray.get(0));
        request3.setType(String.class);
        request.add(request3);
        PropertyInfo request4 = new PropertyInfo();
        request4.setName("MeasureID");
        request4.setValue("" + MeasureIDArray.get(0));
        request4.setType(String.class);
        request.add(request4);
        mUpSyncTask = new SOAPcallrequestUpsync(context, "Up sync  SaveFavoriteFood", "SaveFavoriteFood", request, "SaveFavoriteFood");
        FoodIDArray.remove(0);
        MeasureIDArray.remove(0);
    }


    @Override
    public void getSaveFavoriteFoodResponce(String result) {
        // The reply is only logged. The next favourite food is sent, and once the queue is empty
        // the custom food phase starts.
        Log.e("log_tag", "SaveFavoriteFoodResponce  " + result);
        if (FoodIDArray.size() > 0) {
            callFavoritesFoodApi();
        }else{
            upsyncSaveFood();
        }
    }
    //--- Up sync Save FAVORITE FOOD ended

    //--- Up sync Save WEIGHT LOGS started
    private void upsyncSaveWeightLogs() {
        // Every matching row becomes an object with Weight and LogDate, and all of them go in one
        // SaveWeightLogs request. With no rows, the chain moves on to favourite foods without a
        // request.
        boolean hasData = false;
        JSONArray JsonArray = new JSONArray();
        JSONObject payload = null;
        String logDate = "";
        Databasehelper db =((MyApplication)getApplication()).getDBHelperObject();
        Cursor cursor = db.getSaveWeightLogs(pref.getString("SyncDate", "1970-01-01"));
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                hasData = true;
                payload = new JSONObject();
                try {
                    payload.put("Weight", cursor.getString(cursor.getColumnIndex("weight")));
                    logDate = cursor.getString(cursor.getColumnIndex("logtime"));
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                    java.util.Date date = null;
                    try {
                        // Parsing with yyyy-MM-dd reads only the start of logtime and ignores any
                        // text after the date. LogDate is sent as M/dd/yyyy, so month 3, day 5
                        // becomes 3/05 plus the year. An unparsable value sends an empty LogDate.
                        date = simpleDateFormat.parse(logDate);
                        SimpleDateFormat sdf = new SimpleDateFormat("M/dd/yyyy");
                        String convertedLogDate = sdf.format(date);
                        payload.put("LogDate", convertedLogDate);
                    } catch (Exception e) {
                        e.printStackTrace();
                        payload.put("LogDate", "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                JsonArray.put(payload);

            } while (cursor.moveToNext());
        }
        cursor.close();

        // Built only for logging, so the token is masked
        JSONObject jsonObj = new JSONObject();
        try {
            jsonObj.put("AuthKey", "***");
            jsonObj.put("MealItems",JsonArray);
            jsonObj.put("RequestType", "SaveWeightLogs");
            jsonObj.put("UserID", ""+pref.getString("UserID", ""));
        } catch (JSONException e) {
            Log.e("Error", "Creating Json Obj erro");
            e.printStackTrace();
        }
        Log.e("JSON","SaveWeightLogs   " +jsonObj);
        if (hasData) {
            List<PropertyInfo> request = new ArrayList<PropertyInfo>();
            PropertyInfo request1 = new PropertyInfo();
            request1.setName("UserID");
            request1.setValue(pref.getString("UserID", ""));
            request1.setType(String.class);
            request.add(request1);
            PropertyInfo request2 = new PropertyInfo();
            request2.setName("AuthKey");
            request2.setValue(pref.getString("Token", ""));
            request2.setType(String.class);
            request.add(request2);
            PropertyInfo request3 = new PropertyInfo();
            request3.setName("strJSON");
            request3.setValue(JsonArray.toString());
            request3.setType(String.class);
            request.add(request3);
            mUpSyncTask = new SOAPcallrequestUpsync(context, "Up sync  SaveWeightLogs", "SaveWeightLogs", request, "SaveWeightLogs");
        } else {
            upsyncSaveFavoriteFood();
        }

    }

    @Override
    public void getSaveWeightLogsResponce(String result) {
        Log.e("log_tag", "SaveWeightLogsResponce  " + result);
        // The reply is only logged, and favourite foods follow.
        upsyncSaveFavoriteFood();
    }
    //--- Up sync Save WEIGHT LOGS completed
    //////////////////////////////////////////////////////////////// DOWN SYNC RELATED ////////////////////////////////////////
    private void syncGetUserData() {
        // LastSync is the day eight days before LastSyncDatelong, formatted as yyyy-MM-dd. With
        // nothing stored, the millisecond value 0 is used, so the date sent lies eight days before
        // the epoch start in the device's time zone.
        SharedPreferences pref = context.getSharedPreferences("pref", MODE_PRIVATE);
        List<PropertyInfo> request = new ArrayList<>();
        PropertyInfo request0 = new PropertyInfo();
        request0.setName("UserID");
        request0.setValue(pref.getString("UserID", ""));
        request0.setType(String.class);
        request.add(request0);
        PropertyInfo request5 = new PropertyInfo();
        request5.setName("AuthKey");
        request5.setValue(pref.getString("Token", ""));
        request5.setType(String.class);
        request.add(request5);
        SimpleDateFormat simpleCurDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(new Date(pref.getLong("LastSyncDatelong", 0)));
        calendar.add(Calendar.DATE, -8);
        PropertyInfo request4 = new PropertyInfo();
        request4.setName("LastSync");
        request4.setValue(simpleCurDate.format(calendar.getTime()));
        request4.setType(String.class);
        request.add(request4);
        // The task is stored before it starts, so logout can cancel it. Its reply is handled in
        // getSettingResponce.
        mDownSyncTask = new SOAPcallrequestDownSync(context, "Down sync...", "DownSync", request, "GetUserData");
        mDownSyncTask.execute();
    }

    /**
     * Stores the GetUserData reply in the local database on a background thread. Each section has
     * its own try, so a missing or malformed array skips only that section. The loops over the
     * top-level arrays stop once the task is cancelled.
     */
    public class EntryTask extends AsyncTask<Void, Void, Void> {
        JSONObject mjJsonObject;Databasehelper db;
        public EntryTask(JSONObject jsonObject) {
            mjJsonObject = jsonObject;
            // The constructor runs on the caller's thread and reads the database helper through
            // context, which must be an Activity for the cast to succeed.
            db =((MyApplication)((Activity)context).getApplication()).getDBHelperObject();
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }
        @Override
        protected Void doInBackground(Void... params) {
            JSONObject jsonObject;
            try {
                // Everything below sits inside this outer try. If the User array is missing or
                // empty, no section is stored at all, not even weights or foods.
                jsonObject = mjJsonObject.getJSONArray("User").getJSONObject(0);
                try {
                    UserBean bean = new UserBean();
                    bean.setCompanyID(jsonObject.getString("CompanyID"));
                    bean.setWeight(jsonObject.getString("Weight"));
                    bean.setWeightGoal(jsonObject.getString("WeightGoal"));
                    bean.setHeight(jsonObject.getString("Height"));
                    bean.setGoals(jsonObject.getString("Goals"));
                    bean.setBirthDate(jsonObject.getString("BirthDate"));
                    bean.setProfession(jsonObject.getString("Profession"));
                    bean.setBodyType(jsonObject.getString("BodyType"));
                    bean.setGoalStartDate(jsonObject.getString("GoalStartDate"));
                    bean.setProteinRequirements(jsonObject.getString("ProteinRequirements"));
                    bean.setProteinRatio(jsonObject.getString("ProteinRatio"));
                    bean.setCarbRatio(jsonObject.getString("CarbRatio"));
                    bean.setFatRatio(jsonObject.getString("FatRatio"));
                    bean.setGender(jsonObject.getString("Gender"));
                    bean.setLactation(jsonObject.getBoolean("Lactation"));
                    bean.setGoalRate(jsonObject.getString("GoalRate"));
                    bean.setBMR(jsonObject.getString("BMR"));
                    bean.setGeneralUnits(jsonObject.getString("GeneralUnits"));
                    bean.setEnergyUnit(jsonObject.getString("EnergyUnit"));

                    // The user profile is a single record read from User[0], with no cancellation
                    // check. Any missing key, including a non-boolean Lactation, skips the whole
                    // profile.
                    db.downSyncUser(bean);
                    Log.e("Commit", "User completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "User failed   " + e);
                }

                try {
                    JSONArray mjWeightArray = mjJsonObject.getJSONArray("Weight");
                    // Each loop checks isCancelled before every entry, so a logout stops the
                    // writes between entries. A missing key in one entry ends that section at that
                    // point, and the entries before it stay stored.
                    for (int i = 0; i < mjWeightArray.length() && !isCancelled(); i++) {
                        DownSyncWeightBean downSyncWeightBean = new DownSyncWeightBean();
                        JSONObject object = mjWeightArray.getJSONObject(i);
                        downSyncWeightBean.setLogDate(object.getString("LogDate"));
                        downSyncWeightBean.setValue(object.getString("Value"));
                        db.downSyncWeight(downSyncWeightBean);
                    }
                    Log.e("Commit", "Weight completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "Weight failed   " + e);
                }

                try {
                    JSONArray mjBodyFatArray = mjJsonObject.getJSONArray("BodyFat");
                    for (int i = 0; i < mjBodyFatArray.length() && !isCancelled(); i++) {
                        DownSyncWeightBean downSyncBodyFatBean = new DownSyncWeightBean();
                        JSONObject object = mjBodyFatArray.getJSONObject(i);
                        downSyncBodyFatBean.setLogDate(object.getString("LogDate"));
                        downSyncBodyFatBean.setValue(object.getString("Value"));
                        db.downSyncBodyFat(downSyncBodyFatBean);
                    }
                    Log.e("Commit", "BodyFat completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "BodyFat failed   " + e);
                }

                try {
                    JSONArray mjUserFoodsArray = mjJsonObject.getJSONArray("UserFoods");
                    for (int i = 0; i < mjUserFoodsArray.length() && !isCancelled(); i++) {
                        JSONObject object = mjUserFoodsArray.getJSONObject(i);
                        DownSyncUserFoodsBean downSyncUserFoodsBean = new DownSyncUserFoodsBean();
                        // getString returns a JSON null as the text "null". Such a RecipeID is
                        // stored as 0. The null test itself never fires, because getString does
                        // not return null.
                        if (object.getString("RecipeID") != null && !object.getString("RecipeID").equals("null")) {
                            downSyncUserFoodsBean.setRecipeID(object.getString("RecipeID"));
                        } else {
                            downSyncUserFoodsBean.setRecipeID("0");
                        }
                        // A null or empty FoodURL is stored as the text "null" for user foods.
                        // Company foods and log data foods store "www" in the same case.
                        if (object.getString("FoodURL") != null && !object.getString("FoodURL").equals("null") && !object.getString("FoodURL").equals("")) {
                            downSyncUserFoodsBean.setFoodURL(object.getString("FoodURL"));
                        } else {
                            downSyncUserFoodsBean.setFoodURL("null");
                        }
                        downSyncUserFoodsBean.setFoodKey(object.getString("FoodKey"));
                        downSyncUserFoodsBean.setFoodID(object.getString("FoodID"));
                        downSyncUserFoodsBean.setCategoryID(object.getString("CategoryID"));
                        downSyncUserFoodsBean.setCompanyID(object.getString("CompanyID"));
                        downSyncUserFoodsBean.setUserID(object.getString("UserID"));
                        downSyncUserFoodsBean.setName(object.getString("Name"));
                        downSyncUserFoodsBean.setCalories(object.getString("Calories"));
                        downSyncUserFoodsBean.setFat(object.getString("Fat"));
                        downSyncUserFoodsBean.setSodium(object.getString("Sodium"));
                        downSyncUserFoodsBean.setCarbohydrates(object.getString("Carbohydrates"));
                        downSyncUserFoodsBean.setSaturatedFat(object.getString("SaturatedFat"));
                        downSyncUserFoodsBean.setCholesterol(object.getString("Cholesterol"));
                        downSyncUserFoodsBean.setProtein(object.getString("Protein"));
                        downSyncUserFoodsBean.setFiber(object.getString("Fiber"));
                        downSyncUserFoodsBean.setSugars(object.getString("Sugars"));
                        downSyncUserFoodsBean.setPot(object.getString("Pot"));
                        downSyncUserFoodsBean.setA(object.getString("A"));
                        downSyncUserFoodsBean.setThi(object.getString("Thi"));
                        downSyncUserFoodsBean.setRib(object.getString("Rib"));
                        downSyncUserFoodsBean.setNia(object.getString("Nia"));
                        downSyncUserFoodsBean.setB6(object.getString("B6"));
                        downSyncUserFoodsBean.setB12(object.getString("B12"));
                        downSyncUserFoodsBean.setFol(object.getString("Fol"));
                        downSyncUserFoodsBean.setC(object.getString("C"));
                        downSyncUserFoodsBean.setCalc(object.getString("Calc"));
                        downSyncUserFoodsBean.setIron(object.getString("Iron"));
                        downSyncUserFoodsBean.setMag(object.getString("Mag"));
                        downSyncUserFoodsBean.setZn(object.getString("Zn"));
                        downSyncUserFoodsBean.setServingSize(object.getString("ServingSize"));
                        downSyncUserFoodsBean.setFoodTags(object.getString("FoodTags"));
                        downSyncUserFoodsBean.setFrequency(object.getString("Frequency"));
                        downSyncUserFoodsBean.setAlcohol(object.getString("Alcohol"));
                        downSyncUserFoodsBean.setFolate(object.getString("Folate"));
                        downSyncUserFoodsBean.setTransfat(object.getString("Transfat"));
                        downSyncUserFoodsBean.setE(object.getString("E"));
                        downSyncUserFoodsBean.setD(object.getString("D"));
                        downSyncUserFoodsBean.setParentGroupID(object.getString("ParentGroupID"));
                        downSyncUserFoodsBean.setMeasureID(object.getString("MeasureID"));
                        downSyncUserFoodsBean.setGramWeight(object.getString("GramWeight"));
                        downSyncUserFoodsBean.setMeasureDescription(object.getString("MeasureDescription"));
                        db.downSyncUserFood(downSyncUserFoodsBean);
                    }
                    Log.e("Commit", "User-Food completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "User-Food Failed :  " + e);
                }

                try {
                    JSONArray mjCompanyFoodsArray = mjJsonObject.getJSONArray("CompanyFoods");
                    for (int i = 0; i < mjCompanyFoodsArray.length() && !isCancelled(); i++) {
                        JSONObject object = mjCompanyFoodsArray.getJSONObject(i);
                        DownSyncUserFoodsBean downSyncCompanyFoodBean = new DownSyncUserFoodsBean();
                        if (object.getString("RecipeID") != null && !object.getString("RecipeID").equals("null")) {
                            downSyncCompanyFoodBean.setRecipeID(object.getString("RecipeID"));
                        } else {
                            downSyncCompanyFoodBean.setRecipeID("0");
                        }
                        if (object.getString("FoodURL") != null && !object.getString("FoodURL").equals("null") && !object.getString("FoodURL").equals("")) {
                            downSyncCompanyFoodBean.setFoodURL(object.getString("FoodURL"));
                        } else {
                            downSyncCompanyFoodBean.setFoodURL("www");
                        }
                        downSyncCompanyFoodBean.setFoodKey(object.getString("FoodKey"));
                        downSyncCompanyFoodBean.setFoodID(object.getString("FoodID"));
                        downSyncCompanyFoodBean.setCategoryID(object.getString("CategoryID"));
                        downSyncCompanyFoodBean.setCompanyID(object.getString("CompanyID"));
                        downSyncCompanyFoodBean.setUserID(object.getString("UserID"));
                        downSyncCompanyFoodBean.setName(object.getString("Name"));
                        downSyncCompanyFoodBean.setCalories(object.getString("Calories"));
                        downSyncCompanyFoodBean.setFat(object.getString("Fat"));
                        downSyncCompanyFoodBean.setSodium(object.getString("Sodium"));
                        downSyncCompanyFoodBean.setCarbohydrates(object.getString("Carbohydrates"));
                        downSyncCompanyFoodBean.setSaturatedFat(object.getString("SaturatedFat"));
                        downSyncCompanyFoodBean.setCholesterol(object.getString("Cholesterol"));
                        downSyncCompanyFoodBean.setProtein(object.getString("Protein"));
                        downSyncCompanyFoodBean.setFiber(object.getString("Fiber"));
                        downSyncCompanyFoodBean.setSugars(object.getString("Sugars"));
                        downSyncCompanyFoodBean.setPot(object.getString("Pot"));
                        downSyncCompanyFoodBean.setA(object.getString("A"));
                        downSyncCompanyFoodBean.setThi(object.getString("Thi"));
                        downSyncCompanyFoodBean.setRib(object.getString("Rib"));
                        downSyncCompanyFoodBean.setNia(object.getString("Nia"));
                        downSyncCompanyFoodBean.setB6(object.getString("B6"));
                        downSyncCompanyFoodBean.setB12(object.getString("B12"));
                        downSyncCompanyFoodBean.setFol(object.getString("Fol"));
                        downSyncCompanyFoodBean.setC(object.getString("C"));
                        downSyncCompanyFoodBean.setCalc(object.getString("Calc"));
                        downSyncCompanyFoodBean.setIron(object.getString("Iron"));
                        downSyncCompanyFoodBean.setMag(object.getString("Mag"));
                        downSyncCompanyFoodBean.setZn(object.getString("Zn"));
                        downSyncCompanyFoodBean.setServingSize(object.getString("ServingSize"));
                        downSyncCompanyFoodBean.setFoodTags(object.getString("FoodTags"));
                        downSyncCompanyFoodBean.setFrequency(object.getString("Frequency"));
                        downSyncCompanyFoodBean.setAlcohol(object.getString("Alcohol"));
                        downSyncCompanyFoodBean.setFolate(object.getString("Folate"));
                        downSyncCompanyFoodBean.setTransfat(object.getString("Transfat"));
                        downSyncCompanyFoodBean.setE(object.getString("E"));
                        downSyncCompanyFoodBean.setD(object.getString("D"));
                        downSyncCompanyFoodBean.setParentGroupID(object.getString("ParentGroupID"));
                        downSyncCompanyFoodBean.setMeasureID(object.getString("MeasureID"));
                        downSyncCompanyFoodBean.setGramWeight(object.getString("GramWeight"));
                        db.downSyncCompanyFood(downSyncCompanyFoodBean);
                    }
                    Log.e("Commit", "Company-Food completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "Company-Food failed   " + e);
                }

                JSONArray mjLogDataArray;
                try {
                    // Each LogData entry carries its meal id, its date and a Foods list. Each food
                    // in turn carries full FoodDetails records. Only the outer loop checks for
                    // cancellation. A missing key anywhere in an entry ends the LogData section
                    // there.
                    mjLogDataArray = mjJsonObject.getJSONArray("LogData");
                    for (int i = 0; i < mjLogDataArray.length() && !isCancelled(); i++) {
                        LogDataBean bean = new LogDataBean();
                        JSONObject object = mjLogDataArray.getJSONObject(i);
                        bean.setMealID(object.getString("MealID"));
                        bean.setMealDate(object.getString("MealDate"));
                        JSONArray mjFoodsArray = object.getJSONArray("Foods");
                        List<LogDataMealBean> logDataMealBeanList = new ArrayList<>();
                        for (int iFood = 0; iFood < mjFoodsArray.length(); iFood++) {
                            JSONObject objectMealDetails = mjFoodsArray.getJSONObject(iFood);
                            LogDataMealBean mealBean = new LogDataMealBean();
                            mealBean.setMealID(objectMealDetails.getString("MealID"));
                            mealBean.setMealCode("" + objectMealDetails.getString("MealCode"));
                            mealBean.setFoodID(objectMealDetails.getString("FoodID"));
                            mealBean.setMeasureID(objectMealDetails.getString("MeasureID"));
                            mealBean.setNumberOfServings(objectMealDetails.getString("NumberOfServings"));

                            JSONArray foodDetailsArray = objectMealDetails.getJSONArray("FoodDetails");
                            List<DownSyncUserFoodsBean> userFoodsBeanList = new ArrayList<DownSyncUserFoodsBean>();
                            for (int j = 0; j < foodDetailsArray.length(); j++) {
                                JSONObject object1 = foodDetailsArray.getJSONObject(j);
                                DownSyncUserFoodsBean userFoodsBean = new DownSyncUserFoodsBean();

                                if (object1.getString("RecipeID") != null && !object1.getString("RecipeID").equals("null")) {
                                    userFoodsBean.setRecipeID(object1.getString("RecipeID"));
                                } else {
                                    userFoodsBean.setRecipeID("0");
                                }
                                if (object1.getString("FoodURL") != null && !object1.getString("FoodURL").equals("null") && !object1.getString("FoodURL").equals("")) {
                                    userFoodsBean.setFoodURL(object1.getString("FoodURL"));
                                } else {
                                    userFoodsBean.setFoodURL("www");
                                }
                                userFoodsBean.setFoodKey(object1.getString("FoodKey"));
                                userFoodsBean.setFoodID(object1.getString("FoodID"));
                                userFoodsBean.setCategoryID(object1.getString("CategoryID"));
                                userFoodsBean.setCompanyID(object1.getString("CompanyID"));
                                userFoodsBean.setUserID(object1.getString("UserID"));
                                userFoodsBean.setName(object1.getString("Name"));
                                userFoodsBean.setCalories(object1.getString("Calories"));
                                userFoodsBean.setFat(object1.getString("Fat"));
                                userFoodsBean.setSodium(object1.getString("Sodium"));
                                userFoodsBean.setCarbohydrates(object1.getString("Carbohydrates"));
                                userFoodsBean.setSaturatedFat(object1.getString("SaturatedFat"));
                                userFoodsBean.setCholesterol(object1.getString("Cholesterol"));
                                userFoodsBean.setProtein(object1.getString("Protein"));
                                userFoodsBean.setFiber(object1.getString("Fiber"));
                                userFoodsBean.setSugars(object1.getString("Sugars"));
                                userFoodsBean.setPot(object1.getString("Pot"));
                                userFoodsBean.setA(object1.getString("A"));
                                userFoodsBean.setThi(object1.getString("Thi"));
                                userFoodsBean.setRib(object1.getString("Rib"));
                                userFoodsBean.setNia(object1.getString("Nia"));
                                userFoodsBean.setB6(object1.getString("B6"));
                                userFoodsBean.setB12(object1.getString("B12"));
                                userFoodsBean.setFol(object1.getString("Fol"));
                                userFoodsBean.setC(object1.getString("C"));
                                userFoodsBean.setCalc(object1.getString("Calc"));
                                userFoodsBean.setIron(object1.getString("Iron"));
                                userFoodsBean.setMag(object1.getString("Mag"));
                                userFoodsBean.setZn(object1.getString("Zn"));
                                userFoodsBean.setServingSize(object1.getString("ServingSize"));
                                userFoodsBean.setFoodTags(object1.getString("FoodTags"));
                                userFoodsBean.setFrequency(object1.getString("Frequency"));
                                userFoodsBean.setAlcohol(object1.getString("Alcohol"));
                                userFoodsBean.setFolate(object1.getString("Folate"));
                                userFoodsBean.setTransfat(object1.getString("Transfat"));
                                userFoodsBean.setE(object1.getString("E"));
                                userFoodsBean.setD(object1.getString("D"));
                                userFoodsBean.setParentGroupID(object1.getString("ParentGroupID"));
                                userFoodsBean.setMeasureID(object1.getString("MeasureID"));
                                userFoodsBean.setGramWeight(object1.getString("GramWeight"));
                                userFoodsBeanList.add(userFoodsBean);
                            }
                            mealBean.setFoodDetailsArray(userFoodsBeanList);
                            logDataMealBeanList.add(mealBean);
                        }
                        bean.setFoodsArray(logDataMealBeanList);
                        // The whole meal with its foods is handed to LogDataSyncToDatabase in one
                        // call, after all of its nested records have been built.
                        db.LogDataSyncToDatabase(bean, true);
                    }
                    Log.e("Commit", "LogData completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "LogData Failed  " + e);
                }

            } catch (JSONException e) {
                Log.e("Eror", "User :" + e);
            }
            return null;
        }
        @Override
        protected void onPostExecute(Void aVoid) {
            // AsyncTask skips onPostExecute for a cancelled task, so after a logout the chain does
            // not move on to favourite foods.
            super.onPostExecute(aVoid);
            syncFavoritesFood();
        }
    }

    @Override
    public void getSettingResponce(String result) {
        Log.e("log_tag", "Result : "+result);
        try {
            mDownSyncTask = new SettingActivity.EntryTask(new JSONObject(result));
            mDownSyncTask.execute();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("api", "GetUserData--finished");
            syncFavoritesFood(); // as the later steps do on a failed reply: the chain goes on
        }
    }

    private void syncFavoritesFood(){
        // Asks for the user's favourite foods with only UserID and AuthKey, since this step sends
        // no date. getFavFoodsResponce handles the reply.
        SharedPreferences pref = context.getSharedPreferences("pref", MODE_PRIVATE);
        List<PropertyInfo> request = new ArrayList<PropertyInfo>();
        PropertyInfo request0 = new PropertyInfo();
        request0.setName("UserID");
        request0.setValue(pref.getString("UserID", ""));
        request0.setType(String.class);
        request.add(request0);

        PropertyInfo request3 = new PropertyInfo();
        request3.setName("AuthKey");
        request3.setValue(pref.getString("Token", ""));
        request3.setType(String.class);
        request.add(request3);

        mDownSyncTask = new SOAPcallrequestDownSync(context, "Favorites foods sync...", "DownSyncFavFoods", request, "SyncFavoriteFoods");
        mDownSyncTask.execute();
    }

    @Override
    public void getFavFoodsResponce(String result) {
        Log.e("log_tag", "SyncFavoriteFoods : "+result);
        try {
            DownSyncExtras downSyncExtraObj = new DownSyncExtras(context);
            downSyncExtraObj.syncFavFoods(result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("api", "SyncFavoriteFoods--finished");
        }
        syncFavoritesMeals();
    }

    private void syncFavoritesMeals(){
        // Same shape as the favourite food request. getFavMealsLogResponce handles the reply.
        SharedPreferences pref = context.getSharedPreferences("pref", MODE_PRIVATE);
        List<PropertyInfo> request = new ArrayList<>();
        PropertyInfo request0 = new PropertyInfo();
        request0.setName("UserID");
        request0.setValue(pref.getString("UserID", ""));
        request0.setType(String.class);
        request.add(request0);

        PropertyInfo request3 = new PropertyInfo();
        request3.setName("AuthKey");
        request3.setValue(pref.getString("Token", ""));
        request3.setType(String.class);
        request.add(request3);

        mDownSyncTask = new SOAPcallrequestDownSync(context, "Favorites Meals sync...", "DownSyncFavMeals", request, "SyncFavoriteMeals");
        mDownSyncTask.execute();
    }

    @Override
    public void getFavMealsLogResponce(String result) {
        Log.e("log_tag", "SyncFavoriteMeals : "+result);
        try {
            DownSyncExtras downSyncExtraObj = new DownSyncExtras(context);
            downSyncExtraObj.syncFavMeals(result);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("api", "SyncFavoriteMeals--finished");
        }
        // pageNumber is reset here because syncExerciseLog adds one before each request. The first
        // exercise request therefore asks for page 1.
        pageNumber = 0;
        syncExerciseLog();
    }

    /**
     * Stores one page of foods through syncFoodsOld. While the TotalCount is above the pages
     * fetched (PageSize 2000, as syncFoodLog sends), the next page is requested; after the last
     * one hideProgressBar ends the update. If storing throws, the update ends without a stamp.
     */
    public void getSyncFoodsResponce(String result) {
        try {
            DownSyncExtras downSyncExtraObj = new DownSyncExtras(context);
            // PAGE_COUNT was already advanced past the page just stored. With a TotalCount of
            // 4500, page 1 leaves PAGE_COUNT at 2, and 4500 > 2000 asks for page 2. That leaves 3,
            // and 4500 > 4000 asks for page 3. That leaves 4, and 4500 > 6000 fails, so the update
            // ends.
            if (downSyncExtraObj.syncFoodsOld(result) > (Constant.PAGE_COUNT - 1) * 2000) {
                syncFoodLog();
                return;
            }
            hideProgressBar();
        } catch (Exception e) {
            e.printStackTrace();
            // A failed page resets the counter and the flags without stamping
            // LastSyncFoodDatelong. The next update therefore starts again at page 1 from the same
            // LastSync date.
            Constant.PAGE_COUNT = 1;
            Constant.isSyncRunning = isFoodsync = false;
            progressBarFoodUpdate.setVisibility(View.INVISIBLE);
        }
    }

    private void syncExerciseLog() {
        // The page number is incremented before it is sent, and getExerciseLogResponce compares
        // TotalCount with it, so both sides agree on which page was fetched last.
        pageNumber += 1;
        SharedPreferences pref = context.getSharedPreferences("pref", MODE_PRIVATE);
        List<PropertyInfo> request = new ArrayList<PropertyInfo>();
        PropertyInfo request0 = new PropertyInfo();
        request0.setName("UserID");
        request0.setValue(pref.getString("UserID", ""));
        request0.setType(String.class);
        request.add(request0);

        PropertyInfo request3 = new PropertyInfo();
        request3.setName("AuthKey");
        request3.setValue(pref.getString("Token", ""));
        request3.setType(String.class);
        request.add(request3);

        PropertyInfo request1 = new PropertyInfo();
        request1.setName("PageSize");
        request1.setValue(LoginActivity.PAGE_ITEM_COUNT);
        request1.setType(String.class);
        request.add(request1);

        PropertyInfo request2 = new PropertyInfo();
        request2.setName("PageNumber");
        request2.setValue(pageNumber);
        request2.setType(String.class);
        request.add(request2);

        SimpleDateFormat simpleCurDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // Uses the same eight-day-back LastSync as syncGetUserData, so user data and exercise logs
        // cover the same window.
        calendar.setTime(new Date(pref.getLong("LastSyncDatelong", 0)));
        calendar.add(Calendar.DATE, -8);
        PropertyInfo request4 = new PropertyInfo();
        request4.setName("LastSync");
        request4.setValue(simpleCurDate.format(calendar.getTime()));
        request4.setType(String.class);
        request.add(request4);
        Log.e("log_tag", "Container: completedExceriseDates sync:---"+simpleCurDate.format(calendar.getTime()));
        mDownSyncTask = new SOAPcallrequestDownSync(context, "Exercise log sync...", "DownSyncExercise", request, "SyncExerciseLogNew");
        mDownSyncTask.execute();
    }

    public void syncFoodLog() {
        // The flag is set on every page request, not only the first, so onResume keeps the spinner
        // visible until hideProgressBar or the failure path clears it.
        Constant.isSyncRunning=true;
        SharedPreferences pref = context.getSharedPreferences("pref", MODE_PRIVATE);
        List<PropertyInfo> request = new ArrayList<PropertyInfo>();
        PropertyInfo request0 = new PropertyInfo();
        request0.setName("UserID");
        request0.setValue(pref.getString("UserID", ""));
        request0.setType(String.class);
        request.add(request0);

        PropertyInfo request3 = new PropertyInfo();
        request3.setName("AuthKey");
        request3.setValue(pref.getString("Token", ""));
        request3.setType(String.class);
        request.add(request3);

        PropertyInfo request1 = new PropertyInfo();
        request1.setName("PageSize");
        request1.setValue("2000");
        request1.setType(String.class);
        request.add(request1);

        SimpleDateFormat simpleCurDate = new SimpleDateFormat("yyyy-MM-dd");
        Calendar calendar = Calendar.getInstance();
        // With no stamp stored, a fixed default millisecond value is used. One day is subtracted
        // from the stamp, so a food update sends the day before the last completed one.
        calendar.setTime(new Date(pref.getLong("LastSyncFoodDatelong", 1420050600000L)));
        calendar.add(Calendar.DATE, -1);
        Log.d("log_tag", "LastSync value for food sync "+simpleCurDate.format(calendar.getTime()));
        PropertyInfo request4 = new PropertyInfo();
        request4.setName("LastSync");
        request4.setValue(simpleCurDate.format(calendar.getTime()));
        request4.setType(String.class);
        request.add(request4);

        PropertyInfo request22 = new PropertyInfo();
        request22.setName("PageNumber");
        // PAGE_COUNT is sent first and then incremented below. A fresh update therefore asks for
        // page 1 and leaves the counter at 2 for the reply handler.
        request22.setValue(Constant.PAGE_COUNT);
        request22.setType(String.class);
        request.add(request22);

        mDownSyncTask = new SOAPcallrequestDownSync(context, "SyncFoods log sync...", "SyncFoodsNew", request, "SyncFoodsNew");
        // The thread pool executor lets this request run in parallel instead of waiting behind
        // tasks started with plain execute, which share one serial queue from Honeycomb on.
        // Earlier releases run execute in parallel already.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
            mDownSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        else
            mDownSyncTask.execute();
        Constant.PAGE_COUNT++;
        Log.i("log_tag","Page Count :"+Constant.PAGE_COUNT);
    }

    public void hideProgressBar(){
        // Resetting PAGE_COUNT makes the next update start at page 1. The LastSyncFoodDatelong
        // stamp written below sets that update's LastSync to the day before this moment.
        Constant.PAGE_COUNT=1;
        Constant.isSyncRunning=false;
        Log.e("api", "SyncFoods--finished");
        try
        {
            Calendar currentCal = Calendar.getInstance();
            SimpleDateFormat simpleCurDate = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss a");
            String strCurDate = simpleCurDate.format(currentCal.getTime());
            lastSyncDate.setText("Last sync: "+strCurDate);
            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
            pref.edit().putLong("LastSyncFoodDatelong", currentCal.getTimeInMillis()).commit();
            showSyncDoneAlertDialog("Foods update successfully.");
        }catch(Exception e)
        {
            e.printStackTrace();
        }
        // These run even if stamping or the dialog threw, so the row can always be tapped again.
        progressBarFoodUpdate.setVisibility(View.INVISIBLE);
        isFoodsync = false;
    }

    @Override
    public void getExerciseLogResponce(String result) {
        // totalCount stays 0 when the reply does not parse. The comparison below then fails, and
        // the chain moves on to favourite meal items instead of retrying.
        int totalCount = 0;
        try {
            JSONArray dataJsonArray = new JSONArray(result);
            JSONObject jObject = dataJsonArray.getJSONObject(0);
            totalCount = jObject.getInt("TotalCount");
            JSONArray jsonArrayExerciseLogs = jObject.getJSONArray("ExerciseLogs");
            String dataStr = jsonArrayExerciseLogs.toString();
            DownSyncExtras downSyncExtraObj = new DownSyncExtras(context);
            downSyncExtraObj.syncExerciseLog(dataStr);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", "SyncExerciseLog");
        }
        Log.d("totalCountExecise ==>", totalCount+"");
        Log.d("pageNumber ==>", pageNumber+"");
        Log.d("PAGE_ITEM_COUNT ==>", LoginActivity.PAGE_ITEM_COUNT+"");
        // With a page size of 100 and a TotalCount of 250: after page 1, 250 > 100 fetches page 2;
        // after page 2, 250 > 200 fetches page 3; after page 3, 250 > 300 fails and meal items
        // follow.
        if (totalCount > (pageNumber * LoginActivity.PAGE_ITEM_COUNT)) {
            syncExerciseLog();
            Log.d("TAG", "Call Exercise Sync New");
        } else {
            syncFavoriteMealItems();
            Log.d("TAG", "Call syncFavoriteMealItems");
        }
    }

    private void syncFavoriteMealItems(){
        favMealIDArray.clear();
        lastDateModifiedArray.clear();
        Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
        Cursor cursor = db.getFavoritesMeals();
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {
                // Columns are read by position: the first is the meal id and the second the
                // modified date, so the getFavoritesMeals query must keep that column order.
                String rowID = cursor.getString(0);
                String lastDateModified = cursor.getString(1);
                favMealIDArray.add(rowID);
                lastDateModifiedArray.add(lastDateModified);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The item table is emptied before any request is sent. Each meal's items are then rebuilt
        // only from the replies that follow.
        db.clearFavoritesMealItemTable();
        getFavoriteMealItem();
    }

    private void getFavoriteMealItem(){
        // Takes the next meal id off the queue and requests its items. An empty queue ends the
        // down sync: the flag and spinner are cleared, LastSyncDatelong is stamped and the success
        // dialog is shown.
        if (favMealIDArray.size() > 0) {
            SharedPreferences pref = context.getSharedPreferences("pref", MODE_PRIVATE);
            List<PropertyInfo> request = new ArrayList<>();
            PropertyInfo request0 = new PropertyInfo();
            request0.setName("UserID");
            request0.setValue(pref.getString("UserID", ""));
            request0.setType(String.class);
            request.add(request0);

            PropertyInfo request3 = new PropertyInfo();
            request3.setName("AuthKey");
            request3.setValue(pref.getString("Token", ""));
            request3.setType(String.class);
            request.add(request3);

            PropertyInfo request1 = new PropertyInfo();
            request1.setName("MealID");
            request1.setValue(favMealIDArray.get(0));
            request1.setType(Integer.class);
            request.add(request1);
            // The id is saved before the head is removed, because the reply handler needs it.
            // Requests are sent one at a time, so one field is enough.
            mealIDSaved = favMealIDArray.get(0);
            favMealIDArray.remove(0);
            mDownSyncTask = new SOAPcallrequestDownSync(context, "Favorites Meal Item sync..."+mealIDSaved, "DownSyncFavMealItems", request, "GetFavoriteMealItems");
            mDownSyncTask.execute();
        } else {
            isDownSync=false;
            progressBarDownSync.setVisibility(View.INVISIBLE);
            try {
                Calendar currentCal = Calendar.getInstance();
                SimpleDateFormat simpleCurDate = new SimpleDateFormat("MM-dd-yyyy HH:mm:ss");
                String strCurDate = simpleCurDate.format(currentCal.getTime());
                lastSyncDate.setText("Last sync: " + strCurDate);

                SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);
                pref.edit().putLong("LastSyncDatelong", currentCal.getTimeInMillis()).commit();
                showSyncDoneAlertDialog("Down sync successfully.");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Meal id of the favourite meal whose items were last requested. getFavMealItemsResponce
     * passes it to syncFavMealItems with the reply.
     */
    private String mealIDSaved = "0";
    Handler handler = new Handler();

    @Override
    public void getFavMealItemsResponce(String result) {
        Log.e("log_tag", "GetFavoriteMealItems : " + result+"  mealIDSaved:  "+mealIDSaved);
        Log.e("api", "GetFavoriteMealItems : " + result+"  mealIDSaved:  "+mealIDSaved);
        try {
            DownSyncExtras downSyncExtraObj = new DownSyncExtras(SettingActivity.this);
            downSyncExtraObj.syncFavMealItems(result,mealIDSaved);
        } catch (Exception e) {
            e.printStackTrace();
        }
        getFavoriteMealItem();
    }

}
