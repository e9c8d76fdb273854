package com.seldabex.go;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.seldabex.go.apicall.SOAPcallrequest;
import com.seldabex.go.apicall.SOAPcallrequestDownSync;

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

    static PropertyInfo param(String name, String value) {
        PropertyInfo propertyInfo = new PropertyInfo();
        propertyInfo.setName(name);
        propertyInfo.setValue(value);
        propertyInfo.setType(String.class);
        return propertyInfo;
    }

    public void getLoginResponce(String responce) {
        try {
            JSONObject jsonObject = new JSONArray(responce).getJSONObject(0);
            if (!jsonObject.getBoolean("Status")) {
                new AlertDialog.Builder(this).setTitle(getResources().getString(R.string.app_name))
                        .setMessage(jsonObject.getString("Message")).setPositiveButton("OK", null).show();
                return;
            }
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
        pref.edit().putString("Switch", "true".equals(result) ? "MyMoves" : "").commit();
        List<PropertyInfo> params = new ArrayList<PropertyInfo>();
        params.add(param("UserID", pref.getString("UserID", "")));
        params.add(param("AuthKey", pref.getString("Token", "")));
        params.add(param("LastSync", "1970-01-01"));
        new SOAPcallrequest(this, "Down sync...", "DownSync", params, "GetUserData");
    }

    public void getSettingResponce(String responce) {
        try {
            new DownSyncHelper(this, new JSONObject(responce));
            pref.edit().putLong("LastSyncDatelong", System.currentTimeMillis()).commit();
        } catch (Exception e) {
            Log.e("log_tag", "first down sync: " + e);
        }
        Intent intent = new Intent(this, UnitSelectionActivity.class);
        intent.putExtra("Unit", "Login");
        startActivity(intent);
        finish();
    }
}
