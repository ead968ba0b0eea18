/*
 * Makes a service a foreground service with an ongoing notification on API 26 and above, and does
 * nothing on older versions. createAndShowForegroundNotification builds a channel id from the
 * package and service class name. getNotificationBuilder and prepareChannel make sure that channel
 * exists before building the notification. stopForegroundNotification removes it again.
 */
package com.bravofen.guardware.sdk.utils;

import android.annotation.TargetApi;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;

import androidx.core.app.NotificationCompat;

import com.bravofen.guardware.R;

public class NotificationUtil {
    public static void createAndShowForegroundNotification(Service service, int notificationId) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A service class named LocationService gets the id
            // "<package>.notification.LocationService", so each service class has its own channel.
            String channelId = service.getPackageName() + ".notification." + service.getClass().getSimpleName();
            // IMPORTANCE_NONE makes the channel silent and keeps it out of view.
            NotificationCompat.Builder notificationBuilder = getNotificationBuilder(service, channelId, NotificationManager.IMPORTANCE_NONE);
            notificationBuilder.setOngoing(true)
                    .setSmallIcon(R.drawable.ic_notification_gw)
                    .setContentTitle(service.getClass().getSimpleName());
            // Notification ID cannot be 0.
            service.startForeground(notificationId, notificationBuilder.build());
        }
    }

    public static void stopForegroundNotification(Service service) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            service.stopForeground(true);
    }

    private static NotificationCompat.Builder getNotificationBuilder(Service service, String channelId, int importance) {
        NotificationCompat.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            prepareChannel(service, channelId, importance);
            builder = new NotificationCompat.Builder(service.getApplicationContext(), channelId);
        } else {
            builder = new NotificationCompat.Builder(service.getApplicationContext());
        }
        return builder;
    }

    @TargetApi(Build.VERSION_CODES.O)
    private static void prepareChannel(Service service, String id, int importance) {
        final String appName = service.getString(R.string.app_name);
        String description = service.getClass().getSimpleName();

        final NotificationManager notificationManager =
                (NotificationManager) service.getSystemService(Context.NOTIFICATION_SERVICE);

        // A channel is created only when its id is new. A channel that already exists keeps its
        // first settings, and later importance values are ignored.
        if (notificationManager != null) {
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel(id);

            if (notificationChannel == null) {
                notificationChannel = new NotificationChannel(id, appName, importance);

                notificationChannel.setDescription(description);
                notificationChannel.enableLights(true);
                notificationChannel.setLightColor(Color.RED);

                notificationManager.createNotificationChannel(notificationChannel);
            }
        }
    }
}
