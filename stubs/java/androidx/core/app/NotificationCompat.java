// Stands in for androidx.core.app.NotificationCompat.Builder, onto the platform's
// android.app.Notification.Builder; only the members SyncIntentService calls.
package androidx.core.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class NotificationCompat {
    /**
     * Unlike the library, whose Builder wraps a platform builder, this Builder is a platform
     * Notification.Builder, so its other methods return that type.
     */
    public static class Builder extends Notification.Builder {
        public Builder(Context context, String channelId) {
            super(context, channelId);
        }

        @Override
        public Builder setContentTitle(CharSequence title) { super.setContentTitle(title); return this; }

        @Override
        public Builder setContentText(CharSequence text) { super.setContentText(text); return this; }

        @Override
        public Builder setSmallIcon(int icon) { super.setSmallIcon(icon); return this; }

        @Override
        public Builder setAutoCancel(boolean autoCancel) { super.setAutoCancel(autoCancel); return this; }

        @Override
        public Builder setContentIntent(PendingIntent intent) { super.setContentIntent(intent); return this; }

        @Override
        public Builder setOngoing(boolean ongoing) { super.setOngoing(ongoing); return this; }
    }
}
