/*
 * Gives an ExpandableListView its groups from the headers list, in list order. Each group's
 * children are the list that the children map holds under that header string. The three
 * collections are kept by reference, not copied, so later changes the caller makes to them are
 * read on the next bind. A group row shows the header text. Its tick view is visible only while
 * that same string is also in dayWithTick.
 */
package com.seldabex.go;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * The month list of My Moves: one group per day ("E, MMM d"), with a tick when the day is in
 * dayWithTick (all its moves done), and the names of the plans on that day as children.
 */
public class ExpandableListAdapter extends BaseExpandableListAdapter {
    private Context context;
    private List<String> headers;
    private HashMap<String, List<String>> children;
    private ArrayList<String> dayWithTick;

    public ExpandableListAdapter(Context context, List<String> headers, HashMap<String, List<String>> children, ArrayList<String> dayWithTick) {
        this.context = context;
        this.headers = headers;
        this.children = children;
        this.dayWithTick = dayWithTick;
    }

    /**
     * Children are looked up by header text, not by position, so two groups with equal headers
     * share one child list. A header with no entry in the map gives an empty list, so counts and
     * binds see zero children instead of a null.
     */
    private List<String> plans(int groupPosition) {
        List<String> plans = children.get(headers.get(groupPosition));
        return plans == null ? Collections.<String>emptyList() : plans;
    }

    @Override
    public int getGroupCount() {
        return headers.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return plans(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return headers.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return plans(groupPosition).get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    /**
     * Group ids are group positions and child ids are child positions, so child ids repeat from
     * group to group and shift when the lists change; the ids are therefore reported as not
     * stable.
     */
    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // A recycled row still holds the previous group's text and tick, so every field below is
        // set again on each bind and never only on inflation.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mymoves_list_group, parent, false);
        }
        String day = headers.get(groupPosition);
        TextView date = convertView.findViewById(R.id.tvdateview);
        date.setText(day);
        // The day string is also kept as the date view's tag, so code that holds only the view can
        // still tell which day it shows.
        date.setTag(day);
        // INVISIBLE rather than GONE keeps the tick's space in the layout, so dates line up
        // whether or not the day is ticked.
        convertView.findViewById(R.id.tvdaytick).setVisibility(dayWithTick.contains(day) ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.mymoves_list_item, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.tvplanname)).setText(plans(groupPosition).get(childPosition));
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
