/*
 * Shows a list of VoiceHelp rows in a ListView, reusing row views that the list hands back. Each
 * row's text and style come from its own entry, so one adapter can show both section titles and
 * plain rows.
 */
package com.renvatra.voice.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.renvatra.voice.R;
import com.renvatra.voice.entity.VoiceHelp;

import java.util.List;

/**
 * Speech help rows; title rows are bold and larger than the plain rows of their section.
 */
public class HelpBaseAdapter extends BaseAdapter {

    Context mContext;
    /**
     * The caller's list is kept as passed, not copied. After changing it, call
     * notifyDataSetChanged so the list view reads the new size and rows.
     */
    List<VoiceHelp> mList;

    public HelpBaseAdapter(Context context, List<VoiceHelp> list) {
        this.mContext = context;
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view arrives already inflated, so the layout is inflated only when no view is
        // given.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_voice_help, parent, false);
        }
        VoiceHelp help = mList.get(position);
        TextView textView = (TextView) convertView.findViewById(R.id.textview_help);
        textView.setText(help.getText());
        // Style is set on every call, not only on inflation. A recycled view may still carry a
        // title row's bold 18sp when it now shows a plain 14sp row.
        textView.setTypeface(null, help.isTitle() ? Typeface.BOLD : Typeface.NORMAL);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, help.isTitle() ? 18 : 14);
        return convertView;
    }
}
