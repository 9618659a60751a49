package com.evtaren.app.commons;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Filter;

import java.util.ArrayList;
import java.util.List;

/**
 * ArrayAdapter with a filter that keeps the items for which {@link #filterObject(Object, String)}
 * is true. getCount, getItem and getPosition follow the filtered rows, so a list position maps to
 * the item shown there.
 *
 * @param <T> The type of the items.
 */
public abstract class SimpleArrayAdapter<T> extends ArrayAdapter<T> {
    
    /**
     * Every item, as given to the constructor; the filter always starts from this list.
     */
    public final List<T> allItems;
    /**
     * The rows shown. Replaced, never changed in place, when a filter result is published.
     */
    public List<T> filteredItems;
    /**
     * One filter per adapter, so getFilter hands out the same instance every time.
     */
    public final Filter filter = new Filter() {
        // toString() on the constraint throws for null. Pass an empty string to keep every item
        // filterObject accepts for it.
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Runs on the filter's worker thread.
            String query = constraint.toString();
            // Each run builds a fresh list, so the rows being shown are never touched from the
            // worker thread.
            List<T> kept = new ArrayList<>();
            for (T item : allItems) {
                if (filterObject(item, query)) {
                    kept.add(item);
                }
            }
            FilterResults results = new FilterResults();
            results.values = kept;
            results.count = kept.size();
            return results;
        }
        
        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // Runs on the main thread. The swap comes before the notify, so the list reads the new
            // rows and their count together.
            filteredItems = (List<T>) results.values;
            notifyDataSetChanged();
        }
    };
    
    public SimpleArrayAdapter(Context context, int resource, List<T> objects) {
        super(context, resource, objects);
        // Both fields share the caller's list, so until the first filter the shown rows are that
        // list itself.
        this.allItems = objects;
        this.filteredItems = objects;
    }
    
    /**
     * @return true to keep the item for this query.
     */
    public abstract boolean filterObject(T item, String query);
    
    @Override
    public int getCount() {
        return filteredItems.size();
    }
    
    @Override
    public T getItem(int position) {
        return filteredItems.get(position);
    }
    
    /**
     * @return the item's row among the filtered rows, or -1 when it is filtered out.
     */
    @Override
    public int getPosition(T item) {
        return filteredItems.indexOf(item);
    }
    
    @Override
    public Filter getFilter() {
        return filter;
    }
}
