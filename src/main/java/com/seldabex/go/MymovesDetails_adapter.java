/*
 * Keeps three parallel lists indexed by set position: reps, weights and setIds. They are the
 * caller's lists and are changed in place. Every change writes the database first, then updates
 * the lists, then calls notifyDataSetChanged to redraw. The constructor also fills both unit
 * spinners and wires the add-set button, so the adapter has to be created before those views are
 * used.
 */
package com.seldabex.go;

import android.app.AlertDialog;
import android.content.Context;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.seldabex.go.util.DataBaseHelper_myMoves;

import java.util.ArrayList;
import java.util.Random;

/**
 * The sets of one move on MymovesDetails: a row per set ("Set n", reps, weight). Tapping a row edits
 * its reps and weight; the add button adds a set with the last set's values. The header spinners
 * get their units here: a unit's position is the Unit1ID/Unit2ID stored with the sets.
 */
public class MymovesDetails_adapter extends BaseAdapter {
    /**
     * The array order is what gets stored, because a selected position is saved as the unit ID.
     * Reordering these entries or inserting one before the end would change the label of every
     * saved set.
     */
    static final String[] REPS_UNITS = {"Reps", "Seconds", "Minutes"};
    static final String[] WEIGHT_UNITS = {"Lbs", "Kgs"};
    private Context context;
    private ArrayList<String> reps, weights, setIds;
    private int userPlanMoveId;
    private Spinner sprep, spWeight;
    private DataBaseHelper_myMoves mydb;

    public MymovesDetails_adapter(Context context, ArrayList<String> reps, ArrayList<String> weights, String templateId, ListView list,
                                  int workoutMethodID, ArrayList<Integer> setIdInts, int userPlanMoveId, ArrayList<String> setIds,
                                  Spinner sprep, Spinner spWeight, LinearLayout btnAddSet) {
        this.context = context;
        this.reps = reps;
        this.weights = weights;
        this.setIds = setIds;
        this.userPlanMoveId = userPlanMoveId;
        this.sprep = sprep;
        this.spWeight = spWeight;
        mydb = new DataBaseHelper_myMoves(context);
        sprep.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, REPS_UNITS));
        spWeight.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_spinner_dropdown_item, WEIGHT_UNITS));
        btnAddSet.setOnClickListener(v -> addSet());
    }

    /**
     * Trims the text and parses a whole number. Blank text, null, non-numeric text and decimals
     * such as "12.5" all become 0.
     */
    private static int number(String text) {
        try {
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException | NullPointerException e) {
            return 0;
        }
    }

    private void addSet() {
        int last = reps.size() - 1;
        // The new ID is 200000 plus a random value from 0 up to 999999999, so it falls between
        // 200000 and 1000199999, which stays within the int range.
        int setId = 200000 + new Random().nextInt(1000000000);
        // Example: if the last set is 10 reps at 45, the new set is also 10 at 45. With no sets
        // yet, both values are 0.
        int rep = last < 0 ? 0 : number(reps.get(last));
        int weight = last < 0 ? 0 : number(weights.get(last));
        // The units saved with the new set are the spinners' current positions.
        mydb.insert_ServerUserPlanMoveSetList(setId, userPlanMoveId, rep, sprep.getSelectedItemPosition(), weight,
                spWeight.getSelectedItemPosition(), 0, "s", "s", "l", String.valueOf(setId), "New", "", "");
        reps.add(String.valueOf(rep));
        weights.add(String.valueOf(weight));
        // The ID is kept as text; editSet parses it back with number() to update this row.
        setIds.add(String.valueOf(setId));
        notifyDataSetChanged();
    }

    /**
     * Opens a dialog with both fields filled from the row. Save runs each field through number(),
     * so a blank field saves as "0". It then updates the database row by set ID before changing
     * the lists. Cancel changes nothing.
     */
    private void editSet(final int position) {
        LinearLayout fields = new LinearLayout(context);
        fields.setOrientation(LinearLayout.VERTICAL);
        final EditText repsText = field(fields, reps.get(position), "Reps");
        final EditText weightText = field(fields, weights.get(position), "Weight");
        new AlertDialog.Builder(context)
                .setTitle("Set " + (position + 1))
                .setView(fields)
                .setPositiveButton("Save", (dialog, which) -> {
                    String rep = String.valueOf(number(repsText.getText().toString()));
                    String weight = String.valueOf(number(weightText.getText().toString()));
                    mydb.updateSet(number(setIds.get(position)), rep, weight);
                    reps.set(position, rep);
                    weights.set(position, weight);
                    notifyDataSetChanged();
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    private EditText field(LinearLayout parent, String value, String hint) {
        EditText text = new EditText(context);
        // Number input shows a digits-only keyboard, which matches number() reading whole numbers.
        text.setInputType(InputType.TYPE_CLASS_NUMBER);
        text.setHint(hint);
        text.setText(value);
        parent.addView(text);
        return text;
    }

    @Override
    public int getCount() {
        // The row count comes from reps alone, so weights and setIds must always be the same
        // length; addSet and editSet change all of them together.
        return reps.size();
    }

    @Override
    public Object getItem(int position) {
        return reps.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mymoves_row_set, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.setNumber)).setText("Set " + (position + 1));
        ((TextView) convertView.findViewById(R.id.setReps)).setText(reps.get(position));
        ((TextView) convertView.findViewById(R.id.setWeight)).setText(weights.get(position));
        // The click listener is set again on every bind, because a recycled row now stands for a
        // different position.
        convertView.setOnClickListener(v -> editSet(position));
        return convertView;
    }
}
