package sync;

/**
 * Told by SyncIntentService how a sync batch goes: reset when it starts, the current table, each
 * progress message, and the end with the batch's acao and its error (null on success).
 */
public interface SyncListener {
    void onSyncReset();

    void setCurrentSyncTable(String tableName);

    void onSyncProgress(String message);

    void onSyncFinished(int acao, Exception exception);
}
