/*
 * Lets the user pick an exercise from db.getExerciseList and log minutes for it on the day given
 * in the intent. loadExercises fills exerciseIDs and exerciseNames together, and the adapter shows
 * exerciseNames directly, so a tapped position reads the id at the same index. Every change of the
 * search text reloads both lists. The chosen id in selectedExerciseID survives a new search even
 * when that exercise drops out of the list. saveExercise needs a chosen exercise and a positive
 * whole number of minutes before it calls db.insertExerciseLog.
 */
package com.seldabex.go;

import android.database.Cursor;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.util.Databasehelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Logs an exercise on the My Log day ("MyDateMilies"): the user picks an exercise of the
 * catalogue (filtered by the search text), enters the minutes and saves. Returns RESULT_OK.
 */
public class ExerciseActivity extends ContainerActivity {

    private static final String TAG = "ExerciseActivity";

    private EditText editTextSearch, editTextMinutes;
    private TextView textViewSelected;
    private ListView listViewExercise;
    private List<String> exerciseIDs = new ArrayList<String>();
    private List<String> exerciseNames = new ArrayList<String>();
    private ArrayAdapter<String> adapter;
    private String selectedExerciseID = null;
    private long timeMyLog;
    private Databasehelper db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_exercise_add, containerLayout);
        db = ((MyApplication) getApplication()).getDBHelperObject();
        // A missing extra means the current day.
        timeMyLog = getIntent().getLongExtra("MyDateMilies", Calendar.getInstance().getTimeInMillis());

        editTextSearch = (EditText) findViewById(R.id.editTextSearchExercise);
        editTextMinutes = (EditText) findViewById(R.id.editTextExerciseMinutes);
        textViewSelected = (TextView) findViewById(R.id.textViewSelectedExercise);
        listViewExercise = (ListView) findViewById(R.id.listViewExerciseAdd);
        Button buttonSave = (Button) findViewById(R.id.buttonSaveExercise);

        // The adapter wraps exerciseNames itself, so loadExercises changes that list in place and
        // only needs notifyDataSetChanged.
        adapter = new ArrayAdapter<String>(this, R.layout.exercise_row, R.id.textViewExerciseName, exerciseNames);
        listViewExercise.setAdapter(adapter);
        loadExercises("");

        listViewExercise.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                selectedExerciseID = exerciseIDs.get(position);
                textViewSelected.setText(exerciseNames.get(position));
                editTextMinutes.requestFocus();
            }
        });

        editTextSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs a query on every keystroke. The first load uses an empty text as its
                // filter.
                loadExercises(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        buttonSave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                saveExercise();
            }
        });
    }

    private void loadExercises(String text) {
        // The lists are cleared before the query, so a failing query leaves an empty list rather
        // than the old one.
        exerciseIDs.clear();
        exerciseNames.clear();
        try {
            Cursor cursor = db.getExerciseList(text);
            while (cursor.moveToNext()) {
                exerciseIDs.add(cursor.getString(cursor.getColumnIndex("ExerciseID")));
                exerciseNames.add(cursor.getString(cursor.getColumnIndex("ActivityName")));
            }
            cursor.close();
        } catch (Exception e) {
            Log.e(TAG, "exercise list " + e);
        }
        adapter.notifyDataSetChanged();
    }

    private void saveExercise() {
        // Text that is not a whole number, such as blank or "12.5", leaves 0, which is refused
        // below with the minutes message.
        int minutes = 0;
        try {
            minutes = Integer.parseInt(editTextMinutes.getText().toString().trim());
        } catch (NumberFormatException e) {
            Log.e(TAG, "minutes " + e);
        }
        if (selectedExerciseID == null) {
            Toast.makeText(this, "Please select an exercise", Toast.LENGTH_SHORT).show();
            return;
        }
        if (minutes <= 0) {
            Toast.makeText(this, "Please enter the minutes", Toast.LENGTH_SHORT).show();
            return;
        }
        // the day shown in My Log, at the current time of day
        String logDate = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(timeMyLog) + " "
                + new SimpleDateFormat("HH:mm:ss", Locale.US).format(new Date());
        // The minutes are passed as text.
        db.insertExerciseLog(selectedExerciseID, "" + minutes, logDate);
        hideKeyboard();
        IS_NEW_ACTIVITY = true;
        setResult(RESULT_OK);
        finish();
    }
}
