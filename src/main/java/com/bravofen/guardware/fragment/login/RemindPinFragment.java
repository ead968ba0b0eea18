/*
 * Lets a user ask for a forgotten PIN by phone number and then waits for the answer in Firestore.
 * The remind button looks up an employee of the configured organization by the dialing prefix plus
 * the typed number. On a match it writes a remindPin document keyed by the device serial with
 * status 0, then listens to that document until responseStatus becomes non-zero, which it turns
 * into a success or error dialog. The chosen country, taken from the locale at start or from
 * CountriesDialogFragment, sets both the prefix and the input length limit. updateLoginControls
 * keeps the button and back navigation blocked while a request is open.
 */
package com.bravofen.guardware.fragment.login;

import android.content.DialogInterface;
import android.text.InputFilter;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import butterknife.BindView;
import butterknife.OnClick;

import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.LoginActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Country;
import com.bravofen.guardware.model.entity.RemindPin;
import com.bravofen.guardware.sdk.utils.CountryUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.StringUtil;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.EventListener;
import com.google.firebase.firestore.FieldValue;
import com.google.firebase.firestore.ListenerRegistration;
import com.google.gson.Gson;

public class RemindPinFragment extends BaseFragment {

    @BindView(R.id.til_phone_number)
    TextInputLayout til_phone_number;

    @BindView(R.id.txt_phone_number)
    TextInputEditText txt_phone_number;

    @BindView(R.id.btn_remind)
    FloatingActionButton btn_remind;
    @BindView(R.id.tv_selected_country)
    TextView tv_selected_country;
    /**
     * Id of the written request, the device serial; the listener deletes this document once an
     * answer arrives.
     */
    private String remindPinDocId;
    /**
     * Live listener on that document; removed when an answer arrives or in onDestroy.
     */
    private ListenerRegistration remindPinRegistration;

    /**
     * Dialing prefix, "+" followed by the country's phone code, put in front of the typed number
     * for the lookup; it stays "" if no country was matched, and the number is then looked up
     * without a prefix.
     */
    private String selectedCountryCode = "";


    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_remind_pin;
    }
    @Override
    protected boolean setBackButton() {
        return true;
    }

    @Override
    protected void setupViews() {
        // The locale's region code is matched against the country list; if CountryUtil finds
        // nothing, no country text, prefix or length limit is set.
        String defaultCountryCode = getBaseActivity().getResources().getConfiguration().locale.getCountry();
        LogUtil.e("defaultCountryCode :" + defaultCountryCode);
        Country country =CountryUtil.getCountry(getBaseActivity(),defaultCountryCode);
        if(country!=null) {
            String selectedCountryText = country.getName() + " ( +" + country.getPhoneCode() + " )";
            selectedCountryCode = "+" + country.getPhoneCode();
            setNumberLimit(country.getIso());
            tv_selected_country.setText(selectedCountryText);
            // Removes any transformation such as password masking so the number shows as typed;
            // this happens only when a country was found.
            txt_phone_number.setTransformationMethod(null);
        }
        // A country list that the system restored gets its listener again.
        CountriesDialogFragment countries = (CountriesDialogFragment) getChildFragmentManager().findFragmentByTag(CountriesDialogFragment.class.getSimpleName());
        if (countries != null) countries.setOnListOperationListener(this::selectCountry);
    }

    @OnClick(R.id.btn_remind)
    void btnRemind() {
        // Short-circuit order: a click rejected by isClickSafe never runs validation, so no field
        // error appears for it.
        if (!DeviceUtil.isClickSafe() || !isPhoneNumberValid()) return;

        // Stays in the loading state until a failure branch below or the listener's answer calls
        // updateLoginControls(false).
        updateLoginControls(true);
        LogUtil.e("Number: "+ selectedCountryCode + txt_phone_number.getText());
        DbContext.getInstance().getEmployees()
                .getEmployeeFindPhone(AppConfig.getInstance().getSettings().getString("organizationId"), selectedCountryCode + txt_phone_number.getText(),
                task -> {
                if (task.isSuccessful()) {
                    // An empty result counts as an unknown number; when several employees share
                    // the number, only the first document is used.
                    if (task.getResult() != null && task.getResult().getDocuments().size() != 0) {
                        DocumentSnapshot employeeDocument = task.getResult().getDocuments().get(0);
                        RemindPin remindPin = new RemindPin();
                        remindPin.setEmployeeId(employeeDocument.getId());
                        // Both the device clock and a server timestamp are stored; Firestore fills
                        // in the server one when it writes.
                        remindPin.setDeviceDate(System.currentTimeMillis());
                        remindPin.setDate(FieldValue.serverTimestamp());
                        // Status 0 means not yet answered; the listener ignores snapshots while it
                        // stays 0.
                        remindPin.setResponseStatus(0);
                        remindPin.setDeviceId(DeviceUtil.getSerialNumber());
                        save(remindPin);
                    } else {
                        DialogUtil.showWarning(getLifecycleActivity(), R.string.phone_number_error);
                        updateLoginControls(false);
                    }
                } else {
                    LogUtil.e("Employees Error getting documents: "+ task.getException());
                    updateLoginControls(false);
                    DialogUtil.showError(getLifecycleActivity(), R.string.error, null);
                }
            });
    }

    @OnClick(R.id.tv_selected_country)
    void tv_selected_country()
    {
        FragmentManager fragmentManager = getChildFragmentManager();
        CountriesDialogFragment dialogFragment = new CountriesDialogFragment();
        dialogFragment.setOnListOperationListener(this::selectCountry);
        dialogFragment.setCancelable(true);
        dialogFragment.show(fragmentManager, CountriesDialogFragment.class.getSimpleName());
    }

    /**
     * For example, a country named "Turkey" with phone code 90 shows "Turkey ( +90 )" and sets the
     * prefix to "+90".
     */
    private void selectCountry(Country country) {
        String selectedCountryText = country.getName() + " ( +" + country.getPhoneCode() + " )";
        tv_selected_country.setText(selectedCountryText);
        selectedCountryCode = "+" + country.getPhoneCode();
        setNumberLimit(country.getIso());
    }

    /**
     * Caps the number field at 10 characters for iso "tr" and 16 for any other; the comparison is
     * exact, so only lowercase "tr" gets 10.
     */
    private void setNumberLimit(String countryIso) {
        InputFilter[] filterArray = new InputFilter[1];
        int maxLength = 16;
        LogUtil.e("phoneCode:: " + countryIso);
        if (countryIso.equals("tr"))
        {
            maxLength = 10;
        }
        // Replaces all filters on the field with this single length filter.
        filterArray[0] = new InputFilter.LengthFilter(maxLength);
        txt_phone_number.setFilters(filterArray);
    }

    /**
     * Runs on every change to the request document, including the first snapshot right after it is
     * registered.
     */
    private EventListener<DocumentSnapshot> remindPinListener = (snapshot, e) -> {
        // A listen error is only logged; nothing is reset here.
        if (e != null) {
            LogUtil.e("BranchConfigService listen:e " + e);
            return;
        }
        if (snapshot != null && snapshot.exists() && snapshot.getData() != null) {
            LogUtil.e("Test : " + snapshot.getData());
            LogUtil.e("ss: " + new Gson().toJson(snapshot.getData().remove("responseStatus")));
            // The field value is turned into JSON text and parsed as an int; for example, a stored
            // 1 becomes "1" and then 1.
            int responseStatus = Integer.parseInt(new Gson().toJson(snapshot.getData().remove("responseStatus")));
            LogUtil.e("Test : " + responseStatus);
            // Controls are released, the document deleted and the listener removed before the
            // dialog, so later snapshots of this request are not handled.
            if (responseStatus != 0) {
                updateLoginControls(false);
                DbContext.getInstance().getRemindPin().remove(remindPinDocId);
                remindPinRegistration.remove();

                // 1 is success; -1 and -2 give a general and an SMS error message; any other
                // non-zero value gives an unknown-error message.
                switch(responseStatus) {
                    case 1: showAnswerSuccess(); break;
                    case -1: showAnswerError(R.string.error); break;
                    case -2: showAnswerError(R.string.error_sms); break;
                    default: showAnswerError(R.string.unknown); break;
                }
            }
        } else {
            LogUtil.e("Current data: null");
        }
    };

    /**
     * Both answer dialogs leave the screen through the activity's back handling when their button
     * is pressed.
     */
    private void showAnswerError(int messageCode){
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            getBaseActivity().onBackPressed();
        };
        DialogUtil.showWarning(getLifecycleActivity(), getString(messageCode),listener);
    }

    private void showAnswerSuccess(){
        DialogInterface.OnClickListener listener = (dialogInterface, i) -> {
            getBaseActivity().onBackPressed();
        };
        DialogUtil.showSuccessful(getBaseActivity(), R.string.sended_pin,listener);
    }

    /**
     * set replaces any earlier request from this device, because the document id is the device
     * serial. The listener is attached only after the write succeeds, so its first snapshot
     * already holds status 0.
     */
    public void save(RemindPin remindPin) {
        DbContext.getInstance().getFirestore()
                .collection("remindPin")
                .document(remindPin.getDeviceId())
                .set(remindPin)
                .addOnSuccessListener(aVoid -> {
                    LogUtil.e("RemindPinDAO added with ID: " + remindPin.getDeviceId());
                    LogUtil.e(remindPin.getClass().getName() + " save success.");
                    remindPinDocId = remindPin.getDeviceId();
                    remindPinRegistration = DbContext.getInstance().getRemindPin().addEventListener(remindPin.getDeviceId(), remindPinListener);

                })
                .addOnFailureListener(e -> {
                    LogUtil.e("Error adding document " + e);
                    updateLoginControls(false);
                    DialogUtil.showError(getLifecycleActivity(), R.string.error, null);
                });
    }

    @Override
    public void onDestroy() {
        // A reply that comes after the screen is gone has nothing to show on.
        if (remindPinRegistration != null) remindPinRegistration.remove();
        super.onDestroy();
    }

    /**
     * Only emptiness is checked here, since setNumberLimit already caps the length; on success the
     * error slot is removed entirely.
     */
    private boolean isPhoneNumberValid() {
        if (StringUtil.isEmpty(String.valueOf(txt_phone_number.getText()))) {
            til_phone_number.setError(getString(R.string.this_field_is_required));
            return false;
        } else {
            til_phone_number.setErrorEnabled(false);
            return true;
        }
    }

    /**
     * With loading true it shows the activity's progress bar and disables the remind button, and
     * false reverses both; it also passes !loading to setBackPressedFragment. It requires the host
     * to be a LoginActivity.
     */
    private void updateLoginControls(boolean loading) {
        getBaseActivity(LoginActivity.class).getPbLogin().setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        btn_remind.setEnabled(!loading);
        getBaseActivity().setBackPressedFragment(!loading);
    }

}
