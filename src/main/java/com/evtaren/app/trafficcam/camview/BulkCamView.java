/*
 * Shows one camera list in one of three modes: a SingleCamView with one camera at a time, a
 * RecyclerView as a vertical list, or a RecyclerView as a grid with divider spacing. Callers store
 * cameras with setData and then call setMode, which hides one child, shows the other and builds a
 * new adapter over the current cameras. setData alone redraws nothing. Taps from either adapter
 * come back through itemClicked and go on to the listener set by setItemClickListener. Mode and
 * cameras survive instance-state save and restore through SavedState, and refresh redraws only the
 * view that belongs to the current mode.
 */
package com.evtaren.app.trafficcam.camview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evtaren.app.commons.AppHelper;
import com.evtaren.app.trafficcam.GridDividerItemDecoration;
import com.evtaren.app.trafficcam.R;
import com.evtaren.app.trafficcam.core.Refreshable;
import com.evtaren.app.trafficcam.model.Camera;

import java.util.ArrayList;

public class BulkCamView extends FrameLayout
        implements BulkCamRecyclerViewAdapter.ItemClickedListener, Refreshable {

    /**
     * The same list reference is handed to singleCamView in SINGLE mode, while each adapter built
     * in setMode takes its own copy.
     */
    public ArrayList cameras;

    public SingleCamView singleCamView;
    public RecyclerView recyclerView;
    /**
     * Because this starts as SINGLE, calling setMode(SINGLE, true) on a new view returns at once,
     * without showing the single view or giving it the cameras.
     */
    public CamViewMode mode = CamViewMode.SINGLE;
    public BulkCamRecyclerViewAdapter.ItemClickedListener itemClickListener;

    public BulkCamRecyclerViewAdapter listAdapter;
    public BulkCamRecyclerViewAdapter gridAdapter;
    public GridDividerItemDecoration dividerDecoration;
    /**
     * The GridLayoutManager and the divider decoration both use this resource value, so their
     * column counts agree.
     */
    public int gridColumns;


    public BulkCamView(Context context) {
        super(context);
        initViews();
    }

    public BulkCamView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BulkCamView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BulkCamView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initViews();
    }

    /**
     * In the layout editor preview this returns early, so every view field stays null there.
     * Inflating with attachToRoot true adds the layout as a child of this view.
     */
    public final void initViews() {
        if (isInEditMode())
            return;

        View root = LayoutInflater.from(getContext()).inflate(R.layout.bulk_cam_view, this, true);
        singleCamView = AppHelper.findById(root, R.id.single_cam_view);
        recyclerView = AppHelper.findById(root, R.id.recycler_view);
        gridColumns = getContext().getResources().getInteger(R.integer.cam_grid_columns);
        Drawable divider = ContextCompat.getDrawable(getContext(), R.drawable.transparent_divider);
        dividerDecoration = new GridDividerItemDecoration(divider, divider, gridColumns);
    }

    /**
     * Only the reference is stored. The views pick up the list on the next setMode call.
     */
    public BulkCamView setData(ArrayList<Camera> cameras) {
        this.cameras = cameras;
        return this;
    }

    /**
     * Passing false for skipIfSameMode forces a rebuild in the current mode. For example, after
     * setData in LIST mode, setMode(LIST, false) creates a new adapter over the new list.
     */
    public BulkCamView setMode(CamViewMode mode, boolean skipIfSameMode) {

        // Same mode ...
        if (mode == this.mode && skipIfSameMode) {
            // Nothing needs to be done
            return this;
        }

        this.mode = mode;

        // The decoration is removed on every mode change and added back only in GRID. This way it
        // is never applied twice and never left in place for LIST.
        recyclerView.removeItemDecoration(dividerDecoration);

        switch (mode) {
            case SINGLE:

                if (recyclerView != null)
                    recyclerView.setVisibility(GONE);
                if (singleCamView != null) {
                    singleCamView.setVisibility(VISIBLE);
                    // setCameras resets the single view to index 0 and loads the first camera
                    // right away.
                    singleCamView.setCameras(cameras);
                }

                break;
            case LIST:

                if (singleCamView != null) {
                    singleCamView.setVisibility(GONE);
                }
                if (recyclerView != null)
                    recyclerView.setVisibility(VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                // Each call builds a new adapter that copies cameras as they are now and reports
                // taps back to this view.
                listAdapter = new BulkCamRecyclerViewAdapter(getContext(), cameras, this);
                recyclerView.setAdapter(listAdapter);

                break;
            case GRID:

                if (singleCamView != null) {
                    singleCamView.setVisibility(GONE);
                }
                if (recyclerView != null)
                    recyclerView.setVisibility(VISIBLE);
                recyclerView.setLayoutManager(new GridLayoutManager(getContext(), gridColumns));
                recyclerView.addItemDecoration(dividerDecoration);
                gridAdapter = new BulkCamRecyclerViewAdapter(getContext(), cameras, this);
                recyclerView.setAdapter(gridAdapter);

                break;
        }

        return this;
    }

    public BulkCamView setItemClickListener(BulkCamRecyclerViewAdapter.ItemClickedListener listener) {
        this.itemClickListener = listener;
        return this;
    }

    /**
     * Taps from either adapter are forwarded here. With no listener set, they are dropped.
     */
    @Override
    public void itemClicked(Camera camera) {
        if (itemClickListener != null)
            itemClickListener.itemClicked(camera);
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Any state that is not this class's SavedState goes to the superclass unchanged.
        if (!(state instanceof BulkCamView.SavedState)) {
            super.onRestoreInstanceState(state);
        } else {
            BulkCamView.SavedState savedState = (BulkCamView.SavedState) state;
            super.onRestoreInstanceState(savedState.getSuperState());
            // Only the fields are restored here. The children show the restored mode and cameras
            // only after the next setMode call.
            mode = savedState.mode;
            cameras = savedState.cameras;
        }
    }

    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        BulkCamView.SavedState savedState = new BulkCamView.SavedState(superState);
        savedState.mode = mode;
        savedState.cameras = cameras;
        return savedState;
    }

    public static class SavedState extends BaseSavedState {
        public CamViewMode mode;
        /**
         * The list starts out empty so that the parcel constructor has a list for readList to
         * fill.
         */
        public ArrayList cameras = new ArrayList();

        public SavedState(Parcel in) {
            super(in);
            // The read order must match writeToParcel: super state, then the mode name, then the
            // list. CamViewMode.of turns a null or unknown name into SINGLE.
            mode = CamViewMode.of(in.readString());
            in.readList(cameras, getClass().getClassLoader());
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            super.writeToParcel(out, flags);
            out.writeString(mode.name());
            // writeList writes each element with Parcel.writeValue, so every Camera must be a type
            // that writeValue accepts, such as Parcelable or Serializable.
            out.writeList(cameras);
        }

        public SavedState(Parcelable superState) {
            super(superState);
        }

        /**
         * Android rebuilds the saved state from a Parcel through this CREATOR field.
         */
        public static final Creator<BulkCamView.SavedState> CREATOR = new Creator<BulkCamView.SavedState>() {
            public BulkCamView.SavedState createFromParcel(Parcel in) {
                return new BulkCamView.SavedState(in);
            }

            public BulkCamView.SavedState[] newArray(int size) {
                return new BulkCamView.SavedState[size];
            }
        };
    }

    /**
     * In LIST and GRID modes this only rebinds the rows the adapter already holds. The null checks
     * cover modes that have never been entered, where no adapter exists yet.
     */
    @Override
    public void refresh() {

        switch (mode) {
            case SINGLE:
                if (singleCamView != null)
                    singleCamView.refresh();
                break;
            case LIST:
                if (listAdapter != null)
                    listAdapter.notifyDataSetChanged();
                break;
            case GRID:
                if (gridAdapter != null)
                    gridAdapter.notifyDataSetChanged();
                break;
        }
    }
}
