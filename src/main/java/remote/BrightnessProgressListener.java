package remote;

import com.lornerel.rest.feature.remote.widget.HBSeekBar;
import com.lornerel.rest.ui.RemoteActivity;

/**
 * Writes brightness seek bar changes to the nightlight through the remote screen.
 */
public final class BrightnessProgressListener implements HBSeekBar.ProgressListener {
    private final RemoteActivity activity;

    public BrightnessProgressListener(final RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(final int progress) {
        RemoteActivity.sendSyncValue(activity, progress);
    }
}
