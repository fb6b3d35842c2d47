/*
 * Supplies the fixed rows of the "more" popup from a static array of string resource ids. A row's
 * position is the only link to the action it triggers.
 */
package com.renvatra.voice.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatra.voice.R;

/**
 * Rows of the "more" popup, in the order MainActivity's onItemClick handles them.
 */
public class MoreListAdapter extends BaseAdapter {

    /**
     * Position i shows ITEMS[i], from 0 (scan) to 8 (about). Inserting or moving an entry shifts
     * the action every later position triggers.
     */
    private static final int[] ITEMS = {R.string.more_scan, R.string.more_show_qr, R.string.more_reset,
            R.string.more_clear_code, R.string.more_change_remote, R.string.more_group, R.string.more_help,
            R.string.more_language, R.string.more_about};
    Context mContext;

    public MoreListAdapter(Context context) {
        this.mContext = context;
    }

    @Override
    public int getCount() {
        return ITEMS.length;
    }

    @Override
    public Object getItem(int position) {
        // getItem resolves the id to a string in the current language. getView passes the id
        // straight to setText(int), which resolves it the same way.
        return mContext.getString(ITEMS[position]);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_more_list, parent, false);
        }
        ((TextView) convertView.findViewById(R.id.textview_more_item)).setText(ITEMS[position]);
        return convertView;
    }
}
