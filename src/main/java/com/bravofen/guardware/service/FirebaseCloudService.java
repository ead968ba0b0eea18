/*
 * Handles Firebase Cloud Messaging for the app. A refreshed token is stored in settings and
 * flagged as new, and sendToken later reads it back and saves it with the device serial. An
 * incoming message with a notification part is shown as a local notification; its data part is
 * only logged.
 */
package com.bravofen.guardware.service;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bravofen.guardware.R;
import com.bravofen.guardware.config.AppConfig;
import com.bravofen.guardware.model.DbContext;
import com.bravofen.guardware.model.entity.TokenFCM;
import com.bravofen.guardware.sdk.utils.DeviceUtil;
import com.bravofen.guardware.sdk.utils.LogUtil;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.google.gson.Gson;

import java.util.Random;

public class FirebaseCloudService extends FirebaseMessagingService {
    public FirebaseCloudService() {

    }

    /**
     * The token is not uploaded here. The NEW_TOKEN_FCM flag marks it as not yet sent, and
     * sendToken uploads the stored value.
     */
    @Override
    public void onNewToken(String tokenString) {
        super.onNewToken(tokenString);

        LogUtil.e("Refreshed token");
        AppConfig.getInstance().getSettings().putString("token", tokenString);
        AppConfig.getInstance().getSettings().setBoolean("NEW_TOKEN_FCM", true);

    }

    /**
     * Only the notification part gets shown; a data-only message produces log output and nothing
     * else.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        LogUtil.e("From: " + remoteMessage.getFrom());
        LogUtil.e("Message Notification 1: " + new Gson().toJson(remoteMessage.getNotification()));
        LogUtil.e("Message Notification 2: " + new Gson().toJson(remoteMessage.getData()));
        if (!remoteMessage.getData().isEmpty()) {
            LogUtil.e("Map Data: " + remoteMessage.getData());
        }
        if (remoteMessage.getNotification() != null) {
            LogUtil.e("Message Notification Body: " + new Gson().toJson(remoteMessage.getNotification().getBody()));
            showNotification(remoteMessage.getNotification().getTitle(), remoteMessage.getNotification().getBody());
        }
        if (remoteMessage.getData().size() > 0) {
            LogUtil.e("Message data payload: " + remoteMessage.getData());
        }

    }




    /**
     * Posts a notification with the given title and text on a fixed channel. If no
     * NotificationManager is available, nothing is shown.
     */
    private void showNotification(String title, String message) {
        // Assign channel ID
        String channel_id = getPackageName() + ".test";

        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (notificationManager != null) {

            // Notification channels are required from Oreo on
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = new NotificationChannel(channel_id, "Notification", NotificationManager.IMPORTANCE_DEFAULT);

                notificationChannel.setDescription("EDMT Channel");
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.BLUE);
                notificationChannel.setVibrationPattern(new long[]{0, 1000, 500, 1000});
                notificationManager.createNotificationChannel(notificationChannel);

            }

            // Create a Builder object using NotificationCompat
            // class. This will allow control over all the flags
            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, channel_id);

            builder.setAutoCancel(true)
                    .setDefaults(Notification.DEFAULT_ALL)
                    .setWhen(System.currentTimeMillis())
                    .setSmallIcon(R.drawable.ic_stat_local_see)

                    .setContentTitle(title)
                    .setContentText(message)
                    .setContentInfo("Info GW");


            // A random ID makes each message a separate notification instead of replacing the
            // previous one.
            notificationManager.notify(new Random().nextInt(), builder.build());
        }

    }


    /**
     * Uploads whatever token is currently stored in settings, keyed by the device serial number.
     */
    public static void sendToken() {
        TokenFCM tokenFCM = new TokenFCM();
        tokenFCM.setDeviceId(DeviceUtil.getSerialNumber());
        tokenFCM.setToken(AppConfig.getInstance().getSettings().getString("token"));

        DbContext.getInstance().getTokenDAO().save(tokenFCM);
    }
}
