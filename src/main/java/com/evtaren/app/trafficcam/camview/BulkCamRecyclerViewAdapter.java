/*
 * Feeds a RecyclerView with camera rows, each showing a camera's location text and its image,
 * which is loaded through the app object that TrafficCamUtil returns for the adapter's context.
 * The adapter keeps its own list of cameras. replaceAllItems refills that list in place, and
 * getAllItems exposes it read-only. A tap on a row's image goes through dispatchItemClick to the
 * ItemClickedListener with the Camera at that row. The view holder turns its row light gray in
 * onItemSelected and transparent again in onItemClear.
 */
package com.evtaren.app.trafficcam.camview;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperViewHolder;

import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.model.Camera;
import com.evtaren.app.trafficcam.util.TrafficCamUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class BulkCamRecyclerViewAdapter
        extends RecyclerView.Adapter<BulkCamRecyclerViewAdapter.ItemViewHolder> {

    public final List<Camera> items;
    public final Context context;
    public final ItemClickedListener itemClickedListener;

    /**
     * After construction items is never null, so in practice only a null listener stops the call,
     * and the click is then dropped without notice.
     */
    private void dispatchItemClick(int pos, View clickedView) {
        if (itemClickedListener != null && items != null)
            itemClickedListener.itemClicked(items.get(pos));
    }

    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        public final TextView textView;
        public final ImageView imageView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            imageView = itemView.findViewById(R.id.image_view);
        }

        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    // Click listener for the recycler view item
    public interface ItemClickedListener {
        void itemClicked(Camera camera);
    }

    public BulkCamRecyclerViewAdapter(Context context, List<Camera> items,
                                      ItemClickedListener itemClickedListener) {
        this.context = context;
        this.itemClickedListener = itemClickedListener;
        // The list is copied, so later changes to the caller's list do not reach the adapter. A
        // null argument becomes an empty list, so getItemCount returns 0 rather than throwing.
        this.items = items == null ? new ArrayList<>() : new ArrayList<>(items);
    }

    public void replaceAllItems(List<Camera> newItems) {
        // The same list object is cleared and refilled because the field is final. A null newItems
        // makes addAll throw after the clear has already emptied the list.
        this.items.clear();
        this.items.addAll(newItems);
        notifyDataSetChanged();
    }

    public List<Camera> getAllItems() {
        // The read-only view is backed by the live list, so it also shows the contents after a
        // later replaceAllItems.
        return Collections.unmodifiableList(items);
    }

    @Override
    public BulkCamRecyclerViewAdapter.ItemViewHolder onCreateViewHolder(
            ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.bulk_cam_list_item, parent, false);
        return new BulkCamRecyclerViewAdapter.ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(BulkCamRecyclerViewAdapter.ItemViewHolder holder, int position) {
        Camera camera = items.get(position);
        // A null entry returns before any view is set, so a recycled holder keeps whatever text,
        // image and click listener it had before.
        if (camera == null)
            return;
        holder.textView.setText(camera.location);
        // The lambda captures the position at bind time, and dispatchItemClick looks up items.get
        // of that index when the tap happens.
        holder.imageView.setOnClickListener(v -> dispatchItemClick(position, v));
        TrafficCamUtil.getCamApp(context).loadCameraImage(holder.imageView, camera, null, null, null);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
