package app.listener;

/**
 * Receives a download's progress on the main thread.
 */
public interface ProgressListener {

    void onProgress(long currentBytes, long totalBytes);
}
