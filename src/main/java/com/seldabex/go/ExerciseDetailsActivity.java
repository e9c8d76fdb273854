/*
 * Edits or deletes one logged exercise that arrives in the intent as a LogListExerciseBean.
 * onCreate closes at once without a bean. Otherwise it shows the name, a unit label chosen by
 * exercise id and the stored value, and wires Save and Delete, each ending in close. Only the
 * label depends on the id, and Save stores whatever positive number is entered through
 * db.updateExerciseLog.
 */
package com.seldabex.go;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.log.bean.LogListExerciseBean;
import com.seldabex.go.util.Databasehelper;

import java.util.Arrays;

/**
 * One logged exercise of My Log ("MyExerciseLog"): Save stores the changed minutes (or the
 * device's steps, moves or calories), Delete removes the log. Both return RESULT_OK.
 */
public class ExerciseDetailsActivity extends ContainerActivity {

    private static final String TAG = "ExerciseDetails";

    private LogListExerciseBean exerciseBean;
    private EditText editTextMinutes;
    private Databasehelper db;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_exercise_details, containerLayout);
        db = ((MyApplication) getApplication()).getDBHelperObject();
        exerciseBean = (LogListExerciseBean) getIntent().getSerializableExtra("MyExerciseLog");
        // Without the bean there is no log id to work on, so the screen ends before any view is
        // touched.
        if (exerciseBean == null) {
            finish();
            return;
        }

        TextView textViewName = (TextView) findViewById(R.id.textViewExerciseDetailsName);
        TextView textViewUnit = (TextView) findViewById(R.id.textViewExerciseDetailsUnit);
        editTextMinutes = (EditText) findViewById(R.id.editTextExerciseDetailsMinutes);
        textViewName.setText(exerciseBean.getActivityName());
        // the device ids carry steps, moves or calories in the minutes column (as My Log shows them)
        String id = exerciseBean.getExerciseID();
        textViewUnit.setText(Arrays.asList("259", "269", "276").contains(id) ? "Steps"
                : "268".equals(id) ? "Moves"
                : Arrays.asList("257", "267", "271", "275").contains(id) ? "Calories" : "Minutes");
        editTextMinutes.setText(exerciseBean.getExercise_Time_Minutes());

        ((Button) findViewById(R.id.buttonExerciseDetailsSave)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decimals are accepted here, unlike in ExerciseActivity. Blank or bad text leaves
                // 0, which is refused.
                double value = 0;
                try {
                    value = Double.parseDouble(editTextMinutes.getText().toString().trim());
                } catch (NumberFormatException e) {
                    Log.e(TAG, "minutes " + e);
                }
                if (value <= 0) {
                    Toast.makeText(ExerciseDetailsActivity.this, "Please enter the minutes", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Whole values are written without a fraction, so 30.0 becomes "30" while 12.5
                // stays "12.5".
                db.updateExerciseLog(exerciseBean.getExercise_Log_ID(),
                        value == Math.floor(value) ? "" + (long) value : "" + value);
                close();
            }
        });
        ((Button) findViewById(R.id.buttonExerciseDetailsDelete)).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The log is removed at once, with no confirmation step.
                db.deleteExerciseLog(exerciseBean.getExercise_Log_ID());
                close();
            }
        });
    }

    private void close() {
        hideKeyboard();
        IS_NEW_ACTIVITY = true;
        setResult(RESULT_OK);
        finish();
    }
}
