/*
 * Keeps My Moves plan data in its own SQLite file and tracks which rows still need sending.
 * Service rows come in through insertData and insert_WorkoutData, which derive keys and skip
 * anything holding an unsent phone change. Phone edits (addMove, exchangeMove, setCompleted,
 * updateSet, the unit updates, deleteMoveName) set Status. SearchChangedMoves then lists the moves
 * to send, and markSynced clears their Status or removes deleted moves. Every Search method
 * returns an open Cursor that the caller must close.
 */
package com.seldabex.go.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.Random;

/**
 * The My Moves store, in its own file: the user's plans (UserPlan), the days a plan falls on
 * (UserPlanDate, PlanDate "yyyy-MM-ddT00:00:00"), the moves planned on each day (UserPlanMove,
 * with Completed "true"/"false"), the sets of each move (UserPlanMoveSet: Unit1 = reps, Unit2 =
 * weight, the unit IDs being the positions in the unit spinners) and the moves to pick from
 * (MoveList). A move or set changed on the phone carries Status "New", "Updated" or "Deleted"
 * until MymovesSync has sent it; "" means it is in step with the service.
 * A row of the service's GetUserWorkoutplanOffline answer is one move on one day: its
 * WorkoutUserDateID is the UserPlanMoveID (and, as text, the move's UniqueID), WorkoutTemplateId
 * and TemplateName the plan, WorkoutID the MoveID, and each "workout" entry one set.
 */
public class DataBaseHelper_myMoves extends SQLiteOpenHelper {

    /**
     * This is its own database file. The version passed to super is 1, and raising that number
     * runs onUpgrade, which wipes all five tables.
     */
    public static final String DATABASE_NAME = "mymoves.db";
    /**
     * onUpgrade and DeleteAllTables both work through this list. A table created in onCreate but
     * left out of this list would not be dropped on upgrade, so recreating it would then fail.
     */
    private static final String[] TABLES = {"UserPlan", "UserPlanDate", "UserPlanMove", "UserPlanMoveSet", "MoveList"};

    public DataBaseHelper_myMoves(Context context) {
        super(context, DATABASE_NAME, null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // UniqueID is the text key ("P" plus the plan ID). Days and moves point upward through
        // ParentUniqueID, not through declared foreign keys, so nothing cascades on delete.
        db.execSQL("CREATE TABLE UserPlan (UniqueID TEXT PRIMARY KEY, PlanID INTEGER, PlanName TEXT)");
        db.execSQL("CREATE TABLE UserPlanDate (UniqueID TEXT PRIMARY KEY, UserPlanDateID INTEGER, PlanID INTEGER, PlanDate TEXT, ParentUniqueID TEXT)");
        // UserPlanMoveID is UNIQUE but not the primary key, so each row also has an implicit
        // rowid, which the day list orders by. Status '' means in step. ChangedAt holds
        // milliseconds and orders searchByDeleted.
        db.execSQL("CREATE TABLE UserPlanMove (UserPlanMoveID INTEGER UNIQUE, UniqueID TEXT, ParentUniqueID TEXT, MoveID INTEGER, MoveName TEXT,"
                + " Notes TEXT, VideoLink TEXT, Completed TEXT DEFAULT 'false', Status TEXT DEFAULT '', SyncResult TEXT DEFAULT '', ChangedAt INTEGER DEFAULT 0)");
        // SetID is UNIQUE. Sets point to their move by UserPlanMoveID only, and reps and weight
        // values are stored as text.
        db.execSQL("CREATE TABLE UserPlanMoveSet (SetID INTEGER UNIQUE, UserPlanMoveID INTEGER, Unit1ID INTEGER, Unit1Value TEXT, Unit2ID INTEGER,"
                + " Unit2Value TEXT, UniqueID TEXT, Status TEXT DEFAULT '', SyncResult TEXT DEFAULT '')");
        db.execSQL("CREATE TABLE MoveList (MoveID INTEGER PRIMARY KEY, MoveName TEXT, Notes TEXT, VideoLink TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // An upgrade discards all local data, unsent changes included, and then recreates the
        // schema.
        for (String table : TABLES) {
            db.execSQL("DROP TABLE IF EXISTS " + table);
        }
        onCreate(db);
    }

    /**
     * The args fill the ? placeholders in order; the caller owns the returned cursor and must
     * close it.
     */
    private Cursor query(String sql, String... args) {
        return getReadableDatabase().rawQuery(sql, args);
    }

    /** Updates the rows matching where/args, or inserts the values when there are none. */
    private void upsert(String table, ContentValues values, String where, String... args) {
        // Update and insert are two separate statements, not one transaction. The insert runs only
        // when the update changed 0 rows.
        SQLiteDatabase db = getWritableDatabase();
        if (db.update(table, values, where, args) == 0) {
            db.insert(table, null, values);
        }
    }

    private static String text(String value) {
        // Maps both null and the literal text "null" to "", so the names, notes and links stored
        // through it are never null.
        return value == null || value.equals("null") ? "" : value;
    }

    // ---- plan days: a day ("yyyy-MM-ddT00:00:00") or a month ("yyyy-MM") as prefix ----

    public Cursor Search(String datePrefix) {
        // The % is appended here, so callers pass a bare prefix: a "yyyy-MM" prefix matches every
        // day of that month. A '%' or '_' inside the prefix also acts as a wildcard. Aliasing
        // PlanDate as WorkoutDate lets callers read the day under that column name.
        return query("SELECT *, PlanDate AS WorkoutDate FROM UserPlanDate WHERE PlanDate LIKE ? ORDER BY PlanDate", datePrefix + "%");
    }

    /** The months ("yyyy-MM", column Month) that hold plan days. */
    public Cursor SearchMonths() {
        // substr(PlanDate, 1, 7) cuts "yyyy-MM-ddT00:00:00" down to "yyyy-MM", and DISTINCT gives
        // one row per month. There is no ORDER BY, so the months come in no guaranteed order.
        return query("SELECT DISTINCT substr(PlanDate, 1, 7) AS Month FROM UserPlanDate");
    }

    /** The plan with this UniqueID (PlanName). */
    public Cursor SearchParentUniqueId1(String uniqueId) {
        return query("SELECT * FROM UserPlan WHERE UniqueID = ?", uniqueId);
    }

    /** The moves of one plan day, not counting deleted ones. */
    public Cursor SearchUserPlanParentUniqueId(String planDateUniqueId) {
        // Ordering by rowid keeps insertion order, because UserPlanMoveID is random for moves made
        // on the phone.
        return query("SELECT * FROM UserPlanMove WHERE ParentUniqueID = ? AND Status <> 'Deleted' ORDER BY rowid", planDateUniqueId);
    }

    public Cursor SearchUserPlanMove(int userPlanMoveId) {
        // Unlike the day list, this returns the move even when it is marked Deleted.
        return query("SELECT * FROM UserPlanMove WHERE UserPlanMoveID = ?", String.valueOf(userPlanMoveId));
    }

    /** One row per move planned on that day: Status = its Completed ("true" = done), WorkoutDate. */
    public Cursor Searchworkoutstatus(String workoutDate) {
        // Completed is renamed to Status, so a caller reading Status here gets "true"/"false", not
        // the sync mark. PlanDate must match exactly, so the argument has to be the full
        // "yyyy-MM-ddT00:00:00" form.
        return query("SELECT m.Completed AS Status, d.PlanDate AS WorkoutDate FROM UserPlanMove m JOIN UserPlanDate d"
                + " ON m.ParentUniqueID = d.UniqueID WHERE d.PlanDate = ? AND m.Status <> 'Deleted'", workoutDate);
    }

    public Cursor searchByDeleted(String status) {
        // Rows come oldest change first by ChangedAt, so processing them in this order follows the
        // sequence in which the edits were made.
        return query("SELECT * FROM UserPlanMove WHERE Status = ? ORDER BY ChangedAt", status);
    }

    // ---- the service's plan rows (GetUserWorkoutplanOffline) ----

    /**
     * Stores one move of the service's plan: its plan, its plan day and the move. A move changed
     * on the phone and not yet sent is left as it is. The arguments nobody shows are not kept.
     */
    public void insertData(String monYear, String workoutDate, int workoutUserDateID, String templateName, String exerciseName,
                           String workout, int workoutMethodID, String exerciseNotes, String videoURL, int userID, String userName,
                           int categoryID, String categoryName, int processID, int tagsId, String tags, int workoutID,
                           String sessionNotes, String status, String comments, int workoutUserID, String deleted,
                           int workoutTemplateId, String recordState) {
        // Plan ID 12 gives the plan key "P12". The day key adds the first ten characters of
        // workoutDate, giving "D12_yyyy-MM-dd". A workoutDate shorter than ten characters throws
        // StringIndexOutOfBoundsException, and a null one throws NullPointerException.
        String planUniqueId = "P" + workoutTemplateId;
        // Any time part is dropped and replaced by midnight, so all rows of one day land on the
        // same plan day.
        String planDate = workoutDate.substring(0, 10) + "T00:00:00";
        String dateUniqueId = "D" + workoutTemplateId + "_" + planDate.substring(0, 10);
        ContentValues plan = new ContentValues();
        plan.put("UniqueID", planUniqueId);
        plan.put("PlanID", workoutTemplateId);
        plan.put("PlanName", text(templateName));
        // The plan row is rewritten on every call, so a renamed template takes the latest name.
        upsert("UserPlan", plan, "UniqueID = ?", planUniqueId);
        // addPlanDate ignores a conflicting UniqueID, so the first row seen for a plan day fixes
        // its UserPlanDateID.
        addPlanDate(dateUniqueId, workoutUserDateID, workoutTemplateId, planDate, planUniqueId);
        // The move list is refreshed even when the planned move below is skipped.
        insertMoveList(workoutID, exerciseName, exerciseNotes, videoURL);
        // Stops here when the local move has Status New, Updated or Deleted, so a service copy
        // never overwrites an unsent phone change.
        if (!isInStep("SELECT Status FROM UserPlanMove WHERE UserPlanMoveID = ?", workoutUserDateID)) {
            return;
        }
        ContentValues move = moveValues(workoutID, exerciseName, exerciseNotes, videoURL);
        move.put("UserPlanMoveID", workoutUserDateID);
        move.put("UniqueID", String.valueOf(workoutUserDateID));
        move.put("ParentUniqueID", dateUniqueId);
        // Only "true", in any letter case, marks the move done; null or any other text gives
        // "false".
        move.put("Completed", "true".equalsIgnoreCase(status) ? "true" : "false");
        move.put("Status", "");
        // Keyed by UserPlanMoveID, so fetching the same plan again updates existing moves instead
        // of adding copies.
        upsert("UserPlanMove", move, "UserPlanMoveID = ?", String.valueOf(workoutUserDateID));
    }

    /** Stores one set of a service move; sets of a move changed on the phone are left as they are. */
    public void insert_WorkoutData(int workoutUserDateID, int workoutMethodID, int workoutMethodValueID, int p1Number, int tableP2ID,
                                   String tableP2Name, int p2Value, int tableP3ID, String tableP3Name, int p3Value) {
        // Both the parent move and the set itself must be in step; a phone change to either one
        // keeps the local set as it is.
        if (!isInStep("SELECT Status FROM UserPlanMove WHERE UserPlanMoveID = ?", workoutUserDateID)
                || !isInStep("SELECT Status FROM UserPlanMoveSet WHERE SetID = ?", workoutMethodValueID)) {
            return;
        }
        // p2Value and tableP2ID go to Unit1 (reps), and p3Value and tableP3ID go to Unit2
        // (weight). The set's UniqueID is its SetID as text, and Status '' marks it as in step.
        ContentValues set = setValues(workoutMethodValueID, workoutUserDateID, p2Value, tableP2ID, p3Value, tableP3ID, String.valueOf(workoutMethodValueID), "");
        upsert("UserPlanMoveSet", set, "SetID = ?", String.valueOf(workoutMethodValueID));
    }

    /** True when the row is missing or has nothing waiting to be sent. */
    private boolean isInStep(String sql, int id) {
        Cursor cursor = query(sql, String.valueOf(id));
        // A missing row counts as in step, so new service rows still get inserted. text() treats a
        // null Status as empty as well.
        boolean inStep = !cursor.moveToFirst() || text(cursor.getString(0)).isEmpty();
        cursor.close();
        return inStep;
    }

    private void addPlanDate(String uniqueId, int userPlanDateId, int planId, String planDate, String planUniqueId) {
        ContentValues date = new ContentValues();
        date.put("UniqueID", uniqueId);
        date.put("UserPlanDateID", userPlanDateId);
        date.put("PlanID", planId);
        date.put("PlanDate", planDate);
        date.put("ParentUniqueID", planUniqueId);
        // CONFLICT_IGNORE leaves an existing day row untouched, so the day keeps its first
        // UserPlanDateID and ParentUniqueID.
        getWritableDatabase().insertWithOnConflict("UserPlanDate", null, date, SQLiteDatabase.CONFLICT_IGNORE);
    }

    private ContentValues moveValues(int moveId, String moveName, String notes, String videoLink) {
        ContentValues move = new ContentValues();
        move.put("MoveID", moveId);
        move.put("MoveName", text(moveName));
        move.put("Notes", text(notes));
        move.put("VideoLink", text(videoLink));
        // ChangedAt, in milliseconds, is stamped on every move written from these values, service
        // rows included.
        move.put("ChangedAt", System.currentTimeMillis());
        return move;
    }

    private ContentValues setValues(int setId, int userPlanMoveId, int unit1Value, int unit1Id, int unit2Value, int unit2Id,
                                    String uniqueId, String status) {
        ContentValues set = new ContentValues();
        set.put("SetID", setId);
        set.put("UserPlanMoveID", userPlanMoveId);
        set.put("Unit1ID", unit1Id);
        set.put("Unit1Value", String.valueOf(unit1Value));
        set.put("Unit2ID", unit2Id);
        set.put("Unit2Value", String.valueOf(unit2Value));
        set.put("UniqueID", uniqueId);
        set.put("Status", status);
        return set;
    }

    // ---- the moves to pick from ----

    public void insertMoveList(int moveId, String moveName, String notes, String videoLink) {
        ContentValues move = moveValues(moveId, moveName, notes, videoLink);
        // MoveList has no ChangedAt column, so leaving it in would make the update and insert in
        // upsert fail.
        move.remove("ChangedAt");
        // Keyed by MoveID, so each move appears once, with its latest name, notes and link.
        upsert("MoveList", move, "MoveID = ?", String.valueOf(moveId));
    }

    /** The move with this MoveID: MoveName, Notes, VideoLink. */
    public Cursor SearchMoveId(int moveId) {
        return query("SELECT * FROM MoveList WHERE MoveID = ?", String.valueOf(moveId));
    }

    public Cursor SearchAllMoves() {
        // SQLite compares text case-sensitively by default, so names starting with a lower-case
        // letter sort after those starting with an upper-case one.
        return query("SELECT * FROM MoveList ORDER BY MoveName");
    }

    // ---- changes made on the phone ----

    /**
     * Puts a move on a day (planDate "yyyy-MM-ddT00:00:00"), in the day's first plan, or in a
     * "My Moves" plan when the day has none. Returns the new UserPlanMoveID.
     */
    public int addMove(String planDate, int moveId, String moveName, String notes, String videoLink) {
        // The fallback day key belongs to plan 0: "D0_" plus the first ten characters of planDate.
        String dateUniqueId = "D0_" + planDate.substring(0, 10);
        // Search matches by prefix, so a full planDate finds only that day. When several plans
        // share the day, whichever row SQLite returns first gives the day key.
        Cursor day = Search(planDate);
        if (day.moveToFirst()) {
            dateUniqueId = day.getString(day.getColumnIndex("UniqueID"));
        } else {
            ContentValues plan = new ContentValues();
            plan.put("UniqueID", "P0");
            plan.put("PlanID", 0);
            plan.put("PlanName", "My Moves");
            // The shared "P0" plan is created once; on later calls CONFLICT_IGNORE skips the
            // insert.
            getWritableDatabase().insertWithOnConflict("UserPlan", null, plan, SQLiteDatabase.CONFLICT_IGNORE);
            // The new plan day gets a random UserPlanDateID from 0 to 199999.
            addPlanDate(dateUniqueId, new Random().nextInt(200000), 0, planDate, "P0");
        }
        day.close();
        // Phone-made IDs fall between 200000 and 1000199999, which stays below Integer.MAX_VALUE
        // (2147483647), so the sum cannot overflow.
        int id = 200000 + new Random().nextInt(1000000000);
        ContentValues move = moveValues(moveId, moveName, notes, videoLink);
        move.put("UserPlanMoveID", id);
        move.put("UniqueID", String.valueOf(id));
        move.put("ParentUniqueID", dateUniqueId);
        // New marks the move for sending. markChanged leaves New in place, so the service still
        // receives the move as new.
        move.put("Status", "New");
        getWritableDatabase().insert("UserPlanMove", null, move);
        return id;
    }

    /** Puts another move in the place of a planned one; its sets stay. */
    public void exchangeMove(int userPlanMoveId, int moveId, String moveName, String notes, String videoLink) {
        // Only MoveID, the texts and ChangedAt change, so the sets keyed by this UserPlanMoveID
        // stay attached to the move.
        ContentValues move = moveValues(moveId, moveName, notes, videoLink);
        getWritableDatabase().update("UserPlanMove", move, "UserPlanMoveID = ?", new String[]{String.valueOf(userPlanMoveId)});
        // A move that was in step becomes Updated; a move marked New or Deleted keeps its mark.
        markChanged("UserPlanMove", "UserPlanMoveID", userPlanMoveId);
    }

    public void setCompleted(int userPlanMoveId, boolean completed) {
        ContentValues move = new ContentValues();
        move.put("Completed", completed ? "true" : "false");
        // Stamping ChangedAt here moves the change to the end of the searchByDeleted order.
        move.put("ChangedAt", System.currentTimeMillis());
        getWritableDatabase().update("UserPlanMove", move, "UserPlanMoveID = ?", new String[]{String.valueOf(userPlanMoveId)});
        markChanged("UserPlanMove", "UserPlanMoveID", userPlanMoveId);
    }

    /** Marks a row "Updated" unless it is "New" (not sent yet) or "Deleted". */
    private void markChanged(String table, String key, int id) {
        // Only rows with Status '' change: New must stay New to be sent as a new row, and Deleted
        // must not come back. Table and key are pasted into the SQL text, so they must be real
        // table and column names.
        getWritableDatabase().execSQL("UPDATE " + table + " SET Status = 'Updated' WHERE " + key + " = ? AND Status = ''",
                new Object[]{id});
    }

    /** Deleted moves stay, marked "Deleted", until MymovesSync has told the service. */
    public void deleteMoveName(String uniqueId) {
        // Only Status changes, so the move and its sets stay until markSynced removes them, while
        // the day list and Searchworkoutstatus already leave it out.
        ContentValues move = new ContentValues();
        move.put("Status", "Deleted");
        move.put("ChangedAt", System.currentTimeMillis());
        // Matched by UniqueID, which equals the UserPlanMoveID as text for every move written by
        // this class.
        getWritableDatabase().update("UserPlanMove", move, "UniqueID = ?", new String[]{uniqueId});
    }

    public Cursor SearchServerUserPlanMoveSetList_Table(int userPlanMoveId) {
        return query("SELECT * FROM UserPlanMoveSet WHERE UserPlanMoveID = ? ORDER BY rowid", String.valueOf(userPlanMoveId));
    }

    /** A new set: unit1Value/unit2Value are its reps and weight; the three texts are not kept. */
    public void insert_ServerUserPlanMoveSetList(int setId, int userPlanMoveId, int unit1Value, int unit1Id, int unit2Value, int unit2Id,
                                                 int unit3Value, String unit1Text, String unit2Text, String unit3Text, String uniqueId,
                                                 String status, String syncResult, String parentUniqueId) {
        // Status is stored exactly as passed, and only a non-empty Status makes SearchChangedMoves
        // include the set's move.
        getWritableDatabase().insert("UserPlanMoveSet", null,
                setValues(setId, userPlanMoveId, unit1Value, unit1Id, unit2Value, unit2Id, uniqueId, status));
    }

    public void updateSet(int setId, String reps, String weight) {
        ContentValues set = new ContentValues();
        // Reps and weight are stored as the given text, without any number check.
        set.put("Unit1Value", reps);
        set.put("Unit2Value", weight);
        getWritableDatabase().update("UserPlanMoveSet", set, "SetID = ?", new String[]{String.valueOf(setId)});
        // Runs after the values are written; a New set stays New, and an in-step set becomes
        // Updated.
        markChanged("UserPlanMoveSet", "SetID", setId);
    }

    /** The reps unit of all the move's sets. */
    public void updatemethods1(int userPlanMoveId, int unit1Id, String status) {
        updateUnit("Unit1ID", userPlanMoveId, unit1Id, status);
    }

    /** The weight unit of all the move's sets. */
    public void updatemethods2(int userPlanMoveId, int unit2Id, String status) {
        updateUnit("Unit2ID", userPlanMoveId, unit2Id, status);
    }

    private void updateUnit(String column, int userPlanMoveId, int unitId, String status) {
        // Every set of the move changes at once: a New set keeps New, and any other set, Deleted
        // included, takes the given status. The column name is pasted into the SQL, which is why
        // only updateUnit's two callers supply it.
        getWritableDatabase().execSQL("UPDATE UserPlanMoveSet SET " + column + " = ?, Status = CASE Status WHEN 'New' THEN 'New' ELSE ? END"
                + " WHERE UserPlanMoveID = ?", new Object[]{unitId, status, userPlanMoveId});
    }

    // ---- sync ----

    /** Moves with something to send (their own change or a changed set), with PlanDate, PlanID, PlanName. */
    public Cursor SearchChangedMoves() {
        // LEFT JOINs keep a move whose day or plan row is missing, with PlanDate, PlanID and
        // PlanName set to null. A move appears only once even when several of its sets changed,
        // because the set test is an IN subquery.
        return query("SELECT m.*, d.PlanDate, d.PlanID, p.PlanName FROM UserPlanMove m LEFT JOIN UserPlanDate d ON m.ParentUniqueID = d.UniqueID"
                + " LEFT JOIN UserPlan p ON d.ParentUniqueID = p.UniqueID WHERE m.Status <> ''"
                + " OR m.UserPlanMoveID IN (SELECT UserPlanMoveID FROM UserPlanMoveSet WHERE Status <> '')");
    }

    /** After the service has the move: a deleted move goes with its sets, the others are in step. */
    public void markSynced(int userPlanMoveId, String status) {
        SQLiteDatabase db = getWritableDatabase();
        String[] id = {String.valueOf(userPlanMoveId)};
        // A deleted move takes its sets with it, since no declared foreign key would remove them.
        if ("Deleted".equals(status)) {
            db.delete("UserPlanMoveSet", "UserPlanMoveID = ?", id);
            db.delete("UserPlanMove", "UserPlanMoveID = ?", id);
        } else {
            // All of the move's sets count as sent, whatever their Status was.
            db.execSQL("UPDATE UserPlanMoveSet SET Status = '' WHERE UserPlanMoveID = ?", id);
            // The Status match leaves newer marks alone: a move read as New and deleted in the
            // meantime stays Deleted, so it is sent again.
            db.execSQL("UPDATE UserPlanMove SET Status = '' WHERE UserPlanMoveID = ? AND Status = ?", new Object[]{userPlanMoveId, status});
        }
    }

    /**
     * Empties the five tables but keeps their schema, unlike onUpgrade; any unsent changes are
     * lost.
     */
    public void DeleteAllTables() {
        SQLiteDatabase db = getWritableDatabase();
        for (String table : TABLES) {
            // A null where clause removes every row of the table.
            db.delete(table, null, null);
        }
    }
}
