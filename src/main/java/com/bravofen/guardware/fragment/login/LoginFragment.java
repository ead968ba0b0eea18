/*
 * PIN login for a device: a PIN typed in the pin view is checked by the server together with the
 * device serial number, and the server returns email and password for Firebase. After Firebase
 * sign-in, the employee with that PIN is read from the organization's records and stored in
 * AppConfig, a branch is chosen, a face image may be taken, a login session event is saved, and
 * MainActivity replaces the login screen. Wrong PINs are counted; reaching the limit stores the
 * time in settings under ERROR_LOGIN_DATE and starts a one-second timer that keeps login disabled
 * until the countdown ends. The PIN text must stay in the view throughout the chain, since login
 * and continueLogin read it again; updateLoginControls(false) clears it on every failure.
 */
package com.bravofen.guardware.fragment.login;

import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import com.afollestad.materialdialogs.MaterialDialog;
import com.bravofen.guardware.R;
import com.bravofen.guardware.activity.LoginActivity;
import com.bravofen.guardware.activity.MainActivity;
import com.bravofen.guardware.activity.custom.face.FaceDetectionActivity;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.fragment.BaseFragment;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Employee;
import com.bravofen.guardware.model.entity.FirebaseAuthentication;
import com.bravofen.guardware.model.entity.RequestDevice;
import com.bravofen.guardware.model.entity.SessionEvent;
import com.bravofen.guardware.model.entity.SessionEventType;
import com.bravofen.guardware.sdk.pinview.PinView;
import com.bravofen.guardware.sdk.rest.ApiResponse;
import com.bravofen.guardware.sdk.utils.DataUtil;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.DialogUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.bravofen.guardware.sdk.utils.StringUtil;
import com.bravofen.guardware.service.BranchConfigService;
import com.bravofen.guardware.service.DeviceStatusService;
import com.bravofen.guardware.service.TaskService;
import com.bravofen.guardware.util.Messages;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.firestore.DocumentSnapshot;
import com.google.firebase.firestore.FieldValue;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TreeMap;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class LoginFragment extends BaseFragment {

    @BindView(R.id.pv_login)
    PinView pv_login;
    @BindView(R.id.btn_login)
    FloatingActionButton btn_login;
    @BindView(R.id.lbl_pin_request)
    TextView lbl_pin_request;
    @BindView(R.id.tv_error_login)
    TextView tv_error_login;
    @BindView(R.id.btn_info)
    ImageButton btn_info;

    /**
     * Result codes of the server's ApiResponse body; checkOrganizationAuthentication turns each
     * one into its own warning, and only RESPONSE_EMPLOYEE_NOT_FOUND also counts as a wrong PIN.
     */
    private final int RESPONSE_SUCCESS = 0;
    private final int RESPONSE_DEVICE_NOT_FOUND = 1000;
    private final int RESPONSE_EMPLOYEE_NOT_FOUND = 1001;
    private final int RESPONSE_ORGANIZATION_NOT_FOUND = 1002;
    private final int RESPONSE_DEVICE_AND_USER_NOT_SAME_BRANCH = 1003;
    private final int RESPONSE_USER_NOT_ASSIGNED_DEVICE = 1004;

    @Override
    protected void setupViews() {
        getBaseActivity(LoginActivity.class).setVisibleGuardtimeButton(true);
        // The PIN request label is shown when this query succeeds and hidden when it fails with an
        // exception; a failure without an exception leaves the label as the layout set it.
        DbContext.getInstance().getEmployees().getEmployeeFindPhone(AppConfig.getInstance().getSettings().getString("organizationId"), "", task -> {
            if (task.isSuccessful()) {
                lbl_pin_request.setVisibility(View.VISIBLE);
            } else {
                if (task.getException() != null) {
                    LogUtil.e("Employees Error getting documents: " + task.getException().getMessage());
                    lbl_pin_request.setVisibility(View.GONE);
                }
            }
        });
        pv_login.setAnimationEnable(true);
        pv_login.setCursorVisible(true);

        pv_login.requestFocus();
        // Focus on the pin view plus this input mode opens the keyboard at once.
        getBaseActivity(LoginActivity.class).getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);

        //If Error Login
        if (System.currentTimeMillis() - AppConfig.getInstance().getSettings().getLong("ERROR_LOGIN_DATE") < Constants.APP.ERROR_LOGIN_COUNTDOWN_SECOND * 1000) {
            // The lockout survives a new fragment because its start time lives in settings; with a
            // 60 s countdown and a stored time 20 s old, 20000 < 60000, so the countdown resumes
            // with 40 s left.
            errorLoginControl(true);
        }
    }

    @Override
    protected void registerEvents() {
        pv_login.setOnEditorActionListener((v, actionId, event) -> {
            // Enter or the IME Done action submits, but only while no lockout timer exists;
            // returning false lets the view keep its default key handling.
            if (((event != null) && (event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) || (actionId == EditorInfo.IME_ACTION_DONE)) {
                LogUtil.e("Enter pressed");
                if (errorLoginTimer == null) btnLogin();
            }
            return false;
        });

        pv_login.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence pCharSequence, int pStart, int pCount, int pAfter) {
            }

            @Override
            public void onTextChanged(CharSequence pCharSequence, int pStart, int pBefore, int pCount) {
                // Submits on its own once six characters are typed, but only the first time:
                // nothing in this class sets singleErrorInputTrial back to false, so later tries
                // need the button or Enter.
                if ((pCharSequence.length() >= 6) && !singleErrorInputTrial && errorLoginTimer == null) {
                    LogUtil.e("Text singleErrorInputTrial");
                    singleErrorInputTrial = true;
                    btnLogin();
                }
            }

            @Override
            public void afterTextChanged(Editable pEditable) {
            }
        });
    }

    /**
     * Wrong PINs since the last lockout; wrongPin resets it to 0 only when a lockout starts.
     */
    private int errorLoginCounter = 0;
    /**
     * Non-null exactly while a lockout countdown runs; the Enter and auto-submit paths use it to
     * refuse a login.
     */
    private Timer errorLoginTimer;
    private boolean singleErrorInputTrial = false;

    //Error Login Watch
    class ErrorLoginTask extends TimerTask {
        @Override
        public void run() {
            // Timer ticks run off the UI thread, so the view work is posted to it. Elapsed seconds
            // come from the stored lockout time, e.g. 45 s elapsed of a 60 s countdown shows 15;
            // once elapsed reaches the countdown the timer is cancelled and login enabled again.
            getBaseActivity().runOnUiThread(() -> {
                int second = (int) ((System.currentTimeMillis() - AppConfig.getInstance().getSettings().getLong("ERROR_LOGIN_DATE")) / 1000);
                if (second >= Constants.APP.ERROR_LOGIN_COUNTDOWN_SECOND) {
                    if (errorLoginTimer != null) {
                        errorLoginTimer.cancel();
                        errorLoginTimer = null;
                    }

                    errorLoginControl(false);
                }
                LogUtil.e("seconds: " + second);
                String msg = getBaseActivity().getString(R.string.time_left_to_login) + " : " + (Constants.APP.ERROR_LOGIN_COUNTDOWN_SECOND - second);
                tv_error_login.setText(msg);
            });
        }
    }

    @OnClick(R.id.btn_login)
    void btnLogin() {
        if (DeviceUtil.isClickSafe()) {
            if (isPinValid()) {
                // Shows progress and disables the buttons while the requests run; each failure
                // path below calls updateLoginControls(false) to undo this.
                updateLoginControls(true);
                checkOrganizationAuthentication(String.valueOf(pv_login.getText()));
            }
        }
    }

    @OnClick(R.id.btn_info)
    void info() {
        if (DeviceUtil.isClickSafe()) {
            getBaseActivity(LoginActivity.class).dialogInfo();
        }
    }

    @OnClick(R.id.tv_forgot_pass)
    void forgotPassword() {
        getBaseActivity().startFragment(new RemindPinFragment());
    }

    @Override
    protected int getFragmentLayout() {
        return R.layout.fragment_login;
    }

    @Override
    protected boolean setBackButton() {
        return false;
    }

    @Override
    public void onDestroy() {
        // Stops the countdown so no more ticks touch this fragment's views after it is destroyed.
        if (errorLoginTimer != null) errorLoginTimer.cancel();
        super.onDestroy();
    }

    private void checkOrganizationAuthentication(String pPIN) {
        LogUtil.e("checkOrganizationAuthentication");
        RequestDevice requestDevice = new RequestDevice();
        requestDevice.DeviceSN = DeviceUtil.getSerialNumber();
        // The PIN must be all digits or parseLong throws NumberFormatException; leading zeros are
        // lost, so "012345" is sent as 12345.
        requestDevice.PinCode = Long.parseLong(pPIN);

        LogUtil.e("Test requestDevice: " + requestDevice.DeviceSN);

        DbContext.getInstance().checkAuthentication(requestDevice, new Callback<ApiResponse<FirebaseAuthentication>>() {
            @Override
            public void onResponse(Call<ApiResponse<FirebaseAuthentication>> call, Response<ApiResponse<FirebaseAuthentication>> response) {
                // Only an HTTP 200 with a body reaches the result-code checks; anything else is
                // handled by HTTP code in the else branch.
                if (response.body() != null && response.isSuccessful() && response.code() == 200) {
                    LogUtil.e("Successful response body getResultMessage: " + new Gson().toJson(response.body().getResultMessage()));
                    LogUtil.e("Successful response body getResultCode: " + new Gson().toJson(response.body().getResultCode()));
                    LogUtil.e("Successful response message: " + new Gson().toJson(response.message()));
                    LogUtil.e("Successful response code: " + response.code());
                    LogUtil.e("Successful response: " + response);


                    FirebaseAuthentication authentication = response.body().getResultData();

                    // Code 0 still needs result data; code 0 with no data falls through to the
                    // final "empty data" warning.
                    if (response.body().getResultCode() == RESPONSE_SUCCESS && authentication != null) {
                        updateLoginControls(true);
                        LogUtil.e("id: " + authentication.id);
                        LogUtil.e("username: " + authentication.email);
                        firebaseLogin(authentication.email, authentication.password);
                    } else {
                        updateLoginControls(false);
                        if (response.body().getResultCode() == RESPONSE_DEVICE_AND_USER_NOT_SAME_BRANCH) {
                            DialogUtil.showWarning(getBaseActivity(), R.string.device_and_user_not_same_branch);
                        } else if (response.body().getResultCode() == RESPONSE_USER_NOT_ASSIGNED_DEVICE) {
                            DialogUtil.showWarning(getBaseActivity(), R.string.user_not_assigned_device);
                        } else if (response.body().getResultCode() == RESPONSE_DEVICE_NOT_FOUND) {
                            DialogUtil.showWarning(getBaseActivity(), getString(R.string._not_found, getString(R.string.device)));
                        } else if (response.body().getResultCode() == RESPONSE_EMPLOYEE_NOT_FOUND) {
                            // The warning is shown only when this wrong PIN does not trigger a
                            // lockout; a lockout shows its own dialog instead.
                            wrongPin(() -> DialogUtil.showWarning(getBaseActivity(), getString(R.string._not_found, getString(R.string.employee))));
                        } else if (response.body().getResultCode() == RESPONSE_ORGANIZATION_NOT_FOUND) {
                            DialogUtil.showWarning(getBaseActivity(), getString(R.string._not_found, getString(R.string.organization)));
                        } else {
                            LogUtil.e("authentication Data null");
                            DialogUtil.showWarning(getBaseActivity(), R.string.empty_data);
                        }
                    }
                } else {
                    // HTTP 401 counts as a wrong PIN; every other HTTP status, or a 200 without a
                    // body, gets the generic server warning without counting.
                    if (response.code() == 401) {
                        updateLoginControls(false);
                        LogUtil.e("login_information_incorrect. response code: " + response.code());
                        wrongPin(() -> DialogUtil.showWarning(getBaseActivity(), R.string.pin_wrong_message));
                    } else {
                        updateLoginControls(false);
                        LogUtil.e("server_doesnt_respond. response code: " + response.code());
                        DialogUtil.showWarning(getBaseActivity(), R.string.server_doesnt_respond_please_again_try);
                    }
                }
            }

            @Override
            public void onFailure(Call<ApiResponse<FirebaseAuthentication>> call, Throwable t) {
                // Network or conversion failures reset the controls and show the throwable's
                // message.
                updateLoginControls(false);
                LogUtil.e("Login onFailure: " + t.getMessage());
                DialogUtil.showWarning(getBaseActivity(), t.getMessage());
            }
        });
    }

    /**
     * Counts a wrong PIN, whether the server refuses it or no employee has it: the third in a row
     * locks login for a minute, the others show their own message.
     */
    private void wrongPin(Runnable pShowMessage) {
        errorLoginCounter++;
        if (errorLoginCounter >= Constants.APP.ERROR_LOGIN_MAX_COUNTER) {
            // Storing the start time lets setupViews and ErrorLoginTask measure the countdown even
            // after the fragment is recreated.
            AppConfig.getInstance().getSettings().putLong("ERROR_LOGIN_DATE", System.currentTimeMillis());
            errorLoginControl(true);
            // Starting the next round from zero means a full new series of wrong PINs is needed
            // for the next lockout.
            errorLoginCounter = 0;

            // The message is built as HTML, with <br/> as line break, and
            // StringUtil.getSpannedText turns it into styled text for the dialog.
            String errorMessage = getString(R.string.error_login_message) + " <br/>" + getString(R.string.time_left_to_login) + " : " + getString(R.string.waiting_seconds, Constants.APP.ERROR_LOGIN_COUNTDOWN_SECOND);
            DialogUtil.show(getBaseActivity(), getString(R.string.error), StringUtil.getSpannedText(errorMessage));
        } else {
            pShowMessage.run();
        }
    }

    private void firebaseLogin(String pEmail, String pPassword) {
        // Signing out first makes sure the session that follows belongs to the credentials the
        // server just returned.
        FirebaseAuth.getInstance().signOut();
        // Passing the activity ties the listener to it, so the callback is dropped when that
        // activity stops.
        FirebaseAuth.getInstance().signInWithEmailAndPassword(pEmail, pPassword).addOnCompleteListener(getBaseActivity(), task -> {

            if (task.isSuccessful()) {
                LogUtil.e("+++++++++ Firebase New Successful +++++++++++");
                login();
            } else {
                updateLoginControls(false);
                LogUtil.e("-------------- Firebase Error --------------");
                Toast.makeText(getBaseActivity(), getString(R.string.firebase_error_login_message), Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void login() {
        String organizationId = AppConfig.getInstance().getSettings().getString("organizationId");
        // Looks the employee up by organization and the PIN still shown in the pin view;
        // updateLoginControls(true) leaves the text in place, so it is the same PIN that was sent.
        DbContext.getInstance().getEmployees().getEmployee(organizationId, String.valueOf(pv_login.getText()), task -> {
            if (task.isSuccessful()) {
                // A successful query with no document counts as a wrong PIN, same as a server
                // refusal.
                if ((task.getResult() == null) || (task.getResult().getDocuments().size() == 0)) {
                    updateLoginControls(false);

                    wrongPin(() -> DialogUtil.showError(getBaseActivity(), R.string.error, R.string.pin_wrong));
                } else {
                    // When several documents match, only the first is used.
                    DocumentSnapshot document = task.getResult().getDocuments().get(0);
                    LogUtil.e("Document ID: " + document.getId());
                    Employee employee = DataUtil.getModelData(document.getData(), Employee.class);
                    employee.setId(document.getId());
                    continueLogin(employee);
                }
            } else {
                updateLoginControls(false);
                Messages.showFirebaseError(getBaseActivity(), task.getException());
            }
        });
    }

    private void continueLogin(Employee pEmployee) {
        // The employee, its id and the PIN are stored before the branch checks, so they remain
        // stored even when login stops below for lack of a branch.
        AppConfig.getInstance().setEmployee(pEmployee);
        AppConfig.getInstance().getSettings().putString("employeeId", pEmployee.getId());
        AppConfig.getInstance().setPIN(String.valueOf(pv_login.getText()));
        SessionEvent sessionEvent = new SessionEvent();
        sessionEvent.employeeId = pEmployee.getId();
        sessionEvent.deviceId = DeviceUtil.getSerialNumber();
        sessionEvent.deviceDate = System.currentTimeMillis();
        sessionEvent.date = FieldValue.serverTimestamp();
        sessionEvent.sessionEventType = SessionEventType.LOGIN;

        // A null branch map stops the login with no message; an empty map shows an error first.
        if (pEmployee.getBranches() == null) {
            LogUtil.e("--------------- BRANCH NULL ---------------");
            updateLoginControls(false);
        } else if (pEmployee.getBranches().size() == 0) {
            LogUtil.e("--------------- BRANCH LIST EMPTY ---------------");
            DialogUtil.showError(getContext(), R.string.branch_empty_message, (dialog, action) -> updateLoginControls(false));
        } else {
            List<String> branchNameList = new ArrayList<>();
            final List<String> branchIdList = new ArrayList<>();
            // Ids and names are filled in the same order, so the index the branch dialog reports
            // maps straight to the matching id.
            Map<String, String> branchMap = DataUtil.sortByValues(new TreeMap<>(pEmployee.getBranches()));
            for (Map.Entry<String, String> entry : branchMap.entrySet()) {
                branchIdList.add(String.valueOf(entry.getKey()));
                branchNameList.add(String.valueOf(entry.getValue()));
            }

            // Several branches let the user choose one; a single branch is taken without asking.
            if (pEmployee.getBranches().size() > 1) {
                DialogUtil.showRadioButtons(getBaseActivity(), R.drawable.ic_24dp_baseline_business, R.string.branches, branchNameList, (MaterialDialog dialog, View itemView, int which, CharSequence text) -> {
                    AppConfig.getInstance().getSettings().putString("branchId", branchIdList.get(which));
                    sessionEvent.branchId = branchIdList.get(which);
                    checkLoginTakeImage(sessionEvent);
                    return false;
                });
            } else {
                AppConfig.getInstance().getSettings().putString("branchId", branchIdList.get(0));
                sessionEvent.branchId = branchIdList.get(0);
                checkLoginTakeImage(sessionEvent);
            }
        }
    }

    private void checkLoginTakeImage(SessionEvent sessionEvent) {
        // The listener is registered before setListen starts listening so the first configuration
        // received is handled. It is removed again in goToMainScreen and when face capture fails.
        BranchConfigService.setOnLoginTakeImageListener(pConfiguration -> {
            if (pConfiguration.isLoginTakeImage()) {
                // The face capture result comes back through a static listener on
                // FaceDetectionActivity: on success the session event is saved with the image URLs
                // before going on, on failure the login is reset and the message shown.
                FaceDetectionActivity.setOnFaceDetectionOperationListener(new FaceDetectionActivity.OnFaceDetectionOperationListener() {
                    @Override
                    public void onFile(final String pDownloadURL, final String pDownloadThumbURL) {
                        sessionEvent.downloadURL = pDownloadURL;
                        sessionEvent.downloadThumbnailURL = pDownloadThumbURL;
                        DbContext.getInstance().getSessionEvents().save(sessionEvent);
                        goToMainScreen();
                    }

                    @Override
                    public void onFail(String pMessage) {
                        BranchConfigService.setOnLoginTakeImageListener(null);
                        updateLoginControls(false);
                        DialogUtil.showWarning(getBaseActivity(), pMessage);
                    }
                });
                Intent intentFaceDetectionActivity = new Intent(getBaseActivity(), FaceDetectionActivity.class);
                startActivity(intentFaceDetectionActivity);
            } else {
                // With no login image required, the session event is saved without image URLs.
                DbContext.getInstance().getSessionEvents().save(sessionEvent);
                goToMainScreen();
            }
        });
        BranchConfigService.setListen();
    }

    final void goToMainScreen() {
        // Clears the PIN and progress before leaving the login screen.
        updateLoginControls(false);

        TaskService.updateListener();
        // Stopping and then starting DeviceStatusService starts it again after the new employee
        // and branch were stored.
        getBaseActivity().stopService(new Intent(getBaseActivity(), DeviceStatusService.class));
        ContextCompat.startForegroundService(getBaseActivity(), new Intent(getBaseActivity(), DeviceStatusService.class));
        BranchConfigService.setOnLoginTakeImageListener(null);
        getBaseActivity().startActivityAndFinish(MainActivity.class);
    }

    private boolean isPinValid() {
        boolean result = true;
        String pin = String.valueOf(pv_login.getText());
        // Only length is checked here; the error text is set only on failure, while visibility is
        // set either way so an old error disappears once the PIN is long enough.
        if (!StringUtil.isRequiredLength(pin, Constants.UI.MIN_PASSWORD_LENGTH)) {
            tv_error_login.setText(getString(R.string.must_be_at_least_characters_long, Constants.UI.MIN_PASSWORD_LENGTH));
            result = false;
        }
        tv_error_login.setVisibility(!result ? View.VISIBLE : View.INVISIBLE);
        return result;
    }

    /**
     * loading true shows the activity's progress bar and disables both buttons; false hides it,
     * enables them and empties the PIN.
     */
    final void updateLoginControls(boolean loading) {
        getBaseActivity(LoginActivity.class).getPbLogin().setVisibility(loading ? View.VISIBLE : View.INVISIBLE);
        btn_login.setEnabled(!loading);
        btn_info.setEnabled(!loading);
        if (!loading) pv_login.setText("");
    }

    private void errorLoginControl(boolean enable) {
        if (enable) {
            // Delay 0 shows the first countdown value at once, then it updates every 1000 ms.
            // Calling with false does not cancel the timer; ErrorLoginTask cancels it before
            // calling this.
            errorLoginTimer = new Timer();
            errorLoginTimer.schedule(new ErrorLoginTask(), 0, 1000);
        }
        tv_error_login.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
        btn_login.setEnabled(!enable);
    }
}
