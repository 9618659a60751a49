/*
 * Lists favourite group names for the add-favourite screen, each row offering either an add or a
 * remove icon for the camera the activity is working on. getCount and getItem read the groups
 * field rather than the list given to the ArrayAdapter parent, so update can swap the whole list
 * and refresh. Clicks go back to the activity, which holds the favourites and answers whether the
 * camera is in a group.
 */
package com.evtaren.app.trafficcam.core;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.AddFavouriteCamActivity;
import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;
import java.util.List;

public class FavGroupListAdapter extends ArrayAdapter<String> {


    public final AddFavouriteCamActivity activity;
    /**
     * Replaced by update; a null list reports zero rows.
     */
    public List<String> groups;

    public FavGroupListAdapter(AddFavouriteCamActivity activity, ArrayList<String> groups) {
        super(activity, R.layout.fav_group_list_item, groups);

        this.activity = activity;
        this.groups = groups;
    }

    @Override
    public int getCount() {
        return groups == null ? 0 : groups.size();
    }

    @NonNull
    @Override
    public View getView(int position, View convertView, @NonNull ViewGroup parent) {
        FavGroupViewHolder holder;
        if (convertView == null){
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.fav_group_list_item, parent, false);
            holder = new FavGroupViewHolder();
            holder.nameView = AppHelper.findById(convertView, R.id.group_name);
            holder.addImage = AppHelper.findById(convertView, R.id.add_fav_image);
            holder.deleteImage = AppHelper.findById(convertView, R.id.delete_fav_image);
            convertView.setTag(holder);
        }
        bindView(convertView, position);
        return convertView;
    }

    /**
     * Swaps the list reference, not its contents, then notifies so the list view asks getCount and
     * getItem again.
     */
    public void update(ArrayList<String> favourites) {
        this.groups = favourites;
        notifyDataSetChanged();
    }

    /**
     * Exactly one of the two icons is visible: a group already holding the camera shows delete,
     * and any other group shows add. Listeners are set on every bind because rows are recycled and
     * must capture the group at this position, not the one they first showed.
     */
    public final void bindView(View convertView, int position) {
        FavGroupViewHolder holder = (FavGroupViewHolder) convertView.getTag();
        String group = getItem(position);
        holder.nameView.setText(group);
        boolean camInGroup = activity.isCamCurrentlyInFav(group);
        holder.addImage.setVisibility(camInGroup ? View.GONE : View.VISIBLE);
        holder.addImage.setOnClickListener(v -> onAddClick(group, v));
        holder.deleteImage.setVisibility(camInGroup ? View.VISIBLE : View.GONE);
        holder.deleteImage.setOnClickListener(v -> onRemoveClick(group, v));
    }


    public final void onAddClick(String group, View view) {
        activity.addCamToFavGroup(group);
    }

    public final void onRemoveClick(String group, View view) {
        activity.removeCamFromFavGroup(group);
    }

    @Override
    public String getItem(int position) {
        return groups.get(position);
    }

    @Override
    public int getPosition(String item) {
        return groups.indexOf(item);
    }

    public static class FavGroupViewHolder {
        public TextView nameView;
        public ImageView addImage;
        public ImageView deleteImage;
    }

}
