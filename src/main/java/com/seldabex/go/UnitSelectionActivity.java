/*
 * Lets the user choose weight, height and date units and two ignore options, all kept in the
 * private "unit" SharedPreferences. The radio buttons are preset from the stored strings. The
 * stored strings are the labels of the chosen buttons, written on Done or on Back. The two
 * checkboxes write their flags as soon as they change. The unitlog extra decides whether Done only
 * closes the screen or also opens MyLogActivity, and a Unit extra of Login also starts
 * MainActivityNews.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

public class UnitSelectionActivity extends Activity {
    /**
     * Only ever compared with null. Whether the unitlog extra exists picks the Done behaviour, and
     * its content is never read.
     */
    String unitLog;
    SharedPreferences prefUnit;
    RadioButton radioKgs, radioLbs, radioInches, radioCm, radioDate1, radioDate2;
    Button buttonDone;
    RadioGroup radioGroupWeight, radioGroupHeight, radioGroupDate;
    CheckBox ignoreFitbit, ignoreExercise;
    /**
     * Names the screen that opened this one, taken from the Unit extra. It stays Extra when that
     * extra is absent, and only Login, matched ignoring case, changes what Done and Back start.
     */
    String fromWhere = "Extra";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.unit_selection);

        prefUnit = getSharedPreferences("unit", MODE_PRIVATE);

        unitLog = getIntent().getStringExtra("unitlog");
        initControls();
    }

    private void initControls() {
        try {
            String unit = getIntent().getStringExtra("Unit");
            if (unit != null)
                fromWhere = unit;
        } catch (Exception e) {
            e.printStackTrace();
        }
        ignoreFitbit = (CheckBox) findViewById(R.id.ignoreFitbit);
        ignoreExercise = (CheckBox) findViewById(R.id.ignoreExercise);

        radioKgs = (RadioButton) findViewById(R.id.radioKgs);
        radioLbs = (RadioButton) findViewById(R.id.radioLbs);
        radioInches = (RadioButton) findViewById(R.id.radioInches);
        radioCm = (RadioButton) findViewById(R.id.radioCm);
        radioDate1 = (RadioButton) findViewById(R.id.radioDate1);
        radioDate2 = (RadioButton) findViewById(R.id.radioDate2);
        buttonDone = (Button) findViewById(R.id.buttonDone);

        radioGroupWeight = (RadioGroup) findViewById(R.id.radioGroupWeight);
        radioGroupHeight = (RadioGroup) findViewById(R.id.radioGroupHeight);
        radioGroupDate = (RadioGroup) findViewById(R.id.radioGroupDate);

        // The stored values are button labels saved earlier, compared ignoring case. A missing key
        // falls back to lbs, inches and mm/dd/yyyy. Any other stored text selects kgs, cm or the
        // second date format; for example, a stored Kgs does not equal lbs, so radioKgs is
        // checked.
        if ("lbs".equalsIgnoreCase(prefUnit.getString("Weight", "lbs")))
            radioGroupWeight.check(R.id.radioLbs);
        else
            radioGroupWeight.check(R.id.radioKgs);

        if ("inches".equalsIgnoreCase(prefUnit.getString("Height", "inches")))
            radioGroupHeight.check(R.id.radioInches);
        else
            radioGroupHeight.check(R.id.radioCm);

        if ("mm/dd/yyyy".equalsIgnoreCase(prefUnit.getString("Date",
                "mm/dd/yyyy")))
            radioGroupDate.check(R.id.radioDate1);
        else
            radioGroupDate.check(R.id.radioDate2);

        // The checkboxes are preset before their listeners are attached, so these setChecked calls
        // write nothing back. ignoreFitbit defaults to on and ignoreExercise to off.
        if (prefUnit.getBoolean("ignoreFitbit", true))
            ignoreFitbit.setChecked(true);
        else
            ignoreFitbit.setChecked(false);

        // commit writes synchronously, so the flag is already stored when the log line reads it
        // back.
        ignoreFitbit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                if (isChecked) {
                    prefUnit.edit().putBoolean("ignoreFitbit", true).commit();
                } else {
                    prefUnit.edit().putBoolean("ignoreFitbit", false).commit();
                    Log.d("log_tag", "Ignore Fitbit : "
                            + prefUnit.getBoolean("ignoreFitbit", true));
                }
            }
        });

        if (prefUnit.getBoolean("ignoreExercise", false))
            ignoreExercise.setChecked(true);
        else
            ignoreExercise.setChecked(false);

        ignoreExercise
                .setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    public void onCheckedChanged(CompoundButton buttonView,
                                                 boolean isChecked) {
                        if (isChecked) {
                            prefUnit.edit().putBoolean("ignoreExercise", true)
                                    .commit();
                        } else {
                            prefUnit.edit().putBoolean("ignoreExercise", false)
                                    .commit();
                            Log.d("log_tag", "ignoreExercise : "
                                    + prefUnit.getBoolean("ignoreExercise",
                                    false));
                        }
                    }
                });
        // Both branches save the same three labels. They differ only in whether Done then opens
        // MyLogActivity.
        if (unitLog != null) {
            Log.e("newNextt", "true");
            buttonDone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Each group had a button checked in initControls, so the checked id resolves
                    // to a real button, and that button's text becomes the stored unit.
                    RadioButton selectedW = (RadioButton) findViewById(radioGroupWeight
                            .getCheckedRadioButtonId());
                    RadioButton selectedH = (RadioButton) findViewById(radioGroupHeight
                            .getCheckedRadioButtonId());
                    RadioButton selectedD = (RadioButton) findViewById(radioGroupDate
                            .getCheckedRadioButtonId());

                    // Uses one commit per key, each written synchronously before the next.
                    prefUnit.edit()
                            .putString("Weight", selectedW.getText().toString())
                            .commit();
                    prefUnit.edit()
                            .putString("Height", selectedH.getText().toString())
                            .commit();
                    prefUnit.edit()
                            .putString("Date", selectedD.getText().toString())
                            .commit();

                    // When opened from login, MainActivityNews is started with the LoadDownSync
                    // value 1 and the sync extra before this screen finishes.
                    if (fromWhere.equalsIgnoreCase("Login")) {
                        Intent intent = new Intent(UnitSelectionActivity.this, MainActivityNews.class);
                        intent.putExtra("LoadDownSync", 1);
                        intent.putExtra("sync", "sync");
                        startActivity(intent);
                    }
                    ContainerActivity.IS_NEW_ACTIVITY = true;
                    finish();
                }
            });
        } else {
            Log.e("newNextt", "false");
            buttonDone.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    RadioButton selectedW = (RadioButton) findViewById(radioGroupWeight
                            .getCheckedRadioButtonId());
                    RadioButton selectedH = (RadioButton) findViewById(radioGroupHeight
                            .getCheckedRadioButtonId());
                    RadioButton selectedD = (RadioButton) findViewById(radioGroupDate
                            .getCheckedRadioButtonId());

                    prefUnit.edit()
                            .putString("Weight", selectedW.getText().toString())
                            .commit();
                    prefUnit.edit()
                            .putString("Height", selectedH.getText().toString())
                            .commit();
                    prefUnit.edit()
                            .putString("Date", selectedD.getText().toString())
                            .commit();

                    if (fromWhere.equalsIgnoreCase("Login")) {
                        Intent intent = new Intent(UnitSelectionActivity.this, MainActivityNews.class);
                        intent.putExtra("LoadDownSync", 1);
                        intent.putExtra("sync", "sync");
                        startActivity(intent);
                    }
                    // Without unitlog, Done also returns to MyLogActivity and clears any
                    // activities above it when it is already in the task.
                    Intent i = new Intent(UnitSelectionActivity.this,
                            MyLogActivity.class);
                    i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    ContainerActivity.IS_NEW_ACTIVITY = true;
                    finish();
                }
            });

        }

    }

    /**
     * Back saves the current selection the same way Done does but never opens MyLogActivity. On
     * the login path it sends LoadDownSync without the sync extra.
     */
    @Override
    public void onBackPressed() {
        RadioButton selectedW = (RadioButton) findViewById(radioGroupWeight
                .getCheckedRadioButtonId());
        RadioButton selectedH = (RadioButton) findViewById(radioGroupHeight
                .getCheckedRadioButtonId());
        RadioButton selectedD = (RadioButton) findViewById(radioGroupDate
                .getCheckedRadioButtonId());

        prefUnit.edit().putString("Weight", selectedW.getText().toString())
                .commit();
        prefUnit.edit().putString("Height", selectedH.getText().toString())
                .commit();
        prefUnit.edit().putString("Date", selectedD.getText().toString())
                .commit();

        if (fromWhere.equalsIgnoreCase("Login")) {
            Intent intent = new Intent(UnitSelectionActivity.this, MainActivityNews.class);
            intent.putExtra("LoadDownSync", 1);
            startActivity(intent);
        }

        // Called last, so the preferences are written and any new activity is started before this
        // screen closes.
        super.onBackPressed();
    }

}
