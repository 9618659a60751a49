package com.evtaren.app.commons.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.ListFragment;

/**
 * A ListFragment that inflates {@link #getViewInt()} and hands it to subclasses through
 * doCreateView. The layout holds a ListView with the id android:id/list and may hold a view with
 * android:id/empty, which the list shows when it has no rows. Restoring state is left to
 * doCreateView, which gets the saved state.
 *
 * @param <A> The type of the host activity.
 */
public abstract class AbstractListFragment<A extends Activity> extends ListFragment {
    
    /**
     * The host activity, set in onAttach, so it is there for every hook.
     */
    protected A activity;
    
    /**
     * The layout's root must be a ViewGroup, because onCreateView casts it to one.
     */
    @LayoutRes
    public abstract int getViewInt();
    
    /**
     * Runs in onCreateView, before ListFragment finds the list in onViewCreated; an adapter set
     * here is handed to the list then.
     *
     * @param view The inflated {@link #getViewInt()}, not yet attached to the container.
     */
    public abstract void doCreateView(Bundle savedInstanceState, ViewGroup view);
    
    public abstract void doSaveState(Bundle outState);
    
    @Override
    @SuppressWarnings("unchecked")
    public void onAttach(Context context) {
        super.onAttach(context);
        // The host must be an A, otherwise this cast throws when the field is used.
        activity = (A) context;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passing false matters because the fragment manager adds the returned view to the
        // container, and attaching it here too would make that add throw.
        ViewGroup view = (ViewGroup) inflater.inflate(getViewInt(), container, false);
        doCreateView(savedInstanceState, view);
        // ListFragment.onViewCreated next looks for android:id/list in this view and throws when
        // it is not there.
        return view;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        doSaveState(outState);
    }
}
