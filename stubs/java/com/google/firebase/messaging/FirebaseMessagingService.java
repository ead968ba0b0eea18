// Stand-in for Firebase Cloud Messaging's FirebaseMessagingService: a Service that hands a
// delivered push ("com.google.android.c2dm.intent.RECEIVE", extras as in RemoteMessage) to
// onMessageReceived and a new token ("com.google.firebase.messaging.NEW_TOKEN", extra "token")
// to onNewToken. No server sends anything; the host starts the service with such an intent.
package com.google.firebase.messaging;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseMessagingService extends Service {

    public void onMessageReceived(RemoteMessage remoteMessage) {
    }

    public void onNewToken(String token) {
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && "com.google.android.c2dm.intent.RECEIVE".equals(intent.getAction()))
            onMessageReceived(new RemoteMessage(intent.getExtras()));
        else if (intent != null && "com.google.firebase.messaging.NEW_TOKEN".equals(intent.getAction()))
            onNewToken(intent.getStringExtra("token"));
        stopSelf(startId);
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
