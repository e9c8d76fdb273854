/*
 * Shows one row per ServerUserPlanDateBean plus one trailing add row. Each move row's name and
 * done state are read from the My Moves database each time the row is bound, not stored with the
 * bean. Ticking the box writes the new state straight back through setCompleted. The rows list is
 * held by reference, so the caller's changes appear once it notifies the adapter.
 */
package com.seldabex.go;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.seldabex.go.util.DataBaseHelper_myMoves;
import com.seldabex.go.util.ServerUserPlanDateBean;

import java.util.ArrayList;
import java.util.List;

/**
 * The selected day's moves on the My Moves calendar. Each planned move is a row with its name and a
 * done box; tapping the row opens MymovesDetails. A row with move ID 0 (a plan day without moves, or
 * the screen's "no plan" placeholder) reads "No moves planned". The last row adds a move to the day
 * through MymovesActivityy.openAddNewMove.
 */
public class MyRecyclerViewAdapter extends RecyclerView.Adapter<MyRecyclerViewAdapter.ViewHolder> {
    private Context context;
    private List<ServerUserPlanDateBean> rows;
    private String formatedDate;
    private DataBaseHelper_myMoves mydb;

    public MyRecyclerViewAdapter(Context context, List<ServerUserPlanDateBean> rows, ArrayList<String> listTemplateID, String formatedDate) {
        this.context = context;
        this.rows = rows;
        this.formatedDate = formatedDate;
        mydb = new DataBaseHelper_myMoves(context);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        TextView name;
        CheckBox done;

        ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.rowMoveName);
            done = view.findViewById(R.id.rowMoveDone);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.mymoves_row_move, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // A recycled holder still carries the listeners of the row it showed before. Clearing them
        // first stops the setChecked call below from firing an old listener, which would write
        // another move's completion state.
        holder.done.setOnCheckedChangeListener(null);
        holder.done.setVisibility(View.GONE);
        holder.itemView.setOnClickListener(null);
        // The position equal to rows.size() is the extra slot that getItemCount adds, so an empty
        // list shows only the add row.
        if (position == rows.size()) {
            holder.name.setText("+ Add new move");
            holder.itemView.setOnClickListener(v -> {
                // The cast requires this adapter to have been created with a MymovesActivityy as
                // its context.
                ContainerActivity.IS_NEW_ACTIVITY = true;
                ((MymovesActivityy) context).openAddNewMove();
            });
            return;
        }
        final ServerUserPlanDateBean row = rows.get(position);
        Cursor move = mydb.SearchUserPlanMove(row.getUserPlanMoveID());
        // The lookup runs even for ID 0, and its cursor is closed on both paths. A placeholder row
        // keeps its box hidden and has no click action.
        if (row.getUserPlanMoveID() == 0 || !move.moveToFirst()) {
            holder.name.setText("No moves planned");
            move.close();
            return;
        }
        final int moveId = move.getInt(move.getColumnIndex("MoveID"));
        final String uniqueId = move.getString(move.getColumnIndex("UniqueID"));
        holder.name.setText(move.getString(move.getColumnIndex("MoveName")));
        holder.done.setVisibility(View.VISIBLE);
        // Completed is stored as text, and only the exact text "true" ticks the box.
        holder.done.setChecked("true".equals(move.getString(move.getColumnIndex("Completed"))));
        move.close();
        // The listener is attached after setChecked, so showing the stored state is never written
        // back as a change.
        holder.done.setOnCheckedChangeListener((box, checked) -> mydb.setCompleted(row.getUserPlanMoveID(), checked));
        holder.itemView.setOnClickListener(v -> {
            Intent intent = new Intent(context, MymovesDetails.class);
            intent.putExtra("FormatedDate", formatedDate);
            intent.putExtra("sUserPlanMoveUniId", uniqueId);
            intent.putExtra("sMoveId", moveId);
            intent.putExtra("sUserPlanMoveId", row.getUserPlanMoveID());
            // The details screen receives both the move's own IDs from the database and the plan
            // date's ID from the bean.
            intent.putExtra("parUniqueId", row.getUserPlanDateID());
            ContainerActivity.IS_NEW_ACTIVITY = true;
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        // One more than the data rows, for the trailing add row.
        return rows.size() + 1;
    }
}
