/*
 * Shows a full-screen, untitled dialog listing every country from CountryUtil and hands the tapped
 * country to a listener before closing itself. The owner must register that listener through
 * setOnListOperationListener before the user can tap a row.
 */
package com.bravofen.guardware.fragment.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.fragment.app.DialogFragment;

import com.bravofen.guardware.R;
import com.bravofen.guardware.model.entity.Country;
import com.bravofen.guardware.sdk.adapter.CountryAdapter;
import com.bravofen.guardware.sdk.utils.CountryUtil;

public class CountriesDialogFragment extends DialogFragment {

    private OnListOperationListener onListOperationListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, R.style.CountriesDialogFullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_fragment_countries, container, false);
        ListView listView = view.findViewById(R.id.listView1);
        // The adapter is built from one call to getAllCountries, while the click handler below
        // fetches the list again, so a row position only matches the country shown there if both
        // calls return the same order.
        listView.setAdapter(new CountryAdapter(getLifecycleActivity(), CountryUtil.getAllCountries(view.getContext())));

        listView.setOnItemClickListener((parent, itemView, position, id) -> {
            // Looks the country up by list position in a freshly fetched list, passes it on, then
            // dismisses the dialog.
            onListOperationListener.onCountry(CountryUtil.getAllCountries(view.getContext()).get(position));
            dismiss();
        });

        return view;
    }

    void setOnListOperationListener(OnListOperationListener onListOperationListener) {
        this.onListOperationListener = onListOperationListener;
    }

    public interface OnListOperationListener {
        void onCountry(Country country);
    }
}
