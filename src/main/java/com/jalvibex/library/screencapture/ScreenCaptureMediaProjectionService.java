/*
 * Drives screen capture through the MediaProjectionHandler that
 * ScreenCaptureRequestPermissionsActivity keeps behind a static weak reference. Callers start the
 * service with one of the three intent factories, and onStartCommand reads the start and pause
 * extras. When isCaptureReady reports true, it opens the permissions activity over the current
 * activity; otherwise it goes foreground, starts capture and reports a result code to the
 * handler's listener. showForegroundNotification promotes the service, and onDestroy releases the
 * handler.
 */
package com.jalvibex.library.screencapture;

import android.app.Activity;
import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ServiceInfo;
import android.os.Build;
import android.os.IBinder;

import com.jalvibex.library.JalvibexEnvironment;
import com.jalvibex.library.ActivityTracker;
import com.jalvibex.library.ForegroundNotificationProvider;
import com.jalvibex.library.util.gui.ViewUtils;

public final class ScreenCaptureMediaProjectionService extends Service {

    /**
     * onStartCommand checks the start extra before the pause extra, so an intent carrying both
     * only takes the start branch.
     */
    private static final String SERVICE_EXTRA_START = "JalvibexMediaProjectionService:start";
    private static final String SERVICE_EXTRA_PAUSE = "JalvibexMediaProjectionService:pause";

    /**
     * onStartCommand turns this intent into handler.pause(), whatever the handler's capture state.
     */
    public static Intent createPauseIntent(Context context) {
        return new Intent(context, ScreenCaptureMediaProjectionService.class)
                .putExtra(SERVICE_EXTRA_PAUSE, true);
    }

    public static Intent createStartIntent(Context context) {
        return new Intent(context, ScreenCaptureMediaProjectionService.class)
                .putExtra(SERVICE_EXTRA_START, true);
    }

    /**
     * With neither extra set, onStartCommand changes nothing and only returns START_NOT_STICKY.
     */
    public static Intent createIntent(Context context) {
        return new Intent(context, ScreenCaptureMediaProjectionService.class);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null refuses binding, so the service is driven only through onStartCommand.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        // Only a weak reference to the handler exists, so it may already be collected here, hence
        // the null check.
        MediaProjectionHandler mediaProjectionHandler = ScreenCaptureRequestPermissionsActivity.getMediaProjectionHandler();

        if (mediaProjectionHandler != null) {
            mediaProjectionHandler.release();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        boolean startCapture = intent.getBooleanExtra(SERVICE_EXTRA_START, false);
        boolean pauseCapture = intent.getBooleanExtra(SERVICE_EXTRA_PAUSE, false);
        MediaProjectionHandler mediaProjectionHandler = ScreenCaptureRequestPermissionsActivity.getMediaProjectionHandler();

        if (mediaProjectionHandler != null) {
            if (startCapture) {
                if (!mediaProjectionHandler.isCapturing()) {
                    // isCaptureReady returns true when the handler already has a projection, or
                    // below Android 14 when the user has not stopped capture. On Android 14 and
                    // later without a projection it returns false, so capture starts directly in
                    // the branch below.
                    if (isCaptureReady()) {
                        // we start activity to initialize screen capture permissions
                        Activity activity = ActivityTracker.getInstance().getCurrentActivity();
                        // If the current activity fails ViewUtils.canBeUsed, nothing is launched
                        // and the listener gets no code on this path.
                        if (ViewUtils.canBeUsed(activity)) {
                            activity.startActivity(ScreenCaptureRequestPermissionsActivity.getIntent(activity, true));
                            // Zero for both animation resources removes the transition when the
                            // permissions activity opens.
                            activity.overridePendingTransition(0, 0);
                        }
                    } else {
                        boolean success = true;
                        if (!mediaProjectionHandler.isCapturing()) {
                            // The platform requires a media projection foreground service to be
                            // running before capture starts, so the notification comes first.
                            showForegroundNotification();
                            success = mediaProjectionHandler.startCapture();
                        }

                        if (success) {
                            // The listener gets 1002 when startCapture succeeds and 1003 when it
                            // fails.
                            mediaProjectionHandler.notifyListener(1002, null, false);
                        } else {
                            mediaProjectionHandler.notifyListener(1003, null, false);
                        }
                    }
                } else if (mediaProjectionHandler.isCapturing() && mediaProjectionHandler.isPaused()) {
                    mediaProjectionHandler.notifyListener(1002, null, false);
                }
            } else if (pauseCapture) {
                mediaProjectionHandler.pause();
            }
        }

        return START_NOT_STICKY;
    }

    private boolean isCaptureReady() {
        MediaProjectionHandler mediaProjectionHandler = ScreenCaptureRequestPermissionsActivity.getMediaProjectionHandler();

        if (mediaProjectionHandler != null) {
            if (mediaProjectionHandler.hasProjection()) {
                return true;
            } else {
                // UPSIDE_DOWN_CAKE is API 34. On older releases the readiness check also moves the
                // service to the foreground as a side effect.
                boolean needsForegroundService = Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE;
                if (!needsForegroundService) {
                    showForegroundNotification();
                    return !mediaProjectionHandler.isUserStopped();
                }
            }
        }

        return false;
    }

    private void showForegroundNotification() {
        ForegroundNotificationProvider notificationProvider = JalvibexEnvironment.getInstance().getForegroundNotificationProvider();
        Notification notification = notificationProvider.createNotification(this);

        // Without a notification the service stops itself instead of calling startForeground.
        if (notification == null) {
            stopSelf();
            return;
        }

        // The typed three-argument startForeground exists from API 29.
        startForeground(notificationProvider.getNotificationId(),
            notification,
            ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PROJECTION);
    }

}
