/*
 * Loads foodID, measureID, servings, calories and servingSize from the extra or plan row that the
 * "FROM" mode names, then fills the measure spinner. The measureIDs and gramWeights lists run
 * parallel to the spinner's items, and the calories are worked out again whenever the selection or
 * the servings text changes. Save and Delete write the local food log through the shared
 * Databasehelper. Exchange starts FoodExchangeActivity for a result, and onActivityResult then
 * changes PlanActivity's static plan list and sends the exchange to the service. Each of these
 * paths ends in close().
 */
package com.seldabex.go;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallBackgroundUpsync;
import com.seldabex.go.bean.MealItemsBean;
import com.seldabex.go.bean.UserPlannedMealBean;
import com.seldabex.go.log.bean.AllFoodsBean;
import com.seldabex.go.log.bean.LogListBean;
import com.seldabex.go.util.Databasehelper;

import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * One food with its measure and number of servings, in three modes ("FROM"):
 * - MY_LOG_ADD_FOOD (MyLogFragment, "MyFoodBean"): Save logs it to meal "MealCode" on the day
 *   "MyDateMilies" (also when SEPARATE is CALL_PLAN_SECTION: the plan's "Add New Food" logs too).
 * - MY_LOG_EDIT_FOOD (MyLogActivity, "MyLogBean"): Save changes the logged food's measure and
 *   servings, Delete removes it.
 * - MY_LOG_EDIT_EXERCISE (PlanListActivity, "FoodPk" = "FoodID,MeasureID,MealID,MealCode,
 *   NumberOfServings,itemPosition"): a planned food; Exchange opens FoodExchangeActivity and puts
 *   the chosen food in its place in the plan (the local list and the server's plan), then
 *   PlanListActivity reloads the plan.
 * Save, Delete and an exchange return RESULT_OK.
 */
public class PlanDetailsActivityAmit extends ContainerActivity {

    private static final String TAG = "PlanDetailsActivity";
    /**
     * Marks the FoodExchangeActivity request, so onActivityResult can ignore other results.
     */
    private static final int EXCHANGE_REQUEST = 207;

    private Databasehelper db;
    private TextView textViewCalories;
    private Spinner spinnerMeasure;
    private EditText editTextServings;
    private NumberFormat formatter = new DecimalFormat("#0.0");

    private int from;
    private long timeMyLog;
    private String foodID, measureID;
    /**
     * Starts at 1 for the add mode, which has no servings count of its own.
     */
    private double servings = 1;
    private double calories, servingSize;
    /**
     * Stays 0 unless the plan row provides a category; it is passed to FoodExchangeActivity.
     */
    private int categoryID = 0;
    /**
     * Same index as the spinner's labels: the selected position picks both the measure ID and its
     * gram weight.
     */
    private List<String> measureIDs = new ArrayList<String>();
    private List<Double> gramWeights = new ArrayList<Double>();
    private AllFoodsBean foodBean;
    private LogListBean logBean;
    /**
     * FoodPk split on commas. Its MealID and NumberOfServings entries are kept as text and later
     * used both to match the plan item and to send it to the service.
     */
    private String[] planItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_plan_details, containerLayout);
        db = ((MyApplication) getApplication()).getDBHelperObject();
        TextView textViewTitle = (TextView) findViewById(R.id.textViewDetailsTitle);
        TextView textViewName = (TextView) findViewById(R.id.textViewDetailsName);
        textViewCalories = (TextView) findViewById(R.id.textViewDetailsCalories);
        spinnerMeasure = (Spinner) findViewById(R.id.spinnerMeasure);
        editTextServings = (EditText) findViewById(R.id.editTextServings);
        Button buttonSave = (Button) findViewById(R.id.buttonDetailsSave);
        Button buttonDelete = (Button) findViewById(R.id.buttonDetailsDelete);
        Button buttonExchange = (Button) findViewById(R.id.buttonDetailsExchange);

        from = getIntent().getIntExtra("FROM", 0);
        // Without the extra, the food is logged on the current day.
        timeMyLog = getIntent().getLongExtra("MyDateMilies", Calendar.getInstance().getTimeInMillis());
        String name = "";
        if (from == SplashActivity.MY_LOG_ADD_FOOD) {
            foodBean = (AllFoodsBean) getIntent().getSerializableExtra("MyFoodBean");
            foodID = foodBean.getFoodID();
            name = foodBean.getFoodName();
            calories = parse(foodBean.getCalories());
            servingSize = parse(foodBean.getServingSize());
            textViewTitle.setText("Add Food");
            buttonSave.setText("Add to Log");
        } else if (from == SplashActivity.MY_LOG_EDIT_FOOD) {
            logBean = (LogListBean) getIntent().getSerializableExtra("MyLogBean");
            // When the log entry has no FoodID, the "FDID" value in pref is used instead.
            foodID = logBean.getFoodID() != null ? logBean.getFoodID() : pref.getString("FDID", "");
            measureID = logBean.getMeasureID();
            servings = logBean.getNumberOfServings();
            name = logBean.getName();
            calories = logBean.getCalories();
            servingSize = logBean.getServingSize();
            textViewTitle.setText("Edit Food");
            buttonDelete.setVisibility(View.VISIBLE);
        } else {
            // a planned food from PlanListActivity: shown as planned, it can only be exchanged
            planItem = getIntent().getStringExtra("FoodPk").split(",");
            // Any FROM value other than the two modes above lands here, including a missing one,
            // which reads as 0. In that case FoodPk must be present and hold at least five
            // comma-separated fields.
            foodID = planItem[0];
            measureID = planItem[1];
            servings = parse(planItem[4]);
            Cursor cursor = db.getPlanListData(foodID, measureID);
            // When no plan row matches, the name stays empty and the calories stay 0.
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex("Name"));
                calories = cursor.getDouble(cursor.getColumnIndex("Calories"));
                servingSize = cursor.getDouble(cursor.getColumnIndex("ServingSize"));
                categoryID = (int) parse(cursor.getString(cursor.getColumnIndex("CategoryID")));
            }
            cursor.close();
            textViewTitle.setText("Planned Food");
            buttonSave.setVisibility(View.GONE);
            buttonExchange.setVisibility(View.VISIBLE);
            spinnerMeasure.setEnabled(false);
            editTextServings.setEnabled(false);
        }
        textViewName.setText(name);
        loadMeasures();
        // Whole numbers are shown without a decimal part: 2.0 shows as "2", while 1.5 shows as
        // "1.5".
        editTextServings.setText(servings == Math.floor(servings) ? "" + (long) servings : "" + servings);
        // loadMeasures has to run first, because showCalories reads gramWeights at the selected
        // position.
        showCalories();

        spinnerMeasure.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showCalories();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        editTextServings.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                showCalories();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Blank or non-numeric text parses to 0, so it is refused, as are negative counts.
                double newServings = parse(editTextServings.getText().toString());
                if (newServings <= 0) {
                    Toast.makeText(PlanDetailsActivityAmit.this, "Please enter the number of servings",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                // A selection of -1, meaning nothing selected, falls back to the first measure.
                String newMeasureID = measureIDs.get(Math.max(0, spinnerMeasure.getSelectedItemPosition()));
                if (from == SplashActivity.MY_LOG_ADD_FOOD) {
                    logFood(newMeasureID, newServings);
                    Toast.makeText(PlanDetailsActivityAmit.this, "Food added to MyLog", Toast.LENGTH_SHORT).show();
                } else {
                    // The logged item is found by its original measure and servings, then given
                    // the new measure and servings.
                    db.updateFoodLogItem(logBean.getMealID(), foodID, logBean.getMealCode(), logBean.getMeasureID(),
                            logBean.getNumberOfServings(), newMeasureID, newServings);
                }
                close();
            }
        });
        buttonDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                db.deleteFoodLogItem(logBean.getMealID(), foodID, logBean.getMealCode(), logBean.getMeasureID(),
                        logBean.getNumberOfServings());
                close();
            }
        });
        buttonExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // FoodExchangeActivity reads the plan's meal type from PlanActivity's list
                if (PlanActivity.mUserPlannedMealBeansList.size() <= PlanActivity.position) {
                    Toast.makeText(PlanDetailsActivityAmit.this, "No plan loaded", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent intent = new Intent(PlanDetailsActivityAmit.this, FoodExchangeActivity.class);
                intent.putExtra("FoodPk", foodID);
                intent.putExtra("CategoryID", categoryID);
                intent.putExtra("mesureId", measureID);
                // Sends the gram weight of the selected measure, which is the first one when
                // nothing is selected.
                intent.putExtra("gramweight", gramWeights.get(Math.max(0, spinnerMeasure.getSelectedItemPosition())));
                IS_NEW_ACTIVITY = true;
                startActivityForResult(intent, EXCHANGE_REQUEST);
            }
        });
    }

    /**
     * Null, blank and non-numeric text all give 0, because the catch covers every exception.
     */
    private static double parse(String text) {
        try {
            return Double.parseDouble(text.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** The food's measures into the spinner, the current one selected (added when the food lacks it; 100 g when unknown). */
    private void loadMeasures() {
        List<String> labels = new ArrayList<String>();
        Cursor cursor = db.getFoodMeasures(foodID);
        while (cursor.moveToNext()) {
            double gram = parse(cursor.getString(cursor.getColumnIndex("GramWeight")));
            String description = cursor.getString(cursor.getColumnIndex("Description"));
            measureIDs.add(cursor.getString(cursor.getColumnIndex("MeasureID")));
            gramWeights.add(gram);
            // Example: "cup" at 240 g becomes "cup (240.0 g)", and an empty description gives
            // "(240.0 g)".
            labels.add((description.isEmpty() ? "" : description + " ") + "(" + formatter.format(gram) + " g)");
        }
        cursor.close();
        // A fallback entry is added when the food has no measures or when the current measure is
        // not among them. Its gram weight is the log entry's own, or 100 g when there is no log
        // entry. Its ID is the current measure, or "0" when there is none.
        if (measureIDs.isEmpty() || (measureID != null && !measureIDs.contains(measureID))) {
            double gram = logBean != null ? logBean.getGramWeight() : 100;
            measureIDs.add(measureID != null ? measureID : "0");
            gramWeights.add(gram);
            labels.add("serving (" + formatter.format(gram) + " g)");
        }
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, labels);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinnerMeasure.setAdapter(adapter);
        // indexOf gives -1 for a null or unknown measure, so the first entry is selected.
        spinnerMeasure.setSelection(Math.max(0, measureIDs.indexOf(measureID)));
    }

    private void showCalories() {
        int position = Math.max(0, spinnerMeasure.getSelectedItemPosition());
        // Example: 2 servings, 150 calories, 100 g measure and a servingSize of 1 give 2 × 150 ×
        // 100 / 100 / 1 = 300.0. A servingSize of 0 is divided as 1 instead.
        double kcal = parse(editTextServings.getText().toString()) * calories * gramWeights.get(position) / 100
                / (servingSize == 0 ? 1 : servingSize);
        textViewCalories.setText(formatter.format(kcal) + " Calories");
    }

    /** Logs the food on the day: into that day's meal, or a new local meal with the next negative MealID. */
    private void logFood(String newMeasureID, double newServings) {
        // A missing or non-numeric MealCode is logged and then saved as 0.
        int mealCode = 0;
        try {
            mealCode = Integer.parseInt(getIntent().getStringExtra("MealCode"));
        } catch (Exception e) {
            Log.e(TAG, "MealCode " + e);
        }
        Date now = new Date();
        String day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(timeMyLog);
        // The meal takes the chosen day with the current time of day, while the item is stamped
        // with the full current date and time.
        String mealDate = day + " " + new SimpleDateFormat("HH:mm:ss", Locale.US).format(now);
        Integer mealID = null;
        Cursor cursor = db.getMealQuery(day + " 00:00:00", day + " 23:59:59");
        // When the day has several meals, the last row returned wins, because the loop overwrites
        // mealID each time.
        while (cursor.moveToNext()) {
            mealID = Integer.parseInt(cursor.getString(cursor.getColumnIndex("MealID")));
        }
        cursor.close();
        if (mealID == null) {
            int min = 0;
            cursor = db.getMinMealQuery();
            if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex("MealID")) != null) {
                min = Integer.parseInt(cursor.getString(cursor.getColumnIndex("MealID")));
            }
            cursor.close();
            // The new ID is always -1 or lower and below every existing ID. Example: if the
            // smallest ID is -3, the new meal gets -4; if it is 5, or there are no meals, it gets
            // -1.
            mealID = Math.min(min, 0) - 1;
            db.insertIntoFoodLog(mealID, mealDate);
        }
        db.insertIntoFoodLogItems(mealID, foodID, "" + mealCode, newMeasureID, newServings,
                new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results from other requests, a cancelled exchange and a result with no data all leave
        // the screen as it is.
        if (requestCode != EXCHANGE_REQUEST || resultCode != RESULT_OK || data == null) {
            return;
        }
        AllFoodsBean chosen = (AllFoodsBean) data.getSerializableExtra("data");
        if (chosen == null || chosen.getFoodID() == null) {
            Toast.makeText(this, "The food could not be exchanged", Toast.LENGTH_SHORT).show();
            return;
        }
        String newFoodID = chosen.getFoodID();
        exchangeInPlan(newFoodID, chosen.getMeasureID());
        Toast.makeText(this, "Food exchanged", Toast.LENGTH_SHORT).show();
        PlanActivity.exchangeFlag = true;
        close();
    }

    /**
     * Puts the new food in the planned item's place in PlanActivity's plan list and sends the
     * exchange to the service, which keeps it in the plan that PlanListActivity fetches again.
     */
    private void exchangeInPlan(String newFoodID, String newMeasureID) {
        // The match compares servings as text, so a planned "1" does not match an item holding
        // "1.0".
        int mealCode = (int) parse(planItem[3]);
        for (UserPlannedMealBean plan : PlanActivity.mUserPlannedMealBeansList) {
            // Only meals whose MealID equals the planned MealID are searched. Within each of them,
            // the first item with the same code, food, measure and servings is replaced, and the
            // break stops the search in that meal.
            if (!planItem[2].equals(plan.getMealID())) {
                continue;
            }
            List<MealItemsBean> items = plan.getMealItemArray();
            for (int i = 0; i < items.size(); i++) {
                MealItemsBean item = items.get(i);
                if (item.getMealCode() == mealCode && foodID.equals(item.getFoodID())
                        && measureID.equals(item.getMeasureID()) && planItem[4].equals(item.getNumberOfServings())) {
                    try {
                        JSONObject json = new JSONObject();
                        json.put("FoodID", newFoodID);
                        json.put("MeasureID", newMeasureID);
                        json.put("MealCode", mealCode);
                        json.put("NumberOfServings", item.getNumberOfServings());
                        // The new item keeps the old code and servings but takes the new food and
                        // measure. If building it throws, the old item stays in the list and the
                        // error is only logged.
                        items.set(i, new MealItemsBean(json));
                    } catch (Exception e) {
                        Log.e(TAG, "exchange " + e);
                    }
                    break;
                }
            }
        }
        // The service receives the original item's identity together with the new food and
        // measure. It is sent even when no local item matched.
        String[][] values = {{"UserID", pref.getString("UserID", "")}, {"AuthKey", pref.getString("Token", "")},
                {"MealID", planItem[2]}, {"MealCode", "" + mealCode}, {"FoodID", foodID}, {"MeasureID", measureID},
                {"NumberOfServings", planItem[4]}, {"ExchangeFoodID", newFoodID}, {"ExchangeMeasureID", newMeasureID}};
        List<PropertyInfo> params = new ArrayList<PropertyInfo>();
        for (String[] value : values) {
            PropertyInfo pi = new PropertyInfo();
            pi.setName(value[0]);
            pi.setValue(value[1]);
            pi.setType(String.class);
            params.add(pi);
        }
        // sent before PlanListActivity's reload, which the SOAP classes run after it (one at a time, in order)
        new SOAPcallBackgroundUpsync(this, "Exchanging food....", "ExchangeFood", params, "SaveExchangeFood");
    }

    public void getSaveExchangeFoodResponce(String result) {
        // The service's answer is only logged; the local plan list has already been changed.
        Log.e(TAG, "SaveExchangeFood: " + result);
    }

    /**
     * Every path out of this screen goes through here, so the keyboard is hidden and the caller
     * receives RESULT_OK.
     */
    private void close() {
        hideKeyboard();
        IS_NEW_ACTIVITY = true;
        setResult(RESULT_OK);
        finish();
    }
}
