/*
 * Turns the down sync JSON into beans and hands them to Databasehelper. The two-argument
 * constructor checks for a non-empty User array, then passes each known array to store together
 * with a lambda that builds and saves the bean for one row. User is stored first, then Weight,
 * BodyFat, UserFoods, CompanyFoods and LogData. food is static and also serves DownSyncExtras, and
 * setMissingFoodsTable stores one food on its own.
 */
package com.seldabex.go;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.util.Databasehelper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Stores what the down sync brings: the GetUserData answer, a JSON object
 * {"User":[{CompanyID, Weight, WeightGoal, Height, Goals, BirthDate, Profession, BodyType, GoalStartDate,
 *   ProteinRequirements, ProteinRatio, CarbRatio, FatRatio, Gender, Lactation (boolean), GoalRate, BMR,
 *   GeneralUnits, EnergyUnit}],
 *  "Weight":[{LogDate, Value}], "BodyFat":[{LogDate, Value}],
 *  "UserFoods":[food], "CompanyFoods":[food],
 *  "LogData":[{MealID, MealDate, Foods:[{MealID, MealCode, FoodID, MeasureID, NumberOfServings, FoodDetails:[food]}]}]}
 * and single GetFoodNew foods. A food is one food in one of its measures: FoodKey, FoodID, CategoryID, CompanyID,
 * UserID, Name, Calories, Fat, Sodium, Carbohydrates, SaturatedFat, Cholesterol, Protein, Fiber, Sugars, Pot, A,
 * Thi, Rib, Nia, B6, B12, Fol, C, Calc, Iron, Mag, Zn, ServingSize, FoodTags, Frequency, Alcohol, Folate, Transfat,
 * E, D, ParentGroupID, MeasureID, GramWeight, MeasureDescription, RecipeID (null = none), FoodURL (null/"" = none);
 * nutrients per 100 g. As in SettingActivity.EntryTask, each array is stored on its own and a missing "User" skips all.
 */
public class DownSyncHelper {

    Context context;
    Databasehelper db;

    public DownSyncHelper(Context context) {
        this.context = context;
        db = ((MyApplication) context.getApplicationContext()).getDBHelperObject();
    }

    public DownSyncHelper(Context context, JSONObject data) {
        this(context);
        JSONArray users = data.optJSONArray("User");
        // Nothing at all is stored when User is missing or empty. Any other missing array is
        // skipped by store.
        if (users == null || users.length() == 0) {
            Log.e("DownSyncHelper", "GetUserData without User");
            return;
        }
        store(users, "User", o -> {
            UserBean bean = new UserBean();
            // optBoolean gives false when Lactation is missing or is not a boolean. Every other
            // key goes in as text, and a JSON null goes in as null.
            bean.setLactation(o.optBoolean("Lactation"));
            for (Iterator<String> k = o.keys(); k.hasNext(); ) {
                String key = k.next();
                if (!key.equals("Lactation")) bean.values().put(key, o.isNull(key) ? null : o.getString(key));
            }
            db.downSyncUser(bean);
        });
        store(data.optJSONArray("Weight"), "Weight", o -> db.downSyncWeight(weight(o)));
        store(data.optJSONArray("BodyFat"), "BodyFat", o -> db.downSyncBodyFat(weight(o)));
        store(data.optJSONArray("UserFoods"), "UserFoods", o -> db.downSyncUserFood(food(o)));
        store(data.optJSONArray("CompanyFoods"), "CompanyFoods", o -> db.downSyncCompanyFood(food(o)));
        store(data.optJSONArray("LogData"), "LogData", o -> {
            LogDataBean bean = new LogDataBean();
            bean.setMealID(o.getString("MealID"));
            bean.setMealDate(o.getString("MealDate"));
            List<LogDataMealBean> foods = new ArrayList<LogDataMealBean>();
            JSONArray items = o.getJSONArray("Foods");
            for (int i = 0; i < items.length(); i++) {
                JSONObject item = items.getJSONObject(i);
                LogDataMealBean meal = new LogDataMealBean();
                // An item without its own MealID takes the meal's.
                meal.setMealID(item.optString("MealID", bean.getMealID()));
                meal.setMealCode(item.getString("MealCode"));
                meal.setFoodID(item.getString("FoodID"));
                meal.setMeasureID(item.getString("MeasureID"));
                meal.setNumberOfServings(item.getString("NumberOfServings"));
                List<DownSyncUserFoodsBean> details = new ArrayList<DownSyncUserFoodsBean>();
                // FoodDetails is optional, and an item without it gets an empty list.
                JSONArray foodDetails = item.optJSONArray("FoodDetails");
                for (int j = 0; foodDetails != null && j < foodDetails.length(); j++)
                    details.add(food(foodDetails.getJSONObject(j)));
                meal.setFoodDetailsArray(details);
                foods.add(meal);
            }
            bean.setFoodsArray(foods);
            db.LogDataSyncToDatabase(bean, true);
        });
    }

    /** Stores one food object of a GetFoodNew answer (the keys of a food above). */
    public void setMissingFoodsTable(Context context, JSONObject food) {
        db.storeFood(food(food), "M");
    }

    /**
     * Lets the lambdas throw checked JSON exceptions into the catch in store.
     */
    interface Row {
        void store(JSONObject row) throws Exception;
    }

    /** Stores the rows of one array in one transaction; a bad row ends that array, keeping the rows before it. */
    void store(JSONArray rows, String name, Row row) {
        // setTransactionSuccessful sits in finally, so rows written before an exception are
        // committed. The failing row and those after it are skipped, and both outcomes are logged
        // at error level.
        if (rows == null) return;
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.beginTransaction();
        try {
            for (int i = 0; i < rows.length(); i++) row.store(rows.getJSONObject(i));
            Log.e("Commit", name + " completed");
        } catch (Exception e) {
            Log.e("Commit", name + " failed   " + e);
        } finally {
            sql.setTransactionSuccessful();
            sql.endTransaction();
        }
    }

    /**
     * A missing LogDate or Value throws, which ends its array in store.
     */
    static DownSyncWeightBean weight(JSONObject o) throws Exception {
        DownSyncWeightBean bean = new DownSyncWeightBean();
        bean.setLogDate(o.getString("LogDate"));
        bean.setValue(o.getString("Value"));
        return bean;
    }

    /** A food object as a bean: every key kept, a missing RecipeID stored as "0" and a missing FoodURL as "www". */
    static DownSyncUserFoodsBean food(JSONObject o) {
        DownSyncUserFoodsBean bean = new DownSyncUserFoodsBean();
        for (Iterator<String> k = o.keys(); k.hasNext(); ) {
            String key = k.next();
            // JSON null values and nested arrays such as FoodDetails are left out. Numbers and
            // booleans are kept as their text, so 12.5 becomes "12.5".
            if (!o.isNull(key) && !(o.opt(key) instanceof JSONArray)) bean.values().put(key, o.optString(key));
        }
        // isNull is also true for an absent key, so a missing RecipeID, a JSON null or the text
        // "null" all become "0". FoodURL works the same way and also replaces an empty text.
        if (o.isNull("RecipeID") || o.optString("RecipeID").equals("null")) bean.setRecipeID("0");
        if (o.isNull("FoodURL") || o.optString("FoodURL").equals("null") || o.optString("FoodURL").isEmpty())
            bean.setFoodURL("www");
        return bean;
    }
}
