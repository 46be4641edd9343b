/*
 * Supplies an OkHttp request body from either a byte array or a file and reports upload progress
 * while OkHttp writes it. contentLength and writeTo both prefer the byte array when it is set, so
 * a body built with content never reads a file. writeTo copies in chunks of at most 2048 bytes,
 * flushing each one, and after each chunk calls the listener with the running total and the
 * caller's tag.
 */
package com.lantanor.mall.network;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okio.Buffer;
import okio.BufferedSink;
import okio.Okio;
import okio.Source;

/**
 * Assist the call of the onProgress method for the progress of writing the request body
 */
public class ProgressRequestBody extends RequestBody {

    ProgressListener listener;

    MediaType mediaType;
    File file;
    byte[] content;
    /**
     * Handed back unchanged in every onProgress call, so one listener can tell several bodies
     * apart.
     */
    int tag;

    public ProgressRequestBody(int tag,MediaType mediaType, File file, ProgressListener listener) {
        this.tag = tag;
        this.mediaType = mediaType;
        this.file = file;
        this.listener = listener;
    }
    public ProgressRequestBody(int tag,MediaType mediaType, byte[] content,  ProgressListener listener) {
        this.tag = tag;
        this.mediaType = mediaType;
        this.content = content;
        this.listener = listener;
    }
    public String getFileName(){
        // Byte-array bodies have no file, so they report the name "file".
        return null != file?file.getName():"file";
    }
    @Override
    public long contentLength() {
        return null != content ? content.length : file.length();
    }

    @Override
    public MediaType contentType() {
        return mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        Source source = null;
        try {
            long total = contentLength();
            if (null != content){
                source = Okio.source(new ByteArrayInputStream(content));
            }else {
                source = Okio.source(file);
            }
            Buffer buffer = new Buffer();

            long sum = 0L;
            long read;
            // e.g. 5000 bytes read in full chunks give progress 2048, 4096 and 5000, with done
            // true only on the last call, since it compares sum to total.
            while ((read = source.read(buffer, 2048L)) != -1) {
                sink.write(buffer, read);
                // Flushing each chunk pushes it out of the sink's buffer before progress is
                // reported, so the listener follows bytes written rather than bytes held back.
                sink.flush();
                sum += read;
                if (listener != null) {
                    listener.onProgress(total, sum, total == sum, tag);
                }
            }

        } catch (IOException e) {
            throw e;
        } finally {
            if (source != null) {
                try {
                    source.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public interface ProgressListener {
        void onProgress(long total, long progress, boolean done, int tag);
    }


}
