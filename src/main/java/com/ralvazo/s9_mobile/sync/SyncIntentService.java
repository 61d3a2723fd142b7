/*
 * Runs a batch of data sync tasks chosen by the intent's "acao" extra and reports progress both to
 * registered SyncListeners and to a status notification. IntentService handles one intent at a
 * time on its worker thread; onHandleIntent registers the service itself as a listener, sends
 * onSyncReset to all listeners, runs each Syncable with a SyncWriter whose callbacks fan out as
 * setCurrentSyncTable and onSyncProgress, and ends with onSyncFinished. Listeners live in a static
 * map next to the Handler of the thread that registered them, and every event reaches a listener
 * on that thread. The service's own callbacks build and update the notification, so onSyncReset
 * must reach it before any other event.
 */
package com.ralvazo.s9_mobile.sync;

import android.app.IntentService;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;

import com.ralvazo.s9_mobile.R;
import com.ralvazo.s9_mobile.activities.MainActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import androidx.core.app.NotificationCompat;

import sync.SyncListener;
import app.sync.SyncWriter;
import app.sync.Syncable;

import app.sync.AccountsSync;
import app.sync.BanksSync;
import app.sync.BranchAccountsSync;
import app.sync.ClientsSync;
import app.sync.ColorsSync;
import app.sync.CreditLimitSync;
import app.sync.CustomerPaymentPlanSync;
import app.sync.EmployeeAccountsSync;
import app.sync.OperationsSync;
import app.sync.PaymentPlanDivisionSync;
import app.sync.PaymentPlanSync;
import app.sync.PaymentPlanTablesSync;
import app.sync.PriceRangeSync;
import app.sync.ProductsGridSync;
import app.sync.ProductsSync;
import app.sync.ReceivablesSync;
import app.sync.SettingsSync;
import app.sync.StockSync;
import app.sync.SyncProdutosPromocao;
import app.sync.SyncSizes;
import app.sync.SyncTabelasPreco;
import app.sync.SyncUltimasCompras;
import app.sync.SyncUltimasComprasProdutos;
import app.sync.TaxClassSync;

import app.sync.SalesSyncTask;

public class SyncIntentService extends IntentService implements SyncListener {

    /**
     * True from just before dispatchStart until the finally block of onHandleIntent; addListener
     * reads it to decide whether a listener joining late needs onSyncReset.
     */
    private static boolean running;
    /**
     * Static, so registrations outlive a single service instance. Adding the same listener again
     * replaces its Handler. Concurrent, because activities add and remove listeners on the main
     * thread while the worker thread iterates it.
     */
    private static Map<SyncListener, Handler> listeners = new ConcurrentHashMap<SyncListener, Handler>();

    public static void addListener(SyncListener listener){
        // new Handler() binds to the calling thread's Looper, so each listener later gets its
        // callbacks on the thread that registered it; calling this from a thread without a Looper
        // throws.
        Handler handler = new Handler();
        listeners.put(listener, handler);
        // A listener added mid-batch still gets onSyncReset. It does not get the task and message
        // events already sent.
        if(running){
            postStart(handler, listener);
        }
    }

    /**
     * Created in onSyncReset and reused by the other callbacks, which therefore rely on
     * onSyncReset having run first in this instance.
     */
    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;

    public SyncIntentService() {
        super("SyncIntentService");
    }

    /**
     * Like the other dispatchers, this calls a listener directly when its Handler belongs to the
     * current thread and otherwise posts to that Handler; posts to one Handler run in order, so
     * each listener sees reset, sections, messages and finish in the order they were sent.
     */
    private static void notifyFinished(final int action, final Exception exception) {
        for(Map.Entry<SyncListener, Handler> entry : listeners.entrySet()){
            Handler handler = entry.getValue();
            final SyncListener listener = entry.getKey();
            // The service's own Handler was created on the worker thread, so for it this branch
            // runs onSyncFinished synchronously, before removeListener in the finally block.
            if(handler.getLooper().getThread() == Thread.currentThread()) {
                listener.onSyncFinished(action, exception);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSyncFinished(action, exception);
                    }
                });
            }
        }
    }

    /**
     * Sends onSyncReset to every registered listener; onHandleIntent calls it once per batch.
     */
    private static void dispatchStart() {
        for(Map.Entry<SyncListener, Handler> entry : listeners.entrySet()){
            postStart(entry.getValue(), entry.getKey());
        }
    }

    private static void postStart(Handler handler, final SyncListener listener) {
        if(handler.getLooper().getThread() == Thread.currentThread()) {
            listener.onSyncReset();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onSyncReset();
                }
            });
        }
    }

    /**
     * Delivers SyncWriter.reportProgress messages as onSyncProgress.
     */
    private static void notifyMessage(final String message) {
        for(Map.Entry<SyncListener, Handler> entry : listeners.entrySet()){
            Handler handler = entry.getValue();
            final SyncListener listener = entry.getKey();
            if(handler.getLooper().getThread() == Thread.currentThread()) {
                listener.onSyncProgress(message);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onSyncProgress(message);
                    }
                });
            }
        }
    }

    /**
     * Delivers SyncWriter.startSection names as setCurrentSyncTable.
     */
    private static void notifyTaskStarted(final String taskName) {
        for(Map.Entry<SyncListener, Handler> entry : listeners.entrySet()){
            Handler handler = entry.getValue();
            final SyncListener listener = entry.getKey();
            if(handler.getLooper().getThread() == Thread.currentThread()) {
                listener.setCurrentSyncTable(taskName);
            } else {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.setCurrentSyncTable(taskName);
                    }
                });
            }
        }
    }

    /**
     * Runnables already posted for this listener are not cancelled, so it can still receive
     * callbacks after removal.
     */
    public static void removeListener(SyncListener listener){
        listeners.remove(listener);
    }

    @Override
    public void setCurrentSyncTable(String taskName) {
        // Clears the content text so the previous section's last message does not stay under the
        // new title; notification id 0 is reused throughout, so each notify replaces the same
        // notification.
        notificationBuilder
                .setContentTitle("Sincronizando " + taskName)
                .setContentText("");
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onSyncProgress(String message) {
        notificationBuilder
                .setContentText(message);
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onSyncReset() {
        // A launcher-style intent, so tapping the notification opens MainActivity as the home
        // screen would; FLAG_IMMUTABLE keeps the wrapped intent fixed.
        Intent notificationIntent = new Intent(this, MainActivity.class);
        notificationIntent.setAction(Intent.ACTION_MAIN);
        notificationIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        notificationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        PendingIntent pendingIntent =
                PendingIntent.getActivity(this, 0, notificationIntent, PendingIntent.FLAG_IMMUTABLE);

        // A new builder for each batch resets the title, text and ongoing state left by the
        // previous onSyncFinished.
        notificationBuilder = new NotificationCompat.Builder(this, "notify_001")
                .setContentTitle("Iniciando sincronização")
                .setSmallIcon(R.drawable.logomenu)
                .setAutoCancel(false)
                .setContentIntent(pendingIntent)
                .setOngoing(true);

        notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
        // From Android 8.0 a notification only shows once its channel is registered; the id
        // matches the builder's "notify_001", and creating an existing channel again keeps the
        // user's settings for it.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String CHANNEL_ID = "notify_001";
            NotificationChannel channel = new NotificationChannel(
                    CHANNEL_ID,
                    "Vendedor Externo",
                    NotificationManager.IMPORTANCE_DEFAULT);
            channel.setVibrationPattern(new long[]{0});
            channel.enableVibration(true);
            notificationManager.createNotificationChannel(channel);
        }
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    public void onSyncFinished(int action, Exception exception) {
        // The outcome follows the exception passed by onHandleIntent; getMessage can be null,
        // which leaves the text empty.
        if(exception == null) {
            notificationBuilder.setContentTitle("Sincronização concluída").setContentText("");
        } else {
            notificationBuilder.setContentTitle("Erro na sincronização").setContentText(exception.getMessage());
        }
        // No longer ongoing, so the user can dismiss the final notification.
        notificationBuilder.setOngoing(false);
        notificationManager.notify(0, notificationBuilder.build());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // A missing "acao" extra defaults to 0, the largest batch.
        final int acao = intent.getIntExtra("acao", 0);
        this.addListener(this);
        // Set after registering, so addListener does not fire a second onSyncReset for this service.
        // dispatchStart delivers it once to all listeners.
        running = true;
        dispatchStart();
        try {
            List<Syncable> syncables = new ArrayList<>();
            // An acao outside 0 to 5 adds nothing, so the loop below does no work and the batch is
            // reported as a success.
            switch (acao) {
                case 0:
                    syncables.add(new SettingsSync(this));
                    syncables.add(new PaymentPlanSync(this));
                    syncables.add(new PaymentPlanDivisionSync(this));
                    syncables.add(new ClientsSync(this));
                    syncables.add(new ProductsSync(this));
                    syncables.add(new ColorsSync(this));
                    syncables.add(new SyncSizes(this));
                    syncables.add(new ProductsGridSync(this));
                    syncables.add(new BanksSync(this));
                    syncables.add(new AccountsSync(this));
                    syncables.add(new EmployeeAccountsSync(this));
                    syncables.add(new BranchAccountsSync(this));
                    syncables.add(new OperationsSync(this));
                    syncables.add(new TaxClassSync(this));
                    syncables.add(new SyncProdutosPromocao(this));
                    syncables.add(new SyncTabelasPreco(this));
                    syncables.add(new CustomerPaymentPlanSync(this));
                    syncables.add(new PaymentPlanTablesSync(this));
                    syncables.add(new PriceRangeSync(this));
                    break;
                case 1:
                    syncables.add(new SalesSyncTask(this));
                    break;
                case 2:
                    syncables.add(new CreditLimitSync(this));
                    break;
                case 3:
                    syncables.add(new StockSync(this));
                    break;
                case 4:
                    syncables.add(new ReceivablesSync(this));
                    break;
                case 5:
                    // A missing ordem_cli_for defaults to 0; both tasks receive the same value.
                    final int customerId = intent.getIntExtra("ordem_cli_for", 0);
                    syncables.add(new SyncUltimasCompras(this, customerId));
                    syncables.add(new SyncUltimasComprasProdutos(this, customerId));
                    break;
            }

            // Bridges task callbacks to the static dispatchers, so every listener, this service
            // included, sees each section start and progress message.
            SyncWriter writer = new SyncWriter() {
                @Override
                public void startSection(String taskName) {
                    notifyTaskStarted(taskName);
                }

                @Override
                public void reportProgress(String message) {
                    notifyMessage(message);
                }
            };

            // Tasks run in list order on this worker thread; the first exception stops the rest
            // and is reported in place of success.
            for (Syncable syncable : syncables) {
                syncable.sync(writer);
            }

            notifyFinished(acao, null);
        } catch (Exception e) {
            // Only Exception is caught; an Error skips notifyFinished but still passes through
            // finally.
            e.printStackTrace();
            notifyFinished(acao, e);
        } finally {
            // Runs on failure as well, so the next intent registers the service afresh and running
            // is false between batches.
            removeListener(this);
            running = false;
        }
    }
}
