package com.evtaren.app.commons.view;

import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * An AppCompatActivity showing an ExpandableListView, as ExpandableListActivity does for plain
 * activities. The content view holds the ExpandableListView with the id android:id/list.
 */
public class ExpandableListActivityCompat extends AppCompatActivity {
    
    /**
     * Null before the content view is set.
     */
    public ExpandableListView getExpandableListView() {
        // Throws ClassCastException when the view with this id is not an ExpandableListView.
        return findViewById(android.R.id.list);
    }
    
    public void setListAdapter(ExpandableListAdapter adapter) {
        // Call only after the content view is set, since the lookup gives null before that.
        getExpandableListView().setAdapter(adapter);
    }
}
