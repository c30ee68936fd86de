/*
 * Reacts to a received broadcast by posting a notification that carries a bundled sound, then
 * showing a long toast with the low-power message, using only the context passed to onReceive.
 */
package uk.co.sollatia.torch_e.torch;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import uk.co.sollatia.torch_e.R;

public class LowBatteryReceiver extends BroadcastReceiver {

    private void sendNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

        Notification myNotification = new Notification();
        myNotification.sound = Uri.parse("android.resource://uk.co.sollatia.torch_e/" + R.raw.button_click);
        // The notification id is fixed at 0, so each new broadcast replaces the earlier
        // notification instead of adding another.
        notificationManager.notify(0, myNotification);
    }

    private void showToast(Context context) {
        Toast.makeText(context, R.string.error_power_low, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        sendNotification(context);
        showToast(context);
    }
}
