/*
 * Shows each Employee as one text row holding the first and last name in upper case, separated by
 * a space; for example first name "ab" and last name "cd" display as "AB CD".
 */
package com.bravofen.guardware.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.model.entity.Employee;

public class EmployeeAdapter extends ArrayAdapter<Employee> {
    public EmployeeAdapter(Context context) {
        super(context, R.layout.simple_list_item);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.simple_list_item, parent, false);
        }

        // When the position is out of range or the item is null, the row is returned as it came
        // in, so a recycled view keeps whatever text it last held.
        if (getCount() != 0 && position < getCount()) {
            Employee employee = getItem(position);
            TextView lblFullName = convertView.findViewById(R.id.lbl_text);
            if (employee != null) {
                lblFullName.setText(employee.getFirstName().toUpperCase() + " " + employee.getLastName().toUpperCase());
            }
        }
        return convertView;
    }
}
