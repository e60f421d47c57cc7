/*
 * Streams the content behind a Uri into an OkHttp request body in 8 KB chunks and reports a
 * percentage and a byte count to a listener after each chunk. contentLength asks the
 * ContentResolver for the size, and writeTo uses that size to work out the percentage.
 */
package com.cyrilio.tnawalZba2Eh.helper;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.net.Uri;

import java.io.IOException;
import java.io.InputStream;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.BufferedSink;

/**
 * Upload body that streams a Uri's content through the ContentResolver and reports progress.
 */
public class ProgressRequestBody extends RequestBody {

    public interface ProgressListener {
        void onUploadProgress(int percentage, long uploadedFileSize);
    }

    private final Context context;
    private final Uri uri;
    private final ProgressListener listener;

    public ProgressRequestBody(Context context, Uri uri, ProgressListener listener) {
        this.context = context;
        this.uri = uri;
        this.listener = listener;
    }

    @Override
    public MediaType contentType() {
        return MediaType.parse("image/*");
    }

    @Override
    public long contentLength() {
        // A length of -1 tells OkHttp the size is unknown; it is returned when no descriptor opens
        // or when the provider reports no length.
        try (AssetFileDescriptor fd = context.getContentResolver().openAssetFileDescriptor(uri, "r")) {
            return fd == null ? -1 : fd.getLength();
        } catch (IOException e) {
            return -1;
        }
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        long total = contentLength();
        long uploaded = 0;
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                sink.write(buffer, 0, read);
                uploaded += read;
                // The percentage is computed in long before the int cast: for a 20000-byte file,
                // reads of 8192, 8192 and 3616 bytes report 40, 81 and then 100; an unknown or
                // zero total reports 0 each time.
                listener.onUploadProgress(total > 0 ? (int) (100 * uploaded / total) : 0, uploaded);
            }
        }
    }
}
