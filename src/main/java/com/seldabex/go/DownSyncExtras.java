/*
 * Writes the down sync answers described below into the local tables through Databasehelper. Each
 * public method parses its JSON text first and then runs all its writes in one transaction from
 * begin. A JSONException inside skips setTransactionSuccessful, so endTransaction rolls the whole
 * answer back, deletes included. Favourite foods and favourite meal items store any embedded
 * FoodDetails foods through foods before the row that points at them.
 */
package com.seldabex.go;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.seldabex.go.util.Databasehelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stores the down sync answers after GetUserData. Their JSON:
 * - SyncFavoriteFoods:    [{"FoodID":"1001","MeasureID":"2"}]   (every favourite food of the user)
 * - SyncFavoriteMeals:    [{"MealID":"12","MealName":"Oat breakfast","LastModified":"2024-03-05 08:00:00"}]
 * - SyncExerciseLogNew:   [{"TotalCount":120,"ExerciseLogs":[{"ExerciseLogID":"501","ExerciseID":"6",
 *                          "Duration":"30","LogDate":"2024-03-05 00:00:00"}]}]   (one page; syncExerciseLog gets ExerciseLogs;
 *                          optional "ExerciseName", "CaloriesPerHour" add an activity the catalogue lacks)
 * - GetFavoriteMealItems: [{"MealID":"12","FoodID":"1001","MeasureID":"2","ServingSize":"1.5"}]
 * - SyncFoodsNew:         [{"TotalCount":2500,"Foods":[food, ...]}]   (one page; food = a GetFoodNew / CompanyFoods food)
 * A favourite food or favourite meal item may also carry "FoodDetails":[food] for a food the phone may not hold.
 * Server foods have FoodKey = FoodID (the up sync sends the FoodKey as FoodID of a favourite meal item).
 * Dates may be "yyyy-MM-dd HH:mm:ss", "yyyy-MM-ddTHH:mm:ss", "yyyy-MM-dd" or "M/d/yyyy h:mm:ss a".
 */
public class DownSyncExtras {

    /**
     * Taken from MyApplication. Only the helper is kept, not the context passed in.
     */
    Databasehelper db;

    public DownSyncExtras(Context context) {
        db = ((MyApplication) context.getApplicationContext()).getDBHelperObject();
    }

    /** The server's list replaces the favourite foods that came from it; those still to be sent stay. */
    public void syncFavFoods(String response) throws JSONException {
        JSONArray rows = new JSONArray(response);
        SQLiteDatabase sql = begin();
        try {
            // Only rows marked Synced = 1 are cleared, so unsent rows survive. Incoming rows are
            // matched on their FoodID and MeasureID pair, and a missing MeasureID is stored as
            // "0".
            sql.delete("fav_food", "Synced = 1", null);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                foods(o);
                String foodID = o.getString("FoodID"), measureID = o.optString("MeasureID", "0");
                db.upsert("fav_food", Databasehelper.values("FoodID", foodID, "MeasureID", measureID, "Synced", 1),
                        "FoodID = ? AND MeasureID = ?", foodID, measureID);
            }
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }
    }

    /** The server's favourite meals replace the stored server ones; local (negative id) ones stay. */
    public void syncFavMeals(String response) throws JSONException {
        JSONArray rows = new JSONArray(response);
        SQLiteDatabase sql = begin();
        try {
            // Server meals have positive ids and local ones are negative, so a row with id 0 is
            // not removed either. A missing LastModified passes null to normDate.
            sql.delete("fav_meal", "Favorite_MealID > 0", null);
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                db.insert("fav_meal", "Favorite_MealID", o.getString("MealID"), "Favorite_Meal_Name", o.optString("MealName"),
                        "DateModified", Databasehelper.normDate(o.optString("LastModified", null), Databasehelper.STAMP));
            }
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * One page of exercise logs. A log is matched by its server id, else by a sent local log of the same
     * exercise, day and duration (which then takes the server id), else it is added.
     */
    public void syncExerciseLog(String logs) throws JSONException {
        JSONArray rows = new JSONArray(logs);
        SQLiteDatabase sql = begin();
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                String serverID = o.getString("ExerciseLogID"), exerciseID = o.getString("ExerciseID"),
                        minutes = o.getString("Duration"), logDate = o.getString("LogDate");
                // CONFLICT_IGNORE keeps an exercise the catalogue already holds under that id, so
                // only a new id is added.
                if (o.has("ExerciseName")) // an activity the catalogue lacks
                    sql.insertWithOnConflict("exercises", null, Databasehelper.values("ExerciseID", exerciseID, "ActivityName",
                            o.getString("ExerciseName"), "CaloriesPerHour", o.optString("CaloriesPerHour", "0")), SQLiteDatabase.CONFLICT_IGNORE);
                // The first select finds the row with this server id. The second finds a sent
                // local row without one, on the same day (first ten characters against the log
                // normalised to DAY) and with the same duration compared as numbers, so "30"
                // matches "30.0". Only the first row of the cursor is used.
                Cursor c = db.query("SELECT Exercise_Log_ID FROM exercise_log WHERE ServerID = ? UNION ALL"
                                + " SELECT Exercise_Log_ID FROM exercise_log WHERE ServerID IS NULL AND Synced = 1 AND ExerciseID = ?"
                                + " AND substr(Log_Date, 1, 10) = ? AND CAST(Exercise_Time_Minutes AS REAL) = CAST(? AS REAL)",
                        serverID, exerciseID, Databasehelper.normDate(logDate, Databasehelper.DAY), minutes);
                String localID = c.moveToFirst() ? c.getString(0) : null;
                c.close();
                // With no match, the log is added as already synced. A match has its server id,
                // exercise and minutes overwritten while its Log_Date is kept. A row found by
                // server id that is not marked Synced = 1 is left unchanged by the update
                // condition.
                if (localID == null)
                    db.insert("exercise_log", "ExerciseID", exerciseID, "Exercise_Time_Minutes", minutes,
                            "Log_Date", Databasehelper.normDate(logDate, Databasehelper.STAMP), "ServerID", serverID, "Synced", 1);
                else
                    sql.update("exercise_log", Databasehelper.values("ServerID", serverID, "ExerciseID", exerciseID,
                            "Exercise_Time_Minutes", minutes), "Exercise_Log_ID = ? AND Synced = 1", new String[]{localID});
            }
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }
    }

    /** The items of one favourite meal (its old items were cleared before the fetch). */
    public void syncFavMealItems(String response, String mealID) throws JSONException {
        // Items are only added here, so the meal's old items must already be gone.
        JSONArray rows = new JSONArray(response);
        SQLiteDatabase sql = begin();
        try {
            for (int i = 0; i < rows.length(); i++) {
                JSONObject o = rows.getJSONObject(i);
                foods(o);
                // FoodKey and FoodID both take the server FoodID. Servings defaults to "1",
                // MeasureID to "0" and MealCode to null.
                db.insert("fav_meal_item", "Favorite_Meal_ID", mealID, "FoodKey", o.getString("FoodID"),
                        "FoodID", o.getString("FoodID"), "MeasureID", o.optString("MeasureID", "0"),
                        "Servings", o.optString("ServingSize", "1"), "MealCode", o.optString("MealCode", null));
            }
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }
    }

    /**
     * One page of the food update. Returns the answer's TotalCount (for a plain array of foods, its length):
     * more pages follow while TotalCount > PageNumber * PageSize.
     */
    public int syncFoodsOld(String response) throws JSONException {
        JSONArray rows = new JSONArray(response);
        // A paged answer is an array whose first object carries "Foods". Anything else, an empty
        // array included, is taken as a plain array of foods.
        JSONObject page = rows.length() > 0 ? rows.optJSONObject(0) : null;
        JSONArray foods = page != null && page.has("Foods") ? page.getJSONArray("Foods") : rows;
        SQLiteDatabase sql = begin();
        try {
            for (int i = 0; i < foods.length(); i++) db.storeFood(DownSyncHelper.food(foods.getJSONObject(i)), "M");
            sql.setTransactionSuccessful();
        } finally {
            sql.endTransaction();
        }
        // A paged answer returns TotalCount, or the page's own food count when TotalCount is
        // absent. A plain array returns its length, so 40 foods give 40.
        return page != null && page.has("Foods") ? page.optInt("TotalCount", foods.length()) : foods.length();
    }

    /**
     * Callers pair this with endTransaction in a finally and mark success only after every row is
     * written.
     */
    private SQLiteDatabase begin() {
        SQLiteDatabase sql = db.getWritableDatabase();
        sql.beginTransaction();
        return sql;
    }

    /** Stores the optional "FoodDetails" foods of a row. */
    private void foods(JSONObject o) throws JSONException {
        JSONArray details = o.optJSONArray("FoodDetails");
        // A row without FoodDetails stores nothing here.
        for (int i = 0; details != null && i < details.length(); i++)
            db.storeFood(DownSyncHelper.food(details.getJSONObject(i)), "M");
    }
}
