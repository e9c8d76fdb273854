/*
 * Runs the home dashboard: it wires navigation and expandable cards, and loadTodayData turns
 * today's food, exercise, weight and goal rows from the local database into calorie, macro, sugar,
 * weight and BMI figures and charts. When "Auto-Sync" holds "AS", a login reply starts an upload
 * chain (saved meals, meal items, exercise and weight logs, favorite foods, foods, favorite meals)
 * whose end starts a download chain (user data, favorite foods and meals, paged exercise logs,
 * favorite meal items). Steps build one SOAP request each and the matching response handler starts
 * the next, sharing the queue lists, isUpSync, isDownSync and progressDialog.
 */
package com.seldabex.go;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.transition.AutoTransition;
import androidx.transition.TransitionManager;

import at.grabner.circleprogress.CircleProgressView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.seldabex.go.apicall.SOAPcallrequestDownSync;
import com.seldabex.go.apicall.SOAPcallrequestUpsync;
import com.seldabex.go.bean.SyncUserBean;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.FavMealsBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.log.bean.LogListExerciseBean;
import com.seldabex.go.upsync.bean.FavoritesMealItenSyncBean;
import com.seldabex.go.util.Databasehelper;
import com.seldabex.go.util.MainScreenEntity;
import com.seldabex.go.util.MymovesSync;
import com.seldabex.go.widget.ProgressBarAnimation;
import com.readystatesoftware.viewbadger.BadgeView;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Timer;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.view.PieChartView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

public class MainActivityNews extends ContainerActivity {
    /**
     * Key in the preferences from getGCMPreferences that holds the version code the stored
     * registration ID was saved under; getRegistrationId compares it with getAppVersion.
     */
    private static final String PROPERTY_APP_VERSION = "appVersion";
    private static final String TAG = "MainActivityNews";
    /**
     * Key of the stored registration ID in those same preferences; onCreate copies the value into
     * the "RegId" entry of "pref" while that entry is empty.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    /**
     * Expandable section inside cardView2. The arrow click shows it while hiding
     * textViewGoalValue, and hides it while showing textViewGoalValue, so when that view exists
     * one of the two is visible after each tap.
     */
    public LinearLayout hiddenView;
    /**
     * Dialog shared by both sync chains: initControls creates it for the upload, callDownSync
     * dismisses any showing one and makes a fresh one, and favMealAgainCall, syncGetUserData and
     * getFavoriteMealItem dismiss it. The dismiss calls in favMealAgainCall and
     * getFavoriteMealItem sit inside a try, so a null dialog there only prints a stack trace.
     */
    public ProgressDialog progressDialog;
    /**
     * True from callDownSync until getFavoriteMealItem runs out of favorite meal IDs; while it is
     * true, callDownSync starts nothing and only shows the network toast.
     */
    public boolean isDownSync;
    /**
     * Plain instance field, so it lives only as long as this activity instance; a newly created
     * MainActivityNews starts with it false.
     */
    public boolean isUpSync;
    /**
     * The "pref" file: Switch mode, UserID, Token, RegId, CompanyID, FirstName, Email1, the
     * ForDownSync flag, SyncDate and the last-sync timestamps that the sync steps read and write.
     */
    SharedPreferences pref;
    /**
     * prefSync is the "prefFile" file holding the one-shot "Auto-Sync" marker; prefUnit is the
     * "unit" file holding the "Weight" unit and the ignoreFitbit and ignoreExercise switches read
     * by loadTodayData.
     */
    SharedPreferences prefSync, prefUnit;
    TextView nameTxt;
    int roundedBurned;
    /**
     * Latest download task; each download step overwrites it with the task it starts, so it holds
     * only the current step's task.
     */
    SOAPcallrequestDownSync mDownSyncTask;
    Timer tm;
    PendingIntent pendingIntent;
    AlarmManager alarmManager;
    Calendar dateTime;
    /**
     * pieChartViewcal compares remaining calories with eaten calories; pieChartView shows the
     * carbs, protein and fat shares of today's macro calories.
     */
    private PieChartView pieChartView,pieChartViewcal;
    /**
     * Circle gauges: dp_remain shows remaining calories against the goal, and the other three show
     * each macro's percentage of today's macro calories on a 0 to 100 scale.
     */
    private CircleProgressView dp_remain, fatprogress1, proteinprogress1, carbsprogress1;
    private TextView txtWeightNow, txtLostWeight, textViewRemainingCal, textViewGoal, textViewFood, textViewFood1,
            textViewExercise, textViewNet, textViewFat,
            textViewProtein, textViewCarbs, textViewFat1, textViewProtein1, textViewCarbs1,
            textViewGoalWeight,
            textViewCurrentWeight, textViewCurrentBMI, textViewBodyFat, textViewGoalValue, textViewExercise1;
    private TextView bmiTextView,bodyFatTextView;
    int downSyncFlag = 0;
    String loginFirstName = "";
    String companyId = "";
    String savecompanyId = "";
    double sugarValue = 0.00;
    /**
     * Exercise totals read as text in onCreate from the "exercise" and "exercise2" files;
     * loadTodayData parses them with Float or Double parsing, so a non-empty value has to be a
     * decimal number.
     */
    String totalExercise = "";
    String totalExercise2 = "";
    private ProgressBar pb_view;
    private TextView stepTextview;
    String firstname = "";
    String totalWalk = "";
    String totalWalking = "";
    private TextView sugarCount;
    /**
     * Exercise flags set while loadTodayData walks the exercise rows and read afterwards to pick
     * the text of textViewExercise1. Nothing in this class sets them back to false, so once set
     * they stay set for later loadTodayData runs on the same screen.
     */
    boolean check = false;
    boolean onecondition = false;
    boolean twocondition = false;
    boolean threecondition = false;
    double totalCalorie = 0.0f;
    double totalCalorieLossMain = 0.0f;
    double totalCalorieLossFiftyPercent = 0.0f;
    boolean headerDisplayFlag = false;
    long timeMyLog = 0;
    List<LogListBean> mLogListBeansArray = new ArrayList<LogListBean>();
    List<LogListExerciseBean> mListExerciseBeansArray = new ArrayList<LogListExerciseBean>();
    /**
     * Weight and height figures filled by loadTodayData: goal weight and height from the last row
     * of getWeightHeightData, starting weight from getStartWeight, current weight from today's
     * last weight row. As fields, they keep the previous run's value when a read finds no rows.
     */
    double goalWeight = 0.0f;
    double startingWeight = 0.0f;
    double currentHeight = 0.0f;
    double currentWeight = 0.0f;
    double num_totalCaloriesBurned = 0.0f;
    private ImageView summaryBtn;
    ImageView buttonMail, buttonEmail;
    private ImageView buttonSetting;
    private Button buttonShare;
    private TextView carbsTxt;
    private TextView proteinTxt;
    private TextView fatTxt;

    Databasehelper db;
    private Context context;
    /**
     * US symbols keep '.' as the decimal separator whatever the device locale, so every formatter
     * output, such as "72.5", looks the same on all devices.
     */
    DecimalFormatSymbols symbols = new DecimalFormatSymbols(Locale.US);
    int ex1, ex2, ex3;
    /**
     * At least one integer digit and one fractional digit: 72.46 becomes "72.5" and 0.04 becomes
     * "0.0".
     */
    NumberFormat formatter = new DecimalFormat("#0.0", symbols);
    /**
     * The three integer terms of the Net line, rounded in loadTodayData from the goal calories,
     * today's food calories and today's burned calories.
     */
    int netGoal, netFood, netExercise;
    int totalRule;
    /**
     * Static so that the static updateBadge can reach the badge; each initControls run replaces it
     * with a badge on its own mail button.
     */
    static BadgeView mailBadge;
    public ImageView arrow;
    /**
     * cardView2, the card whose layout animates when hiddenView is toggled.
     */
    public CardView card;

    /**
     * True when ConnectivityManager reports an active network entry; the result gates the email
     * button, the auto-sync upload and callDownSync.
     */
    @Override
    public boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkInfo != null;

    }

    /**
     * Builds the screen in a fixed order: inflate the layout, read stored exercise and step
     * totals, style and wire the cards and menu, store the registration ID, then initControls,
     * hideMessageApi and getSliderData. initControls has to come before getSliderData because it
     * assigns the macro gram text views that getSliderData writes.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // Adds the dashboard views into containerLayout instead of replacing the content view, so
        // the findViewById calls below search the container together with the dashboard.
        getLayoutInflater().inflate(R.layout.activity_main_new, containerLayout);

        // Kept as a field so the anonymous listeners and the sync callbacks can use the activity
        // as Context and cast it back to Activity when they need getApplication or isFinishing.
        context = this;
        prefUnit = getSharedPreferences("unit", Context.MODE_PRIVATE);
        pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        // The Databasehelper held by MyApplication; loadTodayData and the sync steps fetch the
        // same helper again from the application.
        db = ((MyApplication) getApplication()).getDBHelperObject();

        // Stored exercise totals as text, "" when never saved; loadTodayData later shows rounded
        // forms of them in textViewExercise1.
        totalExercise = getSharedPreferences("exercise", Context.MODE_PRIVATE).getString("totalexercise", "");
        Log.e("totalExercise===> ", totalExercise);

        totalExercise2 = getSharedPreferences("exercise2", Context.MODE_PRIVATE).getString("totalexercise2", "");
        Log.e("totalExercise2===>", String.valueOf(totalExercise2));

        // Step count saved as a decimal string in the "Step" file under "StepsWalk".
        totalWalk = getSharedPreferences("Step", Context.MODE_PRIVATE).getString("StepsWalk", "");
        stepTextview = (TextView) findViewById(R.id.stepTextview);
        Log.e("totalExercise ", totalWalk);

        if (totalWalk != "") {
            Log.e("totalWalk2 ", "true");

            // Rounds the stored step value for display, so "1234.6" is shown as 1235.
            // Float.parseFloat throws NumberFormatException on text that is not a number.
            String cal = String.valueOf(Math.round(Float.parseFloat(totalWalk)));
            stepTextview.setText(cal);
        }

        if (totalWalk == "") {
            Log.e("totalWalk1 ", "true");
            stepTextview.setText("0");
        }

        // Four cards get the cardbg drawable; cardView10 is looked up only so it can be hidden
        // below and keeps its layout background.
        CardView card4 = (CardView) findViewById(R.id.cardView4);
        card4.setBackgroundResource(R.drawable.cardbg);

        CardView viewCard6 = (CardView) findViewById(R.id.cardView6);
        viewCard6.setBackgroundResource(R.drawable.cardbg);

        CardView viewCard7 = (CardView) findViewById(R.id.cardView7);
        viewCard7.setBackgroundResource(R.drawable.cardbg);

        CardView viewCard9 = (CardView) findViewById(R.id.cardView9);
        viewCard9.setBackgroundResource(R.drawable.cardbg);

        CardView viewCard10 = (CardView) findViewById(R.id.cardView10);
        CardView viewCard11 = (CardView) findViewById(R.id.cardView11);
        viewCard11.setBackgroundResource(R.drawable.cardbg);

        // Outside MyMoves mode the two MyMoves cards, cardView10 and cardView11, are removed from
        // the layout with GONE.
        if (pref.getString("Switch", "").equals("MyMoves")) {
            Log.e("mymoves==>", pref.getString("Switch", ""));
            // line6 is also assigned in the menu button's click handler below; the null check
            // covers a screen where it has not been set yet.
            if (line6 != null) {
                line6.setVisibility(View.VISIBLE);
            }
        } else {
            Log.e("mymovesss==>", pref.getString("Switch", ""));
            viewCard10.setVisibility(View.GONE);
            viewCard11.setVisibility(View.GONE);

        }
        // card, arrow and hiddenView are fields rather than locals, so they can be read from the
        // listener and from other methods.
        card = (CardView) findViewById(R.id.cardView2);
        arrow = (ImageView) findViewById(R.id.arrow_button);
        hiddenView = (LinearLayout) findViewById(R.id.linear1);

        // Toggles hiddenView with an AutoTransition rooted at cardView2 so the card animates the
        // size change; the arrow icon flips between expand-more and expand-less to match the new
        // state.
        arrow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hiddenView.getVisibility() == View.VISIBLE) {

                    TransitionManager.beginDelayedTransition(card, new AutoTransition());
                    hiddenView.setVisibility(View.GONE);
                    // textViewGoalValue is assigned later in onCreate by initControls; a click can
                    // only arrive after onCreate, but the view may be absent from the layout,
                    // hence the check.
                    if(textViewGoalValue != null) {
                        textViewGoalValue.setVisibility(View.VISIBLE);
                    }
                    arrow.setImageResource(R.drawable.ic_baseline_expand_more_24);
                }
                else {
                    TransitionManager.beginDelayedTransition(card, new AutoTransition());
                    hiddenView.setVisibility(View.VISIBLE);
                    if(textViewGoalValue != null) {
                        textViewGoalValue.setVisibility(View.GONE);
                    }
                    arrow.setImageResource(R.drawable.ic_baseline_expand_less_24);
                }
            }
        });

        CardView card1 = (CardView) findViewById(R.id.cardView3);
        ImageView arrow2 = (ImageView) findViewById(R.id.arrow_button2);
        // Declared final so the anonymous listener can capture it; card1 and arrow2 are
        // effectively final and captured the same way.
        final LinearLayout hiddenView2 = (LinearLayout) findViewById(R.id.linear2);

        arrow2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hiddenView2.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(card1, new AutoTransition());
                    hiddenView2.setVisibility(View.GONE);
                    arrow2.setImageResource(R.drawable.ic_baseline_expand_more_24);
                } else {

                    TransitionManager.beginDelayedTransition(card1, new AutoTransition());
                    hiddenView2.setVisibility(View.VISIBLE);
                    arrow2.setImageResource(R.drawable.ic_baseline_expand_less_24);
                }
            }
        });

        // cardView7 again, the same view that was styled as viewCard7 above; here it is the
        // transition root for the third expandable section.
        CardView card2 = (CardView) findViewById(R.id.cardView7);
        ImageView arrow3 = (ImageView) findViewById(R.id.arrow_button3);
        final LinearLayout hiddenView3 = (LinearLayout) findViewById(R.id.linear3);

        arrow3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (hiddenView3.getVisibility() == View.VISIBLE) {
                    TransitionManager.beginDelayedTransition(card2, new AutoTransition());
                    hiddenView3.setVisibility(View.GONE);
                    arrow3.setImageResource(R.drawable.ic_baseline_expand_more_24);
                } else {
                    TransitionManager.beginDelayedTransition(card2, new AutoTransition());
                    hiddenView3.setVisibility(View.VISIBLE);
                    arrow3.setImageResource(R.drawable.ic_baseline_expand_less_24);
                }
            }
        });

        // These five tiles open their screens with FLAG_ACTIVITY_CLEAR_TOP but, unlike the bottom
        // menu entries, do not finish this activity, so Back returns to the dashboard. The journal
        // and burned tiles both open MyLogActivity. Each sets IS_NEW_ACTIVITY after starting.
        ImageView mylogcontainer = (ImageView) findViewById(R.id.mylog_container);
        mylogcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyLogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                IS_NEW_ACTIVITY = true;
            }
        });

        ImageView plannedcontainer = (ImageView) findViewById(R.id.plannedContainer);
        plannedcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, PlanActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                IS_NEW_ACTIVITY = true;
            }
        });

        ImageView weightcontainer = (ImageView) findViewById(R.id.weight_container);
        weightcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyGoalActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                IS_NEW_ACTIVITY = true;
            }
        });

        ImageView burnedcontainer = (ImageView) findViewById(R.id.burnedContainer);
        burnedcontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MyLogActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                IS_NEW_ACTIVITY = true;
            }
        });

        ImageView schedulecontainer = (ImageView) findViewById(R.id.scheduleContainer);
        schedulecontainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, MymovesActivityy.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                IS_NEW_ACTIVITY = true;
            }
        });
        // The email button may be absent from the layout, hence the null check. It composes the
        // same support mail as the share button in buttonListener, but checks the network first
        // and shows network_msg when offline.
        buttonEmail = (ImageView) findViewById(R.id.emailBtn);
        if (buttonEmail != null) {
            buttonEmail.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isNetworkAvailable()) {
                        Intent i = new Intent(Intent.ACTION_SEND);
                        try {
                            i.setType("plain/text");
                            SharedPreferences pref = context.getSharedPreferences("pref",
                                    MODE_PRIVATE);
                            // Addressed to the Email1 value that getLoginResponce stores; "" when
                            // no login reply has been stored yet.
                            String toEmail = pref.getString("Email1", "");
                            i.putExtra(Intent.EXTRA_EMAIL, new String[]{
                                    toEmail});
                            i.putExtra(
                                    Intent.EXTRA_SUBJECT,
                                    getResources().getString(R.string.app_name)
                                            + " "+"App Help and Support");
                            i.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n Sent from my Android.");
                            // A chooser lets the user pick the mail app; any exception while
                            // building or starting the intent is caught and printed, and no flag
                            // or toast reports it.
                            startActivity(Intent.createChooser(i, "Send mail..."));
                            IS_NEW_ACTIVITY = true;

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        Toast.makeText(context,
                                getResources().getString(R.string.network_msg),
                                Toast.LENGTH_LONG).show();
                    }
                }
            });

        }

        // A tap on the main background always leaves the menu card hidden: a shown card is hidden
        // by the first assignment, and a hidden one is shown and then hidden again by the check
        // below.
        ConstraintLayout cl = (ConstraintLayout) findViewById(R.id.constraint_layout_main);

        cl.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Click","Success");
                CardView menuCard = (CardView) findViewById(R.id.new_card_main);
                menuCard.setVisibility(menuCard.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if(menuCard.getVisibility() == View.VISIBLE)
                {
                    menuCard.setVisibility(View.GONE);
                }
            }
        });
        // Opens or closes the menu card. When it ends visible, the menu views are looked up and
        // their listeners attached anew, so every opening re-reads the Switch mode and rebinds the
        // entries.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardView menuCard = (CardView) findViewById(R.id.new_card_main);
                menuCard.setVisibility(menuCard.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if(menuCard.getVisibility() == View.VISIBLE)
                {
                    Log.e("True","trueeee");
                    // These menu fields are assigned on each opening rather than once in onCreate,
                    // so they are null until the menu has been opened at least once.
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
                    // In MyMoves mode line6 is made visible; otherwise the workout entry line5 is
                    // removed and the card's minimum height is set to 250 pixels.
                    if (pref.getString("Switch", "").equals("MyMoves")) {
                        Log.e("mymoves==>", pref.getString("Switch", ""));
                        line6.setVisibility(View.VISIBLE);
                    } else {
                        Log.e("mymovesss==>", pref.getString("Switch", ""));
                        line5.setVisibility(View.GONE);
                        menuCard.setMinimumHeight(250);

                    }

                    // Marks the home entry as the current screen: its text takes the hex yellow
                    // colour and the today icon gets the newyellow tint.
                    if (hometxt != null) {
                        hometxt.setTextColor(Color.parseColor("#E69800"));
                        imageViewToday.setColorFilter(context.getResources().getColor(R.color.newyellow));

                    }

                    if (line1 != null) {
                        line1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {

                                // Each menu entry starts its screen with FLAG_ACTIVITY_CLEAR_TOP
                                // and finishes this activity; the home entry does the same with
                                // MainActivityNews itself, which rebuilds the dashboard from
                                // scratch.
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


        new UpdateMessageCounter(context);
        // Fetched again from the same "pref" file read at the start of onCreate.
        pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
        dateTime = Calendar.getInstance();
        // Stores the registration ID into "RegId" only while that entry is empty.
        // getRegistrationId returns "" when nothing is stored or the version changed, so an empty
        // value can be stored and the copy is tried again on the next onCreate.
        if (pref.getString("RegId", "").length() <= 0) {
            try {
                SharedPreferences.Editor editPref = pref.edit();
                editPref.putString("RegId", getRegistrationId(context));
                editPref.commit();
                Log.i("Already Device ID", "Done to gettting");
                Log.i("RegId", "" + getRegistrationId(context));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        // Order matters: initControls finds the views and runs loadTodayData, hideMessageApi
        // starts the company settings request, and getSliderData then rewrites textViewCarbs1,
        // textViewProtein1 and textViewFat1, even when loadTodayData skipped them for lack of food
        // rows.
        initControls();
        hideMessageApi();
        getSliderData();

    }


    /**
     * One private preference file named after SplashActivity's simple class name holds the
     * registration ID together with the version code it was stored for.
     */
    public static SharedPreferences getGCMPreferences(Context context) {
        return context.getSharedPreferences(SplashActivity.class.getSimpleName(),
                Context.MODE_PRIVATE);
    }

    /**
     * Returns the stored registration ID or "" when none is usable. The Integer.MIN_VALUE default
     * makes an ID stored without a version code count as stale, because no real version code
     * matches it.
     */
    public static String getRegistrationId(Context context) {
        final SharedPreferences prefs = getGCMPreferences(context);
        String registrationId = prefs.getString(PROPERTY_REG_ID, "");
        if (registrationId.isEmpty()) {
            return "";
        }
        // A stored ID is only valid for the app version that registered it
        int registeredVersion = prefs.getInt(PROPERTY_APP_VERSION,
                Integer.MIN_VALUE);
        int currentVersion = getAppVersion(context);
        if (registeredVersion != currentVersion) {
            return "";
        }
        return registrationId;
    }

    /**
     * Reads versionCode of this app's own package; NameNotFoundException is declared by
     * getPackageInfo, and here it is rethrown as an unchecked RuntimeException so callers need no
     * try.
     */
    private static int getAppVersion(Context context) {
        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            return packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            throw new RuntimeException("Could not get package name: " + e);
        }
    }

    // Initialize the view controls
    private void initControls() {
        // Besides finding views, this shows the figures saved by the previous loadTodayData
        // through MainScreenEntity, wires the header buttons, may start a MyMoves sync, then
        // either starts the one-shot upload or goes straight to loadTodayData, and sends the
        // device token last. FirstName defaults to null, so the greeting is set only when a name
        // was saved.
        firstname = getSharedPreferences("pref", Context.MODE_PRIVATE).getString("FirstName",null);

        nameTxt = (TextView) findViewById(R.id.name_txt);
        if (firstname != null)
        {
            nameTxt.setText("Hi, "+firstname+"!");
           Log.e("responsefnamenew",firstname);
        }

        dp_remain = (CircleProgressView) findViewById(R.id.dp_remain);
        fatprogress1 = (CircleProgressView) findViewById(R.id.fatprogress1);
        proteinprogress1 = (CircleProgressView) findViewById(R.id.proteinprogress1);
        carbsprogress1 = (CircleProgressView) findViewById(R.id.carbsprogress1);

        pb_view = (ProgressBar) findViewById(R.id.pb_view);

        txtWeightNow = (TextView) findViewById(R.id.txtWeightNow);
        txtLostWeight = (TextView) findViewById(R.id.txtLostWeight);
        textViewRemainingCal = (TextView) findViewById(R.id.textViewRemainingCal);
        textViewGoal = (TextView) findViewById(R.id.textViewGoal);
        textViewFood = (TextView) findViewById(R.id.textViewFood);
        textViewFood1 = (TextView) findViewById(R.id.textViewFood1);
        textViewExercise = (TextView) findViewById(R.id.textViewExercise);
        textViewExercise1 = (TextView) findViewById(R.id.textViewExercise1);
        textViewNet = (TextView) findViewById(R.id.textViewNet);
        textViewFat = (TextView) findViewById(R.id.textViewFat);
        textViewProtein = (TextView) findViewById(R.id.textViewProtein);
        textViewCarbs = (TextView) findViewById(R.id.textViewCarbs);
        textViewFat1 = (TextView) findViewById(R.id.textViewFat1);
        textViewProtein1 = (TextView) findViewById(R.id.textViewProtein1);
        textViewCarbs1 = (TextView) findViewById(R.id.textViewCarbs1);
        textViewGoalWeight = (TextView) findViewById(R.id.textViewGoalWeight);
        textViewCurrentWeight = (TextView) findViewById(R.id.textViewCurrentWeight);
        textViewCurrentBMI = (TextView) findViewById(R.id.textViewCurrentBMI);
        textViewBodyFat = (TextView) findViewById(R.id.textViewBodyFat);
        textViewGoalValue = (TextView) findViewById(R.id.textViewGoalValue);
        bmiTextView = (TextView) findViewById(R.id.bmi_textView);
        bodyFatTextView = (TextView) findViewById(R.id.body_fat_textView);

        // The BMI and body fat lines show only when the weight unit is lbs, which is also the
        // default when no unit is stored; the BMI in loadTodayData uses the pound and inch factor
        // 703.
        if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
            textViewCurrentBMI.setVisibility(View.VISIBLE);
            textViewBodyFat.setVisibility(View.VISIBLE);

        } else {
            textViewCurrentBMI.setVisibility(View.GONE);
            textViewBodyFat.setVisibility(View.GONE);

        }

        // Pre-fills the dashboard with the texts loadTodayData saved into MainScreenEntity on its
        // last run, so the previous figures appear before they are recomputed further down.
        textViewRemainingCal.setText("" + MainScreenEntity.strRemainingCal);
        textViewGoal.setText("" + MainScreenEntity.strGoal);
        textViewFood.setText("" + MainScreenEntity.strFood);
        // strExercise holds the rounded burned total that loadTodayData wrote into
        // textViewExercise, for example "300", and is shown halved by integer division as 150;
        // "301" also gives 150. Integer.parseInt throws on text that is not a whole number.
        textViewExercise.setText("" + Integer.parseInt(MainScreenEntity.strExercise)/2);
        textViewNet.setText("" + MainScreenEntity.strNet);
        textViewFat.setText("" + MainScreenEntity.strFat);
        textViewProtein.setText("" + MainScreenEntity.strProtein);
        textViewCarbs.setText("" + MainScreenEntity.strCarbs);

        textViewFat1.setText(""+MainScreenEntity.strFat1);
        // Html.fromHtml renders any markup in the saved texts; getSliderData overwrites these two
        // views with plain gram texts later in onCreate.
        textViewProtein1.setText(Html.fromHtml(""+ MainScreenEntity.strProtein1));
        textViewCarbs1.setText(Html.fromHtml(""+MainScreenEntity.strCarbs1));
        textViewGoalWeight.setText("" + MainScreenEntity.strGoalWeight);
        textViewCurrentWeight.setText("" + MainScreenEntity.strCurrentWeight);
        textViewCurrentBMI.setText("" + MainScreenEntity.strCurrentBMI);
        textViewBodyFat.setText("" + MainScreenEntity.strBodyFat);

        buttonMail = (ImageView) findViewById(R.id.buttonMail);
        buttonShare = (Button) findViewById(R.id.buttonShare1);
        buttonSetting = (ImageView) findViewById(R.id.buttonSet);

        // One shared listener tells the three header buttons apart by object identity.
        buttonMail.setOnClickListener(buttonListener);
        buttonShare.setOnClickListener(buttonListener);
        buttonSetting.setOnClickListener(buttonListener);

        // MyMoves mode keeps the settings button and hides share; any other mode keeps share and
        // hides settings.
        if (pref.getString("Switch", "").equals("MyMoves")) {
            buttonShare.setVisibility(View.GONE);
        } else {
            buttonSetting.setVisibility(View.GONE);
        }

        // Attaches a BadgeView to the mail button and keeps it in the static mailBadge so
        // updateBadge and updateBadgeMain can change its text and visibility.
        mailBadge = new BadgeView(context, buttonMail);

        prefSync = getSharedPreferences("prefFile", Context.MODE_PRIVATE);

        // An intent extra "sync" equal to "sync" starts a MymovesSync run, but only in MyMoves
        // mode; other modes ignore the extra.
        String syncCall = getIntent().getStringExtra("sync");

        if (syncCall != null && syncCall.equals("sync")) {
            if (pref.getString("Switch", "").equals("MyMoves")) {
                new MymovesSync().startSync(this);
            }
        }


        // Auto-Sync is a one-shot marker: "AS" is overwritten with "SA" before anything else, so
        // the upload is tried once each time "AS" is stored, and the marker is spent even when
        // there is no network.
        if (prefSync.getString("Auto-Sync", "").equals("AS")) {
            prefSync.edit().putString("Auto-Sync", "SA").commit();
            if (isNetworkAvailable()) {
                // The dialog is shown only while the activity is not finishing; cancelable and
                // message are set after show, which a showing ProgressDialog still applies.
                progressDialog = new ProgressDialog(context);
                // Here using Activity Context
                if (!((Activity) context).isFinishing()) {
                    progressDialog.show();
                }
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Syncing Foods!!...");

                // isUpSync stays true until favMealAgainCall finds no favorite meals left, or the
                // login reply cannot be read. That blocks a second upload from starting meanwhile.
                if (!isUpSync) {
                    if (pref.getString("Switch", "").equals("MyMoves")) {
                        new MymovesSync().startSync(this);
                    }
                    // The Authenticate request carries only the stored Token as AuthKey.
                    // getLoginResponce, on a reply with a true Status, begins the upload chain
                    // with upsyncSaveMeal.
                    List<PropertyInfo> listIndex = new ArrayList<PropertyInfo>();

                    PropertyInfo mPropertyInfo = new PropertyInfo();
                    mPropertyInfo.setName("AuthKey");
                    mPropertyInfo.setValue(pref.getString("Token",
                            ""));
                    mPropertyInfo.setType(String.class);
                    listIndex.add(mPropertyInfo);

                    SOAPcallrequestUpsync parser = new SOAPcallrequestUpsync(
                            context, "Authorizing.....", "login", listIndex,
                            "Authenticate");
                    isUpSync = true;

                    // The dashboard is computed from local data right after the login request is
                    // built, without waiting for the upload to finish.
                    loadTodayData();
                }
            } else {
                // Offline: the dashboard still loads from local data and the network message is
                // shown; the Auto-Sync marker is already spent.
                loadTodayData();
                Toast.makeText(context,
                        getResources().getString(R.string.network_msg),
                        Toast.LENGTH_LONG).show();
            }
        } else {
            loadTodayData();
        }

        // The device token is sent on every initControls run, whatever the auto-sync state.
        sendDeviceToken();
    }

    /**
     * Turns the goal calories and macro percentages into daily gram targets at 4 kcal per gram for
     * carbs and protein and 9 for fat. With 2000 kcal and 50 % carbs: 50 / 100 × (2000 / 4) =
     * 250.0 g; with 30 % fat: 30 / 100 × (2000 / 9) ≈ 66.67, shown as "66.7g". If a query throws,
     * the values not yet read stay 0 and show as "0.0g".
     */
    private void getSliderData() {
        double calories = 0;
        double carbs = 0;
        double protein = 0;
        double fat = 0;
        try {
            // Reads column 0 of each cursor straight away: calories from getGoalData, and carbs,
            // protein and fat percentages from columns 0, 1 and 2 of getRatioLog.
            Cursor goalCursor = db.getGoalData();
            calories = goalCursor.getDouble(0);

            Cursor cursor = db.getRatioLog();
            carbs = cursor.getDouble(0);
            protein = cursor.getDouble(1);
            fat = cursor.getDouble(2);

            goalCursor.close();
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "getSliderData: ", e);
        }

        double carbsGrams = carbs / 100 * (calories / 4);
        double proteinGrams = protein / 100 * (calories / 4);
        double fatGrams = fat / 100 * (calories / 9);

        // formatter gives one decimal with a '.' separator, so the texts look like "250.0g".
        String carbsstr = formatter.format(carbsGrams)+"g";
        String proteinstr =formatter.format(proteinGrams)+"g";
        String fatstr = formatter.format(fatGrams)+"g";

        if(carbsstr!=null){
            textViewCarbs1.setText(carbsstr);
            Log.e("carbprefmain",carbsstr);
        }
        if(proteinstr!=null){
            textViewProtein1.setText(proteinstr);
            Log.e("carbprefmain",carbsstr);
        }
        if(fatstr!=null){
            textViewFat1.setText(fatstr);
            Log.e("carbprefmain",carbsstr);
        }

        Log.e("gggg", carbsstr);
        Log.e("gggg", proteinstr);
        Log.e("gggg", fatstr);

    }

    // Shows the unread message counter on the mail badge
    private void updateBadgeMain() {
        // Reads the unread count with getMessageCounter. A failed read falls back to "", which is
        // not "0", so the badge stays visible with empty text. Unlike updateBadge this has no null
        // check; initControls sets mailBadge during onCreate, before any onResume.
        String counter;
        try {
            counter = ((MyApplication) ((Activity) context).getApplication()).getDBHelperObject()
                    .getMessageCounter();
        } catch (Exception e) {
            e.printStackTrace();
            counter = "";
        }

        Log.e("counter", counter);
        mailBadge.setText(counter);
        mailBadge.toggle(true);

        if (counter.equals("0")) {
            mailBadge.setVisibility(View.GONE);
        } else{
            mailBadge.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Refreshes the mail badge on every resume. ForDownSync is a one-shot flag: it is cleared and
     * appStartOrResume is called, unless the launching intent carries LoadDownSync equal to 1, in
     * which case the flag stays set and is checked again on the next resume.
     */
    @Override
    protected void onResume() {
        super.onResume();

    updateBadgeMain();

        if (pref.getBoolean("ForDownSync", false)) {
            int extra = getIntent().getIntExtra("LoadDownSync", 0);
            if(extra != 1) {
                pref.edit().putBoolean("ForDownSync", false).commit();
                Log.e("log_tag", "Call DownSync on FirstCall");
                appStartOrResume();
            }
        }
    }

    /**
     * Stops the Volley queue that hideMessageApi created, so its dispatcher threads end together
     * with the screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (tm != null) {
            tm.cancel();
        }
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Routes the header buttons by identity: mail opens MailActivity with no transition animation,
     * share composes a support mail to Email1 without a network check, and settings opens
     * SettingActivity with FLAG_ACTIVITY_CLEAR_TOP and finishes this screen.
     */
    View.OnClickListener buttonListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            if (v == buttonMail) {
                Intent iInbox = new Intent(MainActivityNews.this, MailActivity.class);
                startActivity(iInbox);
                overridePendingTransition(0, 0);
                IS_NEW_ACTIVITY = true;
            } else if (v == buttonShare) {
                try {
                    Intent i = new Intent(Intent.ACTION_SEND);
                    i.setType("plain/text");
                    SharedPreferences pref = context.getSharedPreferences("pref",
                            MODE_PRIVATE);
                    String toEmail = pref.getString("Email1", "");
                    i.putExtra(Intent.EXTRA_EMAIL, new String[]{
                            toEmail});
                    i.putExtra(
                            Intent.EXTRA_SUBJECT,
                            (getResources().getString(R.string.app_name)
                                    + " "+"App Help and Support"));
                    i.putExtra(Intent.EXTRA_TEXT, "\n\n\n\n\n Sent from my Android.");
                    startActivity(Intent.createChooser(i, "Send mail..."));
                    IS_NEW_ACTIVITY = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else if (v == buttonSetting) {

                Intent intent = new Intent(context, SettingActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                IS_NEW_ACTIVITY = true;
                finish();
            }

        }
    };

    /**
     * Sends the device token to the server.
     */
    private void sendDeviceToken() {
        // Parameters go in the order UserID, AuthKey, DeviceToken. DeviceToken is the RegId value
        // onCreate copied from getRegistrationId and can be "" when no registration ID was usable.
        List<PropertyInfo> listIndex = new ArrayList<PropertyInfo>();
        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("UserID");
        mPropertyInfo.setValue(pref.getString("UserID", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        mPropertyInfo.setValue(pref.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        // This local shadows the pref field but opens the same "pref" file, so DeviceToken comes
        // from the same preferences as UserID and AuthKey.
        SharedPreferences pref = context.getSharedPreferences("pref", Context.MODE_PRIVATE);
        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("DeviceToken");
        mPropertyInfo.setValue(pref.getString("RegId", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        SOAPcallrequestUpsync parser = new SOAPcallrequestUpsync(context,
                "", "SendDeviceToken", listIndex, "SendDeviceToken");
    }

    /**
     * Response of the device token call.
     */
    public void getSendDeviceTokenResponce(String response) {
        // Only logs the reply; nothing else reads its content.
        Log.e("api", "Responce of device tocken" + response);
    }


    /**
     * Parses the first object of a JSON array into a SyncUserBean and stores it with
     * insertSyncUser. A missing key throws JSONException before storing, so the whole record is
     * skipped; a storing failure is printed. loadTodayData runs in every case to redraw the
     * dashboard.
     */
    public void SyncUserResponce(String result) {
        Log.e("log_tag", "Response  : " + result);

        try {
            JSONArray jsnArr = new JSONArray(result);
            JSONObject obj2 = null;
            obj2 = jsnArr.getJSONObject(0);
            SyncUserBean user = new SyncUserBean();
            user.setWeight(obj2.getString("Weight"));
            user.setWeightGoal(obj2.getString("WeightGoal"));
            user.setHeight(obj2.getString("Height"));
            user.setGoals(obj2.getString("Goals"));
            user.setBirthDate(
                    obj2.getString("BirthDate"));
            user.setProfession(
                    obj2.getString("Profession"));
            user.setBodyType(
                    obj2.getString("BodyType"));
            user.setGoalStartDate(obj2.getString("GoalStartDate"));
            user.setProteinRequirements(obj2
                    .getString("ProteinRequirements"));
            user.setGender(obj2.getString("Gender"));
            user.setLactation(obj2.getString("Lactation"));
            user.setGoalRate(obj2.getString("GoalRate"));
            user.setBMR(obj2.getString("BMR"));
            user.setGeneralUnits(obj2.getString("GeneralUnits"));
            user.setEnergyUnit(
                    obj2.getString("EnergyUnit"));
            try {
                Databasehelper db = ((MyApplication) ((Activity) context)
                        .getApplication()).getDBHelperObject();
                db.insertSyncUser(user);

            } catch (Exception e) {
                e.printStackTrace();
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        loadTodayData();
    }

    /**
     * Recomputes the dashboard in stages: food totals from today's log, goal weight and height,
     * starting and today's weight, the weight bar, goal calories, body fat, burned calories, then
     * the texts, charts and gauges built from them, and finally saves the texts into
     * MainScreenEntity for initControls. Each database stage has its own try, so a failed query
     * leaves its figures at 0 or at the previous field value while later stages still run.
     */
    private void loadTodayData() {
        Databasehelper db = ((MyApplication) ((Activity) context).getApplication())
                .getDBHelperObject();

        double num_totalCalories = 0;
        double num_totalSugarGrams = 0;
        double num_totalSugar = 0;
        double num_totalFat = 0;
        double num_totalCarbs = 0;
        double num_totalProtein = 0;

        try {
            // BMR is column 0 of getGoalData and serves as the daily calorie goal; the ratio
            // cursor supplies carbs, protein and fat percentages in columns 0, 1 and 2.
            Cursor cursor = db.getGoalData();
            double BMR = cursor.getDouble(0);
            Cursor ratioCursor = db.getRatioLog();

            double carbsRatio = ratioCursor.getDouble(0);
            double proteinRatio = ratioCursor.getDouble(1);
            double fatRatio = ratioCursor.getDouble(2);

            Cursor mTodayCursor = db.getTodaysData();

            // The loop runs only when today's cursor has rows; with no food logged the totals stay
            // 0 and the gram-target views keep whatever text they had.
            if (mTodayCursor.getCount() != 0 && mTodayCursor.moveToFirst()
                    && cursor != null && ratioCursor != null) {
                do {
                    // Same gram targets as getSliderData, recomputed inside the loop with the same
                    // result on every row: BMR 1800 with 40 % protein gives 40 / 100 × (1800 / 4)
                    // = 180.0 g.
                    double CarbsValue = carbsRatio / 100 * (BMR / 4);
                    double ProteinValue = proteinRatio / 100 * (BMR / 4);
                    double FatValue = fatRatio / 100 * (BMR / 9);

                    String CarbsValueFinal = formatter.format(CarbsValue) + "g";
                    String ProteinValueFinal = formatter.format(ProteinValue) + "g";
                    String FatValueFinal = formatter.format(FatValue) + "g";

                    if (CarbsValueFinal != null) {
                        textViewCarbs1.setText(CarbsValueFinal);
                        Log.e("carbprefmain", CarbsValueFinal);
                    }
                    if (ProteinValueFinal != null) {
                        textViewProtein1.setText(ProteinValueFinal);
                        Log.e("carbprefmain", CarbsValueFinal);
                    }
                    if (FatValueFinal != null) {
                        textViewFat1.setText(FatValueFinal);
                        Log.e("carbprefmain", CarbsValueFinal);
                    }

                    double dbSugar = mTodayCursor.getDouble(mTodayCursor.getColumnIndex("Sugars"));
                    double numberOfServings = mTodayCursor.getDouble(mTodayCursor.getColumnIndex("NumberOfServings"));
                    double numbOfCalories = mTodayCursor.getDouble(mTodayCursor.getColumnIndex("Calories"));
                    double gramWeight = mTodayCursor.getDouble(mTodayCursor.getColumnIndex("GramWeight"));
                    double servingSize = mTodayCursor.getDouble(mTodayCursor.getColumnIndex("ServingSize"));
                    if (0 == servingSize) servingSize = 1.0; // as the calorie line below counts it

                    Log.e("MainActivityNews", "dbSugar: " + dbSugar);
                    Log.e("MainActivityNews", "numberOfServings: " + numberOfServings);
                    Log.e("MainActivityNews", "numbOfCalories: " + numbOfCalories);
                    Log.e("MainActivityNews", "gramWeight: " + gramWeight);
                    Log.e("MainActivityNews", "servingSize: " + servingSize);

                    // Sugar grams for one row: Sugars × NumberOfServings × GramWeight / 100 /
                    // ServingSize. With Sugars 10, 2 servings, GramWeight 50 and ServingSize 1: 10
                    // × 2 × 0.5 = 10 g.
                    double gramOfSugars = dbSugar * numberOfServings * (gramWeight / 100 / servingSize);
                    num_totalSugarGrams += gramOfSugars;

                    Log.e("MainActivityNews", "New Formula Total Categories: " + gramOfSugars);
                    Log.e("MainActivityNews", "New Formula Total gramOfSugars: " + num_totalSugarGrams);

                    // Calories for one row with the same scaling: servings × Calories × GramWeight
                    // / 100 ÷ ServingSize, a zero ServingSize read as 1. With 1 serving, 200
                    // Calories, GramWeight 150 and ServingSize 1: 1 × 200 × 1.5 = 300 kcal.
                    double item_calories = mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("NumberOfServings"))
                            * (mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("Calories"))
                            * (mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("GramWeight")) / 100.0) / (0 == mTodayCursor
                            .getDouble(mTodayCursor
                                    .getColumnIndex("ServingSize")) ? 1.0
                            : mTodayCursor
                            .getDouble(mTodayCursor
                                    .getColumnIndex("ServingSize"))));

                    // Running total of today's food calories; it feeds the food text, the
                    // remaining calories, the calorie chart and the sugar share.
                    num_totalCalories += item_calories;
                    Log.e("MainActivityNews", "num_totalCalories: " + num_totalCalories);
                    //Sugar
                    num_totalSugar += mTodayCursor.getDouble(mTodayCursor.getColumnIndex("Sugars"));

                    // The fat, carbs and protein totals below are calories, not grams. Each uses
                    // the same scaling as the item calories, with fat multiplied by 9 and carbs
                    // and protein by 4.
                    double dbFat1 = mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("Fat"));

                    //Fat
                    num_totalFat += mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("NumberOfServings"))
                            * ((dbFat1 * 9)
                            * (mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("GramWeight")) / 100.0) / servingSize);
                    //Carbs
                    double dbCarbs1 = mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("Carbohydrates"));
                    Log.e("carbValue",String.valueOf(dbCarbs1));
                    // Example: 1 serving, Carbohydrates 30, GramWeight 100 and ServingSize 1 add 1
                    // × (30 × 4) × 1.0 / 1 = 120 carb calories.
                    num_totalCarbs += mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("NumberOfServings"))
                            * ((dbCarbs1 * 4)
                            * (mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("GramWeight")) / 100.0) / servingSize);

                    //Protein
                    double dbProtein1 = mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("Protein"));
                    num_totalProtein += mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("NumberOfServings"))
                            * ((dbProtein1 * 4)
                            * (mTodayCursor.getDouble(mTodayCursor
                            .getColumnIndex("GramWeight")) / 100.0) / servingSize);
                } while (mTodayCursor.moveToNext());
            }

            // The cursors are closed only on the success path; if a read throws mid-loop, rows
            // summed before the failure still count in the totals.
            mTodayCursor.close();
            cursor.close();
            ratioCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Cursor cursorHeight = null;
        try {
            // When several rows come back, the loop keeps the last row's weight_goal and Height.
            cursorHeight = db.getWeightHeightData();
            if (cursorHeight.getCount() != 0
                    && cursorHeight.moveToFirst()) {
                do {

                    goalWeight = cursorHeight
                            .getDouble(cursorHeight
                                    .getColumnIndex("weight_goal"));

                    currentHeight = cursorHeight.getDouble(cursorHeight
                            .getColumnIndex("Height"));

                } while (cursorHeight.moveToNext());
            }
            cursorHeight.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        Calendar cal = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        // Today's date in yyyy-MM-dd form selects today's weight rows; the last row wins, and with
        // no row currentWeight keeps its earlier value, 0 on a fresh screen.
        String dateNew = dateFormat.format(cal.getTime());

        Cursor weight;
        try {
            startingWeight = db.getStartWeight();
            weight = db.getWeightData(dateNew);

            if (weight.getCount() != 0 && weight.moveToFirst()) {
                do {
                    currentWeight = weight.getDouble(weight.getColumnIndex("weight"));

                } while (weight.moveToNext());
            }

            weight.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        int wGoal = 0;
        try {
            // 0, 1 and 2 pick the labels Lost, Maintained and Gained; any other value leaves the
            // label empty, and a failed read keeps 0, so the label reads "Lost: ".
            wGoal = db.getWeightGoalData();
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        String goal = "";
        if (wGoal == 0) {
            goal = "Lost: ";
        } else if (wGoal == 1) {
            goal = "Maintained: ";
        } else if (wGoal == 2) {
            goal = "Gained: ";
        }

        String value = "";
        int totalWeightDifference = 0;
        int upperWeight = 0;
        int lowerWeight = 0;

        // Picks the direction from start and goal. Start 200, goal 180, current 190 takes the
        // losing branch: "Lost: 10.0" (label from wGoal), bounds 180 and 200, difference 10. A
        // gaining goal measures current minus start; equal start and goal shows the start weight
        // itself and uses it as both bounds.
        if (startingWeight < goalWeight) {
            value = goal + formatter.format(currentWeight - startingWeight);
            lowerWeight = (int) startingWeight;
            upperWeight = (int) goalWeight;
            // The int casts drop the fraction, so a difference of 10.9 counts as 10 on the bar.
            totalWeightDifference = (int) (currentWeight - startingWeight);

        } else if (startingWeight > goalWeight) {

            value = goal + formatter.format(startingWeight - currentWeight);
            lowerWeight = (int) goalWeight;
            upperWeight = (int) startingWeight;
            totalWeightDifference = (int) (startingWeight - currentWeight);

        } else if (startingWeight == goalWeight) {

            value = goal + formatter.format(startingWeight - 0.00);
            lowerWeight = (int) goalWeight;
            totalWeightDifference = (int) (startingWeight - 0.00);
            upperWeight = (int) startingWeight;

        }

        // Both sides are scaled by 100 and kept as ints: the example gives a max of (200 − 180) ×
        // 100 = 2000 and progress 10 × 100 = 1000, a half-filled bar. When start equals goal the
        // max is 0.
        int totalLostWeight = (upperWeight - lowerWeight) * 100;
        int totalProgress = totalWeightDifference * 100;
        pb_view.setMax(totalLostWeight);
        pb_view.setProgress(totalProgress);
        // After setting the progress directly, the bar is animated from 0 up to it over 1000 ms.
        ProgressBarAnimation anim = new ProgressBarAnimation(pb_view, 0,
                totalProgress);
        anim.setDuration(1000);
        pb_view.startAnimation(anim);

        // The lbs default applies when no unit is stored. textViewCurrentWeight shows the starting
        // weight; in this branch it is printed with Java's default double text, such as "200.0",
        // and the current weight likewise, not through formatter.
        if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
            textViewGoalWeight.setText("" + formatter.format(goalWeight) + " lbs");
            textViewCurrentWeight.setText("" + startingWeight + " lbs");
            txtWeightNow.setText(currentWeight + " lbs");
            txtLostWeight.setText(value + " lbs");

        } else {
            // The stored numbers are shown as they are. Only the kgs suffix and the one-decimal
            // formatting for the starting weight differ from the lbs branch.
            textViewGoalWeight.setText("" + formatter.format(goalWeight) + " kgs");

            textViewCurrentWeight.setText("" + formatter.format(startingWeight) + " kgs");

            txtWeightNow.setText(formatter.format(currentWeight) + " kgs");
            txtLostWeight.setText(value + " kgs");

        }

        Cursor cursorGoal = null;
        double goalCalories = 0.0f;
        try {
            // Reads the BMR column of the goal row again as goalCalories; a failure leaves 0,
            // which shows the goal as "0" and sets the gauge maximum to 0.
            cursorGoal = db.getGoalData();
            goalCalories = cursorGoal
                    .getDouble(cursorGoal.getColumnIndex("BMR"));
            Log.e("NumBr", String.valueOf(goalCalories));
            cursorGoal.close();
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", "Goal on main screen  "+e);
        }
        // netCalories is only logged; the remaining value shown on screen comes from total further
        // down.
        double netCalories = goalCalories - num_totalCalories;

        Cursor bodyFatCursor;
        double bodyFat = 0.0f;
        try {
            // The last body-fat row wins; with none, bodyFat stays 0 and shows as "0.0%".
            bodyFatCursor = db.getBodyFatData();
            if (bodyFatCursor.getCount() != 0 && bodyFatCursor.moveToFirst()) {
                do {
                    bodyFat = bodyFatCursor.getDouble(bodyFatCursor.getColumnIndex("bodyfat"));
                } while (bodyFatCursor.moveToNext());
            }

            bodyFatCursor.close();

        } catch (Exception e) {
            e.printStackTrace();
        }

        // Produces text such as "% Body Fat: 22.5% " with a trailing space.
        textViewBodyFat.setText("% Body Fat: " + "" + formatter.format(bodyFat) + "% ");
        Log.e("BodyFat", formatter.format(bodyFat));

        if (bodyFatTextView != null) {
            bodyFatTextView.setText(formatter.format(bodyFat) + "%");
        }

        Cursor exerciseCursor;
        double num_totalWalking = 0.0f;
        double num_totalCaloriesBurned = 0.0f;

        try {
            // Sorts each exercise row by ExerciseID into four groups, using the IDs as given. The
            // first listed group is skipped. The second adds the row's Exercise_Time_Minutes value
            // to the burned total only when ignoreFitbit is false (default true). The third adds
            // that value to the walking total when ignoreFitbit is true and to the burned total
            // otherwise. All other IDs add CaloriesPerHour / 60 × current weight × minutes unless
            // ignoreExercise is set.
            exerciseCursor = db.getExerciseData();
            if (exerciseCursor.getCount() != 0 && exerciseCursor.moveToFirst()) {
                do {
                    int exeId = exerciseCursor.getInt(exerciseCursor.getColumnIndex("ExerciseID"));
                    if (exeId == 259 || exeId == 269 || exeId == 268 || exeId == 276) {
                        // these exercise IDs are not counted
                    } else if (exeId == 267 || exeId == 275) {
                        if (prefUnit.getBoolean("ignoreFitbit", true)) {
                            Log.e("pen", "1||" + num_totalCaloriesBurned);
                        } else {
                            num_totalCaloriesBurned = num_totalCaloriesBurned + exerciseCursor.getInt(exerciseCursor
                                    .getColumnIndex("Exercise_Time_Minutes"));
                            Log.e("pen", "2||" + num_totalCaloriesBurned);
                        }


                    } else if (exeId == 257 || exeId == 271) {
                        if (prefUnit.getBoolean("ignoreFitbit", true)) {
                            Log.e("pen", "3||" + num_totalCaloriesBurned);
                            num_totalWalking = num_totalWalking + exerciseCursor.getInt(exerciseCursor
                                    .getColumnIndex("Exercise_Time_Minutes"));
                            Log.e("valid", String.valueOf(num_totalWalking));
                            // With ignoreFitbit set, these rows count as walking and mark
                            // onecondition and twocondition, which later make textViewExercise1
                            // show walking plus burned.
                            onecondition = true;
                            twocondition = true;
                        } else {
                            num_totalCaloriesBurned = num_totalCaloriesBurned + exerciseCursor.getInt(exerciseCursor
                                    .getColumnIndex("Exercise_Time_Minutes"));
                            Log.e("pen", "4||" + num_totalCaloriesBurned);
                            // check and threecondition later make the exercise text show the
                            // burned total, with totalExercise2 added in some branches.
                            check = true;
                            threecondition = true;
                        }

                    } else {
                        // With ignoreExercise set, ordinary rows add nothing but still set
                        // onecondition and threecondition.
                        if (prefUnit.getBoolean("ignoreExercise", false)) {
                            Log.e("pen", "5||" + num_totalCaloriesBurned);
                            onecondition = true;
                            threecondition = true;
                        } else {
                            int minutes = exerciseCursor.getInt(exerciseCursor
                                    .getColumnIndex("Exercise_Time_Minutes"));
                            double caloriesPerMinute = exerciseCursor.getDouble(exerciseCursor
                                    .getColumnIndex("CaloriesPerHour")) / 60.0;
                            // Burned calories scale with body weight: CaloriesPerHour 3.0, current
                            // weight 180 and 30 minutes give 3.0 / 60 × 180 × 30 = 270. With no
                            // weight logged currentWeight can be 0, and then these rows add 0.
                            num_totalCaloriesBurned = num_totalCaloriesBurned
                                    + caloriesPerMinute * currentWeight * minutes;

                            Log.e("pen", "6||" + num_totalCaloriesBurned);
                            check = true;
                        }

                    }

                } while (exerciseCursor.moveToNext());
            }
            exerciseCursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // checkCal and netCalories are only logged.
        double checkCal = (num_totalCalories - num_totalCaloriesBurned);//new exercise calculation
        Log.e("netCalories_loadData", String.valueOf(netCalories));
        Log.e("netCalories_loadExc", String.valueOf(checkCal));


        // Subtracting −1.0 × burned adds the burned calories: remaining = goal + burned − food.
        // Goal 2000, burned 300 and food 1500 give 800, shown rounded in textViewRemainingCal; the
        // value goes negative once food exceeds goal plus burned.
        double total = goalCalories - -1.0 * num_totalCaloriesBurned - num_totalCalories; //new exercise calculation
        float chartCal = (float) total;
        long totalNetcalories = Math.round(total);

        textViewRemainingCal.setText("" + totalNetcalories);
        Log.e("totalNetcalories", "" + totalNetcalories);


        textViewGoal.setText("" + Math.round(goalCalories));
        Log.e("totalNetGoal", String.valueOf(Math.round(goalCalories)));

        // The rounded goal as a Float, compared with the food total to choose the calorie chart
        // layout.
        Float totalGoal = Double.valueOf(String.valueOf(Math.round(goalCalories))).floatValue();

        if (textViewGoalValue != null) {
            textViewGoalValue.setVisibility(View.VISIBLE);
            textViewGoalValue.setText("" + Math.round(goalCalories));
            // netGoal is updated only when textViewGoalValue exists. Otherwise the net line uses
            // the value from the previous run.
            netGoal = (int) Math.round(goalCalories);

        }

        // The gauge runs from 0 to the rounded goal and animates to the rounded remaining value.
        dp_remain.setMaxValue((int) Math.round(goalCalories));
        dp_remain.setValueAnimated(Math.round(total));


        // Shown with a leading "+", for example "+1500"; Double.parseDouble accepts that sign when
        // Net is computed below.
        textViewFood.setText("+" + Math.round(num_totalCalories));
        netFood = (int) Math.round(num_totalCalories);
        Log.e("MainActivityNews", "textViewFood1: " + num_totalCalories);
        textViewFood1.setText("" + Math.round(num_totalCalories));
        int roundedFood = (int) Math.round(num_totalCalories);
        Log.e("totalNet", String.valueOf(roundedFood));
        Log.e("foodConsumed", "" + Math.round(num_totalCalories));
        // The rounded food total is written to "foodPref" and read straight back; apply updates
        // the in-memory preferences at once, so the read sees the new value. Float.valueOf turns
        // "1500" into 1500.0.
        SharedPreferences sharedPreferences = getSharedPreferences("foodPref", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("foodConsumed", String.valueOf(Math.round(num_totalCalories)));
        editor.apply();
        SharedPreferences prefs = getSharedPreferences("foodPref", MODE_PRIVATE);
        String myString = prefs.getString("foodConsumed", String.valueOf(0));
        Float totalfood = Float.valueOf(myString);
        Log.e("totalfood ",String.valueOf(totalfood));

        pieChartViewcal = (PieChartView) findViewById(R.id.chartcal);
        // Above the goal the calorie chart gets one black slice of the remaining value and an
        // empty slice. Otherwise it shows remaining in light grey beside food in black: goal 2000,
        // burned 0 and food 1500 give slices of 500 and 1500.
        if (totalfood > totalGoal) {

                List<SliceValue> pieDataCal = new ArrayList<>();
                pieChartViewcal = (PieChartView) findViewById(R.id.chartcal);
                pieDataCal.add(new SliceValue(chartCal, Color.parseColor("#000000")));
                pieDataCal.add(new SliceValue(0, Color.parseColor("#000000")));
                PieChartData pieChartData = new PieChartData(pieDataCal);
                pieChartData.setHasCenterCircle(true);
                  pieChartViewcal.setPieChartData(pieChartData);
                Log.e("condition==> ", "true");

        } else{
            List<SliceValue> pieDataCal = new ArrayList<>();
            pieChartViewcal = (PieChartView) findViewById(R.id.chartcal);
            pieDataCal.add(new SliceValue(chartCal, Color.parseColor("#e8e8e8")));
            pieDataCal.add(new SliceValue(totalfood, Color.parseColor("#000000")));
            PieChartData pieChartData = new PieChartData(pieDataCal);
            pieChartData.setHasCenterCircle(true);
            pieChartViewcal.setPieChartData(pieChartData);
            Log.e("condition==> ", "false");
        }

        // roundedBurned is the rounded burned total and is only logged here.
        roundedBurned = Integer.parseInt(String.valueOf(Math.round(num_totalCaloriesBurned)));
        Log.e("newcondition", String.valueOf(roundedBurned));

        // Rounded burned calories are the exercise term of the Net line.
        netExercise = (int) Math.round(num_totalCaloriesBurned);

        if (totalExercise != "") {
            Log.e("praveen1", "true");
            // Shows the saved exercise total rounded, "245.7" as 246. The check and onecondition
            // blocks below can overwrite this text; the last assignment wins.
            String cal1 = String.valueOf(Math.round(Float.parseFloat(totalExercise)));
            textViewExercise1.setText(cal1);
        }

        if (totalExercise == "0.0") {
            Log.e("praveen2", "true");
            textViewExercise1.setText("0");
        }

        if (roundedBurned == 0) {
            Log.e("praveen3", "true");
        }

        if (num_totalCaloriesBurned == 0.0) {
            Log.e("praveen4", "true");

        }

        // When check is set the text ends as the rounded burned total: the inner threecondition
        // branch writes burned plus totalExercise2 first, but the assignment after it replaces
        // that text.
        if (check) {
            if (threecondition) {
                Log.e("unique1", "true");


                if (totalExercise2 != "" && totalExercise2 != "0.0") {
                    // ex1, ex2 and ex3 are fields reused as scratch values by each branch; only
                    // the last assignment matters for the text.
                    ex1 = (int) num_totalCaloriesBurned;
                    ex2 = (int) Double.parseDouble(totalExercise2);
                    String cal1 = String.valueOf(Math.round(Float.parseFloat(String.valueOf(ex1 + ex2))));
                    textViewExercise1.setText(cal1);
                }
            }

            Log.e("praveen6", "true");

            textViewExercise1.setText(Math.round(num_totalCaloriesBurned) + "");
        }

        // This block runs after the check block, so when onecondition is set its texts replace
        // whatever was written there.
        if (onecondition) {

            Log.e("praveen5", "true");

            Log.e("iron1", "true");


            Log.e("iron3", "true");
            // Walking minutes plus burned calories, both truncated: 40 walking and 270.9 burned
            // give 310. The Float round trip that follows leaves the integer unchanged.
            ex1 = (int) num_totalWalking;
            ex2 = (int) num_totalCaloriesBurned;
            int totalEx = ex1 + ex2;
            String str_cal = String.valueOf(Math.round(Float.parseFloat(String.valueOf(totalEx))));
            textViewExercise1.setText(str_cal);

            Log.e("check", ex1 + "|||" + ex2 + "|||" + ex3 + "|||" + totalEx);

            // With threecondition also set and a usable totalExercise2, the text becomes truncated
            // burned plus totalExercise2, replacing the walking sum.
            if (threecondition) {
                Log.e("unique", "true");

                if (totalExercise2 != "" && totalExercise2 != "0.0") {
                    ex1 = (int) num_totalCaloriesBurned;
                    ex2 = (int) Double.parseDouble(totalExercise2);
                    String cal1 = String.valueOf(Math.round(Float.parseFloat(String.valueOf(ex1 + ex2))));
                    textViewExercise1.setText(cal1);
                }
            }

            // With nothing burned, the text becomes walking plus totalExercise2 when the latter is
            // usable; ex3 is then the rounded zero burned total.
            if (num_totalCaloriesBurned == 0.0) {
                Log.e("iron2", "true");

                if (totalExercise2 != "" && totalExercise2 != "0.0") {
                    ex1 = (int) num_totalWalking;
                    ex2 = (int) Double.parseDouble(totalExercise2);
                    ex3 = (int) Math.round(num_totalCaloriesBurned);
                    String cal1 = String.valueOf(Math.round(Float.parseFloat(String.valueOf(ex1 + ex2 + ex3))));
                    textViewExercise1.setText(cal1);
                }
            }
        }

        // This text is what MainScreenEntity.strExercise saves, which initControls halves when the
        // next screen is built.
        textViewExercise.setText("" + Math.round(num_totalCaloriesBurned));
        // Net is only logged; it parses the "+"-prefixed food text and the burned text just set.
        double Net = Double.parseDouble(textViewFood.getText().toString())
                + Double.parseDouble(textViewExercise.getText().toString());

        Log.e("Net", ""+String.valueOf(Net));
        Log.e("NewNetBurned", String.valueOf(Math.round(Net)));

        // Net = goal - food + exercise
        int netCal = netGoal-netFood+netExercise;
        // With goal 2000, food 1500 and exercise 300 the Net line shows 2000 − 1500 + 300 = 800.
        textViewNet.setText("" + netCal);

        // BMI with the 703 factor for pounds and inches: 180 / (70 × 70) × 703 ≈ 25.8. A zero
        // height divides by zero in double arithmetic and yields Infinity or NaN rather than
        // throwing.
        double BMI = currentWeight / (currentHeight * currentHeight) * 703.0;

        textViewCurrentBMI.setText("Current BMI:" + "" + (formatter.format(BMI)));

        Log.e("BMI", formatter.format(BMI));
        if (bmiTextView != null) {
            bmiTextView.setText(formatter.format(BMI));
        }

        // Each macro's share of today's macro calories: fat 450, protein 400 and carbs 1150 give
        // 22.5 %, 20 % and 57.5 %. With no food all three are 0 / 0, NaN, which the checks below
        // turn into 0.
        double totalTypes = num_totalFat + num_totalProtein + num_totalCarbs;
        double perFat = num_totalFat / totalTypes * 100;
        double perProtein = num_totalProtein / totalTypes * 100;
        double perCarbs = num_totalCarbs / totalTypes * 100;

        if (Double.isNaN(perFat)) {
            perFat = 0;
        }
        if (Double.isNaN(perProtein)) {
            perProtein = 0;
        }
        if (Double.isNaN(perCarbs)) {
            perCarbs = 0;
        }

        carbsTxt = (TextView) findViewById(R.id.carbs);
        proteinTxt = (TextView) findViewById(R.id.protien);
        fatTxt = (TextView) findViewById(R.id.fat);

        // Formats to two decimals with '.' and then truncates to int: 57.5 becomes "57.50" and
        // then 57. The carbs and protein texts get a trailing space, the fat text does not.
        String carbsShare = String.valueOf((int) Double.parseDouble(String.format(Locale.US, "%.2f", Math.abs((perCarbs))))) + " ";
        int proteinPercent = (int) Double.parseDouble(String.format(Locale.US, "%.2f", Math.abs((perProtein))));
        String proteinShare = String.valueOf(proteinPercent) + " ";
        String fatShare = String.valueOf((int) Double.parseDouble(String.format(Locale.US, "%.2f", Math.abs((perFat)))));

        carbsTxt.setText(carbsShare);
        proteinTxt.setText(proteinShare);
        fatTxt.setText(fatShare);

       Log.e("carbsValue==> ", String.valueOf(proteinPercent));
       pieChartView = (PieChartView) findViewById(R.id.chart);
       SharedPreferences myPrefs = getSharedPreferences("MyPref", MODE_PRIVATE);
       // The macro pie uses the two-decimal shares when food was logged. Without food it shows
       // three equal light grey slices from the "0" entry of MyPref, whose default "1f"
       // Float.parseFloat reads as 1.0.
       if (roundedFood != 0) {
            // fat
            float value_fat = Float.parseFloat(String.format(Locale.US,
                    "%.2f", Math.abs((perFat))));
            // protein
            float value_protein = Float.parseFloat(String.format(
                    Locale.US, "%.2f", Math.abs((perProtein))));
            // carbs
            float value_carbs = Float.parseFloat(String.format(Locale.US,
                    "%.2f", Math.abs((perCarbs))));

            List<SliceValue> pieDataCal1 = new ArrayList<>();
            pieDataCal1.add(new SliceValue(value_carbs, Color.parseColor("#C15F6E")));
            pieDataCal1.add(new SliceValue(value_protein, Color.parseColor("#64BB60")));
            pieDataCal1.add(new SliceValue(value_fat, Color.parseColor("#0095BB")));
            PieChartData pieChartData1 = new PieChartData(pieDataCal1);
            pieChartData1.setHasCenterCircle(true);
            pieChartView.setPieChartData(pieChartData1);
        } else {
            float value_fat2 = Float.parseFloat(myPrefs.getString("0", "1f"));
            float value_protein2 = Float.parseFloat(myPrefs.getString("0",
                    "1f"));
            float value_carbs2 = Float
                    .parseFloat(myPrefs.getString("0", "1f"));

            List<SliceValue> pieDataCal2 = new ArrayList<>();
            pieDataCal2.add(new SliceValue(value_carbs2, Color.parseColor("#e8e8e8")));
            pieDataCal2.add(new SliceValue(value_protein2, Color.parseColor("#e8e8e8")));
            pieDataCal2.add(new SliceValue(value_fat2, Color.parseColor("#e8e8e8")));

            PieChartData pieChartData2 = new PieChartData(pieDataCal2);
            pieChartData2.setHasCenterCircle(true);
            pieChartView.setPieChartData(pieChartData2);
        }

        // Stored carbR, proteinR and fatR values from MyPref replace the macro texts with a "g"
        // suffix; a missing entry leaves the text set earlier.
        SharedPreferences mRatioPref = getSharedPreferences("MyPref", MODE_PRIVATE);
        String carbsStr = mRatioPref.getString("carbR", null);
        String proteinStr = mRatioPref.getString("proteinR", null);
        String fatStr = mRatioPref.getString("fatR", null);

        if (carbsStr != null) {
            textViewCarbs.setText(carbsStr+"g");
            Log.e("fatmain",carbsStr);
        }
        if (proteinStr != null) {
            textViewProtein.setText(proteinStr+"g");
            Log.e("fatmain",proteinStr);
        }
        if (fatStr != null) {
            textViewFat.setText(fatStr+"g");
            Log.e("fatmain",fatStr);
        }

        // Sugar calculation
        SharedPreferences sugarPrefs = getSharedPreferences("sugarPref", MODE_PRIVATE);
        String storedSugar = sugarPrefs.getString("sugarValue", String.valueOf(0.00));
        double dbTotalSugar = Double.parseDouble(storedSugar);

        sugarCount = (TextView) findViewById(R.id.sugar_count);
        Log.e("MainActivityNews", "Total Calories: " + num_totalCalories);
        Log.e("MainActivityNews", "----------------Sugar Calculation------------");
        Log.e("MainActivityNews", "dbTotalSugar: " + num_totalSugar);

        ImageView sugar = (ImageView) findViewById(R.id.sugarlogo);

        // Sugar share of today's calories at 3.8 kcal per gram: 40 g against 1500 kcal gives 3.8 ×
        // 40 / 1500 × 100 ≈ 10.1, over 10, so the count turns red and the icon takes the newred
        // tint. With no food, 0 / 0 is NaN, which fails the first test and passes the second, so
        // the rounded "0g" text is shown.
        double sPerValue = 3.8 * num_totalSugarGrams / num_totalCalories * 100;
        Log.e("MainActivityNews", "sPerValue: " + sPerValue);

        // new BigDecimal(double) keeps the exact binary value, and HALF_UP to scale 0 rounds 12.5
        // to 13 and 12.4 to 12, giving text without a decimal point.
        BigDecimal bigDecimal = new BigDecimal(num_totalSugarGrams);
        bigDecimal = bigDecimal.setScale(0, RoundingMode.HALF_UP);
        if(sPerValue>10) {
            sugarCount.setText(bigDecimal+"g");
            sugarCount.setTextColor(Color.parseColor("#FF0000"));
            sugar.setColorFilter(context.getResources().getColor(R.color.newred));
        } else if(sPerValue != 0){
            sugarCount.setText(bigDecimal+"g");
        } else {
            sugarCount.setText("0g");
        }

       if (roundedFood != 0 && dbTotalSugar != 0.00) {

            Log.e("sugrose", String.valueOf(dbTotalSugar));

            double sugarValue = dbTotalSugar * 3.8 / num_totalCalories * 100;
            Log.e("MainActivityNews", "Sugar Percentage Value: " + sugarValue);

            int spercent = (int) sugarValue;
            String sugarPer = String.valueOf(spercent);
        }

        // Each macro gauge runs from 0 to 100 and animates to that macro's share.
        fatprogress1.setMaxValue(100);
        fatprogress1.setValueAnimated((float) Math.abs(perFat));

        proteinprogress1.setMaxValue(100);
        proteinprogress1.setValueAnimated((float) Math.abs(perProtein));

        carbsprogress1.setMaxValue(100);
        carbsprogress1.setValueAnimated((float) Math.abs(perCarbs));
        // Saves the shown texts into MainScreenEntity; initControls reads them to pre-fill the
        // next dashboard before it recomputes.
        MainScreenEntity.strGoalWeight = textViewGoalWeight.getText().toString();
        MainScreenEntity.strRemainingCal = textViewRemainingCal.getText().toString();
        MainScreenEntity.strGoal = textViewGoal.getText().toString();
        MainScreenEntity.strFood = textViewFood.getText().toString();
        MainScreenEntity.strExercise = textViewExercise.getText().toString();
        MainScreenEntity.strNet = textViewNet.getText().toString();
        MainScreenEntity.strFat = textViewFat.getText().toString();
        MainScreenEntity.strProtein = textViewProtein.getText().toString();
        MainScreenEntity.strCarbs = textViewCarbs.getText().toString();

        MainScreenEntity.strGoalWeight = textViewGoalWeight.getText().toString();
        MainScreenEntity.strCurrentWeight = textViewCurrentWeight.getText().toString();
        MainScreenEntity.strCurrentBMI = textViewCurrentBMI.getText().toString();
        MainScreenEntity.strBodyFat = textViewBodyFat.getText().toString();

    }//End loadToDayData();

    /**
     * Lets the activity handle Back first, then calls appClose.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        appClose();
    }

    /**
     * Handles the authenticate response.
     */
    @Override
    public void getLoginResponce(String result) {
        // started records whether upsyncSaveMeal was reached, so the catch block can tell a reply
        // that failed before the upload began from one that failed later. A reply that is not an
        // array, or lacks Message, throws before started is set.
        boolean started = false;
        try {
            JSONArray jsnArr = new JSONArray(result);
            JSONObject obj2 = jsnArr.getJSONObject(0);
            String msg = obj2.getString("Message");


            SharedPreferences pref = getSharedPreferences("pref", Context.MODE_PRIVATE);
            // The stored FirstName and CompanyID take precedence; the reply's values are only
            // defaults. obj2.getString runs before the lookup, so a reply without FirstName or
            // CompanyID throws even when a stored value exists.
            loginFirstName = pref.getString("FirstName", obj2.getString("FirstName"));
            companyId = pref.getString("CompanyID", obj2.getString("CompanyID"));
            Log.e("firstname", loginFirstName);
            Log.e("companyid", companyId);
            savecompanyId = String.valueOf(getSharedPreferences("pref", Context.MODE_PRIVATE).edit()
                    .putString("CompanyID", companyId));
            Log.e("companysaveid", savecompanyId);

            // A reply whose Message equals the terminated text, compared ignoring case, or whose
            // Status is false gets the same blocking dialog; its OK button finishes this activity.
            if ("Service has been terminated. Contact your plan provider.".equalsIgnoreCase(obj2.getString("Message"))) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(
                        "Your service has been terminated. Contact your plan provider.")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        IS_NEW_ACTIVITY = true;

                                        finish();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();

            } else if (!obj2.getBoolean("Status")) {
                AlertDialog.Builder builder = new AlertDialog.Builder(this);
                builder.setTitle(getResources().getString(R.string.app_name));
                builder.setMessage(
                        "Your service has been terminated. Contact your plan provider.")
                        .setCancelable(false)
                        .setPositiveButton("OK",
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        IS_NEW_ACTIVITY = true;

                                        finish();
                                    }
                                });
                AlertDialog alert = builder.create();
                alert.show();
            } else {
                // started is set before the chain begins, so a failure in the storing lines below
                // does not reset isUpSync while the uploads run.
                started = true;
                upsyncSaveMeal();

            }

            // These values are stored after upsyncSaveMeal has already built its first request, so
            // that request carries the UserID and Token stored before this reply; later steps read
            // the new ones. They are also stored for terminated accounts. Each value is committed
            // through its own editor.
            SharedPreferences prefUserDetail = getSharedPreferences("pref", Context.MODE_PRIVATE);
            prefUserDetail.edit().putString("UserID", obj2.getString("UserID")).commit();
            prefUserDetail.edit().putBoolean("Reserved", obj2.getBoolean("Reserved")).commit();
            prefUserDetail.edit().putString("CompanyID", obj2.getString("CompanyID")).commit();
            prefUserDetail.edit().putString("Email1", obj2.getString("Email1")).commit();
            prefUserDetail.edit().putString("Email2", obj2.getString("Email2")).commit();
            prefUserDetail.edit().putBoolean("Status", obj2.getBoolean("Status")).commit();
            prefUserDetail.edit().putString("Token", obj2.getString("Token")).commit();

        } catch (Exception e) {
            e.printStackTrace();
            if (!started) { // an unreadable reply ends the upload here
                isUpSync = false;
                if (progressDialog != null) progressDialog.dismiss();
            }
        }

    }

    //*****************SAVEMEAL START UP SYNC********************
    ArrayList<String> dateSavedMealArray = new ArrayList<String>();

    /**
     * Fills FoodIDArray with MealID and MeasureIDArray with MealDate from getSaveMeal, so the two
     * lists act as parallel queues of meal ID and date; both are cleared first so leftovers from
     * another step are not sent. callSaveMealUpsyncApi then sends them one at a time.
     */
    private void upsyncSaveMeal() {
        FoodIDArray.clear();
        MeasureIDArray.clear();

        Cursor cursor = ((MyApplication) getApplication()).getDBHelperObject()
                .getSaveMeal();

        if (cursor.getCount() != 0
                && cursor.moveToFirst()) {
            do {
                String mealID = cursor
                        .getString(cursor
                                .getColumnIndex("MealID"));
                String mealDate = cursor
                        .getString(cursor
                                .getColumnIndex("MealDate"));
                FoodIDArray.add(mealID);
                MeasureIDArray.add(mealDate);

            } while (cursor.moveToNext());
        }
        cursor.close();
        callSaveMealUpsyncApi();
    }

    /* Uploads the next saved meal, or moves on to the meal items */
    private void callSaveMealUpsyncApi() {
        // Each call sends the head of the queue and removes it once the request is built;
        // getSaveMealResponce calls back here, so the queue shrinks by one per reply until it is
        // empty.
        if (FoodIDArray.size() > 0) {
            List<PropertyInfo> listIndex = new ArrayList<PropertyInfo>();
            PropertyInfo mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("UserID");
            mPropertyInfo.setValue(pref.getString("UserID", ""));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("AuthKey");
            mPropertyInfo.setValue(pref.getString("Token", ""));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();

            mPropertyInfo.setName("goMealID");
            mPropertyInfo.setValue(FoodIDArray.get(0));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            String mealDate = "";
            try {
                // MeasureIDArray holds the MealDate values and grows together with FoodIDArray, so
                // index 0 matches the meal ID; a failed read leaves LogDate empty. Each sent date
                // is also appended to dateSavedMealArray.
                mealDate = MeasureIDArray.get(0);
                dateSavedMealArray.add(MeasureIDArray.get(0));
            } catch (Exception e) {
                e.printStackTrace();
            }

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("LogDate");
            mPropertyInfo.setValue(mealDate);
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);


            SOAPcallrequestUpsync parser = new SOAPcallrequestUpsync(
                    context, "Up sync SaveMeal", "SaveMeal", listIndex,
                    "SaveMeal");

            FoodIDArray.remove(0);
            MeasureIDArray.remove(0);
        } else {
            // Save food items up sync
            upsyncSaveMealItems();
        }

    }

    /**
     * Response of the SaveMeal call.
     */
    @Override
    public void getSaveMealResponce(String response) {
        // Maps the local MealID to the server's goMealID through updateSaveMealResponce. An
        // unreadable reply is printed and the queue still moves on to the next meal.
        Log.e("log_tag", "SaveMealResponce  " + response);
        try {

            JSONArray jsnArr = new JSONArray(response);
            JSONObject obj2 = null;
            obj2 = jsnArr.getJSONObject(0);
            String mealIDSaved = obj2.getString("MealID");
            String goMealID = obj2.getString("goMealID");
            Databasehelper db = ((MyApplication) getApplication())
                    .getDBHelperObject();
            db.updateSaveMealResponce(mealIDSaved, goMealID);

        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        callSaveMealUpsyncApi();
    }

    /**
     * Selects items changed since the last completed upload: the time comes from
     * LastSyncDatelongUpsync, or the current time when none is stored, formatted as yyyy-MM-dd
     * HH:mm:ss and also kept in syncDate.
     */
    private void upsyncSaveMealItems() {
        String syncDateStr;
        try {
            Calendar cal = Calendar.getInstance();
            if (pref.getLong("LastSyncDatelongUpsync", 0) != 0) {
                cal.setTimeInMillis(pref.getLong(
                        "LastSyncDatelongUpsync", 0));
            }
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
            syncDate = sdf.format(cal.getTime());
            syncDateStr = syncDate;
        } catch (Exception e) {
            e.printStackTrace();
            syncDateStr = "";
        }
        callSaveMealItemWithDate(syncDateStr);
    }

    /**
     * Builds one JSON array of all matching meal items and sends it in a single SaveMealItems
     * request, even when the array is empty. The ServingSize key carries the NumberOfServings
     * column.
     */
    private void callSaveMealItemWithDate(String syncDateStr) {
        JSONArray mJsonArray = new JSONArray();

        Cursor cursor = null;
        Databasehelper db = ((MyApplication) getApplication())
                .getDBHelperObject();
        cursor = db.getSaveMealItems(syncDateStr);
        if (cursor.getCount() != 0 && cursor.moveToFirst()) {
            do {

                JSONObject dataObj = new JSONObject();

                try {
                    dataObj.put("FoodID", cursor.getString(cursor.getColumnIndex("FoodID")));
                    dataObj.put("MealCode", cursor.getString(cursor.getColumnIndex("MealCode")));

                    // A MealID of 0 or less shows a toast, but the item is still added to the
                    // array.
                    if (cursor.getDouble(cursor.getColumnIndex("MealID")) <= 0) {
                        Toast.makeText(
                                MainActivityNews.this,
                                "Settings: MealID is <0:   mealID: " + cursor.getDouble(cursor.getColumnIndex("MealID")),
                                Toast.LENGTH_LONG).show();
                    }
                    dataObj.put("MealID", cursor.getString(cursor.getColumnIndex("MealID")));

                    dataObj.put("MeasureID", cursor.getString(cursor.getColumnIndex("MeasureID")));

                    dataObj.put("ServingSize", cursor.getString(cursor.getColumnIndex("NumberOfServings")));

                } catch (JSONException e1) {

                    e1.printStackTrace();
                }
                mJsonArray.put(dataObj);

            } while (cursor.moveToNext());
        }
        cursor.close();

        List<PropertyInfo> listIndex = new ArrayList<PropertyInfo>();

        Log.i("upsync datas", mJsonArray.toString());

        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("UserID");
        mPropertyInfo.setValue(pref.getString("UserID", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        mPropertyInfo.setValue(pref.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("strJSON");
        mPropertyInfo.setValue("" + mJsonArray);
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        SOAPcallrequestUpsync parser = new SOAPcallrequestUpsync(
                context, "Up sync  SaveMealItems", "SaveMealItems", listIndex,
                "SaveMealItems");
    }

    /* Response of the SaveMealItems call */
    @Override
    public void getSaveMealItemsResponce(String response) {
        // Logs the reply and continues with the exercise logs whatever the reply contains.
        Log.e("log_tag", "SaveMealItemsResponce  " + response);
        upsyncSaveExerciseLogs();

    }

    /*
     * Upsync Exercise logs
     */
    private void upsyncSaveExerciseLogs() {

        // Sends every exercise log returned for the stored SyncDate (default "1970-01-01") as one
        // JSON array. flag records whether any row came back; with none, the step goes straight to
        // weight logs without a request.
        JSONArray mJsonArray = new JSONArray();
        boolean flag = false;

        Cursor cursor = null;
        Databasehelper db = ((MyApplication) getApplication())
                .getDBHelperObject();
        cursor = db
                .getSaveExerciseLogs(pref.getString("SyncDate", "1970-01-01"));
        if (cursor.getCount() != 0
                && cursor.moveToFirst()) {
            do {
                JSONObject dataObj = new JSONObject();

                try {
                    dataObj.put("Duration", cursor.getString(cursor.getColumnIndex("Exercise_Time_Minutes")));
                    dataObj.put("ExerciseID", cursor.getString(cursor.getColumnIndex("ExerciseID")));
                    flag = true;
                    String tmp = cursor.getString(cursor.getColumnIndex("Log_Date"));
                    String logdate = "";

                    try {
                        // Rewrites the stored yyyy-MM-dd HH:mm:ss time as M/dd/yyyy followed by a
                        // fixed " 12:00:00 AM", dropping the time of day; an unparsable value
                        // leaves LogDate empty.
                        Date date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").parse(tmp);
                        SimpleDateFormat df_output = new SimpleDateFormat("M/dd/yyyy");
                        logdate = df_output.format(date);
                        logdate = logdate + " 12:00:00 AM";

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    dataObj.put("LogDate", logdate);
                } catch (JSONException e1) {

                    e1.printStackTrace();
                }
                mJsonArray.put(dataObj);
            } while (cursor.moveToNext());

        }
        cursor.close();

        if (flag) {
            List<PropertyInfo> listIndex = new ArrayList<PropertyInfo>();

            PropertyInfo mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("UserID");
            mPropertyInfo.setValue(pref.getString("UserID", ""));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("AuthKey");
            mPropertyInfo.setValue(pref.getString("Token", ""));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("strJSON");
            mPropertyInfo.setValue("" + mJsonArray);
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            SOAPcallrequestUpsync parser = new SOAPcallrequestUpsync(
                    context, "Up sync  SaveExerciseLogs",
                    "SaveExerciseLogs", listIndex, "SaveExerciseLogs");
        } else {
            upsyncSaveWeightLogs();
        }

    }

    @Override
    public void getSaveExerciseLogsResponce(String response) {
        // Logs the reply and moves on to the weight logs.
        Log.e("log_tag", "ExerciseLogsResponce  " + response);
        upsyncSaveWeightLogs();

    }
    /* SAVE FOOD UpSync */

    public void upsyncSaveFood() {
        // Loads foods saved since SyncDate into saveFoodBean, cleared first; with any,
        // callSaveFoodApi sends them one per request, otherwise the chain moves on to favorite
        // meals.
        saveFoodBean.clear();
        Cursor cursor = ((MyApplication) getApplication())
                .getDBHelperObject().getSaveFood(
                        pref.getString("SyncDate", "1970-01-01"));
        if (cursor.getCount() != 0
                && cursor.moveToFirst()) {
            do {
                DownSyncUserFoodsBean bean = new DownSyncUserFoodsBean();
                bean.setFoodKey(cursor
                        .getString(cursor
                                .getColumnIndex("FoodKey")));
                bean.setFoodID(cursor.getString(cursor
                        .getColumnIndex("FoodID")));
                bean.setName(cursor.getString(cursor
                        .getColumnIndex("Name")));
                bean.setCategoryID(cursor
                        .getString(cursor
                                .getColumnIndex("CategoryID")));
                bean.setCalories(cursor.getString(cursor
                        .getColumnIndex("Calories")));
                bean.setFat(cursor.getString(cursor
                        .getColumnIndex("Fat")));
                bean.setSodium(cursor.getString(cursor
                        .getColumnIndex("Sodium")));
                bean.setCarbohydrates(cursor.getString(cursor
                        .getColumnIndex("Carbohydrates")));
                bean.setSaturatedFat(cursor.getString(cursor
                        .getColumnIndex("SaturatedFat")));
                bean.setCholesterol(cursor.getString(cursor
                        .getColumnIndex("Cholesterol")));
                bean.setProtein(cursor.getString(cursor
                        .getColumnIndex("Protein")));
                bean.setFiber(cursor.getString(cursor
                        .getColumnIndex("Fiber")));
                bean.setSugars(cursor.getString(cursor
                        .getColumnIndex("Sugars")));
                bean.setPot(cursor.getString(cursor
                        .getColumnIndex("Pot")));
                bean.setA(cursor.getString(cursor
                        .getColumnIndex("A")));
                bean.setThi(cursor.getString(cursor
                        .getColumnIndex("Thi")));
                bean.setRib(cursor.getString(cursor
                        .getColumnIndex("Rib")));
                bean.setNia(cursor.getString(cursor
                        .getColumnIndex("Nia")));
                bean.setB6(cursor.getString(cursor
                        .getColumnIndex("B6")));
                bean.setB12(cursor.getString(cursor
                        .getColumnIndex("B12")));
                bean.setFol(cursor.getString(cursor
                        .getColumnIndex("Fol")));
                bean.setC(cursor.getString(cursor
                        .getColumnIndex("C")));
                bean.setCalc(cursor.getString(cursor
                        .getColumnIndex("Calc")));
                bean.setIron(cursor.getString(cursor
                        .getColumnIndex("Iron")));
                bean.setMag(cursor.getString(cursor
                        .getColumnIndex("Mag")));
                bean.setZn(cursor.getString(cursor
                        .getColumnIndex("Zn")));
                bean.setServingSize(cursor.getString(cursor
                        .getColumnIndex("ServingSize")));

                bean.setTransfat(cursor.getString(cursor
                        .getColumnIndex("Transfat")));
                bean.setE(cursor.getString(cursor
                        .getColumnIndex("E")));
                bean.setD(cursor.getString(cursor
                        .getColumnIndex("D")));

                bean.setFolate(cursor.getString(cursor
                        .getColumnIndex("Folate")));
                bean.setFrequency(cursor.getString(cursor
                        .getColumnIndex("Frequency")));
                bean.setUserID(cursor.getString(cursor
                        .getColumnIndex("UserID")));
                bean.setCompanyID(cursor.getString(cursor
                        .getColumnIndex("CompanyID")));
                bean.setUPCA(cursor.getString(cursor
                        .getColumnIndex("UPCA")));
                bean.setFolate(cursor.getString(cursor
                        .getColumnIndex("Folate")));
                bean.setFrequency(cursor.getString(cursor
                        .getColumnIndex("Frequency")));
                bean.setUserID(cursor.getString(cursor
                        .getColumnIndex("UserID")));
                bean.setCompanyID(cursor.getString(cursor
                        .getColumnIndex("CompanyID")));
                bean.setMeasureID(cursor.getString(cursor
                        .getColumnIndex("MeasureID")));
                saveFoodBean.add(bean);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (saveFoodBean.size() > 0) {
            callSaveFoodApi();
        } else {
            upsyncSaveFavoriteMeal();
        }
    }

    //******************SAVE FOOD START UP SYNC*******************//
    @Override
    public void callSaveFoodApi() {
        // Sends the head of saveFoodBean as a SaveFood request and then removes it. saveFoodBean
        // must not be empty, since get(0) throws otherwise; both callers check the size first.
        List<PropertyInfo> listIndex = new ArrayList<PropertyInfo>();

        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("CategoryID");
        mPropertyInfo.setValue(saveFoodBean.get(0)
                .getCategoryID());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("UserID");
        mPropertyInfo.setValue(pref.getString("UserID", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Name");
        mPropertyInfo.setValue(saveFoodBean.get(0).getName());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Calories");
        mPropertyInfo.setValue(saveFoodBean.get(0).getCalories());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Fat");
        mPropertyInfo.setValue(saveFoodBean.get(0).getFat());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Sodium");
        mPropertyInfo.setValue(saveFoodBean.get(0).getSodium());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Carbohydrates");
        mPropertyInfo.setValue(saveFoodBean.get(0)
                .getCarbohydrates());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("SaturatedFat");
        mPropertyInfo.setValue(saveFoodBean.get(0)
                .getSaturatedFat());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Cholesterol");
        mPropertyInfo.setValue(saveFoodBean.get(0)
                .getCholesterol());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Protein");
        mPropertyInfo.setValue(saveFoodBean.get(0).getProtein());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Fiber");
        mPropertyInfo.setValue(saveFoodBean.get(0).getFiber());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Sugars");
        mPropertyInfo.setValue(saveFoodBean.get(0).getSugars());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Pot");
        mPropertyInfo.setValue(saveFoodBean.get(0).getPot());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("A");
        mPropertyInfo.setValue(saveFoodBean.get(0).getA());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Thi");
        mPropertyInfo.setValue(saveFoodBean.get(0).getThi());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Rib");
        mPropertyInfo.setValue(saveFoodBean.get(0).getRib());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Nia");
        mPropertyInfo.setValue(saveFoodBean.get(0).getNia());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("B6");
        mPropertyInfo.setValue(saveFoodBean.get(0).getB6());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("B12");
        mPropertyInfo.setValue(saveFoodBean.get(0).getB12());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Fol");
        mPropertyInfo.setValue(saveFoodBean.get(0).getFol());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("C");
        mPropertyInfo.setValue(saveFoodBean.get(0).getC());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Calc");
        mPropertyInfo.setValue(saveFoodBean.get(0).getCalc());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Iron");
        mPropertyInfo.setValue(saveFoodBean.get(0).getIron());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Mag");
        mPropertyInfo.setValue(saveFoodBean.get(0).getMag());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("Zn");
        mPropertyInfo.setValue(saveFoodBean.get(0).getZn());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("D");
        mPropertyInfo.setValue(saveFoodBean.get(0).getD());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("E");
        mPropertyInfo.setValue(saveFoodBean.get(0).getE());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("ServingSize");
        mPropertyInfo.setValue(saveFoodBean.get(0)
                .getServingSize());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("MeasureID");
        mPropertyInfo.setValue(saveFoodBean.get(0)
                .getMeasureID());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        // GoID carries the local FoodKey; getSaveFoodResponce passes the GoID and FoodID from the
        // reply to updateSaveFoodResponce.
        mPropertyInfo.setName("GoID");
        mPropertyInfo.setValue(saveFoodBean.get(0)
                .getFoodKey());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        mPropertyInfo.setValue(pref.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        SOAPcallrequestUpsync parser = new SOAPcallrequestUpsync(context,
                "Up sync  SaveFoodNew", "SaveFood", listIndex,
                "SaveFoodNew");
        saveFoodBean.remove(0);

    }

    /* Response of the SaveFood call */
    @Override
    public void getSaveFoodResponce(String response) {
        // Links the server FoodID to the local GoID, then sends the next food or, when none is
        // left, moves on to favorite meals; an unreadable reply is printed and the chain
        // continues.
        Log.e("log_tag", "SaveFoodResponce  " + response);
        try {
            JSONArray jsnArr = new JSONArray(response);
            JSONObject obj2 = null;
            obj2 = jsnArr.getJSONObject(0);
            String foodID = obj2.getString("FoodID");
            String goID = obj2.getString("GoID");
            Databasehelper db = ((MyApplication) getApplication())
                    .getDBHelperObject();
            db.updateSaveFoodResponce(foodID, goID);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (saveFoodBean.size() > 0) {
            callSaveFoodApi();
        } else {
            upsyncSaveFavoriteMeal();
        }
    }

    // *********************SAVE FAVORITEMEAL START UP SYNC*********************
    private void upsyncSaveFavoriteMeal() {
        // Queues the ID and name of each favorite meal saved since SyncDate in FavMealsBeanArray,
        // cleared first, then favMealAgainCall starts sending them.
        FavMealsBeanArray.clear();
        Cursor cursor = ((MyApplication) getApplication())
                .getDBHelperObject().getSaveFavoriteMeal(
                        pref.getString("SyncDate", "1970-01-01"));
        if (cursor.getCount() != 0
                && cursor.moveToFirst()) {
            do {
                String favoriteMealID = cursor.getString(cursor
                        .getColumnIndex("Favorite_MealID"));
                String favoriteMealName = cursor.getString(cursor
                        .getColumnIndex("Favorite_Meal_Name"));
                FavMealsBean bean = new FavMealsBean();
                bean.setMealFavoriteID(favoriteMealID);
                bean.setMealFavoriteName(favoriteMealName);
                FavMealsBeanArray.add(bean);

            } while (cursor.moveToNext());
        }
        cursor.close();
        favMealAgainCall();
    }

    @Override
    public void favMealAgainCall() {

        // Each call sends the head favorite meal and removes it; getSaveFavoriteMealResponce
        // uploads that meal's items and comes back here. An empty queue ends the upload: isUpSync
        // is cleared, both last-sync times become now and the download begins.
        if (FavMealsBeanArray.size() > 0) {

            List<PropertyInfo> listIndex = new ArrayList<PropertyInfo>();

            PropertyInfo mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("UserID");
            mPropertyInfo.setValue(pref.getString("UserID", ""));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("AuthKey");
            mPropertyInfo.setValue(pref.getString("Token", ""));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("goMealID");
            mPropertyInfo.setValue("" + FavMealsBeanArray.get(0)
                    .getMealFavoriteID());
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("MealName");
            mPropertyInfo.setValue("" + FavMealsBeanArray.get(0)
                    .getMealFavoriteName());
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            SOAPcallrequestUpsync parser = new SOAPcallrequestUpsync(context,
                    "Up sync  SaveFavoriteMeal", "SaveFavoriteMeal", listIndex,
                    "SaveFavoriteMeal");
            FavMealsBeanArray.remove(0);
        } else {
            isUpSync = false;
            // Set Last Date on preference
            try {
                Calendar cal = Calendar.getInstance();
                SharedPreferences pref = getSharedPreferences(
                        "pref", MainActivityNews.this.MODE_PRIVATE);
                // The LastSyncDatelong set here is the base that syncGetUserData and
                // syncExerciseLog count 8 days back from.
                pref.edit().putLong("LastSyncDatelongUpsync", cal.getTimeInMillis()).commit();
                pref.edit().putLong("LastSyncDatelong", cal.getTimeInMillis()).commit();
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // The download starts only once the favorite-meal queue is empty.
            callDownSync();
        }
    }

    public void callDownSync() {
        // The isDownSync guard keeps a second upload's end from starting an overlapping
        // download. When the guard fails, the network toast is still shown.
        if (isNetworkAvailable() && !isDownSync) {
            // Any dialog still showing is dismissed before a fresh one is created for the
            // download.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            progressDialog = new ProgressDialog(MainActivityNews.this);

            // If the activity is finishing, the dialog is not shown and the download does not
            // start, leaving isDownSync false.
            if (!MainActivityNews.this.isFinishing()) {
                progressDialog.show();
                progressDialog.setCancelable(false);
                progressDialog.setMessage("Retrieving Data!!...");

                isDownSync = true;
                syncGetUserData();
            }
        } else {
            Toast.makeText(MainActivityNews.this,
                    getResources().getString(R.string.network_msg),
                    Toast.LENGTH_LONG).show();
        }
    }

    /* Response of the SaveFavoriteMeal call */
    @Override
    public void getSaveFavoriteMealResponce(String response) {
        // Records the server goMealID for the meal, then loads that meal's items through
        // getSaveFavoriteMealItem into FavMealsItemBeanArray, cleared first. MealID and GoMealID
        // of each item both get the Favorite_Meal_ID column. With items it uploads them; with none
        // it moves to the next meal.
        Log.e("log_tag", "SaveFavoriteMealResponce  " + response);

        try {
            JSONArray jsnArr = new JSONArray(response);
            JSONObject obj2 = null;
            obj2 = jsnArr.getJSONObject(0);
            String mealIDSaved = obj2.getString("MealID");
            String goMealID = obj2.getString("goMealID");
            Databasehelper db = ((MyApplication) getApplication())
                    .getDBHelperObject();
            db.updateSaveFavMealResponce(mealIDSaved, goMealID);
            FavMealsItemBeanArray.clear();
            Cursor cursorData = db.getSaveFavoriteMealItem(mealIDSaved);
            if (cursorData.getCount() != 0
                    && cursorData.moveToFirst()) {
                do {
                    String ID = cursorData
                            .getString(cursorData
                                    .getColumnIndex("Favorite_Meal_ID"));
                    String FoodID = cursorData
                            .getString(cursorData
                                    .getColumnIndex("FoodKey"));
                    String measureID = cursorData
                            .getString(cursorData
                                    .getColumnIndex("MeasureID"));
                    String servings = cursorData.getString(cursorData
                            .getColumnIndex("Servings"));
                    FavoritesMealItenSyncBean bean = new FavoritesMealItenSyncBean();
                    bean.setMealID(ID);
                    bean.setFoodID(FoodID);
                    bean.setMeasureID(measureID);
                    bean.setServingSize(servings);
                    bean.setGoMealID(ID);
                    FavMealsItemBeanArray.add(bean);
                } while (cursorData.moveToNext());
            }
            cursorData.close();
            if (FavMealsItemBeanArray.size() > 0) {
                upsyncSaveFavoriteMealItem();
            } else {
                favMealAgainCall();
            }
        } catch (JSONException e1) {
            e1.printStackTrace();
            favMealAgainCall(); // as a failed SaveMeal reply does: the chain goes on
        }

    }

    // *********************SAVE FAVORITE MEAL ITEM START UP SYNC*********************
    private void upsyncSaveFavoriteMealItem() {
        // Sends the head item of FavMealsItemBeanArray and removes it; the list must not be empty,
        // which both callers check. The Servings column travels as ServingSize.
        List<PropertyInfo> listIndex = new ArrayList<PropertyInfo>();
        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("UserID");
        mPropertyInfo.setValue(pref.getString("UserID", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("MealID");
        mPropertyInfo.setValue("" + FavMealsItemBeanArray.get(0).getMealID());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("goMealID");
        mPropertyInfo.setValue("" + FavMealsItemBeanArray.get(0).getGoMealID());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("FoodID");
        mPropertyInfo.setValue("" + FavMealsItemBeanArray.get(0).getFoodID());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("MeasureID");
        mPropertyInfo.setValue("" + FavMealsItemBeanArray.get(0).getMeasureID());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("ServingSize");
        mPropertyInfo.setValue("" + FavMealsItemBeanArray.get(0)
                .getServingSize());
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        mPropertyInfo.setValue(pref.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        SOAPcallrequestUpsync parser = new SOAPcallrequestUpsync(context,
                "Up sync  SaveFavoriteMealItem", "SaveFavoriteMealItem",
                listIndex, "SaveFavoriteMealItem");
        FavMealsItemBeanArray.remove(0);
    }

    /* Response of the SaveFavoriteMealItem call */
    @Override
    public void getSaveFavoriteMealItemResponce(String response) {
        // The Status value is only logged; the next item, or the next meal once the list is empty,
        // follows either way.
        Log.e("log_tag", "SaveFavoriteMealItemResponce  " + response);
        try {
            JSONArray jsnArr = new JSONArray(response);
            JSONObject obj2 = null;
            obj2 = jsnArr.getJSONObject(0);
            String statusTxt = obj2.getString("Status");
            Log.e("api", statusTxt);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        if (FavMealsItemBeanArray.size() > 0) {
            upsyncSaveFavoriteMealItem();
        } else {
            favMealAgainCall();
        }
    }

    // **********************SAVE WEIGHT LOGS START UP SYNC************************
    private void upsyncSaveWeightLogs() {
        // Sends all weight logs since SyncDate as one JSON array; without rows it skips the
        // request and goes on to favorite foods.
        JSONArray mJsonArray = new JSONArray();
        boolean flag = false;
        Cursor cursor = null;
        Databasehelper db = ((MyApplication) getApplication())
                .getDBHelperObject();
        cursor = db.getSaveWeightLogs(pref.getString(
                "SyncDate", "1970-01-01"));
        if (cursor.getCount() != 0
                && cursor.moveToFirst()) {
            do {
                flag = true;
                JSONObject dataObj = new JSONObject();
                try {
                    dataObj.put("Weight", cursor.getString(cursor
                            .getColumnIndex("weight")));

                    // Sends only the date part of the log time
                    String tmp = cursor.getString(cursor
                            .getColumnIndex("logtime"));
                    String logdate = "";
                    try {
                        // DateFormat.parse reads only the yyyy-MM-dd start of logtime and ignores
                        // any trailing text; the date is written as M/dd/yyyy with no time. A
                        // value that does not start with a date leaves LogDate empty.
                        Date date = new SimpleDateFormat("yyyy-MM-dd")
                                .parse(tmp);
                        SimpleDateFormat df_output = new SimpleDateFormat(
                                "M/dd/yyyy");
                        logdate = df_output.format(date);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    dataObj.put("LogDate", logdate);
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                mJsonArray.put(dataObj);
            } while (cursor.moveToNext());
        }
        JSONObject dataObj = new JSONObject();
        try {
            dataObj.put("MealItems", mJsonArray);
            dataObj.put("RequestType", "SaveWeightLogs");
            dataObj.put("UserID", pref.getString("UserID", "") + "");
        } catch (JSONException e) {
            Log.e("Error", "Creating Json Obj erro");
            e.printStackTrace();
        }
        Log.e("JSON", "SaveWeightLogs   " + dataObj);

        if (flag) {
            List<PropertyInfo> listIndex = new ArrayList<PropertyInfo>();

            PropertyInfo mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("UserID");
            mPropertyInfo.setValue(pref.getString("UserID", ""));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("AuthKey");
            mPropertyInfo.setValue(pref.getString("Token", ""));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("strJSON");
            mPropertyInfo.setValue("" + mJsonArray);
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            SOAPcallrequestUpsync parser = new SOAPcallrequestUpsync(context,
                    "Up sync  SaveWeightLogs", "SaveWeightLogs", listIndex,
                    "SaveWeightLogs");
        } else {
            upsyncSaveFavoriteFood();
        }
    }

    //******************SAVEFAVORITE FOOD START UP SYNC*********************

    @Override
    public void upsyncSaveFavoriteFood() {
        // Reuses FoodIDArray and MeasureIDArray, now as parallel FoodID and MeasureID queues. The
        // saved-meal step only moves on once FoodIDArray is empty, and both lists are cleared here
        // anyway.
        FoodIDArray.clear();
        MeasureIDArray.clear();

        Cursor cursor = ((MyApplication) getApplication())
                .getDBHelperObject().getSaveFavoriteFood(pref.getString("SyncDate", "1970-01-01"));

        if (cursor.getCount() != 0
                && cursor.moveToFirst()) {
            do {
                String FoodID = cursor
                        .getString(cursor
                                .getColumnIndex("FoodID"));
                String MeasureID = cursor.getString(cursor
                        .getColumnIndex("MeasureID"));
                FoodIDArray.add(FoodID);
                MeasureIDArray.add(MeasureID);
            } while (cursor.moveToNext());
        }
        cursor.close();
        if (FoodIDArray.size() > 0) {
            callFavoritesFoodApi();
        } else {
            upsyncSaveFood();
        }

    }

    //******************SAVEFAVORITEFOOD START UP SYNC*********************
    @Override
    public void callFavoritesFoodApi() {
        // Sends the head FoodID and MeasureID pair and removes both; the lists must not be empty,
        // which the callers check.
        List<PropertyInfo> parameters = new ArrayList<PropertyInfo>();

        PropertyInfo mParameters = new PropertyInfo();
        mParameters.setName("UserID");
        mParameters.setValue(pref.getString("UserID", ""));
        mParameters.setType(String.class);
        parameters.add(mParameters);

        mParameters = new PropertyInfo();
        mParameters.setName("AuthKey");
        mParameters.setValue(pref.getString("Token", ""));
        mParameters.setType(String.class);
        parameters.add(mParameters);

        mParameters = new PropertyInfo();
        mParameters.setName("FoodID");
        mParameters.setValue("" + FoodIDArray.get(0));
        mParameters.setType(String.class);
        parameters.add(mParameters);

        mParameters = new PropertyInfo();
        mParameters.setName("MeasureID");
        mParameters.setValue("" + MeasureIDArray.get(0));
        mParameters.setType(String.class);
        parameters.add(mParameters);

        SOAPcallrequestUpsync parser = new SOAPcallrequestUpsync(context,
                "Up sync  SaveFavoriteFood", "SaveFavoriteFood", parameters,
                "SaveFavoriteFood");
        FoodIDArray.remove(0);
        MeasureIDArray.remove(0);
    }

    /* Response of the SaveFavoriteFood call */
    @Override
    public void getSaveFavoriteFoodResponce(String response) {
        // Loops through the favorite foods and then moves on to the foods; the reply itself is
        // only logged.
        Log.e("log_tag", "SaveFavoriteFoodResponce  " + response);

        if (FoodIDArray.size() > 0) {
            callFavoritesFoodApi();
        } else {
            upsyncSaveFood();
        }
    }

    /* Response of the SaveWeightLogs call */
    @Override
    public void getSaveWeightLogsResponce(String response) {
        // Weight logs are done, favorite foods come next; the reply is only logged.
        Log.e("log_tag", "SaveWeightLogsResponce  " + response);
        upsyncSaveFavoriteFood();
    }

    /**
     * Starts the download with GetUserData. LastSync is LastSyncDatelong minus 8 days in
     * yyyy-MM-dd form.
     */
    private void syncGetUserData() {
        SharedPreferences prefUser = null;
        prefUser = getSharedPreferences("pref", context.MODE_PRIVATE);
        List<PropertyInfo> listIndex = new ArrayList<PropertyInfo>();
        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("UserID");
        mPropertyInfo.setValue(prefUser.getString("UserID", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        mPropertyInfo.setValue(prefUser.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        SimpleDateFormat dateFormat = new
                SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();

        // With no stored time the base is epoch time 0, so LastSync lies 8 days before the epoch.
        Date date = new Date(prefUser.getLong( "LastSyncDatelong", 0));
        calendar.setTime(date);

        calendar.add(Calendar.DATE, -8);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("LastSync");
        mPropertyInfo.setValue(dateFormat.format(calendar.getTime()));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        SOAPcallrequestDownSync parser = new SOAPcallrequestDownSync(
                context, "Down sync...", "DownSync", listIndex,
                "GetUserData");
        mDownSyncTask = parser;
        // SOAPcallrequestDownSync is an AsyncTask (syncFoodLog runs it on
        // AsyncTask.THREAD_POOL_EXECUTOR), so execute returns at once and the dialog is dismissed
        // while the download is still running.
        parser.execute();
        progressDialog.dismiss();
    }

    /**
     * The reply is parsed as a JSON object; anything else lands in the catch and the chain
     * continues with favorite foods.
     */
    @Override
    public void getSettingResponce(String result) {
        Log.e("log_tag", "Result : " + result);
        try {
            JSONObject obj = new JSONObject(result);

            // Parsing and storing the user data runs in EntryTask. The next download step starts
            // from its onPostExecute, or from the catch below when the reply is no JSON object.
            new EntryTask(obj).execute();

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("api", "GetUserData--finished");
            syncFavoritesFood(); // as the later steps do on a failed reply: the chain goes on
        }
    }

    /**
     * Stores the downloaded user data.
     */
    public class EntryTask extends AsyncTask<Void, Void, Void> {
        /**
         * The Databasehelper comes from MyApplication in the constructor, on the calling thread;
         * userData is the parsed GetUserData reply.
         */
        Databasehelper db;
        JSONObject userData;

        public EntryTask(JSONObject json) {
            userData = json;
            db = ((MyApplication) ((Activity) context).getApplication()).getDBHelperObject();
        }

        protected void onPreExecute() {
            super.onPreExecute();

        }

        /**
         * Runs off the UI thread. A reply without a "User" array throws on the first line and
         * skips every section; otherwise User, Weight, BodyFat, UserFoods, CompanyFoods and
         * LogData are each stored in their own try, so one failing section does not stop the rest.
         * Inside an array, a bad entry ends that section while entries stored before it stay.
         */
        @Override
        protected Void doInBackground(Void... params) {
            // profile table
            try {
                JSONObject obj2 = userData.getJSONArray("User").getJSONObject(0);

                try {
                    UserBean bean = new UserBean();
                    bean.setCompanyID(obj2.getString("CompanyID"));
                    bean.setWeight(obj2.getString("Weight"));
                    bean.setWeightGoal(obj2.getString("WeightGoal"));
                    bean.setHeight(obj2.getString("Height"));
                    bean.setGoals(obj2.getString("Goals"));
                    bean.setBirthDate(obj2.getString("BirthDate"));
                    bean.setProfession(obj2.getString("Profession"));
                    bean.setBodyType(obj2.getString("BodyType"));
                    bean.setGoalStartDate(obj2.getString("GoalStartDate"));
                    bean.setProteinRequirements(obj2.getString("ProteinRequirements"));
                    bean.setProteinRatio(obj2.getString("ProteinRatio"));
                    bean.setCarbRatio(obj2.getString("CarbRatio"));
                    bean.setFatRatio(obj2.getString("FatRatio"));
                    bean.setGender(obj2.getString("Gender"));
                    // Lactation is read as a boolean here, unlike the string read in
                    // SyncUserResponce.
                    bean.setLactation(obj2.getBoolean("Lactation"));
                    bean.setGoalRate(obj2.getString("GoalRate"));
                    bean.setBMR(obj2.getString("BMR"));
                    bean.setGeneralUnits(obj2.getString("GeneralUnits"));
                    bean.setEnergyUnit(obj2.getString("EnergyUnit"));
                    db.downSyncUser(bean);
                    Log.e("Commit", "User completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "User failed   " + e);
                }

                try {
                    JSONArray arr = userData.getJSONArray("Weight");
                    for (int i = 0; i < arr.length(); i++) {
                        DownSyncWeightBean bean = new DownSyncWeightBean();
                        JSONObject jObj = arr.getJSONObject(i);
                        bean.setLogDate(jObj.getString("LogDate"));
                        bean.setValue(jObj.getString("Value"));
                        db.downSyncWeight(bean);
                    }
                    Log.e("Commit", "Weight completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "Weight failed   " + e);
                }

                try {
                    JSONArray arr = userData.getJSONArray("BodyFat");
                    for (int i = 0; i < arr.length(); i++) {
                        DownSyncWeightBean bean = new DownSyncWeightBean();
                        JSONObject jObj = arr.getJSONObject(i);
                        bean.setLogDate(jObj.getString("LogDate"));
                        bean.setValue(jObj.getString("Value"));
                        db.downSyncBodyFat(bean);
                    }
                    Log.e("Commit", "BodyFat completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "BodyFat failed   " + e);
                }

                try {
                    JSONArray arr = userData.getJSONArray("UserFoods");
                    for (int i = 0; i < arr.length(); i++) {
                        DownSyncUserFoodsBean bean = new DownSyncUserFoodsBean();
                        JSONObject jObj = arr.getJSONObject(i);

                        // getString yields the text "null" for a JSON null, so such RecipeIDs
                        // become "0"; likewise a null or empty FoodURL becomes "www".
                        if (jObj.getString("RecipeID") != null && !jObj.getString("RecipeID").equals("null")) {
                            bean.setRecipeID(jObj.getString("RecipeID"));
                        } else {
                            bean.setRecipeID("0");
                        }

                        if (jObj.getString("FoodURL") != null && !jObj.getString("FoodURL").equals("null") && !jObj.getString("FoodURL").equals("")) {
                            bean.setFoodURL(jObj.getString("FoodURL"));
                        } else {
                            bean.setFoodURL("www");
                        }
                        Log.e("main", "from main " + bean.getFoodURL() + "--" + bean.getRecipeID());
                        bean.setFoodKey(jObj.getString("FoodKey"));
                        bean.setFoodID(jObj.getString("FoodID"));
                        bean.setCategoryID(jObj.getString("CategoryID"));
                        bean.setCompanyID(jObj.getString("CompanyID"));
                        bean.setUserID(jObj.getString("UserID"));
                        bean.setName(jObj.getString("Name"));
                        bean.setCalories(jObj.getString("Calories"));
                        bean.setFat(jObj.getString("Fat"));
                        bean.setSodium(jObj.getString("Sodium"));
                        bean.setCarbohydrates(jObj.getString("Carbohydrates"));
                        bean.setSaturatedFat(jObj.getString("SaturatedFat"));
                        bean.setCholesterol(jObj.getString("Cholesterol"));
                        bean.setProtein(jObj.getString("Protein"));
                        bean.setFiber(jObj.getString("Fiber"));
                        bean.setSugars(jObj.getString("Sugars"));
                        bean.setPot(jObj.getString("Pot"));
                        bean.setA(jObj.getString("A"));
                        bean.setThi(jObj.getString("Thi"));
                        bean.setRib(jObj.getString("Rib"));
                        bean.setNia(jObj.getString("Nia"));
                        bean.setB6(jObj.getString("B6"));
                        bean.setB12(jObj.getString("B12"));
                        bean.setFol(jObj.getString("Fol"));
                        bean.setC(jObj.getString("C"));
                        bean.setCalc(jObj.getString("Calc"));
                        bean.setIron(jObj.getString("Iron"));
                        bean.setMag(jObj.getString("Mag"));
                        bean.setZn(jObj.getString("Zn"));
                        bean.setServingSize(jObj.getString("ServingSize"));
                        bean.setFoodTags(jObj.getString("FoodTags"));
                        bean.setFrequency(jObj.getString("Frequency"));
                        bean.setAlcohol(jObj.getString("Alcohol"));
                        bean.setFolate(jObj.getString("Folate"));
                        bean.setTransfat(jObj.getString("Transfat"));
                        bean.setE(jObj.getString("E"));
                        bean.setD(jObj.getString("D"));

                        bean.setParentGroupID(jObj.getString("ParentGroupID"));
                        bean.setMeasureID(jObj.getString("MeasureID"));
                        bean.setGramWeight(jObj.getString("GramWeight"));
                        bean.setMeasureDescription(jObj.getString("MeasureDescription"));
                        // User foods carry MeasureDescription; company foods below are stored
                        // without it.
                        db.downSyncUserFood(bean);
                    }
                    Log.e("Commit", "User-Food completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "User-Food Failed :  " + e);
                }

                try {
                    JSONArray arr = userData.getJSONArray("CompanyFoods");
                    for (int i = 0; i < arr.length(); i++) {
                        DownSyncUserFoodsBean bean = new DownSyncUserFoodsBean();
                        JSONObject jObj = arr.getJSONObject(i);
                        if (jObj.getString("RecipeID") != null && !jObj.getString("RecipeID").equals("null")) {
                            bean.setRecipeID(jObj.getString("RecipeID"));
                        } else {
                            bean.setRecipeID("0");
                        }

                        if (jObj.getString("FoodURL") != null && !jObj.getString("FoodURL").equals("null") && !jObj.getString("FoodURL").equals("")) {
                            bean.setFoodURL(jObj.getString("FoodURL"));
                        } else {
                            bean.setFoodURL("www");
                        }
                        bean.setFoodKey(jObj.getString("FoodKey"));
                        bean.setFoodID(jObj.getString("FoodID"));
                        bean.setCategoryID(jObj.getString("CategoryID"));
                        bean.setCompanyID(jObj.getString("CompanyID"));
                        bean.setUserID(jObj.getString("UserID"));
                        bean.setName(jObj.getString("Name"));
                        bean.setCalories(jObj.getString("Calories"));
                        bean.setFat(jObj.getString("Fat"));
                        bean.setSodium(jObj.getString("Sodium"));
                        bean.setCarbohydrates(jObj.getString("Carbohydrates"));
                        bean.setSaturatedFat(jObj.getString("SaturatedFat"));
                        bean.setCholesterol(jObj.getString("Cholesterol"));
                        bean.setProtein(jObj.getString("Protein"));
                        bean.setFiber(jObj.getString("Fiber"));
                        bean.setSugars(jObj.getString("Sugars"));
                        bean.setPot(jObj.getString("Pot"));
                        bean.setA(jObj.getString("A"));
                        bean.setThi(jObj.getString("Thi"));
                        bean.setRib(jObj.getString("Rib"));
                        bean.setNia(jObj.getString("Nia"));
                        bean.setB6(jObj.getString("B6"));
                        bean.setB12(jObj.getString("B12"));
                        bean.setFol(jObj.getString("Fol"));
                        bean.setC(jObj.getString("C"));
                        bean.setCalc(jObj.getString("Calc"));
                        bean.setIron(jObj.getString("Iron"));
                        bean.setMag(jObj.getString("Mag"));
                        bean.setZn(jObj.getString("Zn"));
                        bean.setServingSize(jObj.getString("ServingSize"));
                        bean.setFoodTags(jObj.getString("FoodTags"));
                        bean.setFrequency(jObj.getString("Frequency"));
                        bean.setAlcohol(jObj.getString("Alcohol"));
                        bean.setFolate(jObj.getString("Folate"));
                        bean.setTransfat(jObj.getString("Transfat"));
                        bean.setE(jObj.getString("E"));
                        bean.setD(jObj.getString("D"));

                        bean.setParentGroupID(jObj.getString("ParentGroupID"));
                        bean.setMeasureID(jObj.getString("MeasureID"));
                        bean.setGramWeight(jObj.getString("GramWeight"));
                        db.downSyncCompanyFood(bean);
                    }
                    Log.e("Commit", "Company-Food completed");

                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "Company-Food failed   " + e);
                }
                try {
                    // LogData nests three levels: each meal holds Foods, and each food holds
                    // FoodDetails. A whole meal is assembled before LogDataSyncToDatabase stores
                    // it with true as second argument; a missing key anywhere stops the remaining
                    // meals.
                    JSONArray arr = userData.getJSONArray("LogData");

                    for (int i = 0; i < arr.length(); i++) {
                        LogDataBean bean = new LogDataBean();
                        JSONObject jObj = arr.getJSONObject(i);
                        bean.setMealID(jObj.getString("MealID"));
                        bean.setMealDate(jObj.getString("MealDate"));
                        JSONArray jArray = jObj.getJSONArray("Foods");
                        List<LogDataMealBean> listLogDataMealBean = new ArrayList<LogDataMealBean>();
                        for (int j = 0; j < jArray.length(); j++) {
                            JSONObject jFoodObj = jArray.getJSONObject(j);
                            LogDataMealBean mealBean = new LogDataMealBean();
                            mealBean.setMealID(jFoodObj.getString("MealID"));
                            mealBean.setMealCode(jFoodObj.getString("MealCode") + "");
                            mealBean.setFoodID(jFoodObj.getString("FoodID"));
                            mealBean.setMeasureID(jFoodObj.getString("MeasureID"));
                            mealBean.setNumberOfServings(jFoodObj.getString("NumberOfServings"));


                            //To get FoodDetails
                            JSONArray jFoodDetArray = jFoodObj.getJSONArray("FoodDetails");
                            List<DownSyncUserFoodsBean> listFoodDetailsBean = new ArrayList<DownSyncUserFoodsBean>();
                            for (int k = 0; k < jFoodDetArray.length(); k++) {
                                JSONObject jFoodDetEntityObj = jFoodDetArray.getJSONObject(k);
                                DownSyncUserFoodsBean foodsBean = new DownSyncUserFoodsBean();

                                if (jFoodDetEntityObj.getString("RecipeID") != null && !jFoodDetEntityObj.getString("RecipeID").equals("null")) {
                                    foodsBean.setRecipeID(jFoodDetEntityObj.getString("RecipeID"));
                                } else {
                                    foodsBean.setRecipeID("0");
                                }
                                if (jFoodDetEntityObj.getString("FoodURL") != null && !jFoodDetEntityObj.getString("FoodURL").equals("null") && !jFoodDetEntityObj.getString("FoodURL").equals("")) {
                                    foodsBean.setFoodURL(jFoodDetEntityObj.getString("FoodURL"));
                                } else {
                                    foodsBean.setFoodURL("www");
                                }
                                foodsBean.setFoodKey(jFoodDetEntityObj.getString("FoodKey"));
                                foodsBean.setFoodID(jFoodDetEntityObj.getString("FoodID"));
                                foodsBean.setCategoryID(jFoodDetEntityObj.getString("CategoryID"));
                                foodsBean.setCompanyID(jFoodDetEntityObj.getString("CompanyID"));
                                foodsBean.setUserID(jFoodDetEntityObj.getString("UserID"));
                                foodsBean.setName(jFoodDetEntityObj.getString("Name"));
                                foodsBean.setCalories(jFoodDetEntityObj.getString("Calories"));
                                foodsBean.setFat(jFoodDetEntityObj.getString("Fat"));
                                foodsBean.setSodium(jFoodDetEntityObj.getString("Sodium"));
                                foodsBean.setCarbohydrates(jFoodDetEntityObj.getString("Carbohydrates"));
                                foodsBean.setSaturatedFat(jFoodDetEntityObj.getString("SaturatedFat"));
                                foodsBean.setCholesterol(jFoodDetEntityObj.getString("Cholesterol"));
                                foodsBean.setProtein(jFoodDetEntityObj.getString("Protein"));
                                foodsBean.setFiber(jFoodDetEntityObj.getString("Fiber"));
                                foodsBean.setSugars(jFoodDetEntityObj.getString("Sugars"));
                                foodsBean.setPot(jFoodDetEntityObj.getString("Pot"));
                                foodsBean.setA(jFoodDetEntityObj.getString("A"));
                                foodsBean.setThi(jFoodDetEntityObj.getString("Thi"));
                                foodsBean.setRib(jFoodDetEntityObj.getString("Rib"));
                                foodsBean.setNia(jFoodDetEntityObj.getString("Nia"));
                                foodsBean.setB6(jFoodDetEntityObj.getString("B6"));
                                foodsBean.setB12(jFoodDetEntityObj.getString("B12"));
                                foodsBean.setFol(jFoodDetEntityObj.getString("Fol"));
                                foodsBean.setC(jFoodDetEntityObj.getString("C"));
                                foodsBean.setCalc(jFoodDetEntityObj.getString("Calc"));
                                foodsBean.setIron(jFoodDetEntityObj.getString("Iron"));
                                foodsBean.setMag(jFoodDetEntityObj.getString("Mag"));
                                foodsBean.setZn(jFoodDetEntityObj.getString("Zn"));
                                foodsBean.setServingSize(jFoodDetEntityObj.getString("ServingSize"));
                                foodsBean.setFoodTags(jFoodDetEntityObj.getString("FoodTags"));
                                foodsBean.setFrequency(jFoodDetEntityObj.getString("Frequency"));
                                foodsBean.setAlcohol(jFoodDetEntityObj.getString("Alcohol"));
                                foodsBean.setFolate(jFoodDetEntityObj.getString("Folate"));
                                foodsBean.setTransfat(jFoodDetEntityObj.getString("Transfat"));
                                foodsBean.setE(jFoodDetEntityObj.getString("E"));
                                foodsBean.setD(jFoodDetEntityObj.getString("D"));

                                foodsBean.setParentGroupID(jFoodDetEntityObj.getString("ParentGroupID"));
                                foodsBean.setMeasureID(jFoodDetEntityObj.getString("MeasureID"));
                                foodsBean.setGramWeight(jFoodDetEntityObj.getString("GramWeight"));
                                listFoodDetailsBean.add(foodsBean);

                            }

                            mealBean.setFoodDetailsArray(listFoodDetailsBean);
                            listLogDataMealBean.add(mealBean);

                        }
                        bean.setFoodsArray(listLogDataMealBean);
                        db.LogDataSyncToDatabase(bean, true);
                    }
                    Log.e("Commit", "LogData completed");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.e("Commit", "LogData Failed  " + e);
                }

            } catch (JSONException e1) {
                Log.e("Eror", "User :" + e1);
            }
            return null;
        }

        /**
         * Back on the UI thread, continues the download with favorite foods whatever the
         * background work managed to store.
         */
        @Override
        protected void onPostExecute(Void result) {
            super.onPostExecute(result);
            syncFavoritesFood();
        }
    }

    /**
     * Favorite Food Down Sync
     */
    private void syncFavoritesFood() {

        // Requests the favorite foods with only UserID and AuthKey; getFavFoodsResponce handles
        // the reply.
        SharedPreferences prefUser = null;
        prefUser = getSharedPreferences("pref", context.MODE_PRIVATE);
        List<PropertyInfo> listIndex = new ArrayList<>();
        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("UserID");
        mPropertyInfo.setValue(prefUser.getString("UserID", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        mPropertyInfo.setValue(prefUser.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        SOAPcallrequestDownSync parser = new SOAPcallrequestDownSync(
                context, "Favorites foods sync...", "DownSyncFavFoods",
                listIndex, "SyncFavoriteFoods");
        mDownSyncTask = parser;
        parser.execute();
    }

    @Override
    public void getFavFoodsResponce(String result) {
        // Stores the favorite foods through DownSyncExtras and moves on to favorite meals even
        // when storing throws.
        Log.e("log_tag", "SyncFavoriteFoods : " + result);
        try {
            DownSyncExtras sync = new DownSyncExtras(context);
            sync.syncFavFoods(result);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("api", "SyncFavoriteFoods--finished");
        }
        syncFavoritesMeals();

    }

    /**
     * Favorite Meal Down Sync
     */
    private void syncFavoritesMeals() {

        // Requests the favorite meals with only UserID and AuthKey; getFavMealsLogResponce handles
        // the reply.
        SharedPreferences prefUser = null;
        prefUser = getSharedPreferences("pref", context.MODE_PRIVATE);
        List<PropertyInfo> listIndex = new ArrayList<>();
        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("UserID");
        mPropertyInfo.setValue(prefUser.getString("UserID", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        mPropertyInfo.setValue(prefUser.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        SOAPcallrequestDownSync parser = new SOAPcallrequestDownSync(
                context, "Favorites Meals sync...", "DownSyncFavMeals",
                listIndex, "SyncFavoriteMeals");
        mDownSyncTask = parser;
        parser.execute();
    }
    /* Response of the favorite meals down sync */
    @Override
    public void getFavMealsLogResponce(String result) {
        // After storing favorite meals it resets pageNumber to 0, so the increment at the start of
        // syncExerciseLog makes the first exercise page number 1.
        Log.e("log_tag", "SyncFavoriteMeals : " + result);
        try {
            DownSyncExtras sync = new DownSyncExtras(context);
            sync.syncFavMeals(result);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("api", "SyncFavoriteMeals--finished");
        }
        pageNumber = 0;
        syncExerciseLog();
    }

    /**
     * Stores foods through syncFoodsOld and, only when that does not throw, saves the current time
     * as LastSyncFoodDatelong, which syncFoodLog uses as the base of its next window.
     */
    public void getSyncFoodsResponce(String result) {
        try {

            DownSyncExtras sync = new DownSyncExtras(context);
            sync.syncFoodsOld(result);

            Log.e("api", "SyncFoods--finished");

            try {
                Calendar cal = Calendar.getInstance();
                SharedPreferences pref = getSharedPreferences("pref",
                        MainActivityNews.this.MODE_PRIVATE);
                pref.edit()
                        .putLong("LastSyncFoodDatelong", cal.getTimeInMillis())
                        .commit();

            } catch (Exception e) {
                e.printStackTrace();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Exercise log Down Sync
     */
    private void syncExerciseLog() {
        // Requests one page of exercise logs: pageNumber is incremented first, so pages are
        // numbered from 1, with LoginActivity.PAGE_ITEM_COUNT as page size and LastSync set to
        // LastSyncDatelong minus 8 days.
        pageNumber = pageNumber + 1;
        SharedPreferences pref = getSharedPreferences("pref",
                MainActivityNews.this.MODE_PRIVATE);

        List<PropertyInfo> listIndex = new ArrayList<>();
        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("UserID");
        mPropertyInfo.setValue(pref.getString("UserID", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        mPropertyInfo.setValue(pref.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);


        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("PageSize");
        mPropertyInfo.setValue(LoginActivity.PAGE_ITEM_COUNT);
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("PageNumber");
        mPropertyInfo.setValue(pageNumber);
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        SimpleDateFormat dateFormat = new
                SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();

        Date date = new Date(pref.getLong( "LastSyncDatelong", 0));
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -8);
        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("LastSync");
        mPropertyInfo.setValue(dateFormat.format(calendar.getTime()));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        Log.e("log_tag", "Container: completedExceriseDates sync:---" + dateFormat.format(calendar.getTime()));
        SOAPcallrequestDownSync parser = new SOAPcallrequestDownSync(
                context, "Exercise log sync...", "DownSyncExercise",
                listIndex, "SyncExerciseLogNew");
        mDownSyncTask = parser;
        parser.execute();

    }

    /**
     * Food Log Down Sync
     */
    public void syncFoodLog() {
        // Marks Constant.isSyncRunning and requests one page of 2000 foods changed since
        // LastSyncFoodDatelong minus one day, using the fixed millisecond fallback when nothing is
        // stored. The page number is Constant.PAGE_COUNT, incremented after the task starts, so
        // the next call asks for the following page.
        Constant.isSyncRunning = true;


        SharedPreferences pref = getSharedPreferences("pref",
                MainActivityNews.this.MODE_PRIVATE);

        List<PropertyInfo> listIndex = new ArrayList<>();
        PropertyInfo mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("UserID");
        mPropertyInfo.setValue(pref.getString("UserID", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("AuthKey");
        mPropertyInfo.setValue(pref.getString("Token", ""));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("PageSize");
        mPropertyInfo.setValue("2000");
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);


        SimpleDateFormat dateFormat = new
                SimpleDateFormat("yyyy-MM-dd");

        Calendar calendar = Calendar.getInstance();

        Date date = new Date(pref.getLong( "LastSyncFoodDatelong", 1420050600000L));
        calendar.setTime(date);
        calendar.add(Calendar.DATE, -1);
        Log.d("log_tag", "LastSync value for food sync " + dateFormat.format(calendar.getTime()));
        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("LastSync");
        mPropertyInfo.setValue(dateFormat.format(calendar.getTime()));
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        mPropertyInfo = new PropertyInfo();
        mPropertyInfo.setName("PageNumber");
        mPropertyInfo.setValue(Constant.PAGE_COUNT);
        mPropertyInfo.setType(String.class);
        listIndex.add(mPropertyInfo);

        SOAPcallrequestDownSync parser = new SOAPcallrequestDownSync(
                context, "SyncFoods log sync...", "SyncFoodsNew",
                listIndex, "SyncFoodsNew");
        mDownSyncTask = parser;

        // On HONEYCOMB and later the task runs on AsyncTask's thread pool, so it does not wait
        // behind other tasks on the default serial executor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            parser.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        } else {
            parser.execute();
        }

        Constant.PAGE_COUNT = Constant.PAGE_COUNT + 1;
        Log.i("log_tag", "Page Count :" + Constant.PAGE_COUNT);


    }

    /**
     * Stores the page and asks for another while TotalCount exceeds pages fetched × page size.
     * With TotalCount 250 and page size 100: after page 1, 250 > 100; after page 2, 250 > 200;
     * after page 3, 250 > 300 fails and favorite meal items follow. An unreadable reply leaves
     * totalCount 0, which ends paging.
     */
    @Override
    public void getExerciseLogResponce(String result) {
        int totalCount = 0;
        try {
            JSONArray jsnArr = new JSONArray(result);
            JSONObject obj2 = jsnArr.getJSONObject(0);
            totalCount = obj2.getInt("TotalCount");
            JSONArray exerciseLogsArray = obj2.getJSONArray("ExerciseLogs");
            DownSyncExtras sync = new DownSyncExtras(context);
            sync.syncExerciseLog(exerciseLogsArray.toString());
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", "SyncExerciseLog");
        }
        Log.d("totalCountExecise ==>", "" + totalCount);
        Log.d("pageNumber ==>", "" + pageNumber);
        Log.d("PAGE_ITEM_COUNT ==>", "" + LoginActivity.PAGE_ITEM_COUNT);
        if (totalCount > ((pageNumber) * (LoginActivity.PAGE_ITEM_COUNT))) {
            syncExerciseLog();
            Log.d("TAG", "Call Exercise Sync New");
        } else {
            syncFavoriteMealItems();
            Log.d("TAG", "Call syncFavoriteMealItems");
        }


    }

    /**
     * ID of the favorite meal whose items request is in flight; getFavoriteMealItem sets it and
     * getFavMealItemsResponce passes it with the reply to syncFavMealItems.
     */
    private String mealIDSaved = "0";

    /**
     * Favorite Meal Items Down Sync
     */
    private void syncFavoriteMealItems() {
        // Collects every favorite meal ID (column 0) and last-modified value (column 1), cleared
        // first, then empties the item table so the items downloaded next replace all stored ones.
        favMealIDArray.clear();
        lastDateModifiedArray.clear();

        Cursor cursor;
        Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
        cursor = db.getFavoritesMeals();
        if (cursor.getCount() != 0
                && cursor.moveToFirst()) {
            do {
                String idTxt = cursor.getString(0);
                String lastDateModified = cursor.getString(1);
                favMealIDArray.add(idTxt);
                lastDateModifiedArray.add(lastDateModified);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // The meal items are fetched again for every favorite meal
        db.clearFavoritesMealItemTable();

        getFavoriteMealItem();
    }

    private void getFavoriteMealItem() {
        // Requests the items of the head favorite meal ID, typed as Integer for SOAP, and removes
        // it; getFavMealItemsResponce calls back here. With no IDs left the download ends:
        // isDownSync is cleared, LastSyncDatelong becomes now and the dialog is closed.
        if (favMealIDArray.size() > 0) {
            SharedPreferences pref = getSharedPreferences("pref", MainActivityNews.this.MODE_PRIVATE);

            List<PropertyInfo> listIndex = new ArrayList<>();
            PropertyInfo mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("UserID");
            mPropertyInfo.setValue(pref.getString("UserID", ""));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("AuthKey");
            mPropertyInfo.setValue(pref.getString("Token", ""));
            mPropertyInfo.setType(String.class);
            listIndex.add(mPropertyInfo);

            mPropertyInfo = new PropertyInfo();
            mPropertyInfo.setName("MealID");
            mPropertyInfo.setValue(favMealIDArray.get(0));
            mPropertyInfo.setType(Integer.class);
            listIndex.add(mPropertyInfo);
            mealIDSaved = favMealIDArray.get(0);
            favMealIDArray.remove(0);
            SOAPcallrequestDownSync parser = new SOAPcallrequestDownSync(
                    context, "Favorites Meal Item sync..." + mealIDSaved,
                    "DownSyncFavMealItems", listIndex, "GetFavoriteMealItems");
            mDownSyncTask = parser;
            parser.execute();
        } else {

            isDownSync = false;
            // Set Last Date on preference
            try {
                Calendar cal = Calendar.getInstance();

                SharedPreferences pref = getSharedPreferences("pref",
                MainActivityNews.this.MODE_PRIVATE);
                pref.edit()
                        .putLong("LastSyncDatelong", cal.getTimeInMillis())
                        .commit();

                // Close Progress Dialog
                progressDialog.dismiss();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return;
        }
    }

    /* Response of the favorite meal items down sync */
    @Override
    public void getFavMealItemsResponce(String result) {
        // Stores the items for mealIDSaved, then asks for the next meal's items even when storing
        // failed.
        Log.e("log_tag", "GetFavoriteMealItems : " + result
                + "  mealIDSaved:  " + mealIDSaved);
        Log.e("api", "GetFavoriteMealItems : " + result
                + "  mealIDSaved:  " + mealIDSaved);
        try {
            DownSyncExtras sync = new DownSyncExtras(context);
            sync.syncFavMealItems(result, mealIDSaved);

        } catch (Exception e2) {
            e2.printStackTrace();
        }
        getFavoriteMealItem();
    }
    /*End Down sync*/

    public void startNewActivity(Context context, String packageName) {
        // Opens the package's launch activity when one exists, otherwise a store details page for
        // the package through ACTION_VIEW; both intents carry FLAG_ACTIVITY_NEW_TASK.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(
                packageName);
        if (intent != null) {
            // We found the activity now start the activity
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } else {
            // Otherwise open the store page of the package
            intent = new Intent(Intent.ACTION_VIEW);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.setData(Uri
                    .parse("market://details?id=" + packageName));
            context.startActivity(intent);
        }
    }

    /**
     * GETs the company settings for the stored CompanyID from the server address returned by
     * SOAPcallrequestDownSync.serverUrl; without a stored ID, the literal text "CompanyID" goes
     * into the path. The reply is parsed for hideMessaging and logged.
     */
    public void hideMessageApi() {
        SharedPreferences prefs = getSharedPreferences("pref", MODE_PRIVATE);
        savecompanyId = prefs.getString("CompanyID", "CompanyID");
        Log.e("responsecompanyid", savecompanyId);
        String url = SOAPcallrequestDownSync.serverUrl(this) + "/Authentication/GetCompanySettings/" + savecompanyId;
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        // Parsing json
                        try {
                            JSONObject obj = new JSONObject(response);
                            if (!obj.getBoolean("hideMessaging")) {
                                buttonMail = (ImageView) findViewById(R.id.buttonMail);
                                buttonShare = (Button) findViewById(R.id.buttonShare1);
                                buttonSetting = (ImageView) findViewById(R.id.buttonSet);
                                pref.getString("Switch", "").equals(" ");
                            } else {
                                buttonMail = (ImageView) findViewById(R.id.buttonMail);
                                buttonShare = (Button) findViewById(R.id.buttonShare1);
                                buttonSetting = (ImageView) findViewById(R.id.buttonSet);
                                pref.getString("Switch", "").equals(" ");
                            }
                            Log.e("newcomapny", obj.getString("hideMessaging"));
                            Log.e("response", response);

                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }

                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // A failed request only shows a short toast; nothing else on screen
                        // changes.
                        Toast.makeText(MainActivityNews.this, "HideMessage is error", Toast.LENGTH_SHORT).show();
                    }
                });

        // A new request queue is created for each call; it stops with the screen.
        requestQueue = Volley.newRequestQueue(this);
        requestQueue.add(stringRequest);
    }

    /**
     * Replaced on each hideMessageApi call and stopped in onDestroy.
     */
    RequestQueue requestQueue;


    // Shows the unread message counter on the mail badge
    public static void updateBadge(String counter) {
        // Sets the count text and shows the badge, hiding it for "0"; a null counter throws on
        // equals, which the catch prints.
        Log.e("log_tag", "counter:  " + counter);
        try {
            // mailBadge is static and set only in initControls. Until then this call does nothing.
            if(mailBadge!=null) {
                mailBadge.setText(counter);
                mailBadge.toggle(true);

                if (counter.equals("0")) {
                    mailBadge.setVisibility(View.GONE);
                } else {
                    mailBadge.setVisibility(View.VISIBLE);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
