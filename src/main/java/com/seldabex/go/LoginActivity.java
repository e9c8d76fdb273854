/*
 * Runs sign-in and the first download as a chain of asynchronous SOAP requests. Each public
 * handler receives one result and starts the next request, so no step begins before the one before
 * it has answered. The chain runs Authenticate, IsMyMovesEnabledForUser, DownSync, the favourite
 * foods and meals, then SyncExerciseLogNew page by page, then GetFavoriteMealItems for one
 * favourite meal at a time, and finally the unit selection screen. The UserID and Token written to
 * "pref" after Authenticate are read by every later request. The fields pageNumber, favMealIDs and
 * mealIDSaved carry paging and queue state from one handler to the next.
 */
package com.seldabex.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestDownSync;
import com.seldabex.go.util.Databasehelper;

import org.json.JSONArray;
import org.json.JSONObject;
import org.ksoap2.serialization.PropertyInfo;

import java.util.ArrayList;
import java.util.List;

/** Signs the user in with the service's Authenticate call, then loads the user's data. */
public class LoginActivity extends Activity {

    // page size of the paged down sync calls
    public static int PAGE_ITEM_COUNT = 50;

    EditText editTextEmail, editTextPassword;
    Button buttonLogin;
    SharedPreferences pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        pref = getSharedPreferences("pref", MODE_PRIVATE);
        editTextEmail = (EditText) findViewById(R.id.editTextEmail);
        editTextPassword = (EditText) findViewById(R.id.editTextPassword);
        buttonLogin = (Button) findViewById(R.id.buttonLogin);
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = editTextEmail.getText().toString().trim();
                String password = editTextPassword.getText().toString();
                // The email is trimmed but the password is not, so spaces in a password are sent
                // as typed.
                if (email.length() == 0 || password.length() == 0) {
                    Toast.makeText(LoginActivity.this, "Please enter your email and password.", Toast.LENGTH_LONG).show();
                    return;
                }
                List<PropertyInfo> params = new ArrayList<PropertyInfo>();
                params.add(param("Email", email));
                params.add(param("Password", password));
                new SOAPcallrequest(LoginActivity.this, "Authorizing.....", "login", params, "Authenticate");
            }
        });
    }

    /**
     * Wraps one name and value as a String-typed SOAP property. All requests in the sign-in chain
     * build their parameters this way.
     */
    static PropertyInfo param(String name, String value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName(name);
        propertyInfo.setValue(value);
        propertyInfo.setType(String.class);
        return propertyInfo;
    }

    public void getLoginResponce(String responce) {
        try {
            // The answer is a JSON array whose first object holds Status. A false Status shows the
            // server's Message and stops the chain. Text that does not parse, or a missing key,
            // ends up in the catch block and shows the network message instead.
            JSONObject jsonObject = new JSONArray(responce).getJSONObject(0);
            if (!jsonObject.getBoolean("Status")) {
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name))
                        .setMessage(jsonObject.getString("Message")).setPositiveButton("OK", null).show();
                return;
            }
            // UserID and Token are stored before any later request, because downSync and
            // IsMyMovesEnabledForUserResult read them back from pref to build every request that
            // follows.
            pref.edit().putString("UserID", jsonObject.getString("UserID"))
                    .putBoolean("Reserved", jsonObject.getBoolean("Reserved"))
                    .putString("CompanyID", jsonObject.getString("CompanyID"))
                    .putString("Email1", jsonObject.getString("Email1"))
                    .putString("Email2", jsonObject.getString("Email2"))
                    .putBoolean("Status", true)
                    .putString("Token", jsonObject.getString("Token"))
                    .putString("FirstName", jsonObject.getString("FirstName")).commit();
            // the provider's site, base of the recipe PDF links
            getSharedPreferences("prefname", MODE_PRIVATE).edit()
                    .putString("name", SOAPcallrequestDownSync.serverUrl(this)).commit();
            // The next step is sent with the company ID taken from this response, not from pref.
            List<PropertyInfo> params = new ArrayList<PropertyInfo>();
            params.add(param("intCompanyID", jsonObject.getString("CompanyID")));
            new SOAPcallrequest(this, "Authorizing.....", "IsMyMovesEnabledForUser", params, "IsMyMovesEnabledForUser");
        } catch (Exception e) {
            Log.e("log_tag", "login: " + e);
            Toast.makeText(this, getResources().getString(R.string.network_msg), Toast.LENGTH_LONG).show();
        }
    }

    /** The screens show the MyMoves entries under the "Switch" preference. */
    public void IsMyMovesEnabledForUserResult(String result) {
        // Only the exact text "true" turns the switch on; anything else, including null, stores an
        // empty value.
        pref.edit().putString("Switch", "true".equals(result) ? "MyMoves" : "").commit();
        List<PropertyInfo> params = new ArrayList<PropertyInfo>();
        params.add(param("UserID", pref.getString("UserID", "")));
        params.add(param("AuthKey", pref.getString("Token", "")));
        // This first request sends a fixed LastSync instead of a stored date; the exercise pages
        // below send the same date.
        params.add(param("LastSync", "1970-01-01"));
        new SOAPcallrequest(this, "Down sync...", "DownSync", params, "GetUserData");
    }

    public void getSettingResponce(String responce) {
        try {
            // DownSyncHelper handles the response in its constructor. If it throws, the sync time
            // below is not stored, but the chain still goes on to the favourite foods.
            new DownSyncHelper(this, new JSONObject(responce));
            pref.edit().putLong("LastSyncDatelong", System.currentTimeMillis()).commit();
        } catch (Exception e) {
            Log.e("log_tag", "first down sync: " + e);
        }
        downSync("DownSyncFavFoods", "SyncFavoriteFoods");
    }

    /** The rest of the first down sync, as Settings' Down Sync runs it; then the units screen opens. */
    void downSync(String label, String method, PropertyInfo... extra) {
        List<PropertyInfo> params = new ArrayList<PropertyInfo>();
        params.add(param("UserID", pref.getString("UserID", "")));
        params.add(param("AuthKey", pref.getString("Token", "")));
        for (PropertyInfo p : extra) params.add(p);
        new SOAPcallrequest(this, "Down sync...", label, params, method);
    }

    public void getFavFoodsResponce(String result) {
        try {
            // Each of these handlers only logs its own failure and then starts the next step, so
            // one failing part never stops the sign-in from reaching the unit screen.
            new DownSyncExtras(this).syncFavFoods(result);
        } catch (Exception e) {
            Log.e("log_tag", "SyncFavoriteFoods: " + e);
        }
        downSync("DownSyncFavMeals", "SyncFavoriteMeals");
    }

    public void getFavMealsLogResponce(String result) {
        try {
            new DownSyncExtras(this).syncFavMeals(result);
        } catch (Exception e) {
            Log.e("log_tag", "SyncFavoriteMeals: " + e);
        }
        // The page counter is reset to 0 because syncExerciseLog increments it before sending,
        // which makes the first request page 1.
        pageNumber = 0;
        syncExerciseLog();
    }

    /**
     * The 1-based number of the last exercise page requested; getExerciseLogResponce uses it to
     * decide whether more pages remain.
     */
    int pageNumber;

    void syncExerciseLog() {
        pageNumber++;
        downSync("DownSyncExercise", "SyncExerciseLogNew", param("PageSize", "" + PAGE_ITEM_COUNT),
                param("PageNumber", "" + pageNumber), param("LastSync", "1970-01-01"));
    }

    /**
     * favMealIDs is a queue of favourite meals whose items are still to be fetched. mealIDSaved is
     * the meal whose request is outstanding, and getFavMealItemsResponce stores the answer under
     * that ID.
     */
    List<String> favMealIDs = new ArrayList<String>();
    String mealIDSaved;

    public void getExerciseLogResponce(String result) {
        int totalCount = 0;
        try {
            JSONObject page = new JSONArray(result).getJSONObject(0);
            totalCount = page.getInt("TotalCount");
            new DownSyncExtras(this).syncExerciseLog(page.getJSONArray("ExerciseLogs").toString());
        } catch (Exception e) {
            Log.e("log_tag", "SyncExerciseLogNew: " + e);
        }
        // Example: with 50 items per page and a TotalCount of 120, pages 1 and 2 cover 100, which
        // is less than 120, so page 3 is requested. After page 3 the pages cover 150, which is at
        // least 120, so paging stops. If a page fails to parse, totalCount stays 0 and paging
        // stops at once.
        if (totalCount > pageNumber * PAGE_ITEM_COUNT) {
            syncExerciseLog();
            return;
        }
        Databasehelper db = ((MyApplication) getApplication()).getDBHelperObject();
        // The favourite meal IDs are read only after all exercise pages are in. The local meal
        // item table is then emptied, so the items fetched below replace the old ones instead of
        // adding to them.
        Cursor cursor = db.getFavoritesMeals();
        while (cursor.moveToNext()) favMealIDs.add(cursor.getString(0));
        cursor.close();
        db.clearFavoritesMealItemTable();
        getFavoriteMealItem();
    }

    void getFavoriteMealItem() {
        // Takes the head of the queue and requests its items. The response calls this method
        // again, so only one request is open at a time. Once the queue is empty, the unit
        // selection screen opens with Unit "Login".
        if (favMealIDs.size() > 0) {
            mealIDSaved = favMealIDs.remove(0);
            downSync("DownSyncFavMealItems", "GetFavoriteMealItems", param("MealID", mealIDSaved));
            return;
        }
        Intent intent = new Intent(this, UnitSelectionActivity.class);
        intent.putExtra("Unit", "Login");
        startActivity(intent);
        // finish() takes the sign-in screen off the back stack, so Back from the unit screen does
        // not return to it.
        finish();
    }

    public void getFavMealItemsResponce(String result) {
        try {
            new DownSyncExtras(this).syncFavMealItems(result, mealIDSaved);
        } catch (Exception e) {
            Log.e("log_tag", "GetFavoriteMealItems: " + e);
        }
        getFavoriteMealItem();
    }
}
