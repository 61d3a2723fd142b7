package app.sync;

/**
 * One step of a sync batch (a download task or the upload task), run by SyncIntentService in the
 * order the steps were added.
 */
public interface Syncable {
    void sync(SyncWriter writer) throws Exception;
}
