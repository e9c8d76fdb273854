/*
 * Lets the user enter a weight, pick the date it belongs to, and store both through the
 * application's database helper. onCreate puts the record_weight layout inside the inherited
 * containerLayout and wires the slide-out menu card. It then loads the "unit" preferences, sets
 * strDate to today and calls initControls. Picking a date updates dateTime, and updateLabel turns
 * that into strDate for storage and into the shown text. Saving, or the goal button, sets
 * RESULT_OK and finishes the activity.
 */
package com.seldabex.go;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class RecordWeightActivity extends ContainerActivity {

    private LinearLayout recordWeight;
    private Button buttonMyGoal, buttonDate;
    private EditText editTextEnterWeight;
    private TextView textRecordDate;

    /**
     * The selected date, starting at the moment of creation. chooseDate, the picker callback,
     * setDateDisplay and updateLabel all read or change this one Calendar, so the stored and shown
     * dates come from the same value.
     */
    Calendar dateTime = Calendar.getInstance();
    /**
     * Holds the "unit" preferences, read under the keys "Weight" and "Date". It is null until
     * onCreate assigns it, and it must be assigned before initControls and setDateDisplay run,
     * because both read it.
     */
    SharedPreferences prefUnit;

    /**
     * The stored form of the date, built with the pattern yyyy-MM-dd (four-digit year, two-digit
     * month, two-digit day). It is passed to setWeightGoalUpdate when saving.
     */
    String strDate = "";

    /**
     * WEIGHT_ENTRY is passed as the last argument of setWeightGoalUpdate when a weight is saved.
     */
    int WEIGHT_ENTRY = 0, BODY_FAT = 1;

    TextView weightLable;

    /**
     * Set in onCreate only after the listeners are registered. The listeners read it only when
     * clicked, by which time it has been set.
     */
    private Context context;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout is inflated into the inherited container, so the findViewById calls below
        // find these views inside it.
        getLayoutInflater().inflate(R.layout.record_weight, containerLayout);

        ConstraintLayout layout = findViewById(R.id.constraint_layout_main);
        // Tapping the background toggles the menu card and then hides it if it is visible. Traced:
        // visible becomes GONE, while GONE becomes VISIBLE and then GONE, so after any tap the
        // card ends hidden.
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.e("Click", "Success");
                CardView menu = findViewById(R.id.new_card_main);
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (menu.getVisibility() == View.VISIBLE){
                    menu.setVisibility(View.GONE);
                }
            }
        });

        // The menu button toggles the same card. Only when the card has just become visible does
        // it look up the menu views and attach their navigation listeners.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CardView menu = findViewById(R.id.new_card_main);
                menu.setVisibility(menu.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
                if (menu.getVisibility() == View.VISIBLE){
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

                    // If the inherited preference "Switch" equals "MyMoves", line6 is shown. Any
                    // other value, including the empty default, hides line5.
                    if (pref.getString("Switch", "").equals("MyMoves")){
                        Log.e("mymoves==>", pref.getString("Switch", ""));
                        line6.setVisibility(View.VISIBLE);
                    }else {
                        Log.e("mymovesss==>", pref.getString("Switch", ""));
                        line5.setVisibility(View.GONE);
                    }

                    // Highlight the current (weight) menu entry
                    if (weighttxt != null){
                        weighttxt.setTextColor(Color.parseColor("#E69800"));
                        imageViewGoal.setColorFilter(getResources().getColor(R.color.newyellow));
                    }

                    // findViewById returns null when an id is not in the current view hierarchy,
                    // hence the null checks. Each entry starts its target with
                    // FLAG_ACTIVITY_CLEAR_TOP, sets IS_NEW_ACTIVITY and finishes this screen.
                    // Opening the menu again calls setOnClickListener again, which replaces the
                    // previous listener rather than adding a second one.
                    if (line1 != null){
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
                    if (line2 != null){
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

                    if (line3 != null){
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

                    if (line4 != null){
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
                    if (line5 != null){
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
                    if (line6 != null){
                        line6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(context,SettingActivity.class);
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

        context = this;
        // Must come before initControls, which reads prefUnit through the unit label and
        // setDateDisplay.
        prefUnit = RecordWeightActivity.this.getSharedPreferences("unit", Context.MODE_PRIVATE);
        try {
            // Starts strDate at today's date, so a weight saved without opening the picker is
            // filed under today.
            SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
            strDate = df.format(dateTime.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        initControls();
    }

    /**
     * Binds the views and shows the current date. It sends all three clickable views to the single
     * clickListener, which tells them apart by identity. The unit label reads "lbs." when the
     * "Weight" preference is missing or equals "lbs" in any case, and "kgs." for any other value.
     */
    private void initControls() {
        weightLable = (TextView) findViewById(R.id.weightLable);
        recordWeight = (LinearLayout) findViewById(R.id.recordWeight);
        buttonMyGoal = (Button) findViewById(R.id.buttonMyGoal);
        buttonDate = (Button) findViewById(R.id.buttonDate);

        editTextEnterWeight = (EditText) findViewById(R.id.editTextEnterWeight);
        textRecordDate = (TextView) findViewById(R.id.textRecordDate);
        setDateDisplay();

        recordWeight.setOnClickListener(clickListener);
        buttonMyGoal.setOnClickListener(clickListener);
        buttonDate.setOnClickListener(clickListener);
        if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs"))) {
            weightLable.setText("lbs.");
        } else {
            weightLable.setText("kgs.");
        }
    }

    /**
     * Formats dateTime for display. A "Date" preference of "mm/dd/yyyy" (also the default when
     * unset) gives the pattern "MMMM dd, yyyy": full month name, then two-digit day and year. Any
     * other value puts the day first, as in "dd MMMM, yyyy".
     */
    public void setDateDisplay() {
        try {

            SimpleDateFormat df;
            if ("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date", "mm/dd/yyyy"))) {
                df = new SimpleDateFormat("MMMM dd, yyyy");
            } else {
                df = new SimpleDateFormat("dd MMMM, yyyy");
            }
            textRecordDate.setText(df.format(dateTime.getTime()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Views are matched by reference against the fields bound in initControls. A click
            // from any other view does nothing.
            if (v == recordWeight) {
                // Blank input and a value of zero (any text without a digit 1-9, such as a lone
                // ".", which the decimal keyboard allows) are rejected with a toast, and nothing is
                // saved.
                if (!editTextEnterWeight.getText().toString().matches(".*[1-9].*")) {
                    Toast.makeText(context, "Weight can not be blank or zero.", Toast.LENGTH_LONG).show();
                    return;
                }
                try {

                    ((MyApplication) ((Activity) context).getApplication()).getDBHelperObject().setWeightGoalUpdate("" + ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs")) ? Double.parseDouble(editTextEnterWeight.getText().toString()) : 1 * Double.parseDouble(editTextEnterWeight.getText().toString())), strDate, WEIGHT_ENTRY);
                    Toast.makeText(context, "Weight goal saved", Toast.LENGTH_LONG).show();
                    IS_NEW_ACTIVITY = true;
                    // RESULT_OK tells the caller that a weight was stored. The activity only
                    // finishes after the database call returns without an exception.
                    setResult(RESULT_OK);
                    finish();
                } catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(context, "Weight not saved.", Toast.LENGTH_LONG).show();
                }
            } else if (v == buttonMyGoal) {
                // Leaves without saving, yet still reports RESULT_OK to the caller.
                IS_NEW_ACTIVITY = true;
                setResult(RESULT_OK);
                finish();
            } else if (v == buttonDate) {
                chooseDate();
            }
        }
    };
    /**
     * DatePicker months are zero-based like Calendar.MONTH, so monthOfYear is copied across
     * unchanged. The time-of-day fields keep their values from creation; only the date part is
     * used by the formats here.
     */
    DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        @Override
        public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
            dateTime.set(Calendar.YEAR, year);
            dateTime.set(Calendar.MONTH, monthOfYear);
            dateTime.set(Calendar.DAY_OF_MONTH, dayOfMonth);

            updateLabel();
        }

    };

    public void chooseDate() {
        // Opens the picker at the currently selected date, not always today. So reopening it
        // starts from the last choice.
        DatePickerDialog dialog = new DatePickerDialog(context, dateSetListener, dateTime.get(Calendar.YEAR), dateTime.get(Calendar.MONTH), dateTime.get(Calendar.DAY_OF_MONTH));
        // Caps the picker at the current moment, so a weight cannot be recorded for a future day.
        dialog.getDatePicker().setMaxDate(new Date().getTime());
        dialog.show();
    }

    /**
     * Rebuilds strDate and the shown text from dateTime together. This keeps the stored date and
     * the displayed date in step after each pick.
     */
    private void updateLabel() {
        SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
        strDate = df.format(dateTime.getTime());
        Log.e("Commit", "" + strDate);
        setDateDisplay();
    }
}
