package com.belrofen.OfficeJerk.notifications;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;

import androidx.core.app.NotificationCompat;

/**
 * Display a notification to the user
 */
public class NotificationDisplay {
    /**
    * Build a notification on the message's channel and display it.
    * @param cxt The context to get the information.
    * @param msgID The message ID to use.
    * @param title The title of the notification.
    * @param message The text of the notification.
    */
    public static void notify(Context cxt, MessageID msgID, String title, String message) {
        // The icon is looked up by name at run time, so a drawable called notification_icon must
        // exist. getIdentifier returns 0 when it does not.
        final int icon = cxt.getResources().getIdentifier("notification_icon", "drawable", cxt.getPackageName());
        // The channel id is the enum constant's name, so it must match the id that
        // registerChannels creates.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(cxt, msgID.name())
                .setSmallIcon(icon)
                .setContentTitle(title)
                .setContentText(message)
                .setPriority(NotificationCompat.PRIORITY_DEFAULT)
                .setAutoCancel(true);
        // Get an instance of the Notification manager
        NotificationManager mNotifyMgr =
                (NotificationManager) cxt.getSystemService(Context.NOTIFICATION_SERVICE);

        // Build the notification and issues it with notification manager.
        mNotifyMgr.notify(msgID._value, builder.build());
    }

    /**
     * Register the notification channels
     */
    public static void registerChannels(Context cxt) {
        MessageID[] ids = MessageID.values();
        for (MessageID msgID : ids) {
            registerChannels(cxt, msgID.name(), msgID._description);
        }
    }

    /**
     * Each constant supplies a channel id (its name), a notification id (_value) and a channel
     * description. A later notification with the same _value replaces the one already shown.
     */
    public enum MessageID {
        SERVER(0, "Server Notifications"),
        LOCAL(1, "Local Notifications");

        MessageID(int value, String description) {
            _value = value;
            _description = description;
        }

        public int _value = 0;
        public String _description;
    }

    private static void registerChannels(Context cxt, String channelID, String description) {
        // Only need to create the channels on api 26 and above
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The id is also used as the channel name the user sees. Re-creating an existing
            // channel only updates its name and description, so this can run on every start, but
            // importance is fixed once created.
            NotificationChannel notificationChannel = new NotificationChannel(channelID, channelID, NotificationManager.IMPORTANCE_DEFAULT);
            notificationChannel.setDescription(description);
            NotificationManager notificationManager = cxt.getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(notificationChannel);
        }
    }
}
