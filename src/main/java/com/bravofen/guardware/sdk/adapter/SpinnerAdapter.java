/*
 * Spinner adapter over a private copy of the given strings. Each entry is drawn as a
 * spinner_dropdown_item whose text view has a dark primary background and a fixed height derived
 * from the screen height at construction.
 */
package com.bravofen.guardware.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.bravofen.guardware.R;
import com.bravofen.guardware.sdk.utils.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SpinnerAdapter extends BaseAdapter {

    /**
     * Divisor for the row height: with integer division, a screen height of 1920 gives 1920 / 15 =
     * 128 per row, and 2000 gives 133.
     */
    private int SPINNER_HEIGHT_RATE = 15;
    private Context context;
    private List<String> list;
    private int height;

    public SpinnerAdapter(Context context, List<String> list) {
        this.context = context;
        // A copy is made, so later changes to the caller's list do not reach this adapter; a null
        // list throws at addAll.
        this.list = new ArrayList<>();
        // Computed once, so the row height stays fixed even if the screen height reported later
        // differs.
        this.height = ScreenUtil.getScreenHeight(context) / SPINNER_HEIGHT_RATE;
        this.list.addAll(list);
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call, so convertView is never reused.
        convertView = LayoutInflater.from(context).inflate(R.layout.spinner_dropdown_item, null);
        TextView text1 = convertView.findViewById(R.id.text1);
        text1.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimaryDark));
        text1.setText(list.get(position));
        text1.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, height));
        return convertView;
    }
}
