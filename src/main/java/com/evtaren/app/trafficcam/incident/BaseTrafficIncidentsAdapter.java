/*
 * Base for expandable lists of traffic incidents, where each TrafficIncidentGroup is a header and
 * its incidents are the children. It holds the groups list, context, inflater and click consumer
 * that subclasses use to build rows from the layouts they name in childViewInt and groupViewInt.
 * Lookups by position catch any exception, log it and fall back to zero or null, so a null list or
 * a stale position does not throw from here. Subclasses must therefore handle null from getChild
 * and getGroup.
 */
package com.evtaren.app.trafficcam.incident;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.annotation.LayoutRes;

import com.evtaren.app.commons.functional.Consumer;
import com.evtaren.app.commons.map.GoogleMapIntent;

import java.util.ArrayList;

public abstract class BaseTrafficIncidentsAdapter extends BaseExpandableListAdapter {

    public static final String TAG = "BaseTrafficIncidentsAdapter";

    protected final Context context;
    protected final LayoutInflater inflater;
    /**
     * Checked once at construction and kept for the adapter's lifetime.
     */
    public final boolean hasMapIntent;
    protected final Consumer<TrafficIncident> clickConsumer;

    /**
     * The incident groups; null shows as zero groups.
     */
    public ArrayList<TrafficIncidentGroup> groups;

    public BaseTrafficIncidentsAdapter(Context context, ArrayList<TrafficIncidentGroup> groups,
                                       Consumer<TrafficIncident> clickConsumer) {
        this.context = context;
        this.groups = groups;
        this.inflater = LayoutInflater.from(context);
        this.hasMapIntent = GoogleMapIntent.supportMapIntent(context);
        this.clickConsumer = clickConsumer;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Ids are only positions, which is why hasStableIds returns false: the same id can name a
        // different incident after repopulateData.
        return childPosition;
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        int count = 0;
        try {
            count = groups.get(groupPosition).getIncidentCount();
        } catch (Exception e){
            Log.e(TAG, "exception!", e);
        }
        return count;
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public int getGroupCount() {
        return groups == null ? 0 : groups.size();
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }

    /**
     * Replaces the list reference and notifies the view so it re-queries counts and rows.
     */
    public void repopulateData(ArrayList<TrafficIncidentGroup> groups) {
        this.groups = groups;
        notifyDataSetChanged();
    }

    @Override
    public TrafficIncident getChild(int groupPosition, int childPosition) {
        TrafficIncident incident = null;
        try {
            incident = groups.get(groupPosition).getIncident(childPosition);
        } catch (Exception e) {
            Log.e(TAG, "exception!", e);
        }
        return incident;
    }

    @Override
    public TrafficIncidentGroup getGroup(int groupPosition) {
        TrafficIncidentGroup group = null;
        try {
            group = groups.get(groupPosition);
        } catch (Exception e) {
            Log.e(TAG, "exception!", e);
        }
        return group;
    }

    /**
     * Expands and selects the first group holding the incident, matched by equals. Nothing happens
     * when no group holds it, or there are no groups.
     */
    public void scrollToIncident(TrafficIncident incident, ExpandableListView view){
        if (groups == null) return;
        // i advances with the loop to give the group position; for example, a match at index 2 of
        // the third group expands group 2 and selects child 2 of it.
        int i= 0;
        for (TrafficIncidentGroup group : groups){
            int idx = group.indexOfIncident(incident);
            if (idx != -1) {
                view.expandGroup(i);
                view.setSelectedChild(i, idx, true);
                break;
            }
            i++;
        }
    }

    @LayoutRes
    public abstract int childViewInt();

    @LayoutRes
    public abstract int groupViewInt();

}
