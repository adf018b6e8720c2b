/*
 * Wraps an OkHttp response body so that reading it reports progress. Length and media type come
 * straight from the wrapped body, and the wrapped source is read through a counting layer that
 * feeds a main-thread handler.
 */
package app.progress;

import app.listener.ProgressListener;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import okio.BufferedSource;
import okio.Okio;

public class ProgressResponseBody extends ResponseBody {

	public final ResponseBody originalBody;
	public ProgressHandler progressHandler;
	public BufferedSource bufferedSource;

	public ProgressResponseBody(ResponseBody originalBody, ProgressListener listener) {

		this.originalBody = originalBody;
		// With a null listener no handler is made, and the counting source then counts bytes
		// without sending any messages.
		if (listener != null)
			this.progressHandler = new ProgressHandler(listener);
	}

	@Override
	public long contentLength() {
		return originalBody.contentLength();
	}

	@Override
	public MediaType contentType() {
		return originalBody.contentType();
	}

	@Override
	public BufferedSource source() {
		// Created once on first use, so repeated calls share one buffer and one byte count instead
		// of opening a second read of the wrapped source.
		if (bufferedSource == null) {
			bufferedSource = Okio.buffer(new CountingSource(this, originalBody.source()));
		}
		return bufferedSource;
	}
}
