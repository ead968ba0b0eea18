/*
 * Lists each PermissionList constant as a row with a title, a description, a switch showing
 * whether that setting is currently granted or enabled, and a required-marker icon. Each time
 * getView binds a row, it reads the live device state: the default dialer status through
 * DeviceUtil, the permission to write system settings, and whether NFC is present and enabled.
 * Views are recycled through convertView. Both the item and the id are simply the row position.
 */
package com.bravofen.guardware.sdk.adapter;

import android.content.Context;
import android.nfc.NfcAdapter;
import android.os.Build;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import com.bravofen.guardware.R;
import com.bravofen.guardware.sdk.utils.DeviceUtil;

public class CustomPermissionAdapter extends BaseAdapter {
    private LayoutInflater inflater;
    private PermissionList[] permissionList;

    public CustomPermissionAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        // The order of values() fixes the row order: dialer, then system settings, then NFC.
        permissionList = PermissionList.values();
    }

    @Override
    public int getCount() {
        return permissionList.length;
    }

    @Override
    public Object getItem(int i) {
        // Returns the position itself, not the PermissionList constant at that position.
        return i;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // Inflated only when no recycled view is supplied; a recycled row keeps the switch and
        // icon state from its previous bind unless the branch below sets them.
        if (view == null) view = inflater.inflate(R.layout.row_custom_permission, null);
        TextView title = view.findViewById(R.id.txt_title);
        TextView content = view.findViewById(R.id.txt_content);
        Switch sw = view.findViewById(R.id.sw_enable);
        ImageView iv = view.findViewById(R.id.iv_required);
        // The dialer row hides the required icon, and its switch shows whether this app is
        // currently the default dialer.
        if (PermissionList.values()[i] == PermissionList.DEFAULT_DIALLER) {
            iv.setVisibility(View.GONE);
            sw.setChecked(DeviceUtil.isDefaultDialer(view.getContext()));
        } else if (PermissionList.values()[i] == PermissionList.WRITE_SYSTEMS_SETTINGS) {
            iv.setVisibility(View.VISIBLE);
            // Settings.System.canWrite exists only from API 23; below that, the switch is simply
            // shown as on.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                sw.setChecked(Settings.System.canWrite(view.getContext()));
            } else {
                sw.setChecked(true);
            }
        } else if (PermissionList.values()[i] == PermissionList.NFC) {
            // Devices without NFC hardware return a null default adapter, so the whole row is
            // hidden rather than showing a switch.
            if (NfcAdapter.getDefaultAdapter(view.getContext()) == null) view.setVisibility(View.GONE);
            else {
                iv.setVisibility(View.VISIBLE);
                sw.setChecked(NfcAdapter.getDefaultAdapter(view.getContext()).isEnabled());
            }
        }
        // Title and content are string resource ids taken from the enum; for example, NFC maps to
        // R.string.nfc and R.string.nfc_error.
        title.setText(permissionList[i].getTitle());
        content.setText(permissionList[i].getContent());
        return view;
    }

    /**
     * Each constant pairs a title string resource with a description string resource.
     */
    public enum PermissionList {

        DEFAULT_DIALLER(R.string.default_dialer, R.string.default_dialer_description),
        WRITE_SYSTEMS_SETTINGS(R.string.write_systems_settings, R.string.write_systems_settings_description),
        NFC(R.string.nfc, R.string.nfc_error);
        private final int title;
        private final int content;

        public int getTitle() {
            return title;
        }

        public int getContent() {
            return content;
        }

        PermissionList(int title, int content) {
            this.title = title;
            this.content = content;
        }
    }
}
