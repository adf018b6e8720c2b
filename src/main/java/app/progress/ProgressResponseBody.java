package app.progress;

import app.listener.ResponseProgressListener;

import d.f0;
import d.v;

import e.o;

/**
 * Wraps a response body so reading it reports progress; length and content type come straight from
 * the wrapped body.
 */
public class ProgressResponseBody extends f0 {

	public final f0 originalBody;
	public ReadProgressHandler progressHandler;
	public e.g bufferedSource;

	public ProgressResponseBody(f0 originalBody, ResponseProgressListener listener) {

		this.originalBody = originalBody;
		// With no listener there is no handler, so reads are counted but never reported.
		if (listener != null)
			this.progressHandler = new ReadProgressHandler(listener);
	}

	@Override
	public long contentLength() {
		return originalBody.contentLength();
	}

	@Override
	public v contentType() {
		return originalBody.contentType();
	}

	@Override
	public e.g source() {
		// Built once and cached so all callers share one counter; a new wrapper would restart the
		// byte count at zero.
		if (bufferedSource == null) {
			bufferedSource = o.buffer(new CountingSource(this, originalBody.source()));
		}
		return bufferedSource;
	}
}
