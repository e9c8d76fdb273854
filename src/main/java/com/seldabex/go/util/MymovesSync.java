/*
 * Runs one upload and then several downloads through a single Volley queue. startSync reads
 * changed moves and their sets from the local store, builds one request body and posts it. The
 * answer marks the sent moves, stores the move catalogue and only then starts pullMonths, which
 * posts one request per month. Each of those answers goes to store together with its month. mydb,
 * queue, serverUrl and userId are set in startSync and read by the later steps, so startSync must
 * run first.
 */
package com.seldabex.go.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.util.Log;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.seldabex.go.apicall.SOAPcallrequestDownSync;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Brings the My Moves store in step with the service, in the background. SyncUser sends every move
 * added, exchanged, ticked or deleted on the phone (with its sets, plan day and plan) and answers
 * with the moves to pick from. Then GetUserWorkoutplanOffline is asked for this month and for each
 * month the phone holds, and the user's planned moves are stored.
 */
public class MymovesSync {
    private DataBaseHelper_myMoves mydb;
    private RequestQueue queue;
    private String serverUrl, userId;

    public void startSync(Context context) {
        // A missing UserID is sent as "0" and a missing Token as an empty string.
        SharedPreferences pref = context.getSharedPreferences("pref", 0);
        mydb = new DataBaseHelper_myMoves(context);
        queue = Volley.newRequestQueue(context.getApplicationContext());
        serverUrl = SOAPcallrequestDownSync.serverUrl(context);
        userId = pref.getString("UserID", "0");
        // Parallel lists: entry i holds the id and the Status a changed move had when it went into
        // the request, so markSynced gets each id with the status it was sent with.
        final ArrayList<Integer> sentIds = new ArrayList<>();
        final ArrayList<String> sentStatus = new ArrayList<>();
        JSONObject body = new JSONObject();
        try {
            JSONArray moves = new JSONArray();
            Cursor cursor = mydb.SearchChangedMoves();
            while (cursor.moveToNext()) {
                int userPlanMoveId = cursor.getInt(cursor.getColumnIndex("UserPlanMoveID"));
                String status = cursor.getString(cursor.getColumnIndex("Status"));
                JSONObject move = new JSONObject();
                // These ten columns are sent as strings whatever their stored type; the three ids
                // follow as ints.
                for (String key : new String[]{"MoveName", "VideoLink", "Notes", "Status", "UniqueID", "SyncResult",
                        "ParentUniqueID", "Completed", "PlanDate", "PlanName"}) {
                    move.put(key, cursor.getString(cursor.getColumnIndex(key)));
                }
                move.put("MoveID", cursor.getInt(cursor.getColumnIndex("MoveID")));
                move.put("UserPlanMoveID", userPlanMoveId);
                move.put("PlanID", cursor.getInt(cursor.getColumnIndex("PlanID")));
                JSONArray sets = new JSONArray();
                // Each move carries its own sets, read by its UserPlanMoveID; a move with no sets
                // still sends an empty array.
                Cursor setCursor = mydb.SearchServerUserPlanMoveSetList_Table(userPlanMoveId);
                while (setCursor.moveToNext()) {
                    JSONObject set = new JSONObject();
                    for (String key : new String[]{"SetID", "UserPlanMoveID", "Unit1ID", "Unit2ID"}) {
                        set.put(key, setCursor.getInt(setCursor.getColumnIndex(key)));
                    }
                    for (String key : new String[]{"Unit1Value", "Unit2Value", "UniqueID", "Status"}) {
                        set.put(key, setCursor.getString(setCursor.getColumnIndex(key)));
                    }
                    sets.put(set);
                }
                setCursor.close();
                move.put("UserPlanMoveSets", sets);
                moves.put(move);
                sentIds.add(userPlanMoveId);
                sentStatus.add(status);
            }
            cursor.close();
            body.put("AuthHash", pref.getString("Token", ""));
            body.put("UserID", userId);
            // True only when the preference holds exactly "true"; any other value, or none, sends
            // false.
            body.put("SendAllServerData", "true".equals(pref.getString("SendAllServerData", "")));
            body.put("MobileUserPlanMoveList", moves);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        queue.add(new JsonObjectRequest(Request.Method.POST, serverUrl + "/MobileAPI/SyncUser", body, response -> {
            try {
                // The value is not kept, but getJSONArray throws when the answer lacks this array,
                // which skips the marking, the move list and the month pull below.
                response.getJSONArray("MobileUserPlanMoveList");
                for (int i = 0; i < sentIds.size(); i++) {
                    mydb.markSynced(sentIds.get(i), sentStatus.get(i));
                }
                // optJSONArray gives null when MoveList is missing, and the loop condition then
                // ends at once.
                JSONArray moveList = response.optJSONArray("MoveList");
                for (int i = 0; moveList != null && i < moveList.length(); i++) {
                    JSONObject move = moveList.getJSONObject(i);
                    mydb.insertMoveList(move.getInt("MoveID"), move.optString("MoveName"), move.optString("Notes"), move.optString("VideoLink"));
                }
                // Month pulls start only after a SyncUser answer that parsed this far, so they
                // always follow the marking of the sent moves.
                pullMonths();
            } catch (JSONException e) {
                Log.e("MymovesSync", "SyncUser answer: " + e);
            }
        }, error -> Log.e("MymovesSync", "SyncUser: " + error)));
    }

    /** Asks for this month and every month that holds plan days. */
    private void pullMonths() {
        // The TreeSet sorts the yyyy-MM strings and drops duplicates, so the current month is
        // asked for once even when the phone already holds plan days in it.
        TreeSet<String> months = new TreeSet<>();
        months.add(new SimpleDateFormat("yyyy-MM").format(new Date()));
        Cursor cursor = mydb.SearchMonths();
        while (cursor.moveToNext()) {
            months.add(cursor.getString(0));
        }
        cursor.close();
        for (final String month : months) {
            JSONObject body = new JSONObject();
            try {
                body.put("UserID", userId);
                // The month string with "-01" appended stands for the whole month.
                body.put("WorkoutDate", month + "-01");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // One request per month; they run independently and each answer is stored under its
            // own month.
            queue.add(new JsonObjectRequest(Request.Method.POST, serverUrl + "/MyMoves/api/List/GetUserWorkoutplanOffline", body,
                    response -> store(response, month), error -> Log.e("MymovesSync", "GetUserWorkoutplanOffline: " + error)));
        }
    }

    private void store(JSONObject response, String month) {
        JSONArray plan = response.optJSONArray("UserWorkoutPlan");
        for (int i = 0; plan != null && i < plan.length(); i++) {
            JSONObject row = plan.optJSONObject(i);
            // optInt gives 0 when the field is missing; this id is also the key the sets below are
            // stored under.
            int id = row.optInt("WorkoutUserDateID");
            mydb.insertData(month, row.optString("WorkoutDate"), id, row.optString("TemplateName"), row.optString("ExerciseName"), "1",
                    row.optInt("WorkoutMethodID"), row.optString("ExerciseNotes"), row.optString("VideoURL"), row.optInt("UserID"),
                    row.optString("UserName"), row.optInt("CategoryID"), row.optString("CategoryName"), row.optInt("ProcessID"),
                    row.optInt("TagsId"), row.optString("Tags"), row.optInt("WorkoutID"), row.optString("SessionNotes"),
                    row.optString("WorkingStatus"), row.optString("Comments"), row.optInt("WorkoutUserID"), "NO",
                    row.optInt("WorkoutTemplateId"), "NEW");
            JSONArray sets = row.optJSONArray("workout");
            for (int k = 0; sets != null && k < sets.length(); k++) {
                JSONObject set = sets.optJSONObject(k);
                mydb.insert_WorkoutData(id, set.optInt("WorkoutMethodID"), set.optInt("WorkoutMethodValueID"), set.optInt("P1Number"),
                        set.optInt("TableP2ID"), set.optString("TableP2Name"), set.optInt("P2Value"), set.optInt("TableP3ID"),
                        set.optString("TableP3Name"), set.optInt("P3Value"));
            }
        }
    }
}
