/*
 * Counts the bytes pulled through an OkHttp response body so download progress can be reported.
 * Each read adds to a running total and, when the owning body has a handler, sends that total
 * along with the body's declared length as one progress message.
 */
package app.progress;

import app.data.ProgressInfo;

import okio.Buffer;
import okio.ForwardingSource;
import okio.Source;

import java.io.IOException;

// Forwards reads to the wrapped source and posts the running byte count to the progress handler.
public class CountingSource extends ForwardingSource {

    public final ProgressResponseBody responseBody;

    /**
     * Running total across all reads of this source.
     */
    public long bytesRead;

    public CountingSource(final ProgressResponseBody responseBody, final Source responseBodySource) {
        super(responseBodySource);
        this.responseBody = responseBody;
    }

    @Override
    public long read(final Buffer sink, final long byteCount) throws IOException {
        final long read = super.read(sink, byteCount);
        // End of stream returns -1, which adds nothing, so the total never goes down.
        bytesRead += read != -1 ? read : 0;
        // A message is sent for every read, including the final one at end of stream.
        if (responseBody.progressHandler != null)
            responseBody.progressHandler.obtainMessage(
                    ProgressHandler.MESSAGE_PROGRESS,
                    new ProgressInfo(bytesRead, responseBody.originalBody.contentLength())
            ).sendToTarget();
        return read;
    }
}
