/*
 * Adapts a list of Camera objects to list rows that show each camera's location text, with a
 * search filter on that location. getView inflates a row once, stores a CameraViewHolder as the
 * row's tag, and bindView then reads that tag to fill the TextView. A view passed to bindView must
 * therefore carry that tag, as rows from getView do.
 */
package com.evtaren.app.trafficcam.core;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evtaren.app.commons.SimpleArrayAdapter;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

public class CameraListAdapter extends SimpleArrayAdapter<Camera> {

    public CameraListAdapter(Context context, ArrayList<Camera> cameras) {
        this(context, R.layout.camera_list_item, cameras);
    }

    public CameraListAdapter(Context context, int resource, ArrayList<Camera> cameras) {
        super(context, R.layout.camera_list_item, cameras);

    }

    /**
     * Matching is a case-insensitive substring test, so the query "nor" matches the location
     * "North Road". A camera with a null location passes every query.
     */
    @Override
    public boolean filterObject(Camera camera, String query) {
        if (camera.location == null)
            return true;
        else
            return camera.location.toLowerCase().contains(query.toLowerCase());
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CameraViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.camera_list_item, parent, false);
            holder = new CameraViewHolder();
            holder.locationView = convertView.findViewById(R.id.location);
            convertView.setTag(holder);
        }
        bindView(convertView, position );
        return convertView;
    }

    /**
     * Reads the holder from the view's tag rather than looking the TextView up again, so recycled
     * rows skip findViewById.
     */
    public final void bindView(View view, int position) {
        CameraViewHolder holder = (CameraViewHolder) view.getTag();
        final Camera camera = getItem(position);
        holder.locationView.setText(camera.location);
    }

    public static class CameraViewHolder {
        public TextView locationView;
    }
}
