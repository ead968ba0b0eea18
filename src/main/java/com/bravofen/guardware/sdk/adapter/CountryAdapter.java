/*
 * Adapter that shows each Country as one simple_list_item_1 row of name and phone code. It reads
 * the caller's list by reference, so changes made by the caller show up after a data-set refresh.
 */
package com.bravofen.guardware.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bravofen.guardware.model.entity.Country;

import java.util.List;

public class CountryAdapter extends BaseAdapter {

    private Context context;
    private List<Country> list;

    public CountryAdapter(Context context, List<Country> list) {
        this.context = context;
        this.list = list;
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
        // The position doubles as the id, so ids shift if the list is reordered.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A fresh row is inflated on every call and convertView is not reused.
        convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, null);
        TextView text1 = convertView.findViewById(android.R.id.text1);
        // Example: name Spain with phone code 34 displays as "Spain (+34)".
        text1.setText(list.get(position).getName() + " (+" + list.get(position).getPhoneCode() + ")");
        return convertView;
    }
}
