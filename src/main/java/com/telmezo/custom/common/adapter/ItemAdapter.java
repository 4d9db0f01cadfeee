package com.telmezo.custom.common.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView adapter over a list of items. Every change goes through the methods below, which
 * notify the list of exactly the rows that changed. The activity comes from the RecyclerView the
 * adapter is attached to (subclasses are built without a Context), so getActivity() is null until
 * setAdapter.
 */
public abstract class ItemAdapter<T, VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final List<T> _items = new ArrayList<>();
    private Activity _activity;

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);

        _activity = _findActivity(recyclerView.getContext());
    }

    @Override
    public int getItemCount() {
        return _items.size();
    }

    public T get(int position) {
        return _items.get(position);
    }

    public int indexOf(T item) {
        return _items.indexOf(item);
    }

    public void add(int position, T item) {
        _items.add(position, item);
        notifyItemInserted(position);
    }

    public void add(List<T> items) {
        int start = _items.size();

        _items.addAll(items);
        notifyItemRangeInserted(start, items.size());
    }

    public void remove(T item) {
        int position = _items.indexOf(item);

        // Removing an item that is not listed (already gone) is not an error.
        if (position >= 0) {
            _items.remove(position);
            notifyItemRemoved(position);
        }
    }

    public Activity getActivity() {
        return _activity;
    }

    public Resources getResources() {
        return _activity.getResources();
    }

    /**
     * A view's context may be a wrapper (a themed context) around the activity.
     */
    private static Activity _findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
