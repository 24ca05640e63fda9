package com.eldabex.jchat.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;

/**
 * An adapter that handles {@link StickyListHeadersListView}. This adapter is
 * used to provide both the linear list of items and headers for each of those
 * items.
 */
public interface StickyListHeadersAdapter extends ListAdapter {
    public View getHeaderView(int position, View convertView, ViewGroup parent);

    public long getHeaderId(int position);
}
