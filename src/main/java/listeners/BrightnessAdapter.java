/*
 * Forwards each progress value from an HBSeekBar, unchanged, to the program screen's static
 * updateBrightness together with the screen given at construction.
 */
package listeners;

import com.lornerel.rest.feature.remote.widget.HBSeekBar;
import com.lornerel.rest.ui.ProgramActivity;

/**
 * Passes brightness seek bar changes to the program screen.
 */
public final class BrightnessAdapter implements HBSeekBar.ProgressListener {
    private final ProgramActivity activity;

    public BrightnessAdapter(final ProgramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(final int progress) {
        ProgramActivity.updateBrightness(activity, progress);
    }
}
