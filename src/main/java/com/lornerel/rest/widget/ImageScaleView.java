/*
 * Scales its drawable so that it covers the whole view, then pins it to the top or bottom edge and
 * centres it horizontally. The constructor reads the alignment from XML once. After that, setFrame
 * rebuilds the image matrix on every frame change before passing the frame on to the superclass,
 * and it leaves the matrix alone while no drawable is set.
 */
package com.lornerel.rest.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Matrix;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

import com.lornerel.rest.R;

public class ImageScaleView extends AppCompatImageView {
    /**
     * Kept when no attributes are given or when the attribute holds an unmatched value.
     */
    private Alignment alignment = Alignment.TOP_CENTER;

    public ImageScaleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    @Override
    protected boolean setFrame(int left, int top, int right, int bottom) {
        if (getDrawable() != null) {
            // Get the control's size
            float controlWidth = right - left;
            float controlHeight = bottom - top;

            // Get the source image's size
            float sourceWidth = getDrawable().getIntrinsicWidth();
            float sourceHeight = getDrawable().getIntrinsicHeight();

            float scale;
            // The image is scaled up only when the view is bigger in some dimension, and the
            // larger ratio is used so both sides are covered. For example, a 400x800 view over a
            // 200x200 image gives max(2, 4) = 4, so the image becomes 800x800.
            if ((controlWidth > sourceWidth) || (controlHeight > sourceHeight)) {
                scale = Math.max(controlWidth/sourceWidth, controlHeight/sourceHeight);
            } else {
                // An image at least as large as the view in both dimensions keeps its own size and
                // is cropped, never shrunk.
                scale = 1;
            }

            float newSourceWidth = sourceWidth * scale;
            float newSourceHeight = sourceHeight * scale;

            Matrix matrix = getImageMatrix();
            // setScale replaces the matrix's earlier contents, so offsets from a previous pass do
            // not pile up.
            matrix.setScale(scale, scale, 0, 0);

            switch (alignment) {
                case TOP_CENTER:
                    // In the example above, (400 - 800) / 2 = -200, which crops 200 pixels from
                    // each side.
                    matrix.postTranslate((controlWidth - newSourceWidth)/2, 0);
                    break;
                case BOTTOM_CENTER:
                    matrix.postTranslate((controlWidth - newSourceWidth)/2, controlHeight - newSourceHeight);
                    break;
            }

            setImageMatrix (matrix);
        }

        return super.setFrame (left, top, right, bottom);
    }

    public ImageScaleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        if (attrs != null) {
            // Index 0 of the ImageScaleView styleable holds the alignment; when absent it reads 0, giving
            // TOP_CENTER.
            TypedArray a = context.getTheme().obtainStyledAttributes(attrs, R.styleable.ImageScaleView, 0, 0);

            try {
                alignment = Alignment.fromValue(a.getInteger(0, 0));
            } finally {
                a.recycle();
            }
        }
    }

    private enum Alignment {
        TOP_CENTER(0),
        BOTTOM_CENTER(1);

        private int mValue;

        Alignment(int value) {
            mValue = value;
        }

        /**
         * Any value that matches no constant falls back to TOP_CENTER.
         */
        public static ImageScaleView.Alignment fromValue(int value) {
            for (ImageScaleView.Alignment alignment : ImageScaleView.Alignment.values()) {
                if (alignment.mValue == value) {
                    return alignment;
                }
            }

            return TOP_CENTER;
        }
    }
}
