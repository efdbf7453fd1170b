/*
 * Each start posts a high-priority, ongoing notification that opens RequestActivity when tapped,
 * then stops the service at once.
 */
package oka.truck.com.okadriver.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.generalcomponents.RequestActivity;

public class NotificationDisplayService extends Service {
    public NotificationDisplayService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        displayNotification();
        // The notification is already with the system at this point, so it outlives the service.
        stopSelf();
        return super.onStartCommand(intent, flags, startId);
    }


    private void displayNotification() {
        NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Same "default" channel as the alarm notification; on Android O and later the builder
            // below needs it to exist.
            NotificationChannel channel = new NotificationChannel("default", "YOUR_CHANNEL_NAME", NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }
        // Ongoing and not auto-cancelled, so the user can neither swipe it away nor clear it by
        // tapping; it stays until it is cancelled with id 1.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(getApplicationContext(), "default")
                .setContentTitle("اوكا للنقل")
                .setContentText("طلب رحلة جديدة")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher))
                .setColor(Color.WHITE)
                .setLights(Color.WHITE, 1000, 5000)
                .setContentIntent(PendingIntent
                        .getActivity(this, 0,
                                new Intent(getApplicationContext(), RequestActivity.class), 0))
                .setAutoCancel(false)
                .setOngoing(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH);
        if (notificationManager != null) {
            // Id 1 is fixed, so repeated starts replace the one notification instead of adding
            // more.
            notificationManager.notify(1, builder.build());
        }


    }
}
