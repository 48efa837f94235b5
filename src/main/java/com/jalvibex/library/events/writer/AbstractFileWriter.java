/*
 * Holds shared state and helpers for event file writers, whose open, flush and writeFile are left
 * to subclasses. Writes run as tasks on the executor from Core. needsWrite and lastScheduledPath
 * together skip a repeat submission for an unchanged path. isBeforeCutoff accepts events up to and
 * including cutoffTimestamp, or all events while it is null. awaitClose blocks on closeFuture when
 * one is set and logs any failure instead of rethrowing it.
 */
package com.jalvibex.library.events.writer;

import com.jalvibex.library.Core;
import com.jalvibex.library.serverapi.data.event.Event;
import com.jalvibex.library.util.Logger;
import com.jalvibex.library.util.ObjectUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.util.concurrent.Future;

abstract class AbstractFileWriter {

    protected final Object lock = new Object();

    protected volatile String filePath;
    protected volatile boolean needsWrite = true;

    protected OutputStream stream;
    /**
     * Four-byte buffer; the constructor marks position 0 so that a later reset() returns there.
     */
    protected final ByteBuffer header = ByteBuffer.allocate(4);

    protected volatile String lastScheduledPath;
    protected volatile Long cutoffTimestamp;

    protected volatile Future closeFuture;

    protected AbstractFileWriter() {
        ((Buffer) header).mark();
    }

    public void setCutoffTimestamp(long cutoffTimestamp) {
        this.cutoffTimestamp = cutoffTimestamp;
    }

    public abstract boolean open(final String filePath, final Long cutoffTimestamp, boolean clearFile, boolean append);

    public abstract void flush();

    protected abstract void writeFile(String path);

    protected void closeStream() {
        OutputStream stream = this.stream;
        if(stream == null) {
            return;
        }
        try {
            // A failed close is ignored, but the field is still cleared, so calling closeStream
            // again has no effect.
            stream.close();
        } catch(IOException e) {

        }
        this.stream = null;
    }

    public String getFilePath() {
        return filePath;
    }

    public Long getCutoffTimestamp() {
        return cutoffTimestamp;
    }

    // Writes the current file on the library executor, unless that path was already scheduled and nothing changed.
    protected Future<?> scheduleWrite() {
        if(!needsWrite && ObjectUtils.equals(filePath, lastScheduledPath)){
            return null;
        }
        lastScheduledPath = filePath;
        // Copied to a local so the task writes the path that was current at scheduling time, even
        // if filePath changes before it runs.
        final String path = filePath;
        Future<?> future = Core.getInstance().getExecutor().submit(new Runnable() {
            @Override
            public void run() {
                writeFile(path);
            }
        });
        needsWrite = false;
        return future;
    }

    protected boolean isBeforeCutoff(Event event) {
        return cutoffTimestamp == null || event.timestamp <= cutoffTimestamp;
    }

    protected void awaitClose(String filePath) {
        Future future = closeFuture;
        if(future != null) {
            try {
                future.get();
            } catch (Exception e) {
                Logger.error(filePath, "mCloseFileFuture failed", e);
            }
        }
    }

}
