/*
 * Moves progress updates from whatever thread reads the response onto the main thread, where they
 * are unpacked and passed to the progress listener.
 */
package app.progress;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.data.ProgressInfo;
import app.listener.ProgressListener;

public class ProgressHandler extends Handler {
	public static final int MESSAGE_PROGRESS = 1;
	public final ProgressListener listener;

	public ProgressHandler(final ProgressListener listener) {
		// Bound to the main looper so the listener runs on the UI thread even when bytes are read
		// on a background thread.
		super(Looper.getMainLooper());
		this.listener = listener;
	}

	@Override
	public void handleMessage(final Message message) {
		switch (message.what) {
			case MESSAGE_PROGRESS:
				if (listener != null) {
					ProgressInfo progress = (ProgressInfo) message.obj;
					listener.onProgress(progress.currentBytes, progress.totalBytes);
				}
				break;
			default:
				// Message codes other than progress are passed to the base handler.
				super.handleMessage(message);
		}
	}
}
