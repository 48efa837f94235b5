/*
 * Decides which screen the app shows next, based on events that activities and managers report: a
 * connection check, a device connecting, firmware version results, a firmware upgrade finishing,
 * the device's factory state, and registration. A single process-wide instance is created by init
 * and read through getInstance. It holds a context, a local broadcast manager and three shared
 * values: whether the splash is showing, the activity to start from and finish on the next launch,
 * and a reconnect flag. Most handlers end in launchActivity, which takes and clears the stored
 * activity, starts the new intent from it (or from the context in a new task), then finishes it.
 */
package com.lornerel.rest.flow;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.core.app.TaskStackBuilder;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import co.vallenor.rest.data.api.model.HatchServiceResponse;
import com.lornerel.lib.domain.HBProduct;
import com.lornerel.rest.analytics.RHBAnalyticsManager;
import com.lornerel.rest.api.ApiGateway;
import co.vallenor.rest.data.api.model.FirmwareUpgrade;
import co.vallenor.rest.data.api.model.RestRun;
import app.nightlight.NightlightManager;
import com.lornerel.rest.connectivity.ble.dfu.DfuActivity;
import app.program.DeviceInfo2;
import com.lornerel.rest.storage.RHBPreferences;
import app.database.DatabaseModule;
import com.lornerel.rest.ui.BLEConnectActivity;
import com.lornerel.rest.ui.NightlightsActivity;
import com.lornerel.rest.ui.RegistrationOnboardingActivity;
import com.lornerel.rest.ui.RemoteActivity;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicReference;

import rx.Observable;

import timber.log.Timber;

/**
 * The goal of the FLowManager is to provide a single place where the process flows from one
 *  point to another point can be defined and changed. The Activity and Magager classes should
 *  not care about the overall program flow, other than notify this class whey they have done some
 *  action.
 */
public class FlowManager
{
    /**
     * CONNECT_OR_SCAN is used both as a local broadcast action and as a boolean extra on the
     * connect screen's intent; the other constants are intent extra keys.
     */
    public static final String CONNECT_OR_SCAN = "connectOrScan";
    public static final String CONNECT = "connect";
    public static final String SCAN_AND_CONNNECT = "scanAndConnect";
    public static final String MAC_ADDRESS = "macAddress";
    public static final String UNEXPECTED_ERROR = "error";
    public static final String RECOVERY_MODE = "recoveryMode";
    public static final String UPGRADE_FIRMWARE_VERSION = "upgradeFirmwareVersion";
    public static final String FIRMWARE_UPGRADE_MANDATORY = "firmwareUpgradeMandatory";
    public static final String UPGRADE_APP_VERSION = "upgradeAppVersion";
    public static final String CURRENT_FIRMWARE_VERSION = "currentFirmwareVersion";
    public static final String IS_MANDATORY = "is_mandatory";

    /**
     * init must run first; until it does, every call here throws a RuntimeException.
     */
    public static FlowManager getInstance()
    {
        if (null == sInstance)
        {
            throw new RuntimeException("FlowManager not initialized");
        }
        return sInstance;
    }

    /**
     * Each call replaces the instance, so the stored activity, splash flag and reconnect flag
     * reset to their defaults.
     */
    public static void init(final Context context)
    {
        sInstance = new FlowManager(context);
    }

    private static FlowManager sInstance;

    /**
     * Used to start activities when no activity is stored (with FLAG_ACTIVITY_NEW_TASK) and to
     * build intents.
     */
    private Context context;
    /**
     * Set through splashIsShowing; decides whether doCheckForPreviousConnection broadcasts or
     * launches a screen.
     */
    private final AtomicBoolean splashShowing = new AtomicBoolean(false);
    /**
     * The activity that the next launchActivity starts from and then finishes; it is taken with
     * getAndSet(null), so only one launch can use it.
     */
    private final AtomicReference<Activity> previousActivity = new AtomicReference<Activity>();
    private LocalBroadcastManager localBroadcastManager;
    /**
     * Cleared by endFlow; while true, handleDeviceConnected goes straight to RemoteActivity for a
     * device that is not in recovery mode.
     */
    private final AtomicBoolean inReconnect = new AtomicBoolean(false);


    private FlowManager(final Context context)
    {
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        this.context = context;
    }

    /**
     * Stores the caller before the connection check so that the launched connect screen replaces
     * it instead of opening a new task.
     */
    public void beginFlow(final Activity activity)
    {
        Timber.i("beginFlow");
        setPreviousActivity(activity);
        doCheckForPreviousConnection();
    }

    /**
     * Dropping the stored activity means a later launch starts from the context in a new task and
     * finishes nothing.
     */
    public void endFlow()
    {
        Timber.i("endFlow");
        inReconnect.set(false);
        setPreviousActivity(null);
    }

    public void splashIsShowing(final boolean showing)
    {
        splashShowing.set(showing);
    }

    /**
     * While the splash is up, a CONNECT_OR_SCAN local broadcast goes to any registered receiver
     * instead of starting a screen. Otherwise BLEConnectActivity is launched with that extra set
     * to true.
     */
    public void doCheckForPreviousConnection()
    {
        Timber.i("doCheckForPreviousConnection");

        if (splashShowing.get())
        {
            Timber.i("Splash is showing, sending a broadcast");

            localBroadcastManager.sendBroadcast( new Intent(CONNECT_OR_SCAN) );
        }
        else
        {
            Timber.i("Splash not showing, launching");
            Intent intent = BLEConnectActivity.createIntent(context, false);
            intent.putExtra(CONNECT_OR_SCAN, true);
            launchActivity(intent);
        }
    }

    public void handleOnboardingFlowComplete()
    {
        Timber.i("handleOnboardingFlowComplete");
        launchActivity(NightlightsActivity.createIntent(context, false));
    }

    /**
     * Finds the current firmware version to send to the upgrade lookup. A null device state or an
     * unknown device name leaves the version null.
     */
    private void doFoundDeviceInRecoveryMode(final String macAddress)
    {
        Timber.i("doFoundDeviceInRecoveryMode");
        DeviceInfo2 deviceInfo = NightlightManager.getInstance().getConnectedNightlight().getNightlightState();
        String version = null;

        if (null != deviceInfo)
        {
            // Example: a device named "NOSDDFU" is looked up with version "2.00"; a name such as
            // "Rest" falls to default and sends null.
            switch (deviceInfo.getDeviceName())
            {
                case "RestDFU":
                    version = "0.20";
                    break;

                case "NOSDDFU":
                    version = "2.00";
                    break;

                default:
                    version = null;
                    break;
            }
        }

        // Known DFU device names are pinned to a fixed current version for the upgrade lookup.
        ApiGateway.getInstance().fetchAndSaveFirmwareUpgrade(macAddress, version);
    }

    /**
     * Recovery-mode path: the DFU screen opens with recovery and mandatory both true and no
     * current version.
     */
    public void handleLatestFirmwareVersionFetched(final String macAddress, final FirmwareUpgrade firmwareUpgrade)
    {
        Timber.i("handleLatestFirmwareVersionFetched");
        doStartFirmwareUpgrade(macAddress, firmwareUpgrade.getUpgradeVersion(), null, true, true);
    }

    /**
     * A null upgrade is handled as current firmware. Otherwise the upgrade screen opens only when
     * isUpgradeFor(firmwareVersion) returns false; if it returns true, the flow goes on to the
     * factory seal check.
     */
    public void handleFirmwareUpgradeDecision(final String macAddress, final String firmwareVersion,
                                               final FirmwareUpgrade firmwareUpgrade)
    {
        Timber.i("Found current firmware version [%s] and latest firmware version of [%s]", firmwareVersion,
                null == firmwareUpgrade ? "null" : firmwareUpgrade.getUpgradeVersion());

        if ((null != firmwareUpgrade) && (!firmwareUpgrade.isUpgradeFor(firmwareVersion)) )
        {
            doFirmwareNotCurrent(macAddress, firmwareUpgrade, firmwareVersion);
        }
        else
        {
            handleFirmwareCurrent();
        }
    }

    /**
     * Next step after the firmware check: NightlightManager checks the factory seal.
     */
    public void handleFirmwareCurrent()
    {
        Timber.i("handleFirmwareCurrent");
        NightlightManager.getInstance().checkFactorySeal();
    }

    /**
     * Normal (non-recovery) upgrade path: passes the device's current version and the server's
     * mandatory flag on to the DFU screen.
     */
    private void doFirmwareNotCurrent(final String macAddress,
                                      final FirmwareUpgrade upgradeVersion,
                                      final String currentFirmwareVersion)
    {
        Timber.i("doFirmwareNotCurrent");
        boolean mandatoryUpgradeIndicated = upgradeVersion.isMandatory();

        if (upgradeVersion.isMandatory())
        {
            Timber.i("Mandatory firmware upgrade to [" +
                    upgradeVersion.getUpgradeVersion() + "]");
        }

        doStartFirmwareUpgrade(macAddress,
                upgradeVersion.getUpgradeVersion(),
                currentFirmwareVersion, false,
                mandatoryUpgradeIndicated);
    }


    /**
     * Packs every upgrade parameter into extras for DfuActivity. currentFirmwareVersion is null
     * when the path comes from recovery mode.
     */
    private void doStartFirmwareUpgrade(final String macAddress, final String upgradeVersion,
                                        final String currentFirmwareVersion,
                                        final boolean inRecoveryMode, final boolean mandatory)
    {
        Timber.i("doStartFirmwareUpgrade");
        Intent intent = new Intent(context, DfuActivity.class);
        intent.putExtra(MAC_ADDRESS, macAddress);
        intent.putExtra(UPGRADE_FIRMWARE_VERSION, upgradeVersion);
        intent.putExtra(RECOVERY_MODE, inRecoveryMode);
        intent.putExtra(FIRMWARE_UPGRADE_MANDATORY, mandatory);
        intent.putExtra(CURRENT_FIRMWARE_VERSION, currentFirmwareVersion);

        launchActivity(intent);
    }

    /**
     * The results post is subscribed and left to run. Navigation happens right away whatever the
     * post returns, and a failure is only logged.
     */
    public void handleFirmwareUpgradeComplete(final String macAddress, final int attempts,
                                              final int recoveryAttempts, final String version)
    {
        Timber.i("handleFirmwareUpgradeComplete");
        // Upon completing the upgrade, notify the backend
        ApiGateway.getInstance().postFirmwareUpgradeResults(macAddress, version, attempts, recoveryAttempts)
                .subscribe(
                        success -> Timber.i("Posted firmware upgrade results"),
                        e -> Timber.e("Error posting firmware upgrade results [%s]:[%s]", e.getClass().getName(), e.getMessage()));

        // Navigate the user back to the BLEConnectActivity to continue the connection
        // flow.
        Intent intent = new Intent(context, BLEConnectActivity.class);
        // Uses the SCAN_AND_CONNNECT extra, which is a different key from the CONNECT_OR_SCAN
        // extra set by doCheckForPreviousConnection.
        intent.putExtra(FlowManager.SCAN_AND_CONNNECT, true);
        launchActivity(intent);
    }

    /**
     * Recovery mode is checked first, so a device in recovery always takes the recovery upgrade
     * path, even while inReconnect is true.
     */
    public void handleDeviceConnected(final String macAddress, final boolean inRecoveryMode)
    {
        Timber.i("handleDeviceConnected");
        Timber.i("In recovery mode: " + inRecoveryMode);
        Timber.i("In reconnect mode: " + inReconnect.get());

        if (inRecoveryMode)
        {
            doFoundDeviceInRecoveryMode(macAddress);
        }
        else if (inReconnect.get())
        {
            launchActivity(new Intent(context, RemoteActivity.class));
        }
        else
        {
            NightlightManager.getInstance().checkFirmwareUpdate();
        }
    }

    /**
     * The onboarding analytics event is logged before the registration screen opens.
     */
    public void handleDeviceIsFactoryNew()
    {
        Timber.i("handleDeviceIsFactoryNew");
        RHBAnalyticsManager.INSTANCE.logOnboardingConnection();
        launchActivity(new Intent(context, RegistrationOnboardingActivity.class));
    }

    public void handleDeviceIsNotFactoryNew()
    {
        Timber.i("handleDeviceIsNotFactoryNew");
        launchActivity(new Intent(context, RemoteActivity.class));
    }

    /**
     * Loads the member for the cached member id on an io thread and handles the result on the main
     * thread. If the load fails, it only logs: the factory bit is not cleared, the product is not
     * registered and no screen is opened.
     */
    public void handleRegistrationOnboardingFlowComplete()
    {
        Timber.i("handleRegistrationOnboardingFlowComplete");

        DatabaseModule.INSTANCE.getMemberDao()
                .getMemberRx(RHBPreferences.getCachedReadInstance().getMemberId())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(member -> {
                    // Registering the product also clears the factory bit on the device
                    String macAddress = NightlightManager.getInstance().getConnectedMacAddress();
                    // The MAC address is read before the factory bit is cleared, and the same
                    // address is used to register the product and log analytics.
                    NightlightManager.getInstance().unsetFactoryBit();
                    ApiGateway.getInstance().registerProduct(macAddress);
                    RHBAnalyticsManager.INSTANCE.logRegistrationSuccess(macAddress, HBProduct.REST);
                    // Starts the remote screen through TaskStackBuilder instead of launchActivity,
                    // so the stored activity is finished separately below, after the start.
                    Intent forwardIntent = RemoteActivity.createIntent(context)
                            .setFlags(
                                    Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    TaskStackBuilder.create(context).addNextIntent(forwardIntent).startActivities();

                    // Get the activity running the onboarding flow and finish it.
                    Activity previousSplash = previousActivity.getAndSet(null);
                    // getAndSet(null) ensures that a launchActivity running at the same time
                    // cannot also start from or finish this activity.
                    if (null != previousSplash)
                    {
                        Timber.i("Finishing %s", previousSplash);
                        previousSplash.finish();
                    }
                }, e -> Timber.e(e, "Failed to load member for product registration"));
    }

    /**
     * Maps the response to its isSuccess flag. Any error is logged and then turned into a single
     * false, so callers get true or false instead of an error.
     */
    public Observable<Boolean> handleWriteDiagnostics(final RestRun run)
    {
        Timber.i("handleWriteDiagnostics");
        return ApiGateway.getInstance()
                .sendRunDiagnostics(run)
                .doOnNext(response -> Timber.i("Successfully sent run diagnostics"))
                .doOnError(e -> Timber.e(e, "Failed to send run diagnostics"))
                .map(HatchServiceResponse::isSuccess)
                .onErrorResumeNext(e -> Observable.just(false));
    }

    /**
     * Passing null clears the stored activity, so the next launch uses the context and a new task.
     */
    public void setPreviousActivity(final Activity activity)
    {
        previousActivity.set(activity);
    }

    /**
     * Takes the stored activity and clears it atomically, starts the intent, then finishes the
     * activity that was taken.
     */
    private void launchActivity(final Intent launchIntent)
    {
        // Unset the previous so that if there are multiple threads for an activity,
        // only one will launch an activity and finish
        Activity prev = previousActivity.getAndSet(null);

        // Always make the current activity a clear top and single top activity. If no previous
        // activity exists, the application context starts it in a new task
        launchIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP |
                Intent.FLAG_ACTIVITY_SINGLE_TOP);

        Timber.i("Launching " + launchIntent.getComponent().getClassName());
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
        if (null == prev)
        {
            launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntent);
        }
        else
        {
            prev.startActivity(launchIntent);
        }

        // If there was any previous activity, lets finish it, otherwise they become strewn
        // about and clutter the task stack
        if (null != prev)
        {
            // Finishing only after startActivity keeps the new screen's start tied to the old
            // activity's task.
            Timber.i("Finishing %s", prev);
            prev.finish();
        }
    }
}
