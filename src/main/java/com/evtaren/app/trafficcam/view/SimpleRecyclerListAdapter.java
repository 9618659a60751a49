/*
 * Backs a RecyclerView list with its own copy of the given items and renders each one into the
 * item_main layout through the subclass's itemToString. Pressing an item's handle asks the drag
 * listener to start a drag. The drag and dismiss callbacks, onItemMove and onItemDismiss, change
 * the list, notify the RecyclerView and then call itemChanged. Tapping an item's text passes that
 * item to itemClicked. replaceAllItems swaps in the whole content without calling itemChanged.
 */
package com.evtaren.app.trafficcam.view;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperAdapter;
import co.paulburke.android.itemtouchhelperdemo.helper.ItemTouchHelperViewHolder;
import co.paulburke.android.itemtouchhelperdemo.helper.OnStartDragListener;

import com.evtaren.app.trafficcam.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Simple RecyclerView list adapter that supports reordering items by dragging a handle and
 * deleting items.
 */
public abstract class SimpleRecyclerListAdapter<T> extends RecyclerView.Adapter<SimpleRecyclerListAdapter.ItemViewHolder> implements ItemTouchHelperAdapter {

    /**
     * The constructor copies the caller's elements into this list, so later changes to the
     * caller's list do not show here, and the reverse holds too.
     */
    public final List<T> items = new ArrayList<>();

    public final OnStartDragListener dragListener;

    /**
     * The move and dismiss paths call this listener without a null check, so it must be set before
     * any drag or dismissal happens.
     */
    public final ItemChangedListener itemChangedListener;


    /**
     * Simple example of a view holder that implements {@link ItemTouchHelperViewHolder} and has a
     * "handle" view that initiates a drag event when touched.
     */
    public static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {

        public final TextView textView;
        public final ImageView handleView;

        public ItemViewHolder(View itemView) {
            super(itemView);
            textView = itemView.findViewById(R.id.text);
            handleView = itemView.findViewById(R.id.handle);
        }

        @Override
        public void onItemSelected() {
            // The gray highlight marks the row while it is selected for dragging, and onItemClear
            // resets it so that a recycled holder does not keep the colour.
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }

    public interface ItemChangedListener<T> {

        void itemChanged();

        void itemClicked(T item);
    }


    public SimpleRecyclerListAdapter(Context context, List<T> items,
                                     OnStartDragListener dragListener, ItemChangedListener itemChangedListener) {
        this.dragListener = dragListener;
        this.itemChangedListener = itemChangedListener;

        this.items.addAll(items);
    }

    public abstract String itemToString(T item);

    public List<T> getAllItems(){
        // The read-only view is backed by items, so it reflects later moves, removals and
        // replacements.
        return Collections.unmodifiableList(items);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onItemDismiss(int position) {
        // The item is removed before notifyItemRemoved so that the RecyclerView sees the new size
        // when it animates.
        items.remove(position);
        notifyItemRemoved(position);
        itemChangedListener.itemChanged();
    }

    @Override
    public boolean onItemMove(int fromPosition, int toPosition) {
        // Swapping matches a one-step move when the positions are neighbours. Dragging A from 0 to
        // 2 as the moves 0→1 and then 1→2 turns [A,B,C] into [B,A,C] and then [B,C,A].
        Collections.swap(items, fromPosition, toPosition);
        notifyItemMoved(fromPosition, toPosition);
        itemChangedListener.itemChanged();
        return true;
    }

    /**
     * notifyDataSetChanged rebinds every row. itemChanged is not called here, so a reload from
     * outside is not reported as a user edit.
     */
    public void replaceAllItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_main, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ItemViewHolder holder, int position) {
        holder.textView.setText(itemToString(items.get(position)));
        // The position is read at click time, as moves and removals do not rebind the holder.
        holder.textView.setOnClickListener(v -> handleItemClick(holder.getBindingAdapterPosition(), v));

        holder.handleView.setOnTouchListener((v, event) -> handleTouch(holder, v, event));
    }

    public final void handleItemClick(int position, View v) {
        if (itemChangedListener != null && items != null) {
            // The item is looked up at click time, so a tap after a drag reports the item that is
            // in that row now.
            itemChangedListener.itemClicked(items.get(position));
        }
    }

    public final boolean handleTouch(ItemViewHolder holder, View v, MotionEvent event) {
        // Only ACTION_DOWN starts a drag, so the drag begins as soon as the handle is touched.
        // Returning false leaves the event unconsumed.
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                dragListener.onStartDrag(holder);
        }
        return false;
    }
}
