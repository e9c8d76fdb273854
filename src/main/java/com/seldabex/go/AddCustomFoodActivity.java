/*
 * Adds or shows one user-made food on a form whose EditTexts line up with COLUMNS. onCreate reads
 * task_mode once into taskMode. "View" fills and locks the form through showFood, and any other
 * mode leaves it editable for saveFood. saveFood checks the required fields, turns each nutrient
 * field into a number string through number, fills a DownSyncUserFoodsBean and stores it with
 * db.saveCustomFood. Only in "Add Food To Log" mode does it then pass the returned food id and the
 * serving size to logFood, and every exit sets IS_NEW_ACTIVITY before finish.
 */
package com.seldabex.go;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * The user's own food, by extra "task_mode": "Add Food" saves a new one, "View" shows the one of
 * extra "FoodKey", "Add Food To Log" saves a new one and logs one serving of it to the meal
 * "MealCode" of the day "MyDateMilies". Saved foods wait for the up sync (SaveFood).
 */
public class AddCustomFoodActivity extends ContainerActivity {
    // one measure per custom food; GramWeight 100 makes the logged calories
    // NumberOfServings x Calories / ServingSize, so logging ServingSize measures gives Calories
    private static final String MEASURE_ID = "1";
    /**
     * Column names read by showFood, where index i names the column shown in fields[i], so both
     * arrays must keep the same order and length. The measure field is filled from the Description
     * column.
     */
    private static final String[] COLUMNS = {"Name", "ServingSize", "Description", "Calories", "Fat", "SaturatedFat",
            "Cholesterol", "Sodium", "Carbohydrates", "Fiber", "Sugars", "Protein"};

    private TextView titleCustomFood;
    private EditText editTextName, editTextServingSize, editTextMeasure, editTextCalories, editTextFat,
            editTextSaturatedFat, editTextCholesterol, editTextSodium, editTextCarbohydrates, editTextFiber,
            editTextSugars, editTextProtein;
    /**
     * Built in onCreate. showFood walks it beside COLUMNS to fill the form and then disables every
     * entry.
     */
    private EditText[] fields;
    private Button buttonSave, buttonBack;
    private Context context;
    /**
     * Compared by exact text, so a missing or unknown mode acts as "Add Food" in the title and in
     * saveFood.
     */
    private String taskMode;
    Databasehelper db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_add_custom_food, containerLayout);
        context = this;
        db = ((MyApplication) getApplication()).getDBHelperObject();
        taskMode = getIntent().getStringExtra("task_mode");

        titleCustomFood = (TextView) findViewById(R.id.titleCustomFood);
        editTextName = (EditText) findViewById(R.id.editTextName);
        editTextServingSize = (EditText) findViewById(R.id.editTextServingSize);
        editTextMeasure = (EditText) findViewById(R.id.editTextMeasure);
        editTextCalories = (EditText) findViewById(R.id.editTextCalories);
        editTextFat = (EditText) findViewById(R.id.editTextFat);
        editTextSaturatedFat = (EditText) findViewById(R.id.editTextSaturatedFat);
        editTextCholesterol = (EditText) findViewById(R.id.editTextCholesterol);
        editTextSodium = (EditText) findViewById(R.id.editTextSodium);
        editTextCarbohydrates = (EditText) findViewById(R.id.editTextCarbohydrates);
        editTextFiber = (EditText) findViewById(R.id.editTextFiber);
        editTextSugars = (EditText) findViewById(R.id.editTextSugars);
        editTextProtein = (EditText) findViewById(R.id.editTextProtein);
        // in the order of COLUMNS
        fields = new EditText[]{editTextName, editTextServingSize, editTextMeasure, editTextCalories, editTextFat,
                editTextSaturatedFat, editTextCholesterol, editTextSodium, editTextCarbohydrates, editTextFiber,
                editTextSugars, editTextProtein};
        buttonSave = (Button) findViewById(R.id.buttonSave);
        buttonBack = (Button) findViewById(R.id.buttonBack);
        buttonSave.setOnClickListener(l);
        buttonBack.setOnClickListener(l);

        if ("View".equals(taskMode)) {
            showFood(getIntent().getStringExtra("FoodKey"));
        } else {
            titleCustomFood.setText("Add Food To Log".equals(taskMode) ? "Add Food To Log" : "Add Food");
        }
    }

    /**
     * One listener serves both buttons, which it tells apart by view identity.
     */
    View.OnClickListener l = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == buttonSave) {
                saveFood();
            } else if (v == buttonBack) {
                IS_NEW_ACTIVITY = true;
                finish();
            }
        }
    };

    /** Shows the saved food read-only. */
    private void showFood(String foodKey) {
        titleCustomFood.setText("My Custom Food");
        buttonSave.setVisibility(View.GONE);
        // A failing query is only logged, and the fields are still disabled below, so the screen
        // stays read-only even when it is empty. A key with no row leaves the form blank.
        try {
            Cursor cursor = db.getCustomFood(foodKey);
            if (cursor.moveToFirst()) {
                for (int i = 0; i < fields.length; i++) {
                    fields[i].setText(cursor.getString(cursor.getColumnIndex(COLUMNS[i])));
                }
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (EditText field : fields) {
            field.setEnabled(false);
        }
    }

    private void saveFood() {
        String name = editTextName.getText().toString().trim();
        String measure = editTextMeasure.getText().toString().trim();
        // Only name, serving size and calories are required. Every other nutrient may be blank,
        // and number then stores it as "0".
        if (name.length() == 0 || editTextServingSize.getText().toString().trim().length() == 0
                || editTextCalories.getText().toString().trim().length() == 0) {
            Toast.makeText(context, "Food name, serving size and calories can not be blank.", Toast.LENGTH_LONG).show();
            return;
        }
        DownSyncUserFoodsBean bean = new DownSyncUserFoodsBean();
        double servingSize;
        // number checks and trims each field, and for serving size the parsed value is kept as
        // well. A size of 0 or below is sent to the same catch as bad text, so "0", "-2" and "abc"
        // all show one message and nothing is saved.
        try {
            servingSize = Double.parseDouble(number(editTextServingSize));
            if (servingSize <= 0) {
                throw new NumberFormatException();
            }
            bean.setServingSize(number(editTextServingSize));
            bean.setCalories(number(editTextCalories));
            bean.setFat(number(editTextFat));
            bean.setSaturatedFat(number(editTextSaturatedFat));
            bean.setCholesterol(number(editTextCholesterol));
            bean.setSodium(number(editTextSodium));
            bean.setCarbohydrates(number(editTextCarbohydrates));
            bean.setFiber(number(editTextFiber));
            bean.setSugars(number(editTextSugars));
            bean.setProtein(number(editTextProtein));
        } catch (NumberFormatException e) {
            Toast.makeText(context, "Serving size must be above zero and the nutrients numbers.", Toast.LENGTH_LONG).show();
            return;
        }
        bean.setName(name);
        bean.setCategoryID("0");
        // pref comes from ContainerActivity. With no stored UserID, the food carries an empty user
        // id.
        bean.setUserID(pref.getString("UserID", ""));
        bean.setMeasureID(MEASURE_ID);
        bean.setGramWeight("100");
        // A blank measure field becomes the label "serving".
        bean.setMeasureDescription(measure.length() > 0 ? measure : "serving");
        // the other values the up sync sends, not asked for here
        bean.setPot("0"); bean.setA("0"); bean.setThi("0"); bean.setRib("0"); bean.setNia("0");
        bean.setB6("0"); bean.setB12("0"); bean.setFol("0"); bean.setC("0"); bean.setCalc("0");
        bean.setIron("0"); bean.setMag("0"); bean.setZn("0"); bean.setD("0"); bean.setE("0");
        // The id returned here is the one logFood writes into the log item.
        String foodID = db.saveCustomFood(bean);

        if ("Add Food To Log".equals(taskMode)) {
            // The food is logged as servingSize measures. With ServingSize 4 and Calories 200, the
            // item gets 4 servings of the one measure, which by the rule at MEASURE_ID counts 200
            // calories.
            logFood(foodID, servingSize);
        }
        Toast.makeText(context, "Food saved", Toast.LENGTH_SHORT).show();
        setResult(Activity.RESULT_OK);
        IS_NEW_ACTIVITY = true;
        finish();
    }

    /** The field's number ("0" when blank); throws NumberFormatException for other text. */
    private String number(EditText field) {
        // The trimmed text is returned, not the parsed double, so " 12.5 " is stored as "12.5" and
        // "1e2" stays "1e2". The parse below only checks the text and throws
        // NumberFormatException.
        String text = field.getText().toString().trim();
        if (text.length() == 0) {
            return "0";
        }
        Double.parseDouble(text);
        return text;
    }

    /**
     * Logs one serving of the food to the meal of extra "MealCode" on the day of "MyDateMilies":
     * into that day's meal, or a new meal with a local id below the lowest (negative until the up
     * sync), as the plan's add-to-log does.
     */
    private void logFood(String foodID, double servingSize) {
        // The target day comes from the intent in milliseconds, or today when the extra is absent.
        // Its date bounds the meal search, and its full time stamps the meal.
        Calendar day = Calendar.getInstance();
        day.setTimeInMillis(getIntent().getLongExtra("MyDateMilies", System.currentTimeMillis()));
        String date = new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
        SimpleDateFormat stamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        int mealID = 0;
        Cursor meals = db.getMealQuery(date + " 00:00:00", date + " 23:59:59");
        // When the day has several meals, the last row of the cursor wins.
        if (meals.moveToLast()) {
            mealID = meals.getInt(meals.getColumnIndex("MealID"));
        }
        meals.close();
        if (mealID == 0) {
            Cursor min = db.getMinMealQuery();
            int minMealID = min.moveToFirst() ? min.getInt(min.getColumnIndex("MealID")) : 0;
            min.close();
            // Picks a fresh local id below every stored id and below zero: a lowest id of 57 gives
            // -1, a lowest of -3 gives -4, and no meals at all gives -1.
            mealID = Math.min(minMealID, 0) - 1;
        }
        // Called for an existing meal as well as a new one. The meal row gets the chosen day's
        // time, while the item is stamped with the current time.
        db.insertIntoFoodLog(mealID, stamp.format(day.getTime()));
        db.insertIntoFoodLogItems(mealID, foodID, getIntent().getStringExtra("MealCode"), MEASURE_ID, servingSize,
                stamp.format(Calendar.getInstance().getTime()));
    }
}
