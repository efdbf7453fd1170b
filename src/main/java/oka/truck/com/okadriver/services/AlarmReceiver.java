/*
 * Each broadcast makes the device vibrate for half a second and posts a high-priority notification
 * in Arabic that opens CurrentActivity when tapped. On Android O and later it first registers the
 * "default" channel the builder uses, because notifications on those versions need an existing
 * channel.
 */
package oka.truck.com.okadriver.services;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.os.Build;
import android.os.Vibrator;
import android.support.v4.app.NotificationCompat;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.home.currenttrip.CurrentActivity;

public class AlarmReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        Vibrator v = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        v.vibrate(500);

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        // Creating a channel whose id already exists does not add a second one, so repeating this
        // on every broadcast keeps a single channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "default";
            NotificationChannel channel = new NotificationChannel(
                    channelId,
                    "YOUR_CHANNEL_NAME",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setDescription("YOUR_NOTIFICATION_CHANNEL_DISCRIPTION");
            if (notificationManager != null) {
                notificationManager.createNotificationChannel(channel);
            }
        }

        // The channel id here must match the one created above. Sound, lights and priority set on
        // the builder take effect before Android O; from O on, the channel's settings govern.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(
                context.getApplicationContext(),
                "default")
                .setContentTitle("اوكا ترك")
                .setContentText("باقي علي الرحلة اقل من ساعة, يرجي الاستعداد")
                .setSmallIcon(R.mipmap.ic_launcher_round)
                .setLargeIcon(BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher))
                .setColor(Color.WHITE)
                .setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION))
                .setLights(Color.WHITE, 1000, 5000)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, 0, new Intent(context.getApplicationContext(), CurrentActivity.class), 0))
                .setPriority(NotificationCompat.PRIORITY_HIGH);

        if (notificationManager != null) {
            // Id 2 keeps this separate from the request notification posted with id 1. A later
            // alarm replaces the earlier one instead of stacking, and auto-cancel removes it when
            // tapped.
            notificationManager.notify(2, builder.build());
        }
    }
}
