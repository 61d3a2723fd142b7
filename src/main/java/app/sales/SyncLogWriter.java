/*
 * Records tablet-to-cloud sync events as log rows under screen code 2.
 */
package app.sales;

import android.content.Context;

public class SyncLogWriter extends LogWriter {
    public SyncLogWriter(Context context) {
        super(context);
    }

    public void logTabletSync() {
        this.addLog(2, "Sincronizou dados do tablet para a nuvem");
    }
}
