/*
 * Sends an alarm broadcast straight to AlarmReceiver and checks its two effects: a 500 ms
 * vibration, and notification 2, whose content intent starts CurrentActivity.
 */
package oka.truck.com.okadriver.services;

import android.app.NotificationManager;
import android.content.*;
import android.os.Vibrator;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import oka.truck.com.okadriver.ui.home.currenttrip.CurrentActivity;
import static oka.truck.com.okadriver.Trips.app;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AlarmReceiverTest {

    @Test
    public void alarmVibratesAndItsNotificationOpensTheCurrentTrip() throws Exception {
        new AlarmReceiver().onReceive(app(), new Intent(app(), AlarmReceiver.class));
        assertEquals(500, shadowOf((Vibrator) app().getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());
        // Sending the notification's PendingIntent stands for a tap; Robolectric records the
        // activity it starts on the application's shadow.
        shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(2).contentIntent.send();
        assertEquals(CurrentActivity.class.getName(), shadowOf(app()).getNextStartedActivity().getComponent().getClassName());
    }
}
