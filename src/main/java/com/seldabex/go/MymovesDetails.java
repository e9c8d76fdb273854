/*
 * Shows one saved move from MyMoves: its name, notes and video link come from one database helper,
 * and its sets from another, listed between a header with two unit spinners and footers holding an
 * add-set button and a video thumbnail. onCreate reads the move and plan-move IDs from the
 * launching intent, fills the views and the list, and stores two zero-valued sets when the move
 * has none. Changing either spinner writes the new position back with status "Updated". Deleting
 * calls the local delete, then deleteAndSync packs the rows with status "Deleted" into a request
 * that SyncAPI posts to the server. LoadImage chooses a YouTube or Vimeo thumbnail, the latter
 * through getVimeoURL, while a toggled menu card and the back key lead to other screens.
 */
package com.seldabex.go;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.seldabex.go.util.DataBaseHelper_myMoves;
import com.seldabex.go.util.Databasehelper;
import com.seldabex.go.util.ServerUserPlanDateBean;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MymovesDetails extends ContainerActivity {
    DataBaseHelper_myMoves mydb;
    private String strreps, strweight, strtvExcName, strtvExcNotes, strliVideolink, strUniId, strSetId, WorkoutUserDateID, TemplateId, Back;
    String deleted, sUnqId, sUId, sParUId;
    Context context;
    private ListView list;
    private TextView tvExcName, tvExcNotes, txt_noVid;
    ImageView imageview_youtube, imgHid;
    private LinearLayout liVideolink;
    private ImageView imDelete, imExchange, imTimer;
    int sUserPlanMoveId, sParUniqueId;
    ProgressDialog progressDialog;
    ArrayList<Integer> WorkoutMethodValueIDlist;
    /**
     * TableP2ID and TableP3ID hold the current positions of the two unit spinners; they start from
     * the last loaded set row and are overwritten whenever the user picks another entry.
     */
    int toWorkoutMethodID = 0, FTableP2ID, FTableP3ID, UserPlanMoveID_s, sMoveId, TableP2ID, TableP3ID;
    /**
     * repsList, weightList and setIdList are filled together, one entry per set row, so the same
     * index in each describes the same set.
     */
    ArrayList<String> repsList, listUnqId, weightList, setIdList;
    ViewGroup footer2;
    Databasehelper mydb1;
    String firstSpnrColVal = "";
    String secondSpnrColVal = "";
    String dateofexc, monthofexc, CatID, WorkoutID, TemplateName, mFormatedate;
    String sUserPlanMoveUniId;
    List<ServerUserPlanDateBean> MoveDetailsBean;

    @Override
    public void onBackPressed() {
        // Any non-null "back" extra sends Back to the MyMoves list as a new activity instead of
        // popping this one, and this one closes.
        if (Back != null) {
            Intent i = new Intent(MymovesDetails.this, MymovesActivityy.class);
            startActivity(i);
            IS_NEW_ACTIVITY = true;
            finish();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = this;
        getLayoutInflater().inflate(R.layout.activity_my_moves_details, containerLayout);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        // Each setSoftInputMode call replaces the whole mode, so this line keeps both flags.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        // permitAll also allows network access on the UI thread, which LoadImage and getVimeoURL
        // need because they open URL connections there; without it the default policy would throw
        // NetworkOnMainThreadException.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
        }

        // The menu card is toggled and then hidden again if it became visible, so a click on the
        // background always leaves the card gone.
        ConstraintLayout myLayout = findViewById(R.id.constraint_layout_main);
        if (myLayout != null) {
            myLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Log.e("Click", "Success");
                    CardView new_card_main = findViewById(R.id.new_card_main);
                    new_card_main.setVisibility(new_card_main.getVisibility() == View.VISIBLE
                            ? View.GONE
                            : View.VISIBLE);
                    if (new_card_main.getVisibility() == View.VISIBLE) {
                        new_card_main.setVisibility(View.GONE);
                    }
                }
            });
        }

        // The menu button toggles the card; only when it becomes visible are the bottom navigation
        // views looked up and their click listeners set.
        menuBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                CardView new_card_main = findViewById(R.id.new_card_main);
                new_card_main.setVisibility(new_card_main.getVisibility() == View.VISIBLE
                        ? View.GONE
                        : View.VISIBLE);
                if (new_card_main.getVisibility() == View.VISIBLE) {
                    Log.e("True", "trueeee");
                    imageViewToday = findViewById(R.id.imageViewToday);
                    imageViewGoal = findViewById(R.id.imageViewGoal);
                    imageViewLog = findViewById(R.id.imageViewLog);
                    imageViewPlan = findViewById(R.id.imageViewPlan);
                    imageViewSetting = findViewById(R.id.imageViewSetting);
                    imageViewMymoves = findViewById(R.id.imageViewMymoves);

                    hometxt = findViewById(R.id.home_txt);
                    weighttxt = findViewById(R.id.weight_txt);
                    journaltxt = findViewById(R.id.journal_txt);
                    plannedtxt = findViewById(R.id.planned_txt);
                    workouttxt = findViewById(R.id.workout_txt);

                    line1 = findViewById(R.id.bottomlinear1);
                    line2 = findViewById(R.id.bottomlinear2);
                    line3 = findViewById(R.id.bottomlinear3);
                    line4 = findViewById(R.id.bottomlinear4);
                    line5 = findViewById(R.id.bottomlinear5);
                    line6 = findViewById(R.id.bottomlinear6);

                    // With the "Switch" preference equal to "MyMoves" the sixth item is shown,
                    // otherwise the fifth is hidden; a missing preference reads as "" and takes
                    // the second branch.
                    if(pref.getString("Switch","").equals("MyMoves")){
                        Log.e("mymoves==>",pref.getString("Switch",""));
                        line6.setVisibility(View.VISIBLE);
                    }else{
                        Log.e("mymovesss==>",pref.getString("Switch",""));
                        line5.setVisibility(View.GONE);
                    }
                    // The tint is applied only when the workout label exists in the inflated card.
                    if(workouttxt != null) {
                        workouttxt.setTextColor(Color.parseColor("#E69800"));
                        imageViewMymoves.setColorFilter(getResources().getColor(R.color.newyellow));
                    }
                    // These listeners are set again each time the card opens, but
                    // setOnClickListener replaces the old listener, so they never stack; each one
                    // starts its screen with FLAG_ACTIVITY_CLEAR_TOP and closes this one.
                    if (line1 != null) {
                        line1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(context, MainActivityNews.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }
                    if (line2 != null) {
                        line2.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(context, MyGoalActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }
                    if (line3 != null) {
                        line3.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(context, MyLogActivity.class);
                                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(i);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }
                    if (line4 != null) {
                        line4.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent j = new Intent(context, PlanActivity.class);
                                j.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(j);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }
                    if (line5 != null) {
                        line5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent k = new Intent(context, MymovesActivityy.class);
                                k.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(k);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }

                    if (line6 != null) {
                        line6.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent m = new Intent(MymovesDetails.this, SettingActivity.class);
                                m.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                startActivity(m);
                                IS_NEW_ACTIVITY = true;
                                finish();
                            }
                        });
                    }
                }
            }
        });

        // mydb serves the set rows, spinner updates, inserts and deletes, while mydb1 is used here
        // only for SearchMoveId.
        mydb = new DataBaseHelper_myMoves(this);
        mydb1 = new Databasehelper(this);
        mFormatedate = getIntent().getStringExtra("FormatedDate");
        sUserPlanMoveUniId = getIntent().getStringExtra("sUserPlanMoveUniId");
        // Missing integer extras fall back to 0, so a launch without "sMoveId" searches for move
        // ID 0.
        sMoveId = getIntent().getIntExtra("sMoveId", 0);
        sUserPlanMoveId = getIntent().getIntExtra("sUserPlanMoveId", 0);
        // Kept as text because the exchange dialog passes it to AddNewMove as a string extra.
        WorkoutUserDateID = String.valueOf(sUserPlanMoveId);
        sParUniqueId = getIntent().getIntExtra("parUniqueId", 0);
        Back = getIntent().getStringExtra("back");
        tvExcName = findViewById(R.id.tvExcName);
        tvExcNotes = findViewById(R.id.tvExcNotes);
        imDelete = findViewById(R.id.imDelete);
        list = findViewById(R.id.listviewSetsView);
        imTimer = findViewById(R.id.imTimer);
        imExchange = findViewById(R.id.imExchange);
        repsList = new ArrayList<String>();
        weightList = new ArrayList<String>();
        setIdList = new ArrayList<String>();
        WorkoutMethodValueIDlist = new ArrayList<Integer>();
        listUnqId = new ArrayList<String>();
        // Inflated against the list with attachToRoot false, so it gets list layout params but is
        // only attached by the addFooterView call at the end of onCreate.
        footer2 = (ViewGroup) getLayoutInflater().inflate(R.layout.mymoves_youtubeimage_layout, list, false);
        imageview_youtube = footer2.findViewById(R.id.imageview_youtube);
        txt_noVid = footer2.findViewById(R.id.txt_noVid);
        imgHid = footer2.findViewById(R.id.imgHid);
        liVideolink = footer2.findViewById(R.id.liVideolink);
        tvExcNotes.setMovementMethod(new ScrollingMovementMethod());
        progressDialog = new ProgressDialog(this);

        imDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MymovesDetails.this);
                builder.setTitle("Delete From MyMoves");
                builder.setMessage("Are Sure Want To Delete?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // deleteAndSync queries the local table after deleteMoveName has run, and
                        // the screen moves to the MyMoves list without waiting for the sync
                        // answer.
                        mydb.deleteMoveName(sUserPlanMoveUniId);
                        deleteAndSync();
                        Intent intent = new Intent(MymovesDetails.this, MymovesActivityy.class);
                        startActivity(intent);
                        IS_NEW_ACTIVITY = true;
                        finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        imExchange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AlertDialog.Builder builder = new AlertDialog.Builder(MymovesDetails.this);
                builder.setTitle("Exchange MyMoves");
                builder.setMessage("Are you sure you want to exchange?");
                builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The exchange hands this move's plan ID and its date, category, workout
                        // and template fields to AddNewMove with "infoTo" set to "EXCHANGE", then
                        // closes this screen.
                        Intent intent = new Intent(MymovesDetails.this, AddNewMove.class);
                        intent.putExtra("PreviousWorkouttemplateid", TemplateId);
                        intent.putExtra("WorkoutUserDateID", WorkoutUserDateID);
                        intent.putExtra("infoTo", "EXCHANGE");
                        intent.putExtra("Workdate", dateofexc);
                        intent.putExtra("workoutmonth", monthofexc);
                        intent.putExtra("catid_exchange", CatID);
                        intent.putExtra("WorkoutID", WorkoutID);
                        intent.putExtra("TemplateName", TemplateName);
                        intent.putExtra("FormatedDate", mFormatedate);
                        startActivity(intent);
                        IS_NEW_ACTIVITY = true;
                        finish();
                    }
                });
                builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                builder.show();
            }
        });

        liVideolink.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A link shorter than 7 characters counts as no video; for example an empty link
                // shows the toast instead of opening VideoViewScreen.
                if(strliVideolink.length()<7){
                    Toast.makeText(MymovesDetails.this, "No Video found for this Excercise", Toast.LENGTH_SHORT).show();
                }else {
                    Intent i = new Intent(MymovesDetails.this, VideoViewScreen.class);
                    i.setData(Uri.parse(strliVideolink));
                    startActivity(i);
                    IS_NEW_ACTIVITY = true;
                }
            }
        });

        imTimer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The timer opens without finishing this screen, so back returns here.
                Intent intent = new Intent(MymovesDetails.this, Mymoves_Timer.class);
                startActivity(intent);
                IS_NEW_ACTIVITY = true;
            }
        });

        Cursor mycursor = mydb1.SearchMoveId(sMoveId);

        // Each row overwrites the three strings, so with several matching rows the last one is
        // shown.
        if ((mycursor.getCount() != 0) && (mycursor != null)) {
            if (mycursor.moveToFirst()) {
                do {
                    strtvExcName = mycursor.getString(mycursor.getColumnIndex("MoveName"));
                    strtvExcNotes = mycursor.getString(mycursor.getColumnIndex("Notes"));
                    strliVideolink = mycursor.getString(mycursor.getColumnIndex("VideoLink"));
                } while (mycursor.moveToNext());
            }
        }else{
            // Without a matching row all three fields get the same message text, which then stands
            // in for name, notes and link.
            strtvExcName = "MoveID" +sMoveId+ "is not found in Database";
            strtvExcNotes = "MoveID" +sMoveId+ "is not found in Database";
            strliVideolink = "MoveID" + sMoveId+ "is not found in Database";
        }
        mycursor.close();
        tvExcName.setText(strtvExcName);
        tvExcNotes.setText(strtvExcNotes);

        // This test uses the same 7-character threshold as the link click; LoadImage only attempts
        // a thumbnail for links longer than 7 characters.
        if (strliVideolink.length() < 7 ) {
            txt_noVid.setVisibility(View.VISIBLE);
            imgHid.setVisibility(View.INVISIBLE);
        }

        // An IOException from the thumbnail fetch is only logged, leaving the footer image unset.
        try {
            LoadImage();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // One row per set of this plan move; their values fill the lists that the adapter shows.
        Cursor cursor = mydb.SearchServerUserPlanMoveSetList_Table(sUserPlanMoveId);

        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    // The SetID column is read twice: as an int for WorkoutMethodValueIDlist and
                    // as text for setIdList.
                    int SetId = cursor.getInt(cursor.getColumnIndex("SetID"));
                    UserPlanMoveID_s = cursor.getInt(cursor.getColumnIndex("UserPlanMoveID"));
                    strreps = cursor.getString(cursor.getColumnIndex("Unit1Value"));
                    strweight = cursor.getString(cursor.getColumnIndex("Unit2Value"));
                    strSetId = cursor.getString(cursor.getColumnIndex("SetID"));
                    sUnqId = cursor.getString(cursor.getColumnIndex("UniqueID"));
                    repsList.add(strreps);
                    weightList.add(strweight);
                    setIdList.add(strSetId);
                    WorkoutMethodValueIDlist.add(SetId);
                    // Overwritten for every row, so the last row's unit IDs become the spinner
                    // positions; for example a last row with Unit1ID 2 selects the third entry of
                    // the reps spinner.
                    TableP2ID = cursor.getInt(cursor.getColumnIndex("Unit1ID"));
                    TableP3ID = cursor.getInt(cursor.getColumnIndex("Unit2ID"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        ViewGroup add_footer = (ViewGroup) getLayoutInflater().inflate(R.layout.mymoves_setlayout_button, list, false);
        LinearLayout btnAddSet = add_footer.findViewById(R.id.btnAddSet);

        ViewGroup add_header = (ViewGroup) getLayoutInflater().inflate(R.layout.mymoves_setlayout, list, false);
        Spinner sprep = add_header.findViewById(R.id.sprep);
        Spinner spWeight = add_header.findViewById(R.id.spWeight);
        // The adapter gets the same list objects, so the default sets added further down appear
        // once notifyDataSetChanged is called.
        MymovesDetails_adapter adapter = new MymovesDetails_adapter(this, repsList, weightList, TemplateId, list, toWorkoutMethodID, WorkoutMethodValueIDlist, sUserPlanMoveId, setIdList, sprep, spWeight, btnAddSet);
        // The header with the spinners sits above the set rows and the add-set button below them;
        // the video footer is added last, under the button.
        list.addHeaderView(add_header);
        list.addFooterView(add_footer);
        list.setAdapter(adapter);
        // The stored unit IDs are used directly as spinner positions, so an ID outside the
        // spinner's range cannot be shown as selected.
        sprep.setSelection(TableP2ID);
        spWeight.setSelection(TableP3ID);

        sprep.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // The listener also fires for the initial selection made above; comparing against
                // the loaded (then the last written) ID keeps simply opening the screen from
                // writing an "Updated" status.
                if (TableP2ID != position) {
                    // UserPlanMoveID_s is the move read from the set rows above, or this move
                    // once the default sets are made for it.
                    mydb.updatemethods1(UserPlanMoveID_s, position, "Updated");
                    TableP2ID = position;
                }
            }
            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                // When the spinner reports no selection, the last written position is shown again
                // instead of leaving it empty.
                sprep.setSelection(TableP2ID);
            }
        });
        spWeight.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Same guard as the reps spinner: the weight unit is written with updatemethods2
                // only when the position differs from the one last loaded or written.
                if (TableP3ID != position) {
                    mydb.updatemethods2(UserPlanMoveID_s, position, "Updated");
                    TableP3ID = position;
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                spWeight.setSelection(TableP3ID);
            }
        });

        // No sets stored yet: create two empty default sets
        if (repsList.size() == 0) {
            // With no stored rows TableP2ID and TableP3ID are still 0, so both default sets are
            // inserted with unit IDs 0.
            for (int i = 0; i < 2; i++) {
                repsList.add("0");
                weightList.add("0");
                Random random = new Random();
                // The random number in 0 to 199999 becomes the set ID and is also passed as text
                // in a later argument, with the last argument one higher; a draw of 4711 gives
                // 4711, "4711" and "4712".
                int randomNum = random.nextInt(200000);
                setIdList.add(String.valueOf(randomNum));
                mydb.insert_ServerUserPlanMoveSetList(randomNum,
                        sUserPlanMoveId,
                        0,
                        TableP2ID,
                        0,
                        TableP3ID,
                        0, "s", "s",
                        "l", String.valueOf(randomNum), "New", "", String.valueOf(randomNum + 1));
            }
            UserPlanMoveID_s = sUserPlanMoveId;
            adapter.notifyDataSetChanged();
        }
        // Added after setAdapter, so the video footer follows the add-set button at the end of the
        // list.
        list.addFooterView(footer2);
    }

    /**
     * Collects the moves marked "Deleted" into the request shape used by SyncAPI: one object in
     * MobileUserPlanMoveList, and sends it through SyncAPI.
     */
    public void deleteAndSync() {

        // Each row overwrites deleted, sUId and sParUId, so only the last row with status
        // "Deleted" is sent; with no such row the fields keep their earlier values.
        Cursor cursor = mydb.searchByDeleted("Deleted");
        if (cursor.getCount() > 0) {
            if (cursor.moveToFirst()) {
                do {
                    deleted = cursor.getString(cursor.getColumnIndex("Status"));
                    sUId = cursor.getString(cursor.getColumnIndex("UniqueID"));
                    sParUId = cursor.getString(cursor.getColumnIndex("ParentUniqueID"));
                } while (cursor.moveToNext());
            }
        }
        cursor.close();
        // The request carries the stored token under AuthHash ("" when absent), SendAllServerData
        // false and a one-element MobileUserPlanMoveList; the move fields come from this screen,
        // while SyncResult and UserPlanMoveSets are sent as empty strings.
        JSONArray array = new JSONArray();
        JSONObject object = new JSONObject();
        HashMap<String, Object> map = new HashMap<>();
        try {
            object.put("MoveID", sMoveId);
            object.put("MoveName", strtvExcName);
            object.put("VideoLink", strliVideolink);
            object.put("Notes", strtvExcNotes);
            object.put("Status", deleted);
            object.put("UniqueID", sUId);
            object.put("SyncResult", "");
            object.put("ParentUniqueID", sParUId);
            object.put("UserPlanMoveSets", "");
            array.put(object);
            map.put("AuthHash", pref.getString("Token", ""));
            map.put("SendAllServerData", false);
            map.put("MobileUserPlanMoveList", array);
        } catch (JSONException e) {
            e.printStackTrace();

        }
        // SyncAPI is called even if building the object threw, in which case the map may lack some
        // of its keys.
        SyncAPI(context, map);
    }

    public void SyncAPI(Context context, HashMap map) {
        ProgressDialog dialog;
        dialog = new ProgressDialog(this);
        // The dialog cannot be dismissed by the user; only the listeners close it.
        dialog.setCancelable(false);
        dialog.show();
        // A new request queue is created for every call and stopped once it is answered.
        RequestQueue queue = Volley.newRequestQueue(context);
        // new JSONObject(map) turns the map into the POST body, with the JSONArray kept as the
        // value of MobileUserPlanMoveList.
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, com.seldabex.go.apicall.SOAPcallrequestDownSync.serverUrl(context) + "/MobileAPI/SyncUser",
                new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                queue.stop();
                try {
                    dialog.dismiss();
                    // The array is read only to confirm it is present; a reply without it throws
                    // JSONException, so the success toast is skipped and only the dialog closes.
                    response.getJSONArray("MobileUserPlanMoveList");
                    Toast.makeText(MymovesDetails.this, "Deleted Successfully", Toast.LENGTH_SHORT).show();

                } catch (JSONException e) {
                    dialog.dismiss();
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                queue.stop();
                dialog.dismiss();
                // The error toast shows the VolleyError's string form.
                Toast.makeText(MymovesDetails.this, "" + error, Toast.LENGTH_SHORT).show();
            }
        });
        queue.add(jsonObjectRequest);
    }

    /**
     * Nothing happens for a null link or one of 7 characters or fewer; otherwise "you" is tested
     * first, so a link containing both "you" and "vimeo" takes the YouTube branch.
     */
    public void LoadImage() throws IOException {

        if (strliVideolink != null) {
            if (strliVideolink.length() > 7) {
                try {
                    if (strliVideolink.contains("you")) {
                        // This builds the thumbnail URL on the server-address setting from the
                        // extracted video ID. If the link does not match the pattern, the ID is null.
                        URL url = new URL(com.seldabex.go.apicall.SOAPcallrequestDownSync.serverUrl(this) + "/vi/" + extractYTId(strliVideolink) + "/0.jpg");
                        // The image is downloaded and decoded synchronously on the calling thread,
                        // which is onCreate's UI thread.
                        Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                        Drawable d = ConvertBitmapToDrawable(bmp);
                        imageview_youtube.setBackground(d);
                        Log.e("youid", "" + strliVideolink);
                    } else if (strliVideolink.contains("vimeo")) {
                        String[] vimeoParts = strliVideolink.split(".com/");
                        vimeoParts[1] = vimeoParts[1].trim();
                        getVimeoURL(vimeoParts[1]);
                    }
                } catch (ArrayIndexOutOfBoundsException ex) {
                    Toast.makeText(this, "Video Not Responding", Toast.LENGTH_SHORT).show();
                }
            }
        }
    }

    public String extractYTId(String ytUrl) {
        String vId = null;
        Pattern pattern = Pattern.compile("http(?:s)?:\\/\\/(?:m.)?(?:www\\.)?youtu(?:\\.be\\/|be\\.com\\/(?:watch\\?(?:feature=youtu.be\\&)?v=|v\\/|embed\\/|user\\/(?:[\\w#]+\\/)+))([^&#?\\n]+)", Pattern.CASE_INSENSITIVE);
        Matcher matcher = pattern.matcher(ytUrl);
        if (matcher.find()) {
            vId = matcher.group(1);
        }
        return vId;
    }

    public void getVimeoURL(String id) {
        // The shared progress dialog is closed when the call is answered or fails.
        progressDialog.show();
        // Volley sends this as a GET, since no request body is given, and expects a JSON array in
        // reply.
        String url = com.seldabex.go.apicall.SOAPcallrequestDownSync.serverUrl(this) + "/api/v2/video/" + id + ".json";
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        JsonArrayRequest jsonObjectRequest = new JsonArrayRequest(url, new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                requestQueue.stop();
                progressDialog.dismiss();
                try {
                    // Only the first element is used; an empty array or a missing
                    // "thumbnail_large" key throws JSONException, which is logged and leaves the
                    // image unset.
                    JSONObject jsonObject = response.getJSONObject(0);
                    String thumbnailURL = jsonObject.getString("thumbnail_large");
                    Log.e("thumb", "" + thumbnailURL);
                    try {
                        // The thumbnail download runs inside the Volley listener, which Volley
                        // delivers on the main thread, so it also depends on the permissive thread
                        // policy set in onCreate.
                        URL url = new URL(thumbnailURL);
                        Bitmap bmp = BitmapFactory.decodeStream(url.openConnection().getInputStream());
                        Drawable d = ConvertBitmapToDrawable(bmp);
                        imageview_youtube.setBackground(d);

                    } catch (MalformedURLException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                requestQueue.stop();
                progressDialog.dismiss();
                Log.e("videoError", String.valueOf(error));
            }
        });

        requestQueue.add(jsonObjectRequest);
    }

    /**
     * Passing the activity's resources lets the drawable use the screen density when drawing the
     * bitmap.
     */
    public Drawable ConvertBitmapToDrawable(Bitmap bitmap) {
        return new BitmapDrawable(getResources(), bitmap);
    }
}
