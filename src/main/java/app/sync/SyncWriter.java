package app.sync;

/**
 * Receives a sync step's progress: the label of the section it starts and messages such as
 * "Página 2".
 */
public interface SyncWriter {
    void startSection(String label);

    void reportProgress(String message);
}
