/*
 * Detects an SOS key held for a configured countdown and then saves an SOS record with device,
 * employee, branch and location data. newRecord starts a fresh timer on the first key-down and
 * finishRecord cancels it on key-up. When the timer completes, sendSOS stores the record and the
 * listener gets onSendMessage, and each tick reports the remaining seconds. A key counts as SOS if
 * it matches a fixed code or an entry in the shared static keyCode list.
 */
package com.bravofen.guardware.sdk.utils;

import android.os.CountDownTimer;

import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.config.Constants;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.Sos;
import com.bravofen.guardware.sdk.service.LocationService;
import com.google.firebase.firestore.FieldValue;

import java.util.ArrayList;
import java.util.List;

public class SosUtil {

  private int remainingSeconds;

  private static int SOS_KEY_CODE_BLACKVIEW_BV6000S = 281;
  private static int SOS_KEY_CODE_HYTERA_PNC550 = 132;
  private static int SOS_KEY_CODE_TELOSYSTEMS_TE6 = 276;
  private static int SOS_KEY_CODE_TELOSYSTEMS_TE590 = 267;
  /**
   * Public so code outside this class can pass it to newRecord and finishRecord.
   */
  public static int SOS_KEY_CODE_BUTTON = 9999999;


  /**
   * Extra SOS codes checked by isSosKey; static and public, so one list is shared by every
   * instance and can be filled from outside.
   */
  public static List<Integer> keyCode = new ArrayList<>();

  private boolean sosKeyDown;
  private CountDownTimer countDownTimer;

  public  void newRecord(int keyCode) {
    if (isSosKey(keyCode)) {
      // Repeated key-down events while the key is held start no second timer.
      if (!sosKeyDown) {
        LogUtil.e("onKeyDown");
        sosKeyDown = true;
        initCountDown();
        countDownTimer.start();
      }
    }
  }

  private void initCountDown() {
    // A new timer per press, lasting SOS_SECONDS times MILLI_SECOND_NUMBER milliseconds and
    // ticking every second.
    countDownTimer = new CountDownTimer(Constants.APP.SOS_SECONDS * Constants.APP.MILLI_SECOND_NUMBER, 1000) {
      @Override
      public void onTick(long millisUntilFinished) {
        remainingSeconds = (int) (millisUntilFinished / 1000);
        LogUtil.e("Sos timer " + remainingSeconds);
        if (onListener != null) {
          // Integer division rounds down, so adding 1 reports the second in progress; 4300 ms left
          // gives remainingSeconds 4, and the listener sees 5.
          onListener.onSeconds(remainingSeconds + 1);
        }
      }

      @Override
      public void onFinish() {
        LogUtil.e("Sos message sending");
        // Reached only if the key stayed down for the whole countdown, since finishRecord cancels
        // the timer on release.
        sendSOS();
        if (onListener != null) {
          onListener.onSendMessage();
        }
      }
    };
  }

  public void sendSOS() {
    Sos sos = new Sos();
    sos.setDeviceDate(System.currentTimeMillis());
    // Two times are kept: the device clock now, and a Firestore server timestamp filled in when
    // the record is written.
    sos.setDate(FieldValue.serverTimestamp());
    sos.setDeviceId(DeviceUtil.getSerialNumber());
    sos.setEmployeeId(AppConfig.getInstance().getEmployee().getId());
    sos.setBranchId(AppConfig.getInstance().branchId);
    sos.setLocation(LocationUtil.verifyLocation(LocationService.getLocation()));
    DbContext.getInstance().getSos().save(sos);
  }

  public  void finishRecord(int keyCode) {
    if (isSosKey(keyCode)) {
      if (sosKeyDown) {
        LogUtil.e("onKeyUp: ");
        sosKeyDown = false;
        // countDownTimer is non-null here, because sosKeyDown is only set after initCountDown.
        countDownTimer.cancel();
      }
    }
  }


  public static boolean isSosKey(int key) {
    boolean sosKey = (key == SOS_KEY_CODE_BLACKVIEW_BV6000S) ||
        (key == SOS_KEY_CODE_HYTERA_PNC550) ||
        (key == SOS_KEY_CODE_TELOSYSTEMS_TE6) ||
        (key == SOS_KEY_CODE_BUTTON) ||
        (key == SOS_KEY_CODE_TELOSYSTEMS_TE590);

    for (Integer integer : keyCode) {
      // The Integer is unboxed for the comparison, so equal values match.
      if (integer == key) {
        sosKey = true;
      }
    }
    return sosKey;
  }


  OnListener onListener;

  public interface OnListener {

    void onSendMessage();

    void onSeconds(int seconds);

  }

  public void setOnListener(OnListener onListener) {
    this.onListener = onListener;
  }

}
