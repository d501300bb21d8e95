/*
 * Refreshes the home screen widgets through WidgetUtil, first posting a brief notice on the
 * widget-update channel when that channel exists.
 */
package com.beltera.habitdash.worker;

import static com.beltera.habitdash.HabitDashConstants.NOTIFICATION_WIDGET_UPDATE_CHANNEL_ID;
import static com.beltera.habitdash.HabitDashConstants.TAG_LOG;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.core.app.NotificationCompat;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.beltera.habitdash.R;
import com.beltera.habitdash.util.WidgetUtil;

public class UpdateWidgetWorker extends Worker {
    public UpdateWidgetWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {
        Log.d(TAG_LOG, "Updating widget");
        Context context = getApplicationContext();

        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        NotificationChannel channel = getNotificationChannel(notificationManager);

        if (channel != null) {
            // The fixed id 0 makes each run replace the previous notice. The notice removes itself
            // after 2.5 seconds through setTimeoutAfter, or when tapped through auto-cancel.
            notificationManager.notify(0, new NotificationCompat.Builder(context, channel.getId())
                    .setOngoing(false)
                    .setAutoCancel(true)
                    .setSmallIcon(R.drawable.notification_icon)
                    .setContentTitle(context.getString(R.string.notification_updating_widget_message))
                    .setTimeoutAfter(2500L)
                    .setPriority(NotificationCompat.PRIORITY_MAX)
                    .setCategory(Notification.CATEGORY_REMINDER)
                    .build());
        }

        // Runs whether or not the notice could be posted, and the work always reports success.
        WidgetUtil.updateWidgets(context);
        return Result.success();
    }

    /**
     * Returns null when the channel has not been created, which skips the notice.
     */
    private NotificationChannel getNotificationChannel(final NotificationManager manager) {
        return manager.getNotificationChannel(NOTIFICATION_WIDGET_UPDATE_CHANNEL_ID);
    }
}
