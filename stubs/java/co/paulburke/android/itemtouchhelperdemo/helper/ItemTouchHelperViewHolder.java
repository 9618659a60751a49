// Stand-in for the ItemTouchHelper sample's helper package (sample code, not a served package): the view holder side of drag and swipe.
package co.paulburke.android.itemtouchhelperdemo.helper;

public interface ItemTouchHelperViewHolder {

    /**
     * The item was picked up for a drag or swipe.
     */
    void onItemSelected();

    /**
     * The drag or swipe ended.
     */
    void onItemClear();
}
