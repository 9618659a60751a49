package com.evtaren.app.commons.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.fragment.app.Fragment;

/**
 * A fragment that inflates {@link #getViewInt()} and hands it to subclasses through the do*
 * hooks. In onCreateView, doCreateView runs first, then doRestoreState, both with the saved
 * state, which is null on a first creation.
 *
 * @param <A> The type of the host activity.
 */
public abstract class AbstractFragment<A extends Activity> extends Fragment {
    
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
     * @param view The inflated {@link #getViewInt()}, not yet attached to the container.
     */
    public abstract void doCreateView(Bundle savedInstanceState, ViewGroup view);
    
    /**
     * Called on every creation of the view, also when savedInstanceState is null.
     */
    public abstract void doRestoreState(Bundle savedInstanceState);
    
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
        // container itself. Attaching it here too would make that add throw, since the view would
        // already have a parent.
        ViewGroup view = (ViewGroup) inflater.inflate(getViewInt(), container, false);
        doCreateView(savedInstanceState, view);
        // Runs after doCreateView, so the views it set up exist when state is restored into them.
        doRestoreState(savedInstanceState);
        return view;
    }
    
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        doSaveState(outState);
    }
}
