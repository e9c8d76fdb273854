/*
 * Keeps the app's local SQLite store and the flags that the up sync and the down sync depend on.
 * Screens read through cursor-returning queries, a few already moved to their first row, and every
 * write goes through the helpers values, insert and upsert. Records the server does not know yet
 * carry negative ids (meals, favourite meals, custom foods). When the server answers, reassign or
 * updateSaveFoodResponce move the server id into the header table and into every table that points
 * at it. Local edits set Synced to 0, and server data is stored with 1, so a down sync leaves
 * alone the edits still waiting to go up.
 */
package com.seldabex.go.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.text.TextUtils;
import android.util.Log;

import com.seldabex.go.bean.SyncUserBean;
import com.seldabex.go.downsync.bean.DownSyncUserFoodsBean;
import com.seldabex.go.downsync.bean.DownSyncWeightBean;
import com.seldabex.go.downsync.bean.LogDataBean;
import com.seldabex.go.downsync.bean.LogDataMealBean;
import com.seldabex.go.downsync.bean.UserBean;
import com.seldabex.go.log.bean.LogListBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

/**
 * The app's local database: the user's profile (goal calories, macro ratio, goal weight), foods with
 * their measures, the food log (meals and their items), the exercise catalogue and log, weight and
 * body-fat logs, favourite foods and meals, and messages.
 * Up sync state: meals and favourite meals not yet on the server have negative ids, which the
 * update*Responce methods replace by the server's ids (in their items too). Other rows carry
 * Synced = 0 until they are handed to the up sync (custom foods: until the server answers).
 * Dates are stored as "yyyy-MM-dd HH:mm:ss" (meals, items, exercise) or "yyyy-MM-dd" (weight).
 */
public class Databasehelper extends SQLiteOpenHelper {

    /**
     * Both stored date shapes sort as text in time order, so BETWEEN and >= on them compare by
     * time: for a day D, "D 08:00:00" lies between "D 00:00:00" and "D 23:59:59".
     */
    public static final String DAY = "yyyy-MM-dd", STAMP = "yyyy-MM-dd HH:mm:ss";
    private static final String TAG = "Databasehelper";
    /**
     * saveUser copies only these keys from a bean's map; onCreate also uses them, in this order,
     * as the columns of the user table.
     */
    private static final String[] USER_COLS = {"CompanyID", "Weight", "WeightGoal", "Height", "Goals", "BirthDate",
            "Profession", "BodyType", "GoalStartDate", "ProteinRequirements", "ProteinRatio", "CarbRatio", "FatRatio",
            "Gender", "Lactation", "GoalRate", "BMR", "GeneralUnits", "EnergyUnit"};
    /**
     * storeFood copies only these keys from a food bean's map. In onCreate the ones starting with
     * "Food" and MeasureID are declared TEXT; the rest get no type, so they keep the text that
     * values() stores.
     */
    private static final String[] FOOD_COLS = {"FoodKey", "FoodID", "CategoryID", "CompanyID", "UserID", "Name",
            "Calories", "Fat", "Sodium", "Carbohydrates", "SaturatedFat", "Cholesterol", "Protein", "Fiber", "Sugars",
            "Pot", "A", "Thi", "Rib", "Nia", "B6", "B12", "Fol", "C", "Calc", "Iron", "Mag", "Zn", "ServingSize",
            "FoodTags", "Frequency", "Alcohol", "Folate", "Transfat", "E", "D", "ParentGroupID", "MeasureID",
            "RecipeID", "FoodURL", "UPCA"};
    // the columns the food pickers read
    private static final String FOOD_ROW = "f.FoodPK, f.FoodID, f.FoodKey, f.UserID, f.Name, f.ServingSize, f.Calories,"
            + " f.Fat, f.Carbohydrates, f.Protein, IFNULL(f.RecipeID, '0') AS RecipeID, IFNULL(f.FoodURL, 'www') AS FoodURL,"
            + " IFNULL(f.CategoryID, '0') AS CategoryID";
    // one row per logged food, with the food's values per 100 g and the gram weight of the chosen measure
    private static final String DAY_ITEMS = "SELECT i.ItemID, m.MealID, m.MealDate, i.MealCode, i.FoodID, i.MeasureID,"
            + " i.NumberOfServings, f.FoodKey, f.Name, IFNULL(f.CategoryID, '0') AS CategoryID, IFNULL(f.RecipeID, '0') AS RecipeID,"
            + " f.FoodURL, f.Calories, f.Fat, f.Carbohydrates, f.Protein, f.Sugars, f.ServingSize, IFNULL(s.GramWeight, 100) AS GramWeight"
            + " FROM meal_items i JOIN meals m ON m.MealID = i.MealID JOIN foods f ON f.FoodID = i.FoodID"
            + " LEFT JOIN measures s ON s.FoodID = i.FoodID AND s.MeasureID = i.MeasureID"
            + " WHERE m.MealDate BETWEEN ? AND ? ORDER BY i.MealCode, i.ItemID";
    /**
     * The LEFT JOIN keeps log rows whose ExerciseID is not in the catalogue; they come back as
     * "Exercise" with 0 calories per hour. Both bounds are STAMP strings, such as the first and
     * last second of a day that today() builds.
     */
    private static final String DAY_EXERCISE = "SELECT l.Exercise_Log_ID, l.ExerciseID, l.Exercise_Time_Minutes, l.Log_Date,"
            + " IFNULL(e.ActivityName, 'Exercise') AS ActivityName, IFNULL(e.CaloriesPerHour, 0) AS CaloriesPerHour"
            + " FROM exercise_log l LEFT JOIN exercises e ON e.ExerciseID = l.ExerciseID"
            + " WHERE l.Log_Date BETWEEN ? AND ? ORDER BY l.Log_Date, l.Exercise_Log_ID";

    /**
     * Held only so that SearchMoveId can open the My Moves helper.
     */
    private final Context context;

    public Databasehelper(Context context) {
        // Version 1; raising it runs onUpgrade, which drops every table and rebuilds the schema,
        // so all local rows are lost.
        super(context, "seldabex_go.db", null, 1);
        this.context = context;
    }

    /** Opens (creating on first use) the writable database. Safe to call any number of times. */
    public void openDataBase() {
        // The first call to getWritableDatabase runs onCreate, so calling this early creates the
        // schema before the first query needs it.
        getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // FoodPK is the row key, and FoodID is made UNIQUE further down, which lets storeFood
        // update by FoodID. Synced defaults to 1, so a food waits for the up sync only after
        // saveCustomFood sets it to 0.
        StringBuilder foods = new StringBuilder("CREATE TABLE foods (FoodPK INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " Source TEXT, Synced INTEGER DEFAULT 1");
        // Only FoodKey, FoodID, FoodTags, FoodURL and MeasureID get " TEXT"; a column such as
        // Calories gets no type clause at all.
        for (String c : FOOD_COLS)
            foods.append(", ").append(c).append(c.startsWith("Food") || c.equals("MeasureID") ? " TEXT" : "");
        // The user table is meant to hold the single row id 1 that saveUser upserts. The other
        // keys let upserts and conflict-ignoring inserts find rows that already exist.
        String[] schema = {
                "CREATE TABLE user (id INTEGER PRIMARY KEY, " + TextUtils.join(", ", USER_COLS) + ")",
                foods.append(", UNIQUE (FoodID))").toString(),
                // GramWeight keeps the server's text ("85"), which FoodExchangeActivity parses as a number
                "CREATE TABLE measures (FoodID TEXT, MeasureID TEXT, GramWeight, Description TEXT, PRIMARY KEY (FoodID, MeasureID))",
                "CREATE TABLE meals (MealID INTEGER PRIMARY KEY, MealDate TEXT)",
                "CREATE TABLE meal_items (ItemID INTEGER PRIMARY KEY AUTOINCREMENT, MealID INTEGER, FoodID TEXT,"
                        + " MealCode INTEGER, MeasureID TEXT, NumberOfServings REAL, CreatedAt TEXT, Synced INTEGER DEFAULT 0)",
                "CREATE TABLE exercises (ExerciseID INTEGER PRIMARY KEY, ActivityName TEXT, CaloriesPerHour REAL)",
                "CREATE TABLE exercise_log (Exercise_Log_ID INTEGER PRIMARY KEY AUTOINCREMENT, ExerciseID INTEGER,"
                        + " Exercise_Time_Minutes TEXT, Log_Date TEXT, ServerID TEXT, Synced INTEGER DEFAULT 0)",
                // entry_type 0 = weight, 1 = body fat
                "CREATE TABLE weight_log (grpId INTEGER PRIMARY KEY AUTOINCREMENT, weight REAL, logtime TEXT,"
                        + " deleted INTEGER DEFAULT 0, entry_type INTEGER DEFAULT 0, Synced INTEGER DEFAULT 0)",
                "CREATE TABLE fav_food (FoodID TEXT, MeasureID TEXT, DateCreated TEXT, Synced INTEGER DEFAULT 0,"
                        + " PRIMARY KEY (FoodID, MeasureID))",
                "CREATE TABLE fav_meal (Favorite_MealID INTEGER PRIMARY KEY, Favorite_Meal_Name TEXT, DateModified TEXT)",
                "CREATE TABLE fav_meal_item (ID INTEGER PRIMARY KEY AUTOINCREMENT, Favorite_Meal_ID INTEGER, FoodKey TEXT,"
                        + " FoodID TEXT, MeasureID TEXT, Servings REAL, MealCode INTEGER, DateCreated TEXT)",
                "CREATE TABLE messages (MessageID INTEGER PRIMARY KEY, Message TEXT, IsRead INTEGER DEFAULT 0)"};
        // No table refers to another through a constraint, so the order of these statements does
        // not matter.
        for (String sql : schema) db.execSQL(sql);
        // the exercise catalogue: calories per hour per unit of body weight; the device ids
        // (257-276) carry their calories, steps or moves in Exercise_Time_Minutes instead
        Object[] exercises = {1, "Aerobics, general", 3.0, 2, "Bicycling, moderate", 3.6, 3, "Jogging", 3.2,
                4, "Running, 6 mph", 4.5, 5, "Swimming laps", 3.2, 6, "Walking, 3 mph", 1.5, 7, "Weight lifting", 1.4,
                8, "Yoga", 1.1, 9, "Elliptical trainer", 2.3, 10, "Tennis", 3.2,
                257, "Fitbit Calories", 0, 259, "Fitbit Steps", 0, 267, "Tracker Calories", 0, 268, "Tracker Moves", 0,
                269, "Tracker Steps", 0, 271, "Fitbit Active Calories", 0, 275, "Health App Calories", 0,
                276, "Health App Steps", 0};
        // The array holds triples of id, name and calories per hour, and i steps 0, 3, 6 and so
        // on. Its length must stay a multiple of three, or the last exercises[i + 2] reads past
        // the end.
        for (int i = 0; i < exercises.length; i += 3)
            db.insert("exercises", null, values("ExerciseID", exercises[i], "ActivityName", exercises[i + 1],
                    "CaloriesPerHour", exercises[i + 2]));
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The exercises table is dropped as well; onCreate below fills the catalogue again.
        for (String t : new String[]{"user", "foods", "measures", "meals", "meal_items", "exercises", "exercise_log",
                "weight_log", "fav_food", "fav_meal", "fav_meal_item", "messages"})
            db.execSQL("DROP TABLE IF EXISTS " + t);
        onCreate(db);
    }

    // ---------------------------------------------------------------- small helpers (also for other screens)

    /** ContentValues from column, value, column, value... (values are stored as text; column affinity converts). */
    public static ContentValues values(Object... kv) {
        ContentValues cv = new ContentValues();
        // Entries are read in pairs. A trailing key with no value is skipped because of i + 1 <
        // length, and a key that is not a String throws ClassCastException.
        for (int i = 0; i + 1 < kv.length; i += 2) {
            // A null value becomes SQL NULL. Any other value is stored through toString, so 2.5
            // goes in as "2.5" and 0 as "0".
            if (kv[i + 1] == null) cv.putNull((String) kv[i]);
            else cv.put((String) kv[i], kv[i + 1].toString());
        }
        return cv;
    }

    /** Inserts one row given as column, value, column, value... */
    public long insert(String table, Object... kv) {
        // Returns the new rowid, or -1 when SQLiteDatabase.insert fails, for example on a
        // duplicate primary key.
        return getWritableDatabase().insert(table, null, values(kv));
    }

    /** Updates the rows matching where; inserts cv when none matched (cv must then hold the where columns). */
    public void upsert(String table, ContentValues cv, String where, String... args) {
        SQLiteDatabase db = getWritableDatabase();
        // The update and the insert are two separate statements, not one atomic step. Every row
        // matching where is updated, and an insert happens only when the update changed no row.
        if (db.update(table, cv, where, args) == 0) db.insert(table, null, cv);
    }

    public Cursor query(String sql, String... args) {
        // The caller owns the returned cursor and must close it.
        return getWritableDatabase().rawQuery(sql, args);
    }

    private long count(String table, String where, String... args) {
        // A null where counts every row of the table.
        return DatabaseUtils.queryNumEntries(getWritableDatabase(), table, where, args);
    }

    /** For callers that read the cursor without moving it. */
    private static Cursor first(Cursor c) {
        // On an empty result moveToFirst returns false and the cursor has no row, so a caller
        // reading a column must check getCount first, as getWeightGoalData does.
        c.moveToFirst();
        return c;
    }

    /** Rows handed to an up sync whose answer is not checked: they are marked sent once read. */
    private Cursor pending(String table, String where, String select, String... args) {
        // The select and the later update use the same where and args, so the rows marked are
        // exactly the rows that were read.
        Cursor c = query(select + " FROM " + table + " WHERE " + where, args);
        // A SQLite cursor runs its query lazily. If the count were not forced here, the UPDATE
        // would run first and the caller would get an empty cursor.
        c.getCount(); // fills the cursor before its rows are marked
        getWritableDatabase().execSQL("UPDATE " + table + " SET Synced = 1 WHERE " + where, args);
        return c;
    }

    /** Today's "yyyy-MM-dd 00:00:00" and "yyyy-MM-dd 23:59:59". */
    private static String[] today() {
        // Uses the device's time zone; Locale.US keeps the digits ASCII, so the result compares as
        // text with stored stamps.
        String day = new SimpleDateFormat(DAY, Locale.US).format(new Date());
        return new String[]{day + " 00:00:00", day + " 23:59:59"};
    }

    private static String like(String text) {
        // A null text becomes "%%", which matches every non-null name. A % or _ typed by the user
        // acts as a wildcard.
        return "%" + (text == null ? "" : text.trim()) + "%";
    }

    /** A server date ("yyyy-MM-ddTHH:mm:ss", "yyyy-MM-dd[ HH:mm:ss]", "M/d/yyyy[ h:mm:ss a]", "/Date(ms)/") in the given pattern. */
    public static String normDate(String value, String pattern) {
        // A null value stays null, so callers store NULL.
        if (value == null) return null;
        Date date = null;
        // Only the digits of "/Date(ms)/" are kept and read as milliseconds since the epoch; the
        // pattern loop below is then skipped.
        if (value.startsWith("/Date(")) date = new Date(Long.parseLong(value.replaceAll("[^0-9]", "")));
        // The patterns are strict and tried in order until one parses. Because parse accepts a
        // matching prefix and ignores the rest, the longer patterns must come first: trying DAY
        // before STAMP would turn a full stamp into midnight.
        for (String p : new String[]{"yyyy-MM-dd'T'HH:mm:ss", STAMP, DAY, "M/d/yyyy h:mm:ss a", "M/d/yyyy"}) {
            if (date != null) break;
            try {
                SimpleDateFormat f = new SimpleDateFormat(p, Locale.US);
                f.setLenient(false);
                date = f.parse(value.trim());
            } catch (Exception ignored) {
            }
        }
        // Text that no pattern parses is returned unchanged, so callers store the server's text as
        // it came.
        return date == null ? value : new SimpleDateFormat(pattern, Locale.US).format(date);
    }

    /** Gives the local (negative) id the server's id, in the header table and in its items. */
    private void reassign(String table, String col, String items, String itemCol, String serverID, String localID,
                          ContentValues itemValues) {
        // Does nothing when either id is missing or the two ids are already equal.
        if (serverID == null || localID == null || serverID.equals(localID)) return;
        SQLiteDatabase db = getWritableDatabase();
        // The transaction makes the header and its items switch ids together or not at all.
        db.beginTransaction();
        try {
            // When a row with the server id already exists, for example one stored by a down sync,
            // the local header is deleted rather than renamed, because the renamed key would
            // collide. The items still move to the server id and so join the existing header.
            if (count(table, col + " = ?", serverID) > 0) db.delete(table, col + " = ?", new String[]{localID});
            else db.update(table, values(col, serverID), col + " = ?", new String[]{localID});
            // Writes into the caller's ContentValues, so any extra columns in it, such as Synced
            // in updateSaveMealResponce, go into the same item update.
            itemValues.put(itemCol, serverID);
            db.update(items, itemValues, itemCol + " = ?", new String[]{localID});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- profile, goal and ratio

    public void downSyncUser(UserBean bean) {
        // Both kinds of bean give a column map, and saveUser stores either one the same way.
        saveUser(bean.values());
    }

    public void insertSyncUser(SyncUserBean bean) {
        saveUser(bean.values());
    }

    private void saveUser(Map<String, String> user) {
        // id is put first, so when upsert falls back to insert it creates row 1.
        ContentValues cv = values("id", 1);
        // Only keys present in the map are written, so a partial map leaves the other stored
        // columns unchanged when the row is updated.
        for (String c : USER_COLS) if (user.containsKey(c)) cv.put(c, user.get(c));
        upsert("user", cv, "id = 1");
    }

    /** Column 0 "BMR": the daily calorie goal. Already on its row. */
    public Cursor getGoalData() {
        // Already positioned on the first row. When there is no user row the cursor is empty, and
        // reading a column throws.
        return first(query("SELECT BMR FROM user"));
    }

    /** Columns 0-2: carbohydrate, protein and fat percentages. Already on its row. */
    public Cursor getRatioLog() {
        return first(query("SELECT CarbRatio, ProteinRatio, FatRatio FROM user"));
    }

    /** Column 0: the goal weight. Already on its row. */
    public Cursor getGoalWeightData() {
        return first(query("SELECT WeightGoal FROM user"));
    }

    public Cursor getWeightHeightData() {
        // Unlike the getters above, this cursor is not moved; the caller must move it, and can
        // read WeightGoal under the alias weight_goal.
        return query("SELECT WeightGoal AS weight_goal, Height FROM user");
    }

    /** The profile's starting weight, else the first logged weight, else 0. */
    public double getStartWeight() {
        // The first SELECT gives the profile weight only when it casts above 0. UNION ALL adds the
        // oldest kept weight entry (earliest logtime, then lowest grpId); that part sits in a
        // subquery because ORDER BY and LIMIT are not allowed on one arm of a compound select.
        Cursor c = query("SELECT Weight FROM user WHERE CAST(Weight AS REAL) > 0 UNION ALL SELECT * FROM (SELECT weight FROM weight_log"
                + " WHERE entry_type = 0 AND deleted = 0 ORDER BY logtime, grpId LIMIT 1)");
        // The first row wins: with a profile weight of 0 and entries of 80 and then 78, the result
        // is 80. When both parts are empty the result is 0.
        double weight = c.moveToFirst() ? c.getDouble(0) : 0;
        c.close();
        return weight;
    }

    /** 0 = lose, 1 = maintain, 2 = gain (goal weight against the starting weight). */
    public int getWeightGoalData() {
        Cursor c = getGoalWeightData();
        // With no user row the goal is taken as 0.
        double goal = c.getCount() > 0 ? c.getDouble(0) : 0, start = getStartWeight();
        c.close();
        // Compares doubles exactly. With a start of 70, a goal of 70 gives 1, 69.9 gives 0 and
        // 70.5 gives 2; a missing goal (0) against any positive start gives 0.
        return goal < start ? 0 : goal == start ? 1 : 2;
    }

    public String getMessageCounter() {
        // Counts unread messages and returns the number as decimal text.
        return String.valueOf(count("messages", "IsRead = 0"));
    }

    // ---------------------------------------------------------------- weight and body fat

    /** Saves the weight (entryType 0) or body fat (1) of a "yyyy-MM-dd" date; one entry per date. */
    public void setWeightGoalUpdate(String weight, String date, int entryType) {
        // Matching on date and type makes a second entry for the same day replace the first
        // instead of adding a row. deleted is reset to 0 so a removed entry comes back, and Synced
        // 0 queues it for getSaveWeightLogs.
        upsert("weight_log", values("weight", weight, "logtime", date, "entry_type", entryType, "deleted", 0, "Synced", 0),
                "logtime = ? AND entry_type = ?", date, String.valueOf(entryType));
    }

    public void downSyncWeight(DownSyncWeightBean bean) {
        saveServerWeight(bean, 0);
    }

    public void downSyncBodyFat(DownSyncWeightBean bean) {
        saveServerWeight(bean, 1);
    }

    private void saveServerWeight(DownSyncWeightBean bean, int entryType) {
        // The server date is turned into DAY form so it matches the local date key; a date that
        // cannot be parsed stays as text and matches no local entry.
        String day = normDate(bean.getLogDate(), DAY), type = String.valueOf(entryType);
        // an entry of that date still waiting for the up sync wins
        if (count("weight_log", "logtime = ? AND entry_type = ? AND Synced = 0", day, type) == 0)
            upsert("weight_log", values("weight", bean.getValue(), "logtime", day, "entry_type", type, "deleted", 0,
                    "Synced", 1), "logtime = ? AND entry_type = ?", day, type);
    }

    /** Column 0 / "weight": the weight logged on that "yyyy-MM-dd" date. */
    public Cursor getWeightData(String date) {
        // Compares logtime for exact equality, so the date must be in "yyyy-MM-dd" form, as
        // setWeightGoalUpdate stores it.
        return query("SELECT weight FROM weight_log WHERE entry_type = 0 AND deleted = 0 AND logtime = ? ORDER BY grpId", date);
    }

    public Cursor getBodyFatData() {
        // The value is aliased to bodyfat so callers can read it by that name.
        return query("SELECT weight AS bodyfat FROM weight_log WHERE entry_type = 1 AND deleted = 0 ORDER BY logtime, grpId");
    }

    /** Column 0: the number of weights logged between the two "yyyy-MM-dd" dates (inclusive). */
    public Cursor getcountQueryData(String days, String startDate, String endDate) {
        // BETWEEN on "yyyy-MM-dd" text includes both end dates.
        return query("SELECT COUNT(*) FROM weight_log WHERE entry_type = 0 AND deleted = 0 AND logtime BETWEEN ? AND ?",
                startDate, endDate);
    }

    /** grpId, weight, logtime, deleted, entry_type of the weights in the range, newest first. */
    public Cursor getGraphData(String days, String startDate, String endDate) {
        // Deleted entries and body-fat entries are left out.
        return query("SELECT grpId, weight, logtime, deleted, entry_type FROM weight_log WHERE entry_type = 0"
                + " AND deleted = 0 AND logtime BETWEEN ? AND ? ORDER BY logtime DESC", startDate, endDate);
    }

    public Cursor getSaveWeightLogs(String syncDate) {
        // Unsent weights dated on or after syncDate are returned and marked as sent in one go;
        // unsent entries dated earlier are neither returned nor marked.
        return pending("weight_log", "entry_type = 0 AND Synced = 0 AND logtime >= ?", "SELECT weight, logtime", syncDate);
    }

    // ---------------------------------------------------------------- foods and measures

    public void downSyncUserFood(DownSyncUserFoodsBean bean) {
        storeFood(bean, "U");
    }

    public void downSyncCompanyFood(DownSyncUserFoodsBean bean) {
        storeFood(bean, "C");
    }

    /**
     * Stores one food with one of its measures. Source "U" = the user's own foods, "C" = company and
     * general foods, "M" = fetched for a plan, an exchange or a logged meal (keeps an existing source).
     */
    public void storeFood(DownSyncUserFoodsBean bean, String source) {
        Map<String, String> v = bean.values();
        String foodID = v.get("FoodID");
        // A bean without a FoodID stores nothing: no food and no measure.
        if (foodID == null) return;
        ContentValues food = new ContentValues();
        // Only keys present in the map go in, so updating an existing food leaves its other
        // columns unchanged.
        for (String c : FOOD_COLS) if (v.containsKey(c)) food.put(c, v.get(c));
        // a logged food's details (CompanyID "0") do not take it out of the program's foods
        if ("M".equals(source) && "0".equals(v.get("CompanyID"))) food.remove("CompanyID");
        // FoodKey falls back to FoodID, so lookups written as "? IN (FoodKey, FoodID)" can find
        // the food by its id.
        if (!food.containsKey("FoodKey")) food.put("FoodKey", foodID);
        // For "M" no Source is put, so an update keeps the food's existing source.
        if (!"M".equals(source)) food.put("Source", source);
        SQLiteDatabase db = getWritableDatabase();
        // FoodID is unique, so at most one row is updated; a new row is inserted only when none
        // matched.
        if (db.update("foods", food, "FoodID = ?", new String[]{foodID}) == 0) {
            // A new row always gets a Source, including "M" for a food first met through a plan or
            // a logged meal.
            food.put("Source", source);
            db.insert("foods", null, food);
        }
        // A bean without a measure stores the food only.
        if (v.get("MeasureID") == null) return;
        // A missing GramWeight is stored as NULL, which DAY_ITEMS reads as 100 through its IFNULL.
        ContentValues measure = values("FoodID", foodID, "MeasureID", v.get("MeasureID"), "GramWeight", v.get("GramWeight"));
        // Description is put only when the bean has one, so a later update without one keeps the
        // stored description.
        if (v.get("MeasureDescription") != null) measure.put("Description", v.get("MeasureDescription"));
        upsert("measures", measure, "FoodID = ? AND MeasureID = ?", foodID, v.get("MeasureID"));
    }

    public Cursor getAllFoodData(String text) {
        // FOOD_ROW's IFNULL defaults mean the pickers never get NULL for RecipeID, FoodURL or
        // CategoryID.
        return query("SELECT " + FOOD_ROW + " FROM foods f WHERE f.Name LIKE ? ORDER BY f.Name", like(text));
    }

    public Cursor getMyFoodData(String text) {
        // Lists only the user's own foods (Source "U"), including custom foods whose server id has
        // come back.
        return query("SELECT " + FOOD_ROW + " FROM foods f WHERE f.Source = 'U' AND f.Name LIKE ? ORDER BY f.Name", like(text));
    }

    /** The user's own foods ("My Custom Foods"). */
    public Cursor GetMyFood(String text) {
        return getMyFoodData(text);
    }

    public Cursor getMyFavFoodData(String text) {
        // The IN subquery returns a food once even when several of its measures are favourites.
        return query("SELECT " + FOOD_ROW + " FROM foods f WHERE f.FoodID IN (SELECT FoodID FROM fav_food)"
                + " AND f.Name LIKE ? ORDER BY f.Name", like(text));
    }

    public Cursor getProgramFoodData(String text, String companyID) {
        // Because storeFood drops CompanyID "0" from "M" details, a logged food keeps the program
        // CompanyID that this query filters on.
        return query("SELECT " + FOOD_ROW + " FROM foods f WHERE f.CompanyID = ? AND f.Name LIKE ? ORDER BY f.Name",
                companyID, like(text));
    }

    /** Name, Description, CategoryID, RecipeID, FoodURL, Calories, GramWeight, ServingSize of a food in one measure. */
    public Cursor getPlanListData(String foodID, String measureID) {
        // The inner join returns no row when the food lacks that measure.
        return query("SELECT f.Name, IFNULL(s.Description, '') AS Description, IFNULL(f.CategoryID, '0') AS CategoryID, IFNULL(f.RecipeID, '0') AS RecipeID,"
                + " IFNULL(f.FoodURL, 'www') AS FoodURL, f.Calories, s.GramWeight, f.ServingSize FROM foods f"
                + " JOIN measures s ON s.FoodID = f.FoodID WHERE f.FoodID = ? AND s.MeasureID = ?", foodID, measureID);
    }

    public Cursor getGroceryFoodData(String foodName) {
        // Matches the name ignoring case; several foods can share a name, and the cursor then
        // holds all of them.
        return query("SELECT IFNULL(CategoryID, '0') AS CategoryID, IFNULL(RecipeID, '0') AS RecipeID,"
                + " IFNULL(FoodURL, 'www') AS FoodURL FROM foods WHERE Name = ? COLLATE NOCASE", foodName);
    }

    public boolean hasFoodKey(String foodKey) {
        // Matches either column, so a local FoodKey and a server FoodID both count.
        return count("foods", "? IN (FoodKey, FoodID)", foodKey) > 0;
    }

    /** MeasureID and GramWeight of every measure of the food. */
    public Cursor getMeasureIDForExchangeFood(String foodKey) {
        // ORDER BY rowid gives the measures in the order they were first stored, because upsert
        // updates a measure in place and keeps its rowid.
        return query("SELECT s.MeasureID, s.GramWeight FROM measures s JOIN foods f ON f.FoodID = s.FoodID"
                + " WHERE ? IN (f.FoodKey, f.FoodID) ORDER BY s.rowid", foodKey);
    }

    /** The food's default measure (its first one), "0" when it has none. */
    public String getMeasureIDForExchange(String foodKey) {
        Cursor c = getMeasureIDForExchangeFood(foodKey);
        // Returns the string "0" when the food has no measure.
        String id = c.moveToFirst() ? c.getString(0) : "0";
        c.close();
        return id;
    }

    public Cursor GetMyFoodForExchange(String foodKey, String measureID) {
        // The args follow the placeholders in order: measureID fills the one in the ON clause,
        // foodKey the one in WHERE.
        return query("SELECT " + FOOD_ROW + ", s.MeasureID, s.GramWeight FROM foods f JOIN measures s"
                + " ON s.FoodID = f.FoodID AND s.MeasureID = ? WHERE ? IN (f.FoodKey, f.FoodID)", measureID, foodKey);
    }

    /** The user's custom foods not yet on the server (all food columns). */
    public Cursor getSaveFood(String syncDate) {
        // Returns every column and marks nothing: the food stays Synced 0 until
        // updateSaveFoodResponce records the server's answer.
        return query("SELECT * FROM foods WHERE Source = 'U' AND Synced = 0");
    }

    /** The server's FoodID for the custom food whose FoodKey was sent as GoID; its uses follow. */
    public void updateSaveFoodResponce(String foodID, String goID) {
        // goID is the FoodKey that was sent; its row still holds the local negative FoodID, which
        // is read here.
        Cursor c = query("SELECT FoodID FROM foods WHERE FoodKey = ?", goID);
        String old = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        // Does nothing when the key is unknown or the server sent no id.
        if (old == null || foodID == null) return;
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            // Setting Synced to 1 takes the food out of getSaveFood.
            db.update("foods", values("FoodID", foodID, "Synced", 1), "FoodKey = ?", new String[]{goID});
            // Moves the old id in every table keyed by FoodID, so the food's measures, logged
            // items and favourites follow it. Meals that getSaveMealItems held back no longer hold
            // a FoodID below 0 and can be sent.
            for (String t : new String[]{"measures", "meal_items", "fav_food", "fav_meal_item"})
                db.update(t, values("FoodID", foodID), "FoodID = ?", new String[]{old});
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- food log

    /** Items of the meals dated between the bounds ("yyyy-MM-dd HH:mm:ss", both inclusive). */
    public Cursor getDatesData(String start, String end) {
        // Both bounds are STAMP strings, such as a day's first and last second.
        return query(DAY_ITEMS, start, end);
    }

    public Cursor getTodaysData() {
        // today() returns a two-element array, which fills both placeholders of DAY_ITEMS.
        return query(DAY_ITEMS, today());
    }

    public Cursor getMealQuery(String start, String end) {
        // Lists meal headers only, with no items, oldest first and then by id.
        return query("SELECT MealID FROM meals WHERE MealDate BETWEEN ? AND ? ORDER BY MealDate, MealID", start, end);
    }

    /** One row "MealID": the lowest meal id (NULL when there is no meal). */
    public Cursor getMinMealQuery() {
        // MIN over an empty table still returns one row, whose value is NULL.
        return query("SELECT MIN(MealID) AS MealID FROM meals");
    }

    /** Adds the meal unless that MealID exists already. */
    public void insertIntoFoodLog(int mealID, String mealDate) {
        // CONFLICT_IGNORE means adding food to an existing meal keeps that meal's original date.
        getWritableDatabase().insertWithOnConflict("meals", null, values("MealID", mealID, "MealDate", mealDate),
                SQLiteDatabase.CONFLICT_IGNORE);
    }

    public void insertIntoFoodLogItems(int mealID, String foodID, String mealCode, String measureID,
                                       double numberOfServings, String createdAt) {
        // Values go in as text; the REAL and INTEGER columns convert them back, so 1.5 is stored
        // as the number 1.5 and MealCode "2" as 2. Synced 0 queues the item for getSaveMealItems.
        insert("meal_items", "MealID", mealID, "FoodID", foodID, "MealCode", mealCode, "MeasureID", measureID,
                "NumberOfServings", numberOfServings, "CreatedAt", createdAt, "Synced", 0);
    }

    /** Meals not yet on the server (ids of 0 or less). */
    public Cursor getSaveMeal() {
        // Not marked as sent: a meal leaves this list once updateSaveMealResponce gives it a
        // positive id. DESC lists 0, then -1, then -2.
        return query("SELECT MealID, MealDate FROM meals WHERE MealID <= 0 ORDER BY MealID DESC");
    }

    /** The server's id mealID replaces the local id goMealID; the meal's items are sent again. */
    public void updateSaveMealResponce(String mealID, String goMealID) {
        // mealID is the server id and goMealID the local one. Setting the items to Synced 0 makes
        // getSaveMealItems send them under the new id.
        reassign("meals", "MealID", "meal_items", "MealID", mealID, goMealID, values("Synced", 0));
    }

    /**
     * All items of the server meals that have items not yet sent (or changed since the cutoff). A meal
     * holding a custom food not yet on the server (FoodID below 0) waits: SaveFood, later in the
     * chain, gives the food its server id, and the next up sync sends the meal.
     */
    public Cursor getSaveMealItems(String lastSyncDate) {
        // Only meals with a positive id qualify, so a new meal first goes through getSaveMeal and
        // updateSaveMealResponce. When any item of a meal qualifies, all its items are returned. A
        // FoodID that is not a number casts to 0 and does not hold the meal back.
        String meals = " WHERE MealID > 0 AND MealID IN (SELECT MealID FROM meal_items WHERE Synced = 0 OR CreatedAt >= ?)"
                + " AND MealID NOT IN (SELECT MealID FROM meal_items WHERE CAST(FoodID AS INTEGER) < 0)";
        Cursor c = query("SELECT FoodID, MealCode, MealID, MeasureID, NumberOfServings FROM meal_items" + meals
                + " ORDER BY MealID, ItemID", lastSyncDate);
        // Forces the lazy query to run before the update below, as in pending.
        c.getCount();
        // The same where text and cutoff are used, so every item of the returned meals, and only
        // those, is marked as sent.
        getWritableDatabase().execSQL("UPDATE meal_items SET Synced = 1" + meals, new Object[]{lastSyncDate});
        return c;
    }

    /**
     * Stores one server meal with its foods; replaceItems drops the meal's items that came from the server before.
     * A meal with items still waiting for the up sync keeps its local items (they replace the server's when sent).
     */
    public void LogDataSyncToDatabase(LogDataBean bean, boolean replaceItems) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            String mealID = bean.getMealID();
            // Read before anything changes, so local items still waiting for the up sync decide
            // how the whole meal is handled.
            boolean pending = count("meal_items", "MealID = ? AND Synced = 0", mealID) > 0;
            // The date is normalised to STAMP so the meal falls inside the day bounds of
            // DAY_ITEMS.
            upsert("meals", values("MealID", mealID, "MealDate", normDate(bean.getMealDate(), STAMP)), "MealID = ?", mealID);
            // Only items that came from the server (Synced = 1) are removed.
            if (replaceItems && !pending) db.delete("meal_items", "MealID = ? AND Synced = 1", new String[]{mealID});
            for (LogDataMealBean item : bean.getFoodsArray()) {
                // The foods' details are stored even when the items are skipped, so the meal's
                // foods are available locally.
                for (DownSyncUserFoodsBean food : item.getFoodDetailsArray()) storeFood(food, "M");
                // Server items are stored with Synced 1, so the up sync does not send them back.
                // storeFood, upsert and insert use the same writable connection, so they join this
                // transaction and an exception rolls back the whole meal.
                if (!pending) insert("meal_items", "MealID", mealID, "FoodID", item.getFoodID(), "MealCode", item.getMealCode(),
                        "MeasureID", item.getMeasureID(), "NumberOfServings", item.getNumberOfServings(), "Synced", 1);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    // ---------------------------------------------------------------- exercise

    public Cursor getExerciseAtMyLog(String start, String end) {
        // Both bounds are STAMP strings; logs are listed in time order.
        return query(DAY_EXERCISE, start, end);
    }

    public Cursor getExerciseData() {
        return query(DAY_EXERCISE, today());
    }

    public Cursor getSaveExerciseLogs(String syncDate) {
        // Unsent logs dated on or after syncDate are returned and marked in one step. ServerID is
        // not read.
        return pending("exercise_log", "Synced = 0 AND Log_Date >= ?", "SELECT ExerciseID, Exercise_Time_Minutes, Log_Date",
                syncDate);
    }

    // ---------------------------------------------------------------- favourites

    public Cursor getSaveFavoriteFood(String syncDate) {
        // There is no date filter: every unsent favourite food is returned and marked.
        return pending("fav_food", "Synced = 0", "SELECT FoodID, MeasureID");
    }

    /** Favorite_MealID of every favourite meal, lowest last. */
    public Cursor getFavMealQuery() {
        // DESC puts the most negative, still local ids last.
        return query("SELECT Favorite_MealID FROM fav_meal ORDER BY Favorite_MealID DESC");
    }

    public void insertIntoFavMeal(int favMealID, String name, String dateTime) {
        // A plain insert: a duplicate Favorite_MealID makes it fail and return -1.
        insert("fav_meal", "Favorite_MealID", favMealID, "Favorite_Meal_Name", name, "DateModified", dateTime);
    }

    public void insertFavoriteMealItem(LogListBean bean, int favMealID, String dateTime) {
        // FoodKey falls back to FoodID, so getSaveFavoriteMealItem, which reads FoodKey, always
        // has a value to send.
        insert("fav_meal_item", "Favorite_Meal_ID", favMealID,
                "FoodKey", bean.getFoodKey() == null ? bean.getFoodID() : bean.getFoodKey(), "FoodID", bean.getFoodID(),
                "MeasureID", bean.getMeasureID(), "Servings", bean.getNumberOfServings(), "MealCode", bean.getMealCode(),
                "DateCreated", dateTime);
    }

    /** Favourite meals not yet on the server (ids of 0 or less). */
    public Cursor getSaveFavoriteMeal(String syncDate) {
        // Nothing is marked here: a favourite meal leaves this list when updateSaveFavMealResponce
        // gives it a positive id.
        return query("SELECT Favorite_MealID, Favorite_Meal_Name FROM fav_meal WHERE Favorite_MealID <= 0 ORDER BY Favorite_MealID DESC");
    }

    public void updateSaveFavMealResponce(String mealID, String goMealID) {
        // Empty extra values: the items only change the meal id they point to; fav_meal_item has
        // no sync flag.
        reassign("fav_meal", "Favorite_MealID", "fav_meal_item", "Favorite_Meal_ID", mealID, goMealID, new ContentValues());
    }

    public Cursor getSaveFavoriteMealItem(String mealID) {
        // mealID must be the id the items carry right now, the local one until reassign has run.
        return query("SELECT Favorite_Meal_ID, FoodKey, MeasureID, Servings FROM fav_meal_item WHERE Favorite_Meal_ID = ?"
                + " ORDER BY ID", mealID);
    }

    /** Column 0 the favourite meal id, column 1 its last change. */
    public Cursor getFavoritesMeals() {
        // Ascending, so local negative ids come first.
        return query("SELECT Favorite_MealID, DateModified FROM fav_meal ORDER BY Favorite_MealID");
    }

    /** Drops the items of the server's favourite meals before they are fetched again (local ones stay). */
    public void clearFavoritesMealItemTable() {
        // Only items of meals with positive ids are removed; items of local meals still waiting
        // for the up sync stay.
        getWritableDatabase().delete("fav_meal_item", "Favorite_Meal_ID > 0", null);
    }

    // ---------------------------------------------------------------- logout

    /** Forgets the user: everything but the exercise catalogue. */
    public void LogOut() {
        SQLiteDatabase db = getWritableDatabase();
        // The exercises table is kept because only onCreate fills it. Each delete runs on its own,
        // outside a transaction.
        for (String t : new String[]{"user", "foods", "measures", "meals", "meal_items", "exercise_log", "weight_log",
                "fav_food", "fav_meal", "fav_meal_item", "messages"})
            db.delete(t, null, null);
        Log.e(TAG, "LogOut: user data cleared");
    }

    /** The My Moves move with this MoveID (columns MoveID, MoveName, Notes, VideoLink), from the My Moves database. */
    public Cursor SearchMoveId(int moveId) {
        // Each call opens a new My Moves helper and hands back that helper's cursor.
        return new DataBaseHelper_myMoves(context).SearchMoveId(moveId);
    }

    /** Stores a food the user made, with its measure, for the up sync (SaveFood); returns its local FoodID. */
    public String saveCustomFood(DownSyncUserFoodsBean bean) {
        // The inner MIN finds the lowest numeric FoodID, and MIN(0, …) - 1 gives the next free
        // negative id. With ids -1, -3 and some server ids the result is -4; with none below 0 it
        // is -1. A FoodID that is not a number casts to 0 and does not lower the result.
        Cursor c = query("SELECT MIN(0, IFNULL(MIN(CAST(FoodID AS INTEGER)), 0)) - 1 FROM foods");
        String foodID = c.moveToFirst() ? c.getString(0) : "-1";
        c.close();
        bean.setFoodID(foodID);
        // A random FoodKey gives updateSaveFoodResponce a key to find the food by after the server
        // answers.
        if (bean.getFoodKey() == null) bean.setFoodKey(UUID.randomUUID().toString());
        storeFood(bean, "U");
        // Needed because foods default to Synced 1; setting 0 here queues the food for
        // getSaveFood.
        getWritableDatabase().update("foods", values("Synced", 0), "FoodID = ?", new String[]{foodID});
        return foodID;
    }

    /** One food (by FoodKey or FoodID) with all its columns and the Description of its own measure. */
    public Cursor getCustomFood(String foodKey) {
        // The LEFT JOIN uses the food's own MeasureID column; Description is "" when that measure
        // is not stored.
        return query("SELECT f.*, IFNULL(s.Description, '') AS Description FROM foods f LEFT JOIN measures s"
                + " ON s.FoodID = f.FoodID AND s.MeasureID = f.MeasureID WHERE ? IN (f.FoodKey, f.FoodID)", foodKey);
    }

    // ---------------------------------------------------------------- mylog: measures, logged foods, exercise

    /** Every measure of a food: MeasureID, GramWeight, Description ("" when none), in stored order. */
    public Cursor getFoodMeasures(String foodID) {
        // ORDER BY rowid keeps the order in which measures were first stored, so the first row is
        // the default that getMeasureIDForExchange picks.
        return query("SELECT MeasureID, GramWeight, IFNULL(Description, '') AS Description FROM measures"
                + " WHERE FoodID = ? ORDER BY rowid", foodID);
    }

    /** The id of the first logged item of that meal with that food, meal code, measure and servings (null when none). */
    private String findFoodLogItem(String mealID, String foodID, int mealCode, String measureID, double servings) {
        // All args are bound as text. The INTEGER and REAL columns apply numeric affinity to them,
        // so "2" matches MealCode 2 and String.valueOf(1.0), which is "1.0", matches stored
        // servings of 1. LIMIT 1 picks the oldest of identical items.
        Cursor c = query("SELECT ItemID FROM meal_items WHERE MealID = ? AND FoodID = ? AND MealCode = ? AND MeasureID = ?"
                        + " AND NumberOfServings = ? ORDER BY ItemID LIMIT 1",
                mealID, foodID, String.valueOf(mealCode), measureID, String.valueOf(servings));
        String itemID = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return itemID;
    }

    /**
     * Gives a logged food (found by its meal, food, meal code, measure and servings) a new measure and
     * number of servings. Synced = 0 makes the up sync send the meal's items again.
     */
    public void updateFoodLogItem(String mealID, String foodID, int mealCode, String measureID, double servings,
                                  String newMeasureID, double newServings) {
        String itemID = findFoodLogItem(mealID, foodID, mealCode, measureID, servings);
        // An item not found leaves the log unchanged.
        if (itemID == null) return;
        // CreatedAt is set to now, which also brings the meal in under the cutoff that
        // getSaveMealItems uses.
        getWritableDatabase().update("meal_items", values("MeasureID", newMeasureID, "NumberOfServings", newServings,
                "CreatedAt", new SimpleDateFormat(STAMP, Locale.US).format(new Date()), "Synced", 0),
                "ItemID = ?", new String[]{itemID});
    }

    /**
     * Deletes a logged food (found as in updateFoodLogItem). The meal's other items are marked to be
     * sent again (the server replaces a meal's items by those sent); a meal not yet on the server
     * (id 0 or less) that is left empty is deleted.
     */
    public void deleteFoodLogItem(String mealID, String foodID, int mealCode, String measureID, double servings) {
        String itemID = findFoodLogItem(mealID, foodID, mealCode, measureID, servings);
        // An item not found leaves the log unchanged.
        if (itemID == null) return;
        SQLiteDatabase db = getWritableDatabase();
        db.delete("meal_items", "ItemID = ?", new String[]{itemID});
        // Marks the remaining items so getSaveMealItems sends the whole meal again.
        db.update("meal_items", values("Synced", 0), "MealID = ?", new String[]{mealID});
        // Only a local meal (id 0 or less) left with no items is removed; a server meal keeps its
        // header even when it is empty.
        db.delete("meals", "MealID = ? AND MealID <= 0 AND MealID NOT IN (SELECT MealID FROM meal_items)",
                new String[]{mealID});
    }

    /** The exercise catalogue for manual entry (device ids left out): ExerciseID, ActivityName, CaloriesPerHour; "" = all. */
    public Cursor getExerciseList(String text) {
        // The ids excluded are the device entries seeded in onCreate, so only manual activities
        // are listed.
        return query("SELECT ExerciseID, ActivityName, CaloriesPerHour FROM exercises WHERE ActivityName LIKE ?"
                + " AND ExerciseID NOT IN (257, 259, 267, 268, 269, 271, 275, 276) ORDER BY ActivityName",
                "%" + (text == null ? "" : text.trim()) + "%");
    }

    /**
     * The server replaces all exercise logs of each date sent (SaveExerciseLogs), so every log of that
     * day is sent again; ServerID is cleared because the server gives them new ids, which the down
     * sync then matches by exercise, day and minutes.
     */
    private void resendExerciseDay(String logDate) {
        // substr(…, 1, 10) compares only the day part, so "D 07:00:00" and "D 19:30:00" of the
        // same day D both match.
        getWritableDatabase().execSQL("UPDATE exercise_log SET Synced = 0, ServerID = NULL"
                + " WHERE substr(Log_Date, 1, 10) = substr(?, 1, 10)", new Object[]{logDate});
    }

    /** Logs an exercise: minutes (or the device value) on logDate "yyyy-MM-dd HH:mm:ss". */
    public void insertExerciseLog(String exerciseID, String minutes, String logDate) {
        insert("exercise_log", "ExerciseID", exerciseID, "Exercise_Time_Minutes", minutes, "Log_Date", logDate, "Synced", 0);
        // Runs after the insert, so the new row is part of the day that will be sent again.
        resendExerciseDay(logDate);
    }

    private String exerciseLogDate(String exerciseLogID) {
        // Returns null when no log has that id.
        Cursor c = query("SELECT Log_Date FROM exercise_log WHERE Exercise_Log_ID = ?", exerciseLogID);
        String date = c.moveToFirst() ? c.getString(0) : null;
        c.close();
        return date;
    }

    public void updateExerciseLog(String exerciseLogID, String minutes) {
        String date = exerciseLogDate(exerciseLogID);
        // An unknown id changes nothing.
        if (date == null) return;
        getWritableDatabase().update("exercise_log", values("Exercise_Time_Minutes", minutes),
                "Exercise_Log_ID = ?", new String[]{exerciseLogID});
        // Marks the whole day to be sent again, with the changed minutes.
        resendExerciseDay(date);
    }

    public void deleteExerciseLog(String exerciseLogID) {
        // The date is read before the delete, because once the row is gone it can no longer be
        // found.
        String date = exerciseLogDate(exerciseLogID);
        if (date == null) return;
        getWritableDatabase().delete("exercise_log", "Exercise_Log_ID = ?", new String[]{exerciseLogID});
        // Sends the day's remaining logs again, so the server's replacement of that day leaves out
        // the deleted one.
        resendExerciseDay(date);
    }
}
