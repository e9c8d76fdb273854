/*
 * Hosts a bottom-sheet menu that moves between the app's main screens, and runs two chains of SOAP
 * requests: upsync pushes local records to the server and downsync pulls server data back. Each
 * chain is a relay in which one method builds a single request through SOAPcallBackgroundUpsync,
 * and a matching public handler (getSaveMealResponce and the like) takes the reply and calls the
 * next step, so steps run one at a time. Upsync starts with a login call, then sends saved meals,
 * meal items, exercise logs, weight logs, favorite foods, foods, and favorite meals with their
 * items, and can start downsync when it ends. Queues in instance lists, the SharedPreferences file
 * "pref" and the static flags IS_NEW_ACTIVITY and CALL_DOWNSYNC_AFTER_UPSYNC carry state between
 * steps. onPause starts upsync unless IS_NEW_ACTIVITY marks the pause as an in-app switch.
 */
package com.seldabex.go;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;

import com.seldabex.go.apicall.SOAPcallBackgroundUpsync;
import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.upsync.bean.FavoritesMealItenSyncBean;
import com.seldabex.go.util.Databasehelper;
import com.google.android.material.bottomsheet.BottomSheetDialog;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class ContainerActivity extends FragmentActivity {
    /**
     * Static, so every instance of this class shares it. It is set when this screen leaves through
     * menu navigation, the My Moves result or back, so the next onPause treats that pause as an
     * in-app switch and skips the upsync. onPause resets it to false every time.
     */
    public static boolean IS_NEW_ACTIVITY = false;
    /**
     * Also static. It asks the end of the upsync chain (favMealAgainCall) to start downsync, and
     * is read and cleared there, so one request leads to at most one downsync.
     */
    public static boolean CALL_DOWNSYNC_AFTER_UPSYNC = false;
    static int flag = 0;
    public Integer toView = 0;
    public LinearLayout line1,line2,line3,line4,line5,line6;
    public LinearLayout containerLayout,footerLayout;
    public LinearLayout footer;
    public ImageView imageViewToday, imageViewGoal, imageViewLog, imageViewPlan, imageViewSetting, imageViewMymoves;
    public ImageView menuBtn;
    public BottomSheetDialog bottomSheetDialog;
    public TextView hometxt,weighttxt,journaltxt,plannedtxt,workouttxt,settingtxt;
    /**
     * Handle on the private "pref" file, set in onCreate. Every sync step that reads UserID, Token
     * or the sync timestamps through this field needs onCreate to have run first.
     */
    SharedPreferences pref;

    /**
     * The activity itself, kept for building dialogs, intents and SOAP requests inside anonymous
     * listeners, where this would name the listener rather than the activity.
     */
    private Context context;


    /**
     * Sets IS_NEW_ACTIVITY after super, which normally finishes the screen. The pause caused by
     * that finish is delivered afterwards on the main thread, so onPause sees true and leaves
     * without starting an upsync.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        IS_NEW_ACTIVITY = true;

    }

    /**
     * Hides the soft keyboard of whichever view holds focus, and does nothing when no view has
     * focus. HIDE_IMPLICIT_ONLY leaves a keyboard that the user opened explicitly on screen.
     */
    public void hideKeyboard() {
        View view = getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Returns true whenever the system reports an active network entry, without checking that it
     * is connected. The My Moves menu entry uses it to choose between sending its request and
     * showing the network message.
     */
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null;
    }

    /**
     * Tells leaving through this app's own navigation apart from any other pause, such as the home
     * button or another app coming to the front.
     */
    @Override
    protected void onPause() {
        if (IS_NEW_ACTIVITY) {
            Log.v("TAG", "activity switch");
        } else {


            // Any pause not marked by IS_NEW_ACTIVITY pushes local data and also asks for a
            // downsync once the push has finished.
            Log.v("TAG", "home button");
            CALL_DOWNSYNC_AFTER_UPSYNC = true;
            callUpSyncMethod();
        }
        // Reset on every pause, so the mark left by one navigation never suppresses the upsync of
        // a later, unrelated pause.
        IS_NEW_ACTIVITY = false;
        super.onPause();
    }
    /**
     * Looks only at the single top-most running task. It returns true when that task's top
     * activity belongs to another package, and false when no task is listed.
     */
    public boolean isApplicationSentToBackground(final Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
        if (!tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }
        return false;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The layout and the "pref" file are loaded before the menu button is wired, because the
        // button's listener reads pref.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_container);
        context = this;  //saving Context to be used in this class.
        pref=getSharedPreferences("pref",Context.MODE_PRIVATE);

        // Binds containerLayout and footerLayout to the activity layout. Each menu tap later
        // rebinds them to the views of that tap's sheet.
        initialControls();

        menuBtn  = (ImageView) findViewById(R.id.menuBtn);
        // Each tap builds a fresh bottom sheet, so all the view fields below are rebound to that
        // sheet's views every time, and lstnr compares clicks against the latest sheet.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomSheetDialog = new BottomSheetDialog(context);
                bottomSheetDialog.setContentView(R.layout.bottomsheet_dialog);
                bottomSheetDialog.show();
                // Clearing FLAG_DIM_BEHIND leaves the screen behind the open sheet undimmed.
                bottomSheetDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

                // The close icon is looked up with a null check, so a sheet layout without
                // menu_pic still opens.
                ImageView close = (ImageView) bottomSheetDialog.findViewById(R.id.menu_pic);
                if(close != null){
                    close.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            bottomSheetDialog.dismiss(); //Closes the bottom sheet
                        }
                    });
                }

                containerLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.containerLayout);
                footerLayout = (LinearLayout) bottomSheetDialog.findViewById(R.id.footerLayout);
                imageViewToday = (ImageView) bottomSheetDialog.findViewById(R.id.imageViewToday);
                imageViewGoal = (ImageView) bottomSheetDialog.findViewById(R.id.imageViewGoal);
                imageViewLog = (ImageView) bottomSheetDialog.findViewById(R.id.imageViewLog);
                imageViewPlan = (ImageView) bottomSheetDialog.findViewById(R.id.imageViewPlan);
                imageViewSetting = (ImageView) bottomSheetDialog.findViewById(R.id.imageViewSetting);
                imageViewMymoves = (ImageView) bottomSheetDialog.findViewById(R.id.imageViewMymoves);
                line1= (LinearLayout) bottomSheetDialog.findViewById(R.id.bottomlinear1);
                line2= (LinearLayout) bottomSheetDialog.findViewById(R.id.bottomlinear2);
                line3= (LinearLayout) bottomSheetDialog.findViewById(R.id.bottomlinear3);
                line4= (LinearLayout) bottomSheetDialog.findViewById(R.id.bottomlinear4);
                line5= (LinearLayout) bottomSheetDialog.findViewById(R.id.bottomlinear5);
                line6= (LinearLayout) bottomSheetDialog.findViewById(R.id.bottomlinear6);

                hometxt=bottomSheetDialog.findViewById(R.id.home_txt);
                weighttxt=bottomSheetDialog.findViewById(R.id.weight_txt);
                journaltxt=bottomSheetDialog.findViewById(R.id.journal_txt);
                plannedtxt=bottomSheetDialog.findViewById(R.id.planned_txt);
                workouttxt=bottomSheetDialog.findViewById(R.id.workout_txt);
                settingtxt=bottomSheetDialog.findViewById(R.id.setting_txt);

                // Only the exact string "MyMoves" under Switch shows the My Moves row. A missing
                // key reads as "", which hides the workout label and icon instead.
                if (pref.getString("Switch","").equals("MyMoves"))
                {
                    if (line6 != null) {
                        line6.setVisibility(View.VISIBLE);
                    }
                }
                else
                {
                    workouttxt.setVisibility(View.GONE);
                    imageViewMymoves.setVisibility(View.GONE);
                }

                // All six icons share one listener, which tells them apart by identity against the
                // fields assigned just above.
                imageViewToday.setOnClickListener(lstnr);
                imageViewGoal.setOnClickListener(lstnr);
                imageViewLog.setOnClickListener(lstnr);
                imageViewPlan.setOnClickListener(lstnr);
                imageViewSetting.setOnClickListener(lstnr);
                imageViewMymoves.setOnClickListener(lstnr);
        }
        });

    }
    private void initialControls() {
        containerLayout = (LinearLayout) findViewById(R.id.containerLayout);
        footerLayout = (LinearLayout) findViewById(R.id.footerLayout);
       
    }

    /**
     * Each screen entry opens its activity with FLAG_ACTIVITY_CLEAR_TOP, sets IS_NEW_ACTIVITY so
     * the pause that follows skips upsync, and finishes this screen. The My Moves entry instead
     * asks the server first, and navigation happens only in IsMyMovesEnabledForUserResult.
     */
    View.OnClickListener lstnr = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == imageViewToday) {
                Intent i = new Intent(context, MainActivityNews.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                IS_NEW_ACTIVITY = true;
                finish();
            }
            else if (v == imageViewGoal) {
                Intent i = new Intent(context, MyGoalActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                IS_NEW_ACTIVITY = true;
                finish();
            }
            else if (v == imageViewLog) {
                Intent i = new Intent(context, MyLogActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                IS_NEW_ACTIVITY = true;
                finish();
            }
            else if (v == imageViewPlan) {
                Intent i = new Intent(context, PlanActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                IS_NEW_ACTIVITY = true;
                finish();
            }
            else if (v == imageViewSetting) {
                Intent i = new Intent(context, SettingActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(i);
                IS_NEW_ACTIVITY = true;
                finish();
            }
            else if (v == imageViewMymoves) {
                // Without a network the request is never built; only the network message is shown.
                if (isNetworkAvailable()) {
                    List<PropertyInfo> params = new ArrayList<PropertyInfo>();
                    PropertyInfo propertyInfo = new PropertyInfo();
                    propertyInfo.setName("intCompanyID");
                    // The company ID comes from the last stored login reply, and is sent as "0"
                    // before any login has stored one.
                    propertyInfo.setValue(pref.getString("CompanyID","0"));
                    propertyInfo.setType(String.class);
                    params.add(propertyInfo);
                    Log.e("log_tag", "params:  "+params);

                    new SOAPcallrequest(context, "Authorizing.....", "IsMyMovesEnabledForUser", params, "IsMyMovesEnabledForUser");
                } else {
                    Toast.makeText(context, getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    /**
     * Holds the formatted upsync cut-off most recently computed by upsyncSaveMealItems.
     */
    String syncDate = "";
    //Upsync start

    public void IsMyMovesEnabledForUserResult(String result) {
        // The reply is compared with "true" exactly and case-sensitively. Any other text, such as
        // "True" or an error body, shows the Plus access notice and keeps this screen open.
        Log.i("IsMyMovesEnabledForUser", "result :" + result);

        if(result.equals("true")) {
            Intent i = new Intent(context, MymovesActivityy.class);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(i);
            IS_NEW_ACTIVITY = true;
            finish();
        }else{
            // Back presses and taps outside cannot cancel this dialog; its OK button only
            // dismisses it.
            AlertDialog.Builder alert = new AlertDialog.Builder(this);
            alert.setTitle(getResources().getString(R.string.app_name));
            alert.setMessage("This feature is only available with Plus access. Please contact your provider for more information.");
            alert.setCancelable(false).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, final int which) {
                }
            });
            alert.create().show();
        }

    }

    /**
     * Starts a full push, with downsync after it, and marks ForDownSync true straight away.
     * commit() writes that flag synchronously while the upsync is still running.
     */
    public void appClose(){
        CALL_DOWNSYNC_AFTER_UPSYNC = true;
        callUpSyncMethod();
        pref.edit().putBoolean("ForDownSync", true).commit();
    }

    /**
     * Starts only the downsync chain, with no login or upsync before it.
     */
    public void appStartOrResume(){
        callDownSyncMethod();

    }

    private void callUpSyncMethod()
    {

        // First link of the upsync chain. It authenticates with the stored Token, and
        // getLoginResponce handles the reply and decides whether the rest runs. An empty Token is
        // sent if none has been stored yet.
        Log.e("log_tag", "Upsync started");

        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("AuthKey");
        propertyInfo.setValue(pref.getString("Token", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        new SOAPcallBackgroundUpsync(context, "Authorizing.....", "login", params, "Authenticate");

    }

    public void getLoginResponce(String responce) {
        // Reads only the first object of the reply array. A terminated-service message or a false
        // Status shows the expiry dialog, whose OK finishes this screen, and the upsync stops
        // there; otherwise the meal push begins.
        try {
            JSONArray jsonArray = new JSONArray(responce);

            JSONObject jsonObject = jsonArray.getJSONObject(0);

            String responseMessage = jsonObject.getString("Message");



            // The comparison ignores case, so a reply that differs only in letter case still takes
            // the expiry path.
            if ("Service has been terminated. Contact your plan provider."
                    .equalsIgnoreCase(jsonObject.getString("Message"))) {
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.app_name));
                alert.setMessage("Your account has been expired. Please email support for assistance.");
                alert.setCancelable(false).setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                final int which) {
                                finish();
                            }
                        });
                if (!isFinishing()) alert.create().show(); // none on a screen closed by back


            } else if (jsonObject.getBoolean("Status") == false) {
                // Reached when the message differs from the terminated text but Status is false;
                // the same notice is shown.
                AlertDialog.Builder alert = new AlertDialog.Builder(this);
                alert.setTitle(getResources().getString(R.string.app_name));
                alert.setMessage("Your account has been expired. Please email support for assistance.");
                alert.setCancelable(false).setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                final int which) {
                                finish();
                            }
                        });
                if (!isFinishing()) alert.create().show();
            }else
                {
                    // Only this branch continues the upsync chain.
                    upsyncSaveMeal();
                }
            // These writes run after the branch above, so any request built during upsyncSaveMeal
            // still reads the UserID and Token from the previous login. Each key is committed on
            // its own; a missing key throws, the exception is caught below, and the later keys are
            // left unwritten.
            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

            pref.edit().putString("UserID", jsonObject.getString("UserID")).commit();
            pref.edit().putBoolean("Reserved", jsonObject.getBoolean("Reserved")).commit();
            pref.edit().putString("CompanyID", jsonObject.getString("CompanyID")).commit();
            pref.edit().putString("Email1", jsonObject.getString("Email1")).commit();
            pref.edit().putString("Email2", jsonObject.getString("Email2")).commit();
            pref.edit().putBoolean("Status", jsonObject.getBoolean("Status")).commit();
            pref.edit().putString("Token", jsonObject.getString("Token")).commit();

        } catch (Exception e) {
            // A failure before the branch above ends the upsync here, because nothing later is
            // called.
            e.printStackTrace();
        }
    }

    //Save meal api calls

    List<String> FoodIDArray = new ArrayList<String>();
    /**
     * Paired queues with FoodIDArray, kept index for index. The save-meal stage fills them with
     * MealID and MealDate; the favorite-food stage clears them and refills them with FoodID and
     * MeasureID. Each stage drains them before handing on, so a refill never meets leftover
     * entries.
     */
    List<String> MeasureIDArray = new ArrayList<String>();
    /**
     * Receives the date of every meal that is sent to SaveMeal.
     */
    ArrayList<String> dateSavedMealArray = new ArrayList<String>();
    /**
     * Queues each row of getSaveMeal as a MealID/MealDate pair, closes the cursor, then starts
     * sending. With no rows, callSaveMealUpsyncApi moves straight on to the meal items.
     */
    private void upsyncSaveMeal()
    {
        FoodIDArray.clear();
        MeasureIDArray.clear();

        Databasehelper sd = ((MyApplication) getApplication()).getDBHelperObject();

        Cursor c = sd.getSaveMeal();

        // Both the count check and moveToFirst guard the loop, and the loop advances exactly
        // getCount() rows.
        if(c.getCount()!=0)
        {
            if (c.moveToFirst()) {

                for (int i = 0; i < c.getCount(); i++) {


                    FoodIDArray.add(c.getString(c.getColumnIndex("MealID")));
                    MeasureIDArray.add(c.getString(c.getColumnIndex("MealDate")));
                    c.moveToNext();
                }
            }
        }
        c.close();
        callSaveMealUpsyncApi();
    }

    //Save meal api calls

    private void callSaveMealUpsyncApi()
    {
        // Sends the head of the queue and then removes it. getSaveMealResponce calls back here, so
        // meals go out one per round trip: three queued meals make three SaveMeal requests, and
        // the fourth call finds the queue empty and moves on to upsyncSaveMealItems.
        if(FoodIDArray.size()>0)
        {
            List<PropertyInfo> params = new ArrayList<PropertyInfo>();

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("UserID");
            propertyInfo.setValue(pref.getString("UserID", ""));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("AuthKey");
            propertyInfo.setValue(pref.getString("Token", ""));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("goMealID");
            propertyInfo.setValue(FoodIDArray.get(0));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);


            String dateStr="";
            // If this read fails, LogDate is sent as an empty string and the request still goes
            // out.
            try {
                dateStr=MeasureIDArray.get(0);

                dateSavedMealArray.add(MeasureIDArray.get(0));
            } catch (Exception e) {

                e.printStackTrace();
            }
            propertyInfo = new PropertyInfo();
            propertyInfo.setName("LogDate");
            propertyInfo.setValue(dateStr);
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            new SOAPcallBackgroundUpsync(context, "Up sync SaveMeal","SaveMeal",params,"SaveMeal");

            // Removed only after the request is built, because the parameters already hold these
            // values.
            FoodIDArray.remove(0);
            MeasureIDArray.remove(0);
        }
        else
        {
            upsyncSaveMealItems();
        }
    }

    /**
     * Passes the returned MealID and goMealID to updateSaveMealResponce, then sends the next
     * queued meal. A reply that fails to parse is logged and skips only that database update; the
     * chain continues either way.
     */
    public void getSaveMealResponce(String responce) {

        try {
            JSONArray jsonArray=new JSONArray(responce);

            JSONObject jsonObject=jsonArray.getJSONObject(0);


            Databasehelper db = ((MyApplication)getApplication()).getDBHelperObject();
            db.updateSaveMealResponce(jsonObject.getString("MealID"), jsonObject.getString("goMealID"));
        } catch (JSONException e) {

            e.printStackTrace();
            Log.e("Error", "SaveMeal  "+e);
        } 

        callSaveMealUpsyncApi();
    }

    /**
     * Builds the meal-item cut-off from LastSyncDatelongUpsync in yyyy-MM-dd HH:mm:ss form. While
     * that key still holds its 0 default, the current time is used instead. The same string is
     * kept in syncDate.
     */
    private void upsyncSaveMealItems()
    {
        String formattedDate = "";
        try {
            Calendar calendar = Calendar.getInstance();
            if(pref.getLong("LastSyncDatelongUpsync", 0)!=0)
                calendar.setTimeInMillis(pref.getLong("LastSyncDatelongUpsync", 0));
            SimpleDateFormat sdf = new SimpleDateFormat(
                    "yyyy-MM-dd HH:mm:ss");

            formattedDate = sdf.format(calendar.getTime());
            syncDate=formattedDate;
        } catch (Exception e) {
            e.printStackTrace();
        }
        callSaveMealItemWithDate(formattedDate);
    }

    /**
     * Collects every row from getSaveMealItems into one JSON array and sends it in a single
     * SaveMealItems request. Unlike the other stages, it sends even when no rows match, as an
     * empty array "[]", so the chain always passes through getSaveMealItemsResponce.
     */
    private void callSaveMealItemWithDate(String lastSyncDate)
    {
        JSONArray array=new JSONArray();

        Databasehelper sd = ((MyApplication) getApplication()).getDBHelperObject();

        Cursor c = sd.getSaveMealItems(lastSyncDate);

        if(c.getCount()!=0)
        {
            if (c.moveToFirst()) {

                for (int i = 0; i < c.getCount(); i++) {
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put("FoodID", c.getString(c.getColumnIndex("FoodID")));
                        obj.put("MealCode", c.getString(c.getColumnIndex("MealCode")));
                        // A MealID of zero or below shows a long toast with the value, but the row
                        // is still added to the batch.
                        if(c.getDouble(c.getColumnIndex("MealID"))<=0)
                        {
                            Toast.makeText(getApplicationContext(), "HomePress/backpress: MealID is <0:   mealID: "+c.getDouble(c.getColumnIndex("MealID")), Toast.LENGTH_LONG).show();
                        }
                        // Fields are read with getString, so the server receives them in the text
                        // form the database returns.
                        obj.put("MealID", c.getString(c.getColumnIndex("MealID")));
                        obj.put("MeasureID", c.getString(c.getColumnIndex("MeasureID")));
                        obj.put("ServingSize", c.getString(c.getColumnIndex("NumberOfServings")));

                    } catch (JSONException e) {

                        // A failed put leaves a partly filled object, and that object is still
                        // added to the array.
                        e.printStackTrace();
                    } 
                     array.put(obj);
                    c.moveToNext();
                }
            }
        }
        c.close();

        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("UserID");
        propertyInfo.setValue(pref.getString("UserID", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("AuthKey");
        propertyInfo.setValue(pref.getString("Token", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("strJSON");
        // Concatenating with "" turns the array into its JSON text.
        propertyInfo.setValue(array+"");
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        new SOAPcallBackgroundUpsync(context,
                "Up sync  SaveMealItems","SaveMealItems",params,"SaveMealItems");

    }

    public void getSaveMealItemsResponce(String responce) {

        // Ignores the content of the reply and moves on to exercise logs. An exception thrown
        // while the following stages are built synchronously is caught here, logged, and ends the
        // chain.
        try {
            upsyncSaveExerciseLogs();
        } catch (Exception e) {
            Log.e("Error", "SaveMealItems  "+e);
        } 
    }

    /**
     * Selects exercise rows using the stored SyncDate, which defaults to "1970-01-01", and sends
     * them all in one SaveExerciseLogs call. hasData skips the call when no row matched.
     */
    private void upsyncSaveExerciseLogs()
    {
        JSONArray array=new JSONArray();
        boolean hasData = false;

        Databasehelper sd = ((MyApplication) getApplication()).getDBHelperObject();

        String lastSyncDate = pref.getString("SyncDate", "1970-01-01");
        Cursor c = sd.getSaveExerciseLogs(lastSyncDate);

        if(c.getCount()!=0)
        {
            if (c.moveToFirst()) {

                for (int i = 0; i < c.getCount(); i++) {

                    hasData = true;
                    JSONObject obj = new JSONObject();

                    try {
                        obj.put("Duration", c.getString(c.getColumnIndex("Exercise_Time_Minutes")));
                        obj.put("ExerciseID", c.getString(c.getColumnIndex("ExerciseID")));

                        String tempdate = c.getString(c.getColumnIndex("Log_Date"));

                        // Log_Date must parse as yyyy-MM-dd HH:mm:ss. It is re-emitted as
                        // M/dd/yyyy plus a fixed " 12:00:00 AM", so the time of day is dropped and
                        // a month below ten has no leading zero. A value that doesn't parse sends
                        // LogDate as an empty string.
                        String dateStr = "";
                        try {
                            SimpleDateFormat   sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            Date newDate = sdf.parse(tempdate);
                            sdf=new SimpleDateFormat("M/dd/yyyy");
                            dateStr = sdf.format(newDate)+" 12:00:00 AM";

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        obj.put("LogDate", dateStr);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    } 
                    array.put(obj);
                    c.moveToNext();
                }
            }
        }
        c.close();

        // With no rows there is no request, and the chain goes straight on to weight logs.
        if (hasData) {
            List<PropertyInfo> params = new ArrayList<PropertyInfo>();

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("UserID");
            propertyInfo.setValue(pref.getString("UserID", ""));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("AuthKey");
            propertyInfo.setValue(pref.getString("Token", ""));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("strJSON");
            propertyInfo.setValue(array.toString());
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            new SOAPcallBackgroundUpsync(context,
                    "Up sync  SaveExerciseLogs", "SaveExerciseLogs",
                    params, "SaveExerciseLogs");
        }
        else
        {
            upsyncSaveWeightLogs();
        }
    }

    public void getSaveExerciseLogsResponce(String responce) {
        // The reply is not inspected; the weight-log stage runs whatever it says.
        upsyncSaveWeightLogs();
    }

    /**
     * Follows the same pattern as exercise logs: rows since SyncDate go out in one SaveWeightLogs
     * call, or the chain skips to favorite foods when none match.
     */
    private void upsyncSaveWeightLogs()
    {
        JSONArray array=new JSONArray();
        boolean hasData = false;

        Databasehelper sd = ((MyApplication) getApplication()).getDBHelperObject();

        String lastSyncDate = pref.getString("SyncDate", "1970-01-01");
        Cursor c = sd.getSaveWeightLogs(lastSyncDate);

        if(c.getCount()!=0)
        {
            if (c.moveToFirst()) {

                for (int i = 0; i < c.getCount(); i++) {

                    hasData = true;
                    JSONObject obj = new JSONObject();

                    try {
                        obj.put("Weight", c.getString(c.getColumnIndex("weight")));

                        String tempdate = c.getString(c.getColumnIndex("logtime"));

                        // logtime is parsed as yyyy-MM-dd and sent as M/dd/yyyy with no time part.
                        // A value that doesn't parse sends an empty LogDate.
                        String dateStr = "";
                        try {
                            SimpleDateFormat  sdf = new SimpleDateFormat("yyyy-MM-dd");
                            Date newDate = sdf.parse(tempdate);
                            sdf=new SimpleDateFormat("M/dd/yyyy");
                            dateStr = sdf.format(newDate);

                        } catch (Exception e) {

                            e.printStackTrace();
                        }
                        obj.put("LogDate", dateStr);

                    } catch (JSONException e) {

                        e.printStackTrace();
                    } 
                    array.put(obj);
                    c.moveToNext();
                }
            }
        }
        c.close();

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("AuthKey", pref.getString("Token", ""));
            jsonObject.put("MealItems", array);
            jsonObject.put("RequestType", "SaveWeightLogs");
            jsonObject.put("UserID", ""+pref.getString("UserID", ""));

        } catch (JSONException e) {
            Log.e("Error", "Creating Json Obj erro");
            e.printStackTrace();
        }

        if (hasData) {
            List<PropertyInfo> params = new ArrayList<PropertyInfo>();

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("UserID");
            propertyInfo.setValue(pref.getString("UserID", ""));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("AuthKey");
            propertyInfo.setValue(pref.getString("Token", ""));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("strJSON");
            propertyInfo.setValue(array.toString());
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            new SOAPcallBackgroundUpsync(context,
                    "Up sync  SaveWeightLogs", "SaveWeightLogs", params,
                    "SaveWeightLogs");
        }
        else
        {
            upsyncSaveFavoriteFood();
        }
    }

    public void getSaveWeightLogsResponce(String responce) {
        // Continues to favorite foods regardless of the reply.
        upsyncSaveFavoriteFood();
    }

    /**
     * Refills the shared pair queues with the FoodID and MeasureID of favorite foods since
     * SyncDate, then sends them one per request through callFavoritesFoodApi, or moves to
     * upsyncSaveFood when none match.
     */
    public void upsyncSaveFavoriteFood()
    {
        FoodIDArray.clear();
        MeasureIDArray.clear();

        Databasehelper sd = ((MyApplication) getApplication()).getDBHelperObject();
        String syncDate = pref.getString("SyncDate", "1970-01-01");
        Cursor c = sd.getSaveFavoriteFood(syncDate);

        if(c.getCount()!=0)
        {
            if (c.moveToFirst()) {

                for (int i = 0; i < c.getCount(); i++) {

                    String foodID = c.getString(c.getColumnIndex("FoodID"));
                    String measureID = c.getString(c.getColumnIndex("MeasureID"));

                    FoodIDArray.add(foodID);
                    MeasureIDArray.add(measureID);
                    c.moveToNext();
                }
            }
        }
        c.close();

        if(FoodIDArray.size()>0) {

            callFavoritesFoodApi();
        }
        else
        {
            upsyncSaveFood();
        }

    }

    /**
     * get(0) throws on an empty queue, so this runs only after a size check, and both callers make
     * one. It sends the head pair and then drops it.
     */
    public void callFavoritesFoodApi()
    {
        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("UserID");
        propertyInfo.setValue(pref.getString("UserID", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("AuthKey");
        propertyInfo.setValue(pref.getString("Token", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("FoodID");
        propertyInfo.setValue(""+FoodIDArray.get(0));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("MeasureID");
        propertyInfo.setValue(""+MeasureIDArray.get(0));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);
        new SOAPcallBackgroundUpsync(context,
                "Up sync  SaveFavoriteFood", "SaveFavoriteFood", params,
                "SaveFavoriteFood");

        FoodIDArray.remove(0);
        MeasureIDArray.remove(0);
    }

    public void getSaveFavoriteFoodResponce(String responce) {
        // Loops with callFavoritesFoodApi until the queue empties. Two favorites give two
        // SaveFavoriteFood calls, and then upsyncSaveFood runs.
        if(FoodIDArray.size()>0) {

            callFavoritesFoodApi();
        }
        else
        {
            upsyncSaveFood();
        }
    }

    //SaveFood;

    List<DownSyncUserFoodsBean> saveFoodBean = new ArrayList<DownSyncUserFoodsBean>();

    /**
     * Loads each food row since SyncDate into a DownSyncUserFoodsBean and queues it in
     * saveFoodBean, which is cleared first.
     */
    private void upsyncSaveFood()
    {

        saveFoodBean.clear();

        Databasehelper sd = ((MyApplication) getApplication()).getDBHelperObject();

        String syncDate = pref.getString("SyncDate", "1970-01-01");
        Cursor c = sd.getSaveFood(syncDate);

        if(c.getCount()!=0)
        {
            if (c.moveToFirst()) {

                for (int i = 0; i < c.getCount(); i++) {

                    DownSyncUserFoodsBean bean = new DownSyncUserFoodsBean();
                    // FoodKey is the value callSaveFoodApi later sends under the name GoID.
                    bean.setFoodKey(c.getString(c.getColumnIndex("FoodKey")));

                    bean.setFoodID(c.getString(c.getColumnIndex("FoodID")));
                    bean.setName(c.getString(c.getColumnIndex("Name")));
                    bean.setCategoryID(c.getString(c.getColumnIndex("CategoryID")));
                    bean.setCalories(c.getString(c.getColumnIndex("Calories")));
                    bean.setFat(c.getString(c.getColumnIndex("Fat")));
                    bean.setSodium(c.getString(c.getColumnIndex("Sodium")));
                    bean.setCarbohydrates(c.getString(c.getColumnIndex("Carbohydrates")));
                    bean.setSaturatedFat(c.getString(c.getColumnIndex("SaturatedFat")));
                    bean.setCholesterol(c.getString(c.getColumnIndex("Cholesterol")));
                    bean.setProtein(c.getString(c.getColumnIndex("Protein")));
                    bean.setFiber(c.getString(c.getColumnIndex("Fiber")));
                    bean.setSugars(c.getString(c.getColumnIndex("Sugars")));
                    bean.setPot(c.getString(c.getColumnIndex("Pot")));
                    bean.setA(c.getString(c.getColumnIndex("A")));
                    bean.setThi(c.getString(c.getColumnIndex("Thi")));
                    bean.setRib(c.getString(c.getColumnIndex("Rib")));
                    bean.setNia(c.getString(c.getColumnIndex("Nia")));
                    bean.setB6(c.getString(c.getColumnIndex("B6")));
                    bean.setB12(c.getString(c.getColumnIndex("B12")));
                    bean.setFol(c.getString(c.getColumnIndex("Fol")));
                    bean.setC(c.getString(c.getColumnIndex("C")));
                    bean.setCalc(c.getString(c.getColumnIndex("Calc")));
                    bean.setIron(c.getString(c.getColumnIndex("Iron")));
                    bean.setMag(c.getString(c.getColumnIndex("Mag")));
                    bean.setZn(c.getString(c.getColumnIndex("Zn")));
                    bean.setServingSize(c.getString(c.getColumnIndex("ServingSize")));
                    bean.setTransfat(c.getString(c.getColumnIndex("Transfat")));
                    bean.setE(c.getString(c.getColumnIndex("E")));
                    bean.setD(c.getString(c.getColumnIndex("D")));
                    bean.setFolate(c.getString(c.getColumnIndex("Folate")));
                    bean.setFrequency(c.getString(c.getColumnIndex("Frequency")));
                    bean.setUserID(c.getString(c.getColumnIndex("UserID")));
                    bean.setCompanyID(c.getString(c.getColumnIndex("CompanyID")));
                    bean.setUPCA(c.getString(c.getColumnIndex("UPCA")));

                    bean.setFolate(c.getString(c.getColumnIndex("Folate")));
                    bean.setFrequency(c.getString(c.getColumnIndex("Frequency")));
                    bean.setUserID(c.getString(c.getColumnIndex("UserID")));
                    bean.setCompanyID(c.getString(c.getColumnIndex("CompanyID")));
                    bean.setMeasureID(c.getString(c.getColumnIndex("MeasureID")));
                    saveFoodBean.add(bean);
                    c.moveToNext();
                }
            }
        }
        c.close();

        // An empty queue skips straight to favorite meals.
        if(saveFoodBean.size()>0) {
            callSaveFoodApi();


        }
        else
        {
            upsyncSaveFavoriteMeal();
        }

    }

    /**
     * Sends the head bean's category, name, serving details and nutrient values as separate string
     * parameters, with FoodKey under the name GoID, then removes the bean. It is reached only
     * after a caller has checked that saveFoodBean is not empty.
     */
    public void callSaveFoodApi()
    {
        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("CategoryID");
        propertyInfo.setValue(saveFoodBean.get(0).getCategoryID());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("UserID");
        propertyInfo.setValue(pref.getString("UserID", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Name");
        propertyInfo.setValue(saveFoodBean.get(0).getName());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Calories");
        propertyInfo.setValue(saveFoodBean.get(0).getCalories());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Fat");
        propertyInfo.setValue(saveFoodBean.get(0).getFat());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Sodium");
        propertyInfo.setValue(saveFoodBean.get(0).getSodium());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Carbohydrates");
        propertyInfo.setValue(saveFoodBean.get(0).getCarbohydrates());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("SaturatedFat");
        propertyInfo.setValue(saveFoodBean.get(0).getSaturatedFat());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Cholesterol");
        propertyInfo.setValue(saveFoodBean.get(0).getCholesterol());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Protein");
        propertyInfo.setValue(saveFoodBean.get(0).getProtein());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Fiber");
        propertyInfo.setValue(saveFoodBean.get(0).getFiber());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Sugars");
        propertyInfo.setValue(saveFoodBean.get(0).getSugars());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Pot");
        propertyInfo.setValue(saveFoodBean.get(0).getPot());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("A");
        propertyInfo.setValue(saveFoodBean.get(0).getA());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Thi");
        propertyInfo.setValue(saveFoodBean.get(0).getThi());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Rib");
        propertyInfo.setValue(saveFoodBean.get(0).getRib());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Nia");
        propertyInfo.setValue(saveFoodBean.get(0).getNia());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("B6");
        propertyInfo.setValue(saveFoodBean.get(0).getB6());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("B12");
        propertyInfo.setValue(saveFoodBean.get(0).getB12());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Fol");
        propertyInfo.setValue(saveFoodBean.get(0).getFol());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("C");
        propertyInfo.setValue(saveFoodBean.get(0).getC());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Calc");
        propertyInfo.setValue(saveFoodBean.get(0).getCalc());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Iron");
        propertyInfo.setValue(saveFoodBean.get(0).getIron());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Mag");
        propertyInfo.setValue(saveFoodBean.get(0).getMag());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("Zn");
        propertyInfo.setValue(saveFoodBean.get(0).getZn());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("D");
        propertyInfo.setValue(saveFoodBean.get(0).getD());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("E");
        propertyInfo.setValue(saveFoodBean.get(0).getE());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("ServingSize");
        propertyInfo.setValue(saveFoodBean.get(0).getServingSize());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("MeasureID");
        propertyInfo.setValue(saveFoodBean.get(0).getMeasureID());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        // The local FoodKey goes out as GoID, and getSaveFoodResponce passes the returned GoID
        // together with FoodID to updateSaveFoodResponce.
        propertyInfo.setName("GoID");
        propertyInfo.setValue(saveFoodBean.get(0).getFoodKey());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("AuthKey");
        propertyInfo.setValue(pref.getString("Token", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        new SOAPcallBackgroundUpsync(context,"Up sync  SaveFood","SaveFood",params,"SaveFoodNew");
        saveFoodBean.remove(0);
    }

    /**
     * Hands the returned FoodID and GoID to updateSaveFoodResponce, then sends the next queued
     * food or moves on to favorite meals. A parse failure skips only the database update.
     */
    public void getSaveFoodResponce(String responce) {
        try {
            JSONArray jsonArray = new JSONArray(responce);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
            db.updateSaveFoodResponce(jsonObject.getString("FoodID"), jsonObject.getString("GoID"));
        } catch (JSONException e) {

            e.printStackTrace();
        } 

        if(saveFoodBean.size()>0) {
            callSaveFoodApi();
        }
        else
        {
            upsyncSaveFavoriteMeal();
        }
    }

    /**
     * Queue of favorite meals still to send; favMealAgainCall removes the head as it sends it.
     */
    List<FavMealsBean> FavMealsBeanArray=new ArrayList<FavMealsBean>();

    /**
     * Queues the ID and name of each favorite meal since SyncDate, then hands over to
     * favMealAgainCall. That method sends the first meal, or ends the upsync when none are queued.
     */
    private void upsyncSaveFavoriteMeal()
    {

        FavMealsBeanArray.clear();

        Databasehelper sd = ((MyApplication) getApplication()).getDBHelperObject();


        String syncDate = pref.getString("SyncDate", "1970-01-01");
        Cursor c = sd.getSaveFavoriteMeal(syncDate);

        if(c.getCount()!=0)
        {
            if (c.moveToFirst()) {

                for (int i = 0; i < c.getCount(); i++) {

                    String favorite_MealID, Favorite_Meal_Name;
                    favorite_MealID = c.getString(c.getColumnIndex("Favorite_MealID"));
                    Favorite_Meal_Name = c.getString(c.getColumnIndex("Favorite_Meal_Name"));

                    FavMealsBean bean =new FavMealsBean();
                    bean.setMealFavoriteID(favorite_MealID);
                    bean.setMealFavoriteName(Favorite_Meal_Name);
                    FavMealsBeanArray.add(bean);
                    c.moveToNext();
                }
            }
        }
        c.close();

        favMealAgainCall();

    }

    /**
     * Outer loop of the last stage. getSaveFavoriteMealResponce follows each favorite meal sent
     * here with all of that meal's items, and only then does control come back here for the next
     * meal.
     */
    public void favMealAgainCall()
    {
        if(FavMealsBeanArray.size()>0)
        {
            List<PropertyInfo> params = new ArrayList<PropertyInfo>();

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("UserID");
            propertyInfo.setValue(pref.getString("UserID", ""));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("AuthKey");
            propertyInfo.setValue(pref.getString("Token", ""));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("goMealID");
            propertyInfo.setValue(""+FavMealsBeanArray.get(0).getMealFavoriteID());
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("MealName");
            propertyInfo.setValue(""+FavMealsBeanArray.get(0).getMealFavoriteName());
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            new SOAPcallBackgroundUpsync(context,
                    "Up sync  SaveFavoriteMeal", "SaveFavoriteMeal",
                    params, "SaveFavoriteMeal");

            FavMealsBeanArray.remove(0);
        }
        else
        {
            // End of upsync. This runs only when the favorite-meal queue is empty, after every
            // earlier stage has finished.
            Log.e("log_tag", "Upsync ended");
            // Cleared before the call, so only one downsync comes from the request. Downsync
            // starts before the timestamps below are written, and syncGetUserData builds its
            // request at once, so its LastSync is based on the previous LastSyncDatelong rather
            // than on this moment.
            if (CALL_DOWNSYNC_AFTER_UPSYNC) {
                CALL_DOWNSYNC_AFTER_UPSYNC = false;
                callDownSyncMethod();
            }

            try {
                Calendar calendar = Calendar.getInstance();
                SharedPreferences pref = getSharedPreferences("pref",
                        MODE_PRIVATE);
                // Both keys get the same current time. LastSyncDatelongUpsync becomes the
                // meal-item cut-off that upsyncSaveMealItems uses on the next run.
                pref.edit().putLong("LastSyncDatelong", calendar.getTimeInMillis()).commit();
                pref.edit().putLong("LastSyncDatelongUpsync", calendar.getTimeInMillis()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }

    }

    /**
     * Passes the local MealID and server goMealID to updateSaveFavMealResponce, then loads that
     * meal's items into FavMealsItemBeanArray. If there are items it sends them one by one;
     * otherwise it returns to the next favorite meal.
     */
    public void getSaveFavoriteMealResponce(String responce) {
        Log.e("log_tag", "SaveFavoriteMealResponce  "+responce);

        try {
            JSONArray jsonArray = new JSONArray(responce);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
            db.updateSaveFavMealResponce(jsonObject.getString("MealID"), jsonObject.getString("goMealID"));


            // Cleared for each meal, so items from different meals never mix.
            FavMealsItemBeanArray.clear();

            Cursor cursor = db.getSaveFavoriteMealItem(jsonObject.getString("MealID"));

            if(cursor.getCount()!=0)
            {
                if (cursor.moveToFirst()) {

                    for (int i = 0; i < cursor.getCount(); i++) {


                        FavoritesMealItenSyncBean bean=new FavoritesMealItenSyncBean();

                        bean.setMealID(cursor.getString(cursor.getColumnIndex("Favorite_Meal_ID"))); // here meal id is favorite meal id
                        bean.setFoodID(cursor.getString(cursor.getColumnIndex("FoodKey")));
                        bean.setMeasureID(cursor.getString(cursor.getColumnIndex("MeasureID")));
                        bean.setServingSize(cursor.getString(cursor.getColumnIndex("Servings")));
                        // The same Favorite_Meal_ID column fills both MealID and GoMealID, so the
                        // two request parameters carry one value.
                        bean.setGoMealID(cursor.getString(cursor.getColumnIndex("Favorite_Meal_ID")));
                        FavMealsItemBeanArray.add(bean);
                        cursor.moveToNext();
                    }
                }
            }
            cursor.close();

            if(FavMealsItemBeanArray.size()>0) {
                upsyncSaveFavoriteMealItem();
            }
            else
            {
                favMealAgainCall();
            }

        } catch (JSONException e) {
            e.printStackTrace();
            favMealAgainCall(); // as a failed SaveMeal reply does: the chain goes on
        } 
    }

    /**
     * Items of the favorite meal currently being sent; upsyncSaveFavoriteMealItem removes the head
     * on each call.
     */
    List<FavoritesMealItenSyncBean> FavMealsItemBeanArray=new ArrayList<FavoritesMealItenSyncBean>();

    /**
     * Reached only with a non-empty item queue. It sends the head item and then removes it.
     */
    private void upsyncSaveFavoriteMealItem()
    {
        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("UserID");
        propertyInfo.setValue(pref.getString("UserID", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("MealID"); // here meal id is favorite meal id
        propertyInfo.setValue(""+FavMealsItemBeanArray.get(0).getMealID());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("goMealID");
        propertyInfo.setValue(""+FavMealsItemBeanArray.get(0).getGoMealID());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("FoodID");  //here food id is foodKey
        propertyInfo.setValue(""+FavMealsItemBeanArray.get(0).getFoodID());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("MeasureID");
        propertyInfo.setValue(""+FavMealsItemBeanArray.get(0).getMeasureID());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("ServingSize");
        propertyInfo.setValue(""+FavMealsItemBeanArray.get(0).getServingSize());
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("AuthKey");
        propertyInfo.setValue(pref.getString("Token", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        new SOAPcallBackgroundUpsync(context,
                "Up sync  SaveFavoriteMealItem", "SaveFavoriteMealItem",
                params, "SaveFavoriteMealItem");

        FavMealsItemBeanArray.remove(0);
    }

    /**
     * Logs only the Status; the item loop goes on whatever the server replied. Once the items are
     * gone, control returns to favMealAgainCall. For a meal with two items the order is
     * SaveFavoriteMeal, item, item, and then the next meal.
     */
    public void getSaveFavoriteMealItemResponce(String responce) {
        Log.e("log_tag", "SaveFavoriteMealItemResponce  "+responce);

        try {
            JSONArray jsonArray = new JSONArray(responce);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            Log.e("api", jsonObject.getString("Status"));
        } catch (JSONException e) {
            e.printStackTrace();
        } 

        if(FavMealsItemBeanArray.size()>0) {
            upsyncSaveFavoriteMealItem();
        }
        else
        {
            favMealAgainCall();
        }

    }


    //Downsync api calls

    private void callDownSyncMethod()
    {
        // Entry to downsync. Every later stage is reached from the reply handler of the stage
        // before it.
        Log.e("log_tag", "Downsync started");

        syncGetUserData();
    }

    /**
     * Requests user data with a LastSync one day before LastSyncDatelong, formatted as yyyy-MM-dd
     * in the device's time zone. While nothing is stored, the 0 default counts from the epoch.
     */
    private void syncGetUserData()
    {

        SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("UserID");
        propertyInfo.setValue(pref.getString("UserID", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);


        propertyInfo = new PropertyInfo();
        propertyInfo.setName("AuthKey");
        propertyInfo.setValue(pref.getString("Token", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date resultdate = new Date(pref.getLong("LastSyncDatelong", 0));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(resultdate);
        // Stepping back one day makes the requested range start a full day before the last
        // recorded sync.
        calendar.add(Calendar.DATE, -1);


        propertyInfo = new PropertyInfo();
        propertyInfo.setName("LastSync");
        propertyInfo.setValue(sdf.format(calendar.getTime()));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        new SOAPcallBackgroundUpsync(context,
                "Down sync...", "DownSync", params, "GetUserData");

    }

    /**
     * Hands the whole reply object to DownSyncHelper, then continues with favorite foods even if
     * parsing or that helper throws.
     */
    public void getSettingResponce(String responce) {
        try {
            JSONObject jsonObject = new JSONObject(responce);
            new DownSyncHelper(context, jsonObject);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", "GetUserData");
        }
        syncFavoritesFood();
    }

    /**
     * Requests the favorite-food list with only UserID and AuthKey and no date, unlike the
     * user-data and exercise calls.
     */
    private void syncFavoritesFood()
    {

        SharedPreferences pref = getSharedPreferences("pref",
                MODE_PRIVATE);

        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("UserID");
        propertyInfo.setValue(pref.getString("UserID", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);



        propertyInfo = new PropertyInfo();
        propertyInfo.setName("AuthKey");
        propertyInfo.setValue(pref.getString("Token", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        new SOAPcallBackgroundUpsync(context, "Favorites foods sync...", "DownSyncFavFoods", params, "SyncFavoriteFoods");

    }

    /**
     * Passes the raw reply to DownSyncExtras.syncFavFoods. Any failure is logged and the chain
     * still moves on to favorite meals.
     */
    public void getFavFoodsResponce(String responce) {
        try {
            DownSyncExtras syncExtras = new DownSyncExtras(context);
            syncExtras.syncFavFoods(responce);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", "SyncFavoriteFoods");
        }
        syncFavoritesMeals();
    }

    /**
     * Sends the same two-parameter request as for favorite foods, this time for favorite meals.
     */
    private void syncFavoritesMeals()
    {

        SharedPreferences pref = getSharedPreferences("pref",
                MODE_PRIVATE);


        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("UserID");
        propertyInfo.setValue(pref.getString("UserID", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("AuthKey");
        propertyInfo.setValue(pref.getString("Token", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        new SOAPcallBackgroundUpsync(context, "Favorites Meals sync...", "DownSyncFavMeals", params, "SyncFavoriteMeals");

    }

    /**
     * Resets pageNumber just before the paged exercise download starts, so each downsync begins
     * again at page 1.
     */
    public void getFavMealsLogResponce(String responce) {
        try {
            DownSyncExtras syncExtras = new DownSyncExtras(context);
            syncExtras.syncFavMeals(responce);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", "SyncFavoriteMeals");
        }

        pageNumber=0;

        syncExerciseLog();
    }

    /**
     * Page of exercise logs most recently requested. syncExerciseLog increments it before use, so
     * after the reset to 0 the first request asks for page 1.
     */
    public int pageNumber=0;
    private void syncExerciseLog() {

        pageNumber++;
        SharedPreferences pref = getSharedPreferences("pref",
                MODE_PRIVATE);

        List<PropertyInfo> params = new ArrayList<PropertyInfo>();

        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName("UserID");
        propertyInfo.setValue(pref.getString("UserID", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("AuthKey");
        propertyInfo.setValue(pref.getString("Token", ""));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("PageSize");
        // Page size and pageNumber together select the slice. getExerciseLogResponce compares the
        // server total with pageNumber times this size to decide whether another page is needed.
        propertyInfo.setValue(LoginActivity.PAGE_ITEM_COUNT);
        propertyInfo.setType(String.class);
        params.add(propertyInfo);


        propertyInfo = new PropertyInfo();
        propertyInfo.setName("PageNumber");
        propertyInfo.setValue(pageNumber);
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        Date resultdate = new Date(pref.getLong("LastSyncDatelong", 0));
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(resultdate);
        // Exercise logs look back eight days from LastSyncDatelong, a wider window than the
        // one-day step used for user data.
        calendar.add(Calendar.DATE, -8);

        propertyInfo = new PropertyInfo();
        propertyInfo.setName("LastSync");
        propertyInfo.setValue(sdf.format(calendar.getTime()));
        propertyInfo.setType(String.class);
        params.add(propertyInfo);

        new SOAPcallBackgroundUpsync(context, "Exercise log sync...", "DownSyncExercise", params, "SyncExerciseLogNew");

    }

    /**
     * Reads TotalCount and the ExerciseLogs array from the first reply object, and hands that
     * array to DownSyncExtras.
     */
    public void getExerciseLogResponce(String responce) {
        int totalCount=0;
        try {
            JSONArray jsonArray = new JSONArray(responce);
            JSONObject jsonObject = jsonArray.getJSONObject(0);
            totalCount=jsonObject.getInt("TotalCount");

            String exercise = jsonObject.getJSONArray("ExerciseLogs").toString();
            DownSyncExtras syncExtras = new DownSyncExtras(context);
            syncExtras.syncExerciseLog(exercise);
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", "SyncExerciseLog");
        }

        // Asks for another page while the pages fetched so far cannot cover TotalCount. With a
        // page size of 20 and a TotalCount of 45: after page 1, 45 > 20; after page 2, 45 > 40;
        // after page 3, 45 > 60 is false, so three pages are fetched. A failed parse leaves
        // totalCount at 0, which ends paging at once for any positive page size.
        if(totalCount > pageNumber*LoginActivity.PAGE_ITEM_COUNT)
        {
            syncExerciseLog();
        }
        else
        {
            syncFavoriteMealItems();
        }
    }


    /**
     * Queue of favorite-meal IDs whose items are still to be downloaded, taken from column 0 of
     * getFavoritesMeals. Column 1 fills lastDateModifiedArray in the same order.
     */
    List<String> favMealIDArray=new ArrayList<String>();
    List<String> lastDateModifiedArray=new ArrayList<String>();
    /**
     * ID of the meal whose items were most recently requested. getFavMealItemsResponce passes it
     * along so the reply is stored under that meal, which holds because only one request is in
     * flight at a time.
     */
    private String mealIDSaved="0";
    /**
     * Rebuilds the favorite-meal item table: it reads every favorite meal, empties the item table,
     * then downloads items meal by meal. The table is emptied before any download, so a meal whose
     * request fails has no items until a later downsync.
     */
    private void syncFavoriteMealItems()
    {

        favMealIDArray.clear();
        lastDateModifiedArray.clear();

        Databasehelper mydb = ((MyApplication) getApplication()).getDBHelperObject();

        Cursor cursor = mydb.getFavoritesMeals();

        if(cursor.getCount()!=0)
        {
            if (cursor.moveToFirst()) {

                for (int i = 0; i < cursor.getCount(); i++) {


                    favMealIDArray.add(cursor.getString(0));
                    lastDateModifiedArray.add(cursor.getString(1));

                    cursor.moveToNext();
                }
            }
        }
        cursor.close();

        //Delete all favorites meal item table
        mydb.clearFavoritesMealItemTable();

        getFavoriteMealItem();

    }

    /**
     * Takes and removes the head meal ID before sending, so when the reply handler calls back
     * here, it moves on to the next meal.
     */
    private void getFavoriteMealItem()
    {
        if(favMealIDArray.size()>0) {

            SharedPreferences pref = getSharedPreferences("pref", MODE_PRIVATE);

            List<PropertyInfo> params = new ArrayList<PropertyInfo>();

            PropertyInfo propertyInfo = new PropertyInfo();
            propertyInfo.setName("UserID");
            propertyInfo.setValue(pref.getString("UserID", ""));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);

            propertyInfo = new PropertyInfo();
            propertyInfo.setName("AuthKey");
            propertyInfo.setValue(pref.getString("Token", ""));
            propertyInfo.setType(String.class);
            params.add(propertyInfo);


            propertyInfo = new PropertyInfo();
            propertyInfo.setName("MealID");
            propertyInfo.setValue(favMealIDArray.get(0));
            propertyInfo.setType(Integer.class);
            params.add(propertyInfo);

            mealIDSaved = favMealIDArray.get(0);

            favMealIDArray.remove(0);


            new SOAPcallBackgroundUpsync(context, "Favorites Meal Item sync..." + mealIDSaved, "DownSyncFavMealItems", params, "GetFavoriteMealItems");
        }
        else
        {

            // End of downsync. LastSyncDatelong is set to now, and the next downsync's user-data
            // and exercise windows count back from it.
            Log.e("log_tag", "Downsync ended");


            try {
                Calendar calendar = Calendar.getInstance();
                SharedPreferences pref = getSharedPreferences("pref",
                        MODE_PRIVATE);
                pref.edit().putLong("LastSyncDatelong", calendar.getTimeInMillis()).commit();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * Stores the items under mealIDSaved and requests the next meal's items. A failure here is
     * logged and the loop still continues, so one bad reply doesn't stop the remaining meals.
     */
    public void getFavMealItemsResponce(String responce) {

        try {
            DownSyncExtras syncExtras = new DownSyncExtras(context);
            syncExtras.syncFavMealItems(responce, mealIDSaved);
        } catch (Exception e) {
            Log.e("Error", "GetFavoriteMealItems  "+e);
            e.printStackTrace();
        }

        getFavoriteMealItem();
    }
//Downsync end
}
