// Stand-in for the ItemTouchHelper sample's helper package (sample code, not a served package): the adapter side of drag and swipe.
package co.paulburke.android.itemtouchhelperdemo.helper;

public interface ItemTouchHelperAdapter {

    /**
     * An item was dragged from one position to the next.
     *
     * @return true when the item moved.
     */
    boolean onItemMove(int fromPosition, int toPosition);

    /**
     * The item at the position was swiped away.
     */
    void onItemDismiss(int position);
}
