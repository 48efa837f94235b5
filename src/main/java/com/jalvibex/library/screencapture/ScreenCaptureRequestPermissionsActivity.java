/*
 * Short-lived activity that asks the system for screen capture consent and reports the outcome to
 * the MediaProjectionHandler registered through setMediaProjectionHandler. onCreate checks that
 * Jalvibex is launched and that the module allows this activity. On a fresh start with the video
 * extra it calls startScreenCaptureActivityOrFinish, which either records a NoVideoReason or
 * launches the system capture intent. onActivityResult hands a granted result intent to the
 * handler on a background thread, or sends a refusal code, then finishes. mCaptureIntentFailed
 * ties the paths together: onStop reports 1001 only while it is still set.
 */
package com.jalvibex.library.screencapture;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.projection.MediaProjectionManager;
import android.os.Bundle;

import com.jalvibex.library.JalvibexInternalAdapter;
import com.jalvibex.library.JalvibexEnvironment;
import com.jalvibex.library.JalvibexModule;
import com.jalvibex.library.BackgroundExecutor;
import com.jalvibex.library.JalvibexLog;
import com.jalvibex.library.data.NoVideoReason;

import java.lang.ref.WeakReference;

public final class ScreenCaptureRequestPermissionsActivity extends Activity {

    /**
     * onCreate reads this extra with a default of false; without it, the activity finishes without
     * asking for consent.
     */
    private static final String EXTRA_VIDEO_RECORDING = "jalvibex:requestVideoRecording";
    /**
     * onActivityResult matches this code; results for any other request code only finish the
     * activity.
     */
    private static final int REQUEST_MEDIAPROJECTION_CODE = 100;
    private static final boolean sIsVerbose = false;
    private static final String sLogTag = ScreenCaptureRequestPermissionsActivity.class.getSimpleName();

    /**
     * Weak, so this static field does not keep the handler alive; every reader must cope with null
     * after collection.
     */
    private static WeakReference<MediaProjectionHandler> sMediaProjectionHandlerRef;

    /**
     * Starts true and is cleared by each path that has already informed the listener or received a
     * grant.
     */
    private boolean mCaptureIntentFailed = true;

    public static Intent getIntent(Activity activity, boolean requestVideoRecording) {
        Intent intent =  new Intent(activity, ScreenCaptureRequestPermissionsActivity.class);
        intent.putExtra(EXTRA_VIDEO_RECORDING, requestVideoRecording);

        return intent;
    }

    /**
     * Also used by the service. Returns null both before any handler is set and after the handler
     * has been collected.
     */
    static MediaProjectionHandler getMediaProjectionHandler() {
        return sMediaProjectionHandlerRef != null
                ? sMediaProjectionHandlerRef.get()
                : null;
    }

    private void informListenerWithoutScreenCapture(int code, boolean userStopped) {
        MediaProjectionHandler mediaProjectionHandler = getMediaProjectionHandler();
        if (mediaProjectionHandler != null) {
            try {
                mediaProjectionHandler.notifyListener(code, null, userStopped);
            } catch (Exception e) {
                // The error is logged and swallowed so that the caller's finish() still runs.
                JalvibexLog.logError(sLogTag, "ScreenCapture.informListenerWithoutScreenCapture() method failed", e);
            }
        }
    }

    /**
     * ActivityNotFoundException means nothing can handle the capture intent; false leads the
     * caller to record MediaProjectionUnsupported.
     */
    private boolean safeStartScreenCaptureActivity() {
        try {
            Intent captureIntent = ((MediaProjectionManager) this.getSystemService(MEDIA_PROJECTION_SERVICE)).createScreenCaptureIntent();
            this.startActivityForResult(captureIntent, REQUEST_MEDIAPROJECTION_CODE);
            return true;
        } catch (ActivityNotFoundException exception) {
            return false;
        }
    }

    /**
     * A null handler is ignored, so any earlier reference stays in place.
     */
    static void setMediaProjectionHandler(MediaProjectionHandler handler) {
        if (handler != null) {
            sMediaProjectionHandlerRef = new WeakReference<>(handler);
        }
    }

    private void startScreenCaptureActivityOrFinish() {
        NoVideoReason noVideoReason = null;
        JalvibexEnvironment environment = JalvibexEnvironment.getInstance();

        // Disabled recording blocks the request only when recording is not already active. With
        // recording disabled but the state still recording, the consent screen is launched anyway.
        if (environment.getSettings().isRecordingDisabled() && !environment.getRecordingState().isRecording()) {
            noVideoReason = NoVideoReason.UserDisabled;
            JalvibexLog.logDebug(sLogTag, "startScreenCaptureActivityOrFinish: NoVideoReason.UserDisabled", true);
        } else if (!safeStartScreenCaptureActivity()) {
            noVideoReason = NoVideoReason.MediaProjectionUnsupported;
            JalvibexLog.logDebug(sLogTag, "startScreenCaptureActivityOrFinish: NoVideoReason.MediaProjectionUnsupported", true);
        }

        if (noVideoReason != null) {
            environment.recordNoVideoReason(noVideoReason);
            // UserDisabled maps to code 1001; MediaProjectionUnsupported maps to 1003.
            informListenerWithoutScreenCapture(noVideoReason == NoVideoReason.UserDisabled ? 1001 : 1003, false);
            // The listener has already been told, so the flag is cleared.
            mCaptureIntentFailed = false;
            finish();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent intent) {
        if (requestCode == REQUEST_MEDIAPROJECTION_CODE) {
            // A cancel and an OK result without data are both treated as a refusal.
            if (resultCode == Activity.RESULT_CANCELED || intent == null) {
                JalvibexEnvironment environment = JalvibexEnvironment.getInstance();

                // Only a real cancel (resultCode 0, the value of RESULT_CANCELED) clears the
                // recording state; an OK result with a null intent does not.
                if (environment.getSettings().isRecordingDisabled() && resultCode == 0) {
                    environment.getRecordingState().setRecording(false);
                }

                MediaProjectionHandler mediaProjectionHandler = getMediaProjectionHandler();
                if (mediaProjectionHandler != null) {
                    mediaProjectionHandler.notifyListener(1001, null, false);
                }
                mCaptureIntentFailed = false;
            } else if (resultCode == Activity.RESULT_OK) {
                mCaptureIntentFailed = false;
                // The handler is looked up again inside the task because it may be collected
                // before the task runs. OutOfMemoryError is caught as well, so a failure is logged
                // instead of escaping the executor.
                BackgroundExecutor.execute(() -> {
                    MediaProjectionHandler mediaProjectionHandler = getMediaProjectionHandler();
                    if (mediaProjectionHandler != null) {
                        try {
                            mediaProjectionHandler.notifyListener(1000, intent, false);
                        } catch (Exception | OutOfMemoryError e) {
                            JalvibexLog.logError(sLogTag, "Failed to notify ScreenCapture.", e);
                        }
                    }
                });

            }
        }

        // Runs for every request code and result, so the activity never stays open after a result.
        finish();
    }

    @Override
    @SuppressLint("NewApi")
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without a launched Jalvibex, restore its state and finish without requesting capture.
        if (!JalvibexInternalAdapter.isLaunched()) {
            // somehow application was recreated by the system after being killed,
            // so we have to restore Jalvibex internal vars
            JalvibexInternalAdapter.markRestoredAfterKill(this.getApplication());
            // This finish happens before any module check or listener call.
            finish();
            return;
        }

        try {
            JalvibexModule module = JalvibexEnvironment.getInstance().getModule();
            // A missing module or an excluded activity ends the activity; only the missing module
            // is logged.
            if (module == null || (module.isActivityExcluded(ScreenCaptureRequestPermissionsActivity.class))) {
                if (module == null) {
                    JalvibexLog.logWarning(sLogTag, "JalvibexEnvironment is not initialized: " + JalvibexEnvironment.getInstance().getStatusDescription());
                }

                finish();
            } else {
                boolean requestVideoRecording = this.getIntent().getBooleanExtra(EXTRA_VIDEO_RECORDING, false);
                // A non-null savedInstanceState means the activity is being recreated, so consent
                // is not requested a second time.
                if (savedInstanceState == null && requestVideoRecording) {
                    startScreenCaptureActivityOrFinish();
                } else {
                    finish();
                }
            }
        } catch (Exception | OutOfMemoryError e) {
            JalvibexLog.logError(sLogTag, "ScreenCaptureRequestPermissionsActivity.onCreate() method failed", e);

            // Any failure during setup is reported to the listener as 1003 before finishing.
            informListenerWithoutScreenCapture(1003, false);
            finish();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();

        boolean userStopped = JalvibexEnvironment.getInstance().getModule().getRunState() == 0;
        try {
            // mCaptureIntentFailed stays true until the user grants screen capture access
            // or the listener has already been told the request did not succeed.
            if (mCaptureIntentFailed) {
                // This refusal carries userStopped, which is true when the module's run state is
                // 0.
                informListenerWithoutScreenCapture(1001, userStopped);
            }
        } catch (Exception | OutOfMemoryError e) {
            // If reporting 1001 throws, the code falls back to 1003 with the same userStopped
            // value.
            informListenerWithoutScreenCapture(1003, userStopped);
            JalvibexLog.logError(sLogTag, "ScreenCaptureRequestPermissionsActivity.onStop() method failed", e);
        }
    }

}
