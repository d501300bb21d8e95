/*
 * Cancels a posted notification whose id arrives in the broadcast's NOTIFICATION_ID extra, through
 * the system NotificationManager.
 */
package com.beltera.habitdash.receiver;

import static com.beltera.habitdash.HabitDashConstants.NOTIFICATION_ID;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class DismissActionReceiver extends BroadcastReceiver {

    public DismissActionReceiver() {
        super();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        int id = intent.getIntExtra(NOTIFICATION_ID, -1);
        // A missing extra yields the default -1, so any negative id is skipped and nothing is
        // cancelled.
        if (id >= 0) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                notificationManager.cancel(id);
            }
        }
    }
}
