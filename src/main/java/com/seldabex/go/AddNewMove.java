/*
 * Lists every move from DataBaseHelper_myMoves and writes the tapped one into the moves calendar.
 * onCreate reads the mode and the dates from the intent and fills four lists in cursor order, so
 * one list position indexes the id, name, notes and link of the same move. save chooses
 * exchangeMove or addMove by infoTo, with any value other than "EXCHANGE" acting as add.
 * openCalendar then brings MymovesActivityy back and closes this screen.
 */
package com.seldabex.go;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.seldabex.go.util.DataBaseHelper_myMoves;

import java.util.ArrayList;

/**
 * Picks a move from the move list. infoTo "ADD" puts it on the day "Workdate" (yyyy-MM-dd);
 * infoTo "EXCHANGE" puts it in the place of the planned move whose UserPlanMoveID comes in
 * "WorkoutUserDateID". Either way, and on back, the calendar opens again.
 */
public class AddNewMove extends ContainerActivity {
    DataBaseHelper_myMoves mydb;
    String infoTo, workDate, formatedDate, oldMove;
    ArrayList<Integer> moveIds = new ArrayList<>();
    ArrayList<String> moveNames = new ArrayList<>(), moveNotes = new ArrayList<>(), moveLinks = new ArrayList<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLayoutInflater().inflate(R.layout.activity_add_new_move, containerLayout);
        mydb = new DataBaseHelper_myMoves(this);
        infoTo = getIntent().getStringExtra("infoTo");
        workDate = getIntent().getStringExtra("Workdate");
        formatedDate = getIntent().getStringExtra("FormatedDate");
        oldMove = getIntent().getStringExtra("WorkoutUserDateID");
        // The title date prefers FormatedDate, then Workdate, and falls back to an empty text.
        String day = formatedDate != null ? formatedDate : workDate != null ? workDate : "";
        ((TextView) findViewById(R.id.addMoveTitle)).setText(("EXCHANGE".equals(infoTo) ? "Exchange the move of " : "Add a move to ") + day);

        Cursor cursor = mydb.SearchAllMoves();
        while (cursor.moveToNext()) {
            moveIds.add(cursor.getInt(cursor.getColumnIndex("MoveID")));
            moveNames.add(cursor.getString(cursor.getColumnIndex("MoveName")));
            moveNotes.add(cursor.getString(cursor.getColumnIndex("Notes")));
            moveLinks.add(cursor.getString(cursor.getColumnIndex("VideoLink")));
        }
        cursor.close();
        ListView list = findViewById(R.id.addMoveList);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, moveNames));
        list.setEmptyView(findViewById(R.id.addMoveEmpty));
        // The adapter shows moveNames itself, so the tapped position matches all the parallel
        // lists.
        list.setOnItemClickListener((parent, view, position, id) -> save(position));
    }

    private void save(int i) {
        if ("EXCHANGE".equals(infoTo)) {
            // oldMove must be the text of a whole number, because a non-numeric id makes parseInt
            // throw.
            if (oldMove == null) {
                Toast.makeText(this, "No move to exchange", Toast.LENGTH_SHORT).show();
                return;
            }
            mydb.exchangeMove(Integer.parseInt(oldMove), moveIds.get(i), moveNames.get(i), moveNotes.get(i), moveLinks.get(i));
            Toast.makeText(this, "Move exchanged", Toast.LENGTH_SHORT).show();
        } else {
            if (workDate == null) {
                Toast.makeText(this, "Please Select a date", Toast.LENGTH_SHORT).show();
                return;
            }
            // Only the first ten characters (yyyy-MM-dd) are kept and a midnight time is appended,
            // so Workdate must be at least that long. Any time part it already carries is dropped.
            mydb.addMove(workDate.substring(0, 10) + "T00:00:00", moveIds.get(i), moveNames.get(i), moveNotes.get(i), moveLinks.get(i));
            Toast.makeText(this, "Move added", Toast.LENGTH_SHORT).show();
        }
        setResult(RESULT_OK);
        openCalendar();
    }

    @Override
    public void onBackPressed() {
        openCalendar();
    }

    /**
     * CLEAR_TOP returns to a MymovesActivityy already on the back stack and closes the screens
     * above it. The back key takes this path too, instead of its default.
     */
    private void openCalendar() {
        Intent intent = new Intent(this, MymovesActivityy.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        IS_NEW_ACTIVITY = true;
        finish();
    }
}
