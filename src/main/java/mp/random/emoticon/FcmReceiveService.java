/*
 * Turns incoming Firebase Cloud Messaging messages into a system notification. onMessageReceived
 * filters messages by their data payload, and sendNotification builds the notification from the
 * message's notification title and body. On Android 8.0 and later it first creates a
 * high-importance channel. onNewToken only defers to the base class.
 */
package mp.random.emoticon;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class FcmReceiveService extends FirebaseMessagingService {
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        // Only messages with a non-empty data map go on. Because sendNotification also requires a
        // notification payload, a message must carry both to be shown.
        if (remoteMessage != null && remoteMessage.getData().size() > 0) {
            sendNotification(remoteMessage);
        }
    }


    private void sendNotification(RemoteMessage remoteMessage) {
        RemoteMessage.Notification notification = remoteMessage.getNotification();

        // data-only messages carry no notification payload
        if (notification == null) {
            return;
        }

        String title = notification.getTitle();
        String messageBody = notification.getBody();

        Log.d("TEST", "Data : " + remoteMessage.getData().toString());


        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

        // 26 버전 이상
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists does not duplicate it, so this may run
            // for every message. The same id is passed to the builder below.
            NotificationChannel channel = new NotificationChannel("ChannerID",
                    "ChannerName",
                    NotificationManager.IMPORTANCE_HIGH);

            channel.setDescription("ChannerDescription");
            channel.enableLights(true);
            channel.enableVibration(true);
            channel.setVibrationPattern(new long[]{100, 200, 100, 200});
            channel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            notificationManager.createNotificationChannel(channel);
        }

        NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(this, "ChannerID");
        notificationBuilder.setSmallIcon(R.drawable.ic_launcher_background);
        notificationBuilder.setAutoCancel(true);
        notificationBuilder.setDefaults(Notification.DEFAULT_ALL);
        notificationBuilder.setWhen(System.currentTimeMillis());

        // This second icon call replaces the one set above.
        notificationBuilder.setSmallIcon(R.mipmap.ic_launcher);
        notificationBuilder.setContentTitle(title);
        notificationBuilder.setContentText(messageBody);

        // Before 8.0 there are no channels, so vibration is set on the builder itself.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notificationBuilder.setContentTitle(title);
            notificationBuilder.setVibrate(new long[]{500, 500});
        }

       // The fixed id 0 makes each new notification replace the previous one rather than stack.
       notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
    }
}
