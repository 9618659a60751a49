/*
 * Draws divider drawables between the cells of a RecyclerView grid with spanCount columns.
 * getItemOffsets makes room to the left of every cell outside the first column and above every
 * cell outside the first row. onDraw paints a vertical divider, the full parent height, to the
 * right of each child in the first row. It then paints full-width horizontal dividers below the
 * first child of each line, leaving out the divider under the final line.
 */
package com.evtaren.app.trafficcam;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Drawable verticalDivider, horizontalDivider;
    /**
     * Column count; it is used as a divisor and modulus, so it must be greater than zero.
     */
    private final int spanCount;

    public GridDividerItemDecoration(Drawable verticalDivider, Drawable horizontalDivider, int spanCount) {
        this.verticalDivider = verticalDivider;
        this.horizontalDivider = horizontalDivider;
        this.spanCount = spanCount;
    }

    /**
     * Only the first spanCount laid-out children are visited, one per column. The loop stops early
     * when the grid has fewer children than columns.
     */
    private void drawVerticalDividers(Canvas c, RecyclerView parent) {
        final int parentTop = parent.getPaddingTop();
        final int parentBottom = parent.getHeight() - parent.getPaddingBottom();
        for (int i = 0; i < spanCount; i++){
            final View child = parent.getChildAt(i);
            if (child == null){
                break;
            }
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int childLeft = child.getRight() + params.rightMargin;
            final int childRight = childLeft + verticalDivider.getIntrinsicWidth();
            verticalDivider.setBounds(childLeft, parentTop, childRight, parentBottom);
            verticalDivider.draw(c);

        }
    }

    private void drawHorizontalDividers(Canvas c, RecyclerView parent) {
        final int parentLeft = parent.getPaddingLeft();
        final int parentRight = parent.getWidth() - parent.getPaddingRight();

        final int childCount = parent.getChildCount();

        // draw horizontal dividers between lines
        // remove bottom divider if childCount is multiple of span count
        final int remainder = childCount % spanCount;
        // Works on the visible children. With 7 children and 3 columns the remainder is 1, so
        // lines = 2 and dividers go under rows 0 and 1. With 6 children the remainder is 0, so
        // lines = 1 and only row 0 gets a divider.
        final int lines = (childCount / spanCount) - ((remainder == 0) ? 1 : 0);
        for (int i = 0; i < lines; i++){
            final View child = parent.getChildAt(i * spanCount);
            final ViewGroup.MarginLayoutParams params = (RecyclerView.LayoutParams) child.getLayoutParams();

            final int childTop = child.getBottom() + params.bottomMargin;
            final int childBottom = childTop + horizontalDivider.getIntrinsicHeight();
            horizontalDivider.setBounds(parentLeft, childTop, parentRight, childBottom);
            horizontalDivider.draw(c);
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);

        // set left offset except for first column items
        if (parent.getChildAdapterPosition(view) % spanCount != 0){
            outRect.left = verticalDivider.getIntrinsicWidth();
        }

        // set top offset except for first row items
        if (parent.getChildAdapterPosition(view) >= spanCount){
            outRect.top = horizontalDivider.getIntrinsicHeight();
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        drawVerticalDividers(c, parent);
        drawHorizontalDividers(c, parent);
    }
}
