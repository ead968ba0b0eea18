/*
 * Builds the home screen. It binds six views, shows the floating SOS view only when the
 * MAIN_MENU_SOS setting is on, and wires the SOS, emergency report, emergency call and emergency
 * SMS entries. A plain tap on an emergency entry first asks for a code and acts only when the
 * typed text equals the validate_ok string, while a long press acts at once. The tasks row opens
 * TaskSelectTabFragment, and the event report row starts EventReportActivity, whose OK result
 * makes MainActivity check its Firebase upload task. Emergency reports are built from
 * MainActivity's static event list and its employee and branch ids, then saved through DbContext.
 */
package com.bravofen.guardware.fragment.main;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.EventReportActivity;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.adapter.StatusEmergencyAdapter;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Event;
import com.bravofen.guardware.model.entity.EventEmergencyReport;
import com.bravofen.guardware.sdk.service.LocationService;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LocationUtil;
import com.bravofen.guardware.sdk.utils.SosUtil;
import com.bravofen.guardware.sdk.view.MovableView;
import com.google.firebase.firestore.FieldValue;

/**
 * {@link MainFragment} is the main page of guardware.
 */
public class MainFragment extends BaseFragment {

    @BindView(R.id.lnl_tasks)
    LinearLayout lnl_tasks;

    @BindView(R.id.lnl_event_report)
    LinearLayout lnl_event_report;

    @BindView(R.id.lnl_emergency_event_report)
    LinearLayout lnl_emergency_event_report;

    @BindView(R.id.lnl_emergency_call)
    LinearLayout lnl_emergency_call;

    @BindView(R.id.lnl_emergency_sms)
    LinearLayout lnl_emergency_sms;

    /**
     * Floating SOS view; its visibility is decided once, in registerEvents.
     */
    @BindView(R.id.movable_view)
    MovableView movable_view;

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_main;
    }

    @Override
    protected boolean setBackButton() {
        return false;
    }

    @Override
    protected void registerEvents() {
        // The flag defaults to false, so with no stored setting the SOS view is GONE and takes no
        // layout space.
        movable_view.setVisibility(AppConfig.getInstance().getSettings().getBoolean("MAIN_MENU_SOS", false)
                ? View.VISIBLE : View.GONE);

        movable_view.setOnClickListener(v -> {
            // Each tap handler here does nothing unless DeviceUtil.isClickSafe() returns true.
            if (DeviceUtil.isClickSafe()) {
                DialogUtil.showYesNoSelection(getBaseActivity(), R.mipmap.ic_launcher, R.string.main_menu_sos,
                        R.string.message_main_menu_sos_are_you_sure, (dialog, which) -> {

                    // The listener is set before sendSOS so the result is caught; a true status
                    // shows a success snackbar, a false one shows the returned message as a
                    // warning.
                    DbContext.getInstance().getSos().setOnListener((status, message) -> {
                        if (status) {
                            DialogUtil.showSnackBarSuccess(getBaseActivity(), lnl_tasks,
                                    R.string.message_sos_success);
                        } else {
                            DialogUtil.showWarning(getBaseActivity(), message);
                        }

                        // Clearing the listener after the first result makes it one-shot, so a
                        // later SOS result on the shared Sos object does not rerun this handler.
                        DbContext.getInstance().getSos().setOnListener(null);
                    });

                    SosUtil sosUtil = new SosUtil();
                    sosUtil.sendSOS();
                });
            }
        });

        lnl_emergency_event_report.setOnClickListener(v -> {
            if (DeviceUtil.isClickSafe()) {
                DialogUtil.showEditTextDialog(getBaseActivity(), R.string.emergency_event_report,
                        R.string.write_verification_code, R.string.validate_ok, (dialog, input) -> {
                    // The input must equal the validate_ok string exactly, including case and
                    // spaces; any other text does nothing.
                    if (getString(R.string.validate_ok).equals(input.toString())) {
                        statusEmergencyReport();
                    }
                });
            }
        });

        lnl_emergency_event_report.setOnLongClickListener(v -> {
            // A long press skips both the code dialog and the isClickSafe check and opens the
            // emergency list directly; returning false leaves the long press unconsumed.
            statusEmergencyReport();
            return false;
        });

        lnl_emergency_call.setOnClickListener(v -> {
            if (DeviceUtil.isClickSafe()) {
                DialogUtil.showEditTextDialog(getBaseActivity(), R.string.emergency_call,
                        R.string.write_verification_code, R.string.validate_ok, (dialog, input) -> {
                    if (getString(R.string.validate_ok).equals(input.toString())) {
                        getBaseActivity(MainActivity.class).emergencyCall();
                    }
                });
            }
        });

        lnl_emergency_call.setOnLongClickListener(v -> {
            getBaseActivity(MainActivity.class).emergencyCall();
            return false;
        });

        lnl_emergency_sms.setOnClickListener(v -> {
            if (DeviceUtil.isClickSafe()) {
                DialogUtil.showEditTextDialog(getBaseActivity(), R.string.emergency_message,
                        R.string.write_verification_code, R.string.validate_ok, (dialog, input) -> {
                    if (getString(R.string.validate_ok).equals(input.toString())) {
                        getBaseActivity(MainActivity.class).emergencySMS();
                    }
                });
            }
        });

        lnl_emergency_sms.setOnLongClickListener(v -> {
            getBaseActivity(MainActivity.class).emergencySMS();
            return false;
        });
    }

    @OnClick(R.id.lnl_tasks)
    void lnl_tasks() {
        getBaseActivity().startFragment(new TaskSelectTabFragment());
    }

    @OnClick(R.id.lnl_event_report)
    void lnl_event_report() {
        // The request code must match the check in onActivityResult.
        startActivityForResult(new Intent(getBaseActivity(), EventReportActivity.class), Constants.REQUEST_CODE.EVENT_REPORT);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful return from the event report screen triggers the upload check;
        // cancelled results and other request codes are ignored.
        if (requestCode == Constants.REQUEST_CODE.EVENT_REPORT && resultCode == Activity.RESULT_OK) {
            getBaseActivity(MainActivity.class).checkFirebaseUploadTask();
        }
    }

    private void statusEmergencyReport() {
        // Null and empty lists are handled alike: the user gets a warning and no selection dialog
        // opens.
        if (MainActivity.eventEmergencies == null || MainActivity.eventEmergencies.size() == 0) {
            DialogUtil.showWarning(getBaseActivity(), R.drawable.ic_24dp_warning,
                    R.string.error, R.string.emergency_event_list_empty_message);
            return;
        }

        // The adapter is filled from MainActivity.eventEmergencies at this moment, and the
        // dialog's index refers to its rows.
        StatusEmergencyAdapter adapter = new StatusEmergencyAdapter(getBaseActivity());
        adapter.addAll(MainActivity.eventEmergencies);

        DialogUtil.showSelectionListDialog(getBaseActivity(), R.drawable.ic_24dp_warning,
                getString(R.string.select_an_emergency_event), adapter, (dialog, index) -> {
            // index is the tapped row, so adapter.getItem(index) is the chosen event, whose id and
            // name are copied into the report.
            Event e = adapter.getItem(index);
            EventEmergencyReport eventEmergency = new EventEmergencyReport();
            eventEmergency.setEmployeeId(MainActivity.employeeId);
            eventEmergency.setDeviceId(DeviceUtil.getSerialNumber());
            eventEmergency.setEventId(e.getId());
            eventEmergency.setEventName(e.getName());
            // Two times are stored: deviceDate is the phone clock in epoch milliseconds, while
            // date is a Firestore server timestamp placeholder that the server fills in on write.
            eventEmergency.setDeviceDate(System.currentTimeMillis());
            eventEmergency.setDate(FieldValue.serverTimestamp());
            eventEmergency.setBranchId(MainActivity.branchId);

            // The current position from LocationService passes through LocationUtil.verifyLocation
            // before it is stored.
            eventEmergency.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));

            // The snackbar below is shown right after save is called, without checking any save
            // result.
            DbContext.getInstance().getEventEmergencyReport().save(eventEmergency);

            DialogUtil.showSnackBar(getBaseActivity(), getBaseActivity(MainActivity.class).getCoordinator(),
                    R.string.emergeny_event_success);
        });
    }
}
