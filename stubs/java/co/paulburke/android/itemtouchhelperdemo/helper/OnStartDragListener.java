// Stand-in for the ItemTouchHelper sample's helper package (sample code, not a served package): starts a drag from a view holder.
package co.paulburke.android.itemtouchhelperdemo.helper;

import androidx.recyclerview.widget.RecyclerView;

public interface OnStartDragListener {

    void onStartDrag(RecyclerView.ViewHolder viewHolder);
}
