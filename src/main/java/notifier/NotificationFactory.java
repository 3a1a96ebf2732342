/*
 * Posts a game notice through the system NotificationManager. From API 26 it first registers a
 * channel and builds on it; below that it builds without a channel and asks for the default
 * vibration. Every post takes the next id from a static counter, so a new post does not replace an
 * earlier one.
 */
package notifier;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

public abstract class NotificationFactory {
    private static final String CHANNEL_ID = "game_notice";
    /**
     * Counts up from 1 for each post and is not synchronized.
     */
    private static int sNextId = 1;

    /**
     * Posts a notification, on a channel of its own from API 26.
     */
    public static void create(Context context, int icon, String title, String content, boolean vibrate) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, "Game", NotificationManager.IMPORTANCE_DEFAULT);
            channel.enableVibration(vibrate);
            // Registering an existing channel id does not change its vibration setting, so the
            // vibrate flag of the first call on a device keeps applying.
            manager.createNotificationChannel(channel);
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
            if (vibrate) {
                builder.setDefaults(Notification.DEFAULT_VIBRATE);
            }
        }
        // With auto-cancel, tapping the notice removes it.
        builder.setSmallIcon(icon).setContentTitle(title).setContentText(content).setAutoCancel(true);
        manager.notify(sNextId++, builder.build());
    }
}
