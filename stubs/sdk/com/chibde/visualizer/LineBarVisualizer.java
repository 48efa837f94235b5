// Stand-in for com.chibde audio visualizer (not served by any registry): only the members the app calls.
package com.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/** Draws the waveform of an audio session as vertical bars. */
public class LineBarVisualizer extends View {

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Visualizer visualizer;
    private byte[] bytes;
    private float density = 50f;

    public LineBarVisualizer(Context context) {
        this(context, null);
    }

    public LineBarVisualizer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineBarVisualizer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.BLUE);
    }

    /** Number of bars across the width. */
    public void setDensity(float density) {
        this.density = density;
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public Visualizer getVisualizer() {
        return visualizer;
    }

    /** Starts capturing the waveform of the given audio session. */
    public void setPlayer(int audioSessionId) {
        clear();
        visualizer = new Visualizer(audioSessionId);
        visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer visualizer, byte[] waveform, int samplingRate) {
                bytes = waveform;
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer visualizer, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    /** Stops capturing and releases the visualizer. */
    public void clear() {
        if (visualizer != null) {
            visualizer.setEnabled(false);
            visualizer.release();
            visualizer = null;
        }
        bytes = null;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        byte[] data = bytes;
        int bars = (int) density;
        if (data == null || data.length == 0 || bars <= 0) {
            return;
        }
        float barWidth = getWidth() / (float) bars;
        paint.setStrokeWidth(barWidth * 0.6f);
        float centre = getHeight() / 2f;
        for (int i = 0; i < bars; i++) {
            int sample = (data[i * data.length / bars] & 0xFF) - 128;
            float half = Math.abs(sample) / 128f * centre;
            float x = i * barWidth + barWidth / 2f;
            canvas.drawLine(x, centre - half, x, centre + half, paint);
        }
    }
}
