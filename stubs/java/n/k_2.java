// Stands in for androidx.core.app.NotificationCompat.Builder (obfuscated as n.k_2), onto the
// platform's android.app.Notification.Builder; only the members SyncIntentService calls.
package n;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;

public class k_2 extends Notification.Builder {
    public k_2(Context context, String channelId) {
        super(context, channelId);
    }

    public k_2 g(CharSequence title) { setContentTitle(title); return this; }

    public k_2 f(CharSequence text) { setContentText(text); return this; }

    public k_2 j(int icon) { setSmallIcon(icon); return this; }

    public k_2 d(boolean autoCancel) { setAutoCancel(autoCancel); return this; }

    public k_2 e(PendingIntent intent) { setContentIntent(intent); return this; }

    public k_2 i(boolean ongoing) { setOngoing(ongoing); return this; }

    public Notification a() { return build(); }
}
