/*
 * Posts a status-bar notification that opens a given activity when tapped, through one shared
 * instance. On Android 8 and later the notification must name a channel, so the channel is
 * registered first and the builder is made for it; older systems use the builder without a
 * channel.
 */
package cn.com.dranomex.nationalreading.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

public class UsedInActivityUtils {
    private static final String CHANNEL_ID = "message";
    /**
     * Every notification is posted under this one id, so each new notification replaces the one
     * before instead of adding another.
     */
    private static final int NOTI_ID = 1;
    private static UsedInActivityUtils instance;

    public static UsedInActivityUtils getInstance() {
        if (instance == null) {
            instance = new UsedInActivityUtils();
        }
        return instance;
    }

    public void setNotiType(Context context, int iconId, String contentTitle, String contentText, Class<?> activity, String tickerText) {
        Intent intent = new Intent(context, activity);
        // Request code 0 with FLAG_UPDATE_CURRENT makes calls for the same activity share one
        // pending intent, updated each time; Android 12 and later require a mutability flag such
        // as FLAG_IMMUTABLE.
        PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Registering a channel whose id already exists doesn't add a second one, so doing it
            // on every call is harmless.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "消息", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // setAutoCancel removes the notification once the user taps it.
        builder.setSmallIcon(iconId)
                .setTicker(tickerText)
                .setContentTitle(contentTitle)
                .setContentText(contentText)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true);
        manager.notify(NOTI_ID, builder.build());
    }
}
