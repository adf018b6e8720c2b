package app.data;

/**
 * Bytes read so far and the whole length, carried from the reading thread to ProgressHandler.
 */
public class ProgressInfo {

    public final long currentBytes;
    public final long totalBytes;

    public ProgressInfo(long currentBytes, long totalBytes) {
        this.currentBytes = currentBytes;
        this.totalBytes = totalBytes;
    }
}
