package remote;

import com.lornerel.rest.feature.remote.widget.HBSeekBar;
import com.lornerel.rest.ui.RemoteActivity;

/**
 * Writes volume seek bar changes to the nightlight through the remote screen.
 */
public final class VolumeProgressListener implements HBSeekBar.ProgressListener {
    private final RemoteActivity activity;

    public VolumeProgressListener(final RemoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgress(final int progress) {
        RemoteActivity.sendVolume(activity, progress);
    }
}
