/*
 * Forwards each progress value of a volume seek bar, unchanged, to the program screen's static
 * updateVolume along with the screen given at construction.
 */
package listeners;

import com.lornerel.rest.feature.remote.widget.HBSeekBar;
import com.lornerel.rest.ui.ProgramActivity;

/**
 * Passes volume seek bar changes to the program screen.
 */
public final class SoundAdapter implements HBSeekBar.ProgressListener {
    private final ProgramActivity activity;

    public SoundAdapter(final ProgramActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(final int progress) {
        ProgramActivity.updateVolume(activity, progress);
    }
}
