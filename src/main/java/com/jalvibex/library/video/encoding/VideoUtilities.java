/*
 * Wraps native frame routines for frame conversion, flexible conversion, rectangle hiding and
 * scaled buffer filling in public methods. Each wrapper first checks c0_2.t().X() and skips the
 * native call when it is false. It then calls its private native counterpart and catches
 * UnsatisfiedLinkError, logging it through w2_2.b under logTag. The Integer wrappers return null
 * in both the skipped and failed cases. rotateFrame3To4BytesPixel is the only native method
 * exposed directly, so it has neither the check nor the catch.
 */
package com.jalvibex.library.video.encoding;

import androidx.annotation.Nullable;

import com.jalvibex.library.c0_2;
import com.jalvibex.library.w2_2;

import java.nio.ByteBuffer;
import java.nio.IntBuffer;


public final class VideoUtilities {

    /**
     * Simple class name, used as the log tag by every wrapper's failure log.
     */
    private final static String logTag = VideoUtilities.class.getSimpleName();

    /*
     * ATTENTION:
     * Don't use this method directly!
     * Use safe one instead
     */
    private native static int convertVideoFrame(
            ByteBuffer inputBuffer,
            int inputOffset,
            ByteBuffer outputBuffer,
            int outputOffset,
            int bufferSize,
            int imageWidth,
            int imageHeight,
            int videoStride
    );

    /**
     * Callers reach this native directly, so if the library is not linked the UnsatisfiedLinkError
     * propagates to them.
     */
    public native static void rotateFrame3To4BytesPixel(
        long rectBuffer,
        int rectNum,
        int width,
        ByteBuffer outBuffer
        );

    /*
     * ATTENTION:
     * Don't use this method directly!
     * Use safe one instead
     */
    private native static int convertVideoFrameFlex(
        ByteBuffer inputBuffer,
        int inputOffset,
        ByteBuffer outputBuffer,
        int outputOffset,
        int bufferSize,
        int imageWidth,
        int imageHeight,
        int videoStride,
        int yPlaneWidth,
        int yPlaneHeight
    );

    /*
     * ATTENTION:
     * Don't use this method directly!
     * Use safe one instead
     */
    private native static int hideRects(
            ByteBuffer inputBuffer,
            int inputOffset,
            IntBuffer rectsBuffer,
            int rectsOffset,
            int size,
            int width
    );

    /*
     * ATTENTION:
     * Don't use this method directly!
     * Use safe one instead
     */
    private native static void fillScaledBuffer(
        int srcWidth,
        int srcHeight,
        ByteBuffer srcPageBuffer,
        int pageBufferOffset,
        int srcPageStride,
        int bppDivisor,
        ByteBuffer dataBuffer,
        int bufferOffset,
        int dstStrideX,
        int dstStrideY,
        int format
    );

    /*
     * The safe wrappers below return null (or do nothing) when native
     * processing is not enabled or the native library could not be linked.
     */
    public static @Nullable Integer convertFrameSafely(
            ByteBuffer inputBuffer,
            int inputOffset,
            ByteBuffer outputBuffer,
            int outputOffset,
            int bufferSize,
            int imageWidth,
            int imageHeight,
            int videoStride
    ) {

        // When the check is false, null is returned and neither buffer is touched by native code.
        if (!c0_2.t().X()) {
            return null;
        }

        // Only UnsatisfiedLinkError is caught; any other error thrown from the native call reaches
        // the caller.
        try {
            return convertVideoFrame(inputBuffer, inputOffset, outputBuffer, outputOffset, bufferSize, imageWidth, imageHeight, videoStride);
        }
        catch (UnsatisfiedLinkError ex) {
            w2_2.b(logTag, "Failed to convert video frames", ex);
            // Returns the same null as the skipped case, so callers cannot tell from the result
            // alone whether the call was disabled or failed to link; they must null-check before
            // unboxing to int.
            return null;
        }
    }

    /**
     * Same gate-and-catch pattern as convertFrameSafely, with yPlaneWidth and yPlaneHeight passed
     * straight through to the native call.
     */
    public static @Nullable Integer convertFrameFlexSafely(
            ByteBuffer inputBuffer,
            int inputOffset,
            ByteBuffer outputBuffer,
            int outputOffset,
            int bufferSize,
            int imageWidth,
            int imageHeight,
            int videoStride,
            int yPlaneWidth,
            int yPlaneHeight
    ) {

        if (!c0_2.t().X()) {
            return null;
        }

        try {
            return convertVideoFrameFlex(inputBuffer, inputOffset, outputBuffer, outputOffset, bufferSize, imageWidth, imageHeight, videoStride, yPlaneWidth, yPlaneHeight);
        }
        catch (UnsatisfiedLinkError ex) {
            w2_2.b(logTag, "Failed to convert video frames", ex);
            return null;
        }
    }

    /**
     * Returns the native int result, or null when the gate is false or linking fails.
     */
    public static @Nullable Integer hideRectsSafely(
            ByteBuffer inputBuffer,
            int inputOffset,
            IntBuffer rectsBuffer,
            int rectsOffset,
            int size,
            int width
    ) {

        if (!c0_2.t().X()) {
            return null;
        }

        try {
            return hideRects(inputBuffer, inputOffset, rectsBuffer, rectsOffset, size, width);
        }
        catch (UnsatisfiedLinkError ex) {
            w2_2.b(logTag, "Failed to hide rects", ex);
            return null;
        }
    }

    /**
     * Has no return value, so callers get no signal whether the native fill ran, was skipped or
     * failed.
     */
    public static void fillScaledBufferSafely(
            int w,
            int h,
            ByteBuffer pageIn,
            int offsetIn,
            int stridePage,
            int bppDiv,
            ByteBuffer out,
            int offsetOut,
            int stride,
            boolean bigEnd,
            int format
    ) {
        // Returns silently, leaving out unchanged.
        if (!c0_2.t().X()) {
            return;
        }

        try {
            // Maps bigEnd to 1 or 0 because the native method takes an int in that position.
            fillScaledBuffer(w, h, pageIn, offsetIn, stridePage, bppDiv, out, offsetOut, stride, bigEnd ? 1 : 0, format);
        }
        catch (UnsatisfiedLinkError ex) {
            // The error is logged and swallowed, so the method returns normally.
            w2_2.b(logTag, "Failed to hide rects", ex);
        }
    }
}
