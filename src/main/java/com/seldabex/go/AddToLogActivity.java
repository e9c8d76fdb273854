/*
 * Shows six meal choices for one day and passes the chosen meal, with the day's time in
 * milliseconds, a plan meal id and a section code, on to SubToLogActivity. onCreate inflates the
 * layout into the inherited containerLayout. It then calls initControls, which reads the launching
 * Intent's extras into fields that mealClickListener later copies into the next Intent. The
 * section code decides which bottom-menu entry is highlighted when the menu card opens, and each
 * menu entry starts its target and then finishes this screen. A RESULT_OK from the meal screen, or
 * a tap on the back button, ends this screen with RESULT_OK so the caller sees the same outcome.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

public class AddToLogActivity extends  ContainerActivity {

    private ImageView buttonMyLog;
    private TextView textViewBreakFast, textViewSnack1, textViewLunch, textViewSnack2, textViewDinner, textViewSnack3;

    private Context context;
    /**
     * Day for the log entry in epoch milliseconds, read from the "MyDateMilies" extra. It stays 0
     * when the extra is absent and is forwarded unchanged to the meal screen.
     */
    long timeMyLog = 0;
    /**
     * Section code from the "SEPARATE" extra (0 when absent). It is compared with
     * SplashActivity.CALL_LOG_SECTION and CALL_PLAN_SECTION to choose the menu wiring, and it is
     * forwarded to the meal screen.
     */
    private int separate = 0 ;
    /**
     * The "0" default lasts only until initControls. getStringExtra returns null when the extra is
     * missing, so downstream screens can receive null rather than "0".
     */
    private String PlanMealID ="0";

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be inflated into the inherited container before initControls runs,
        // because findViewById there only finds these views once they are attached.
        getLayoutInflater().inflate(R.layout.activity_add_to_log, containerLayout);
        // Kept so the anonymous listeners below can build Intents without qualifying the outer
        // class.
        context = this;
        initControls();

        ConstraintLayout layout = findViewById(R.id.constraint_layout_main);

        // Tapping the page background always leaves the menu card hidden. If it is visible, the
        // toggle sets GONE and the check fails. If it is GONE, the toggle sets VISIBLE and the
        // check then sets GONE again.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Click", "Success");
                CardView cvMain = findViewById(R.id.new_card_main);
                cvMain.setVisibility(cvMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (cvMain.getVisibility() == View.VISIBLE)
                {
                    cvMain.setVisibility(View.GONE);
                }
            }
        });
    }
    private void initControls() {

        // The extras are read inside a try so that an exception keeps whatever defaults were not
        // yet overwritten, and setup below still runs.
        try {
            timeMyLog = getIntent().getLongExtra("MyDateMilies", 0);
            separate = getIntent().getIntExtra("SEPARATE", 0);
            PlanMealID = getIntent().getStringExtra("PlanMealID");
            Log.e("Commit", "Time in milies  " +  timeMyLog);
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
        }

            // Only these two section codes attach a menu-button listener here. Any other value of
            // separate leaves menuBtn without a listener from this class.
            if (separate == SplashActivity.CALL_LOG_SECTION) {
                // Each press toggles the menu card. The lookups and wiring below run only when the
                // toggle has just made the card visible, so closing the card does no other work.
                menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardView cvMain = findViewById(R.id.new_card_main);
                        cvMain.setVisibility(cvMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        if (cvMain.getVisibility() == View.VISIBLE) {
                            Log.e("True", "trueeee");
                            // The icons, labels and rows are looked up again on every opening and
                            // stored in fields inherited from ContainerActivity.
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
                            line1 = findViewById(R.id.bottomlinear1);
                            line2 = findViewById(R.id.bottomlinear2);
                            line3 = findViewById(R.id.bottomlinear3);
                            line4 = findViewById(R.id.bottomlinear4);
                            line5 = findViewById(R.id.bottomlinear5);
                            line6 = findViewById(R.id.bottomlinear6);

                            // The "Switch" preference defaults to "", so a missing key takes the
                            // else branch. The value "MyMoves" makes line6 visible, and any other
                            // value hides line5; each branch changes a different row.
                            if (pref.getString("Switch", "").equals("MyMoves")) {
                                Log.e("mymoves==>", pref.getString("Switch", ""));
                                line6.setVisibility(View.VISIBLE);
                            } else {
                                Log.e("mymovesss==>", pref.getString("Switch", ""));
                                line5.setVisibility(View.GONE);
                            }

                            // Highlights the journal label and the log icon because this branch
                            // serves the log section. The null check covers only journaltxt, not
                            // imageViewLog.
                            if (journaltxt != null) {
                                journaltxt.setTextColor(Color.parseColor("#E69800"));
                                imageViewLog.setColorFilter(getResources().getColor(R.color.newyellow));
                            }

                            // Each row starts its target with FLAG_ACTIVITY_CLEAR_TOP, so if that
                            // activity is already in the task, the activities above it are
                            // removed. IS_NEW_ACTIVITY is set before finish() closes this screen.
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

                            // line5 opens MymovesActivityy and line6 opens SettingActivity,
                            // following the same start, flag and finish sequence as the rows
                            // above.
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
            else if (separate  == SplashActivity.CALL_PLAN_SECTION ) {
                // The plan-section branch repeats the log-section flow step for step. It differs
                // only in the entry it highlights, so any change to the menu rows has to be made
                // in both branches.
                menuBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        CardView cvMain = findViewById(R.id.new_card_main);
                        cvMain.setVisibility(cvMain.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                        if (cvMain.getVisibility() == View.VISIBLE) {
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
                            line1 = findViewById(R.id.bottomlinear1);
                            line2 = findViewById(R.id.bottomlinear2);
                            line3 = findViewById(R.id.bottomlinear3);
                            line4 = findViewById(R.id.bottomlinear4);
                            line5 = findViewById(R.id.bottomlinear5);
                            line6 = findViewById(R.id.bottomlinear6);

                            // Same "Switch" rule as in the log branch: "MyMoves" shows line6, and
                            // anything else, including a missing key, hides line5.
                            if (pref.getString("Switch", "").equals("MyMoves")) {
                                Log.e("mymoves==>", pref.getString("Switch", ""));
                                line6.setVisibility(View.VISIBLE);
                            } else {
                                Log.e("mymovesss==>", pref.getString("Switch", ""));
                                line5.setVisibility(View.GONE);
                            }

                            // Highlights the planned label and the plan icon instead of the
                            // journal entry. As above, only plannedtxt is null-checked.
                            if (plannedtxt != null) {
                                plannedtxt.setTextColor(Color.parseColor("#E69800"));
                                imageViewPlan.setColorFilter(getResources().getColor(R.color.newyellow));
                            }

                            // The row destinations are identical to the log branch: home, goal,
                            // log, plan, moves, then settings.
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


        // These lookups run for every section code, after the menu wiring, so the meal labels work
        // even when no menu listener was attached.
        buttonMyLog = findViewById(R.id.buttonMyLog); //back
        textViewBreakFast = findViewById(R.id.textViewBreakFast);
        textViewSnack1 = findViewById(R.id.textViewSnack1);
        textViewLunch = findViewById(R.id.textViewLunch);
        textViewSnack2 = findViewById(R.id.textViewSnack2);
        textViewDinner = findViewById(R.id.textViewDinner);
        textViewSnack3 = findViewById(R.id.textViewSnack3);

        // Returns RESULT_OK to the caller without going through a meal screen, the same result as
        // a completed entry in onActivityResult.
        buttonMyLog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IS_NEW_ACTIVITY = true;
                setResult(Activity.RESULT_OK);
                finish();
            }
        });

        // All six labels share one listener, which tells them apart by object identity.
        textViewBreakFast.setOnClickListener(mealClickListener);
        textViewSnack1.setOnClickListener(mealClickListener);
        textViewLunch.setOnClickListener(mealClickListener);
        textViewSnack2.setOnClickListener(mealClickListener);
        textViewDinner.setOnClickListener(mealClickListener);
        textViewSnack3.setOnClickListener(mealClickListener);
    }

    /**
     * This field initializer runs when the activity object is constructed, before onCreate. That
     * is harmless because the label fields are only read on click, after initControls has assigned
     * them.
     */
    View.OnClickListener mealClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            String title = "";
            int mealCode = 0;

            // Codes 0 to 5 follow the on-screen order: Breakfast 0, Snack 1 1, Lunch 2, Snack 2 3,
            // Dinner 4, Snack 3 5. A view that matches none of them would keep code 0 with an
            // empty title.
            if (v == textViewBreakFast)
            {
                mealCode = 0;
                title = "Breakfast";
            }else if (v == textViewSnack1)  {
                mealCode = 1;
                title = "Snack 1";
            }else if (v == textViewLunch)  {
                mealCode = 2;
                title = "Lunch";
            }else if (v == textViewSnack2)  {
                mealCode = 3;
                title = "Snack 2";
            }else if (v == textViewDinner)  {
                mealCode = 4;
                title = "Dinner";
            }else if (v == textViewSnack3)  {
                mealCode = 5;
                title = "Snack 3";
            }

            Intent intent = new Intent(context, SubToLogActivity.class);
            // The meal code is sent as a String extra, not an int; for Lunch the value is "2".
            intent.putExtra("MealCode", "" + mealCode);
            intent.putExtra("Title", title);
            // The day, plan meal id and section code are passed on exactly as initControls read
            // them, including a null PlanMealID.
            intent.putExtra("MyDateMilies", timeMyLog);
            intent.putExtra("PlanMealID", PlanMealID);
            intent.putExtra("SEPARATE", separate);
            // Request code 206 is the value onActivityResult matches to recognise the meal
            // screen's answer.
            startActivityForResult(intent, 206);
            IS_NEW_ACTIVITY = true;
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result from the meal screen closes this screen. A cancel or any other request
        // code leaves it open so another meal can be chosen.
        if (requestCode == 206 && resultCode == Activity.RESULT_OK) {
            try
            {
                IS_NEW_ACTIVITY = true;
                // Passing RESULT_OK upward lets this screen's caller react as if the entry had
                // been completed here, so the meal screen and this screen close one after the
                // other.
                setResult(Activity.RESULT_OK);
                finish();
            }
            catch (Exception ex)
            {
                ex.printStackTrace();
            }
        }
    }
}
