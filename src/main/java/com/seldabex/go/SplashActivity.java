package com.seldabex.go;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** The launcher: opens the login when no user is stored, else Today. */
public class SplashActivity extends Activity {

    // values of the "SEPARATE" extra: where a food picker was opened from
    public static final int CALL_LOG_SECTION = 1;
    public static final int CALL_PLAN_SECTION = 2;
    // values of the "FROM" extra of the detail screens
    public static final int MY_LOG_ADD_FOOD = 10;
    public static final int MY_LOG_EDIT_FOOD = 11;
    public static final int MY_LOG_EDIT_EXERCISE = 12;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean loggedIn = getSharedPreferences("pref", MODE_PRIVATE).getString("UserID", "").length() > 0;
        startActivity(new Intent(this, loggedIn ? MainActivityNews.class : LoginActivity.class));
        finish();
    }
}
