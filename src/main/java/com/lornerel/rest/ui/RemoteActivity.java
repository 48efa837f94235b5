/*
 * Remote control screen for a connected nightlight. On resume, when the base class found a device
 * that is on, it draws the device's last manufacturer data and subscribes to updates. It then sets
 * the lamp clock and loads presets and programs in turn, and a failure anywhere in that chain
 * disconnects and goes home. Each update passes through updateState, which mirrors power, color,
 * track, volume and brightness in the views and decides between a timer countdown and the active
 * program's name. User actions become two-letter text commands sent through writeCommand, and
 * subscriptions and the countdown are dropped on pause.
 */
package com.lornerel.rest.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.util.Pair;
import androidx.databinding.DataBindingUtil;

import app.analytics.RoutineType;
import app.analytics.SaveAsLogger;
import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.IntUtils;
import app.nightlight.NightlightDevice;
import app.nightlight.NightlightManager;
import app.program.Color2;
import app.program.EventData;
import app.program.HexFormat;
import app.program.Program2;
import app.ui2.AlertDialogFragment;
import app.ui2.DurationPickerDialogFragment;
import app.ui2.LightColorChooserDialog;
import app.ui2.TrackChooserDialog;

import analytics.bridge.MultiProviderAnalytics;

import co.vallenor.rest.domain.Product;

import com.lornerel.rest.R;
import com.lornerel.rest.feature.home.HomeActivity;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;
import com.lornerel.rest.feature.settings.SettingsActivity;

import app.databinding.RemoteActivityBinding;

import com.lornerel.rest.util.RHBPromptInteractionEvent;

import di.DependencyLocator;

import java.util.concurrent.ConcurrentMap;
import java.util.concurrent.TimeUnit;

import com.trello.rxlifecycle.android.ActivityEvent;

import logging.Logger;

import rx.Subscription;

import rx.android.schedulers.AndroidSchedulers;

import com.polidea.rxandroidble.RxBleConnection;

import remote.BrightnessProgressListener;
import remote.VolumeProgressListener;

public class RemoteActivity extends BaseNightlightActivity {

    /**
     * Positions in the save-as dialog list, compared with the which index in onSaveAsChoice.
     */
    private static final int SAVE_FAVORITE_CHOICE = 0;
    private static final int SAVE_PROGRAM_CHOICE = 1;
    /**
     * Shared by the programs screen and the copy-to-program screen. On return, onActivityResult
     * may show the rating prompt.
     */
    private static final int SAVE_PROGRAM_REQUEST_CODE = 4000;

    /**
     * Non-null while a countdown is shown. onTimerBtnClicked uses this to choose between the
     * duration picker and the cancel dialog.
     */
    private CountDownTimer countDownTimer;
    /**
     * Minutes chosen while the lamp could not take them yet, and 0 means none are pending.
     * onPowerWriteResult sends these once power turns on.
     */
    private int timerMinutes;
    private MultiProviderAnalytics analytics;
    private RemoteActivityBinding binding;
    /**
     * Latest manufacturer data, which stays null until the first update. The sound and light
     * choosers will not open while it is null.
     */
    private EventData nightlightState;
    /**
     * Program id seen in the last update, or -1 when no program is active. Used to reload programs
     * once after a program stops.
     */
    private int activeProgramId = -1;
    private Subscription subscription;

    public RemoteActivity() {
        analytics = DependencyLocator.inject(MultiProviderAnalytics.class);
    }

    public static Intent createIntent(Context context) {
        return new Intent(context, RemoteActivity.class);
    }

    /**
     * Static entry points that forward to the private writes, for callers outside this class.
     */
    public static void sendSyncValue(RemoteActivity activity, Integer syncValue) {
        activity.writeSyncValue(syncValue);
    }

    public static void sendVolume(RemoteActivity activity, Integer volumeValue) {
        activity.writeVolumeCommand(volumeValue);
    }

    /**
     * RemoteCountdownTimer reads views through this accessor.
     */
    static RemoteActivityBinding getBinding(RemoteActivity activity) {
        return activity.binding;
    }

    private static void logRemoteUpdateError(Throwable e) {
        Logger.Companion.error(e,"Error updating remote");
    }

    private static void logLampError(Throwable e) {
        Logger.Companion.error(e,"Error writing to lamp");
    }

    @Override
    public void onBackPressed() {
        // The state watcher is cleared before the deliberate disconnect, so that the base
        // onConnectionStateChanged does not also react to it and open home again.
        clearAutoReconnect();
        NightlightManager.getInstance().disconnectNightlight(device, true);
        startActivity(HomeActivity.Companion.makeIntent(this));
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        // The binding is created here, and every later handler and onDestroy read it.
        binding = DataBindingUtil.setContentView(this, R.layout.activity_remote);
        binding.powerBtn.setOnClickListener(this::onPowerBtnClicked);
        binding.trackIndicator.setOnTouchListener(this::onImageTouch);
        binding.bottomNav.setOnNavigationItemSelectedListener(this::onBottomNavItemSelected);
        analytics.setProperty("Product", Product.REST.getId());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_remote, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        binding.volumeSeekBar.unbind();
        binding.brightnessSeekBar.unbind();
    }

    public void onFavoritesBtnClicked(View view) {
        Logger.Companion.debug("Starting Presets Chooser");
        FavoritesBottomSheet sheet = FavoritesBottomSheet.Companion.newInstance(false);
        sheet.show(getSupportFragmentManager(), "FavoritesBottomSheet");
    }

    public void onProgramsBtnClicked(View view) {
        Logger.Companion.debug("Starting ProgramsActivity");
        startActivityForResult(ProgramsActivity.createIntent(this), SAVE_PROGRAM_REQUEST_CODE);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // device was just filled in by the base onResume.
        if (device != null) {
            setSupportActionBar(binding.toolbar);
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setTitle(device.getDisplayName());

            if(device.isNightlightOn()) {
                if (device.getManufacturerData() != null) {
                    // Draws the cached data first so the views are filled before the subject emits
                    // again.
                    updateState(device.getManufacturerData());
                }

                subscription = device.getManufacturerDataSubject()
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe(this::updateState, RemoteActivity::logRemoteUpdateError);

                // Sets the clock, then loads presets, then programs, with each step starting on
                // the reply of the one before. Any error in the chain goes to disconnectOnError.
                device.getRestTimes()
                    .flatMap(this::writeTimeCommand)
                    .flatMap(this::loadPresets)
                    .flatMap(this::loadPrograms)
                    .subscribe(RemoteActivity::onProgramsLoaded, error -> disconnectOnError((Throwable) error));
            }else {
                // The lamp is off, so the user goes to pairing and this screen closes.
                startActivity(PairingActivity.createIntent(this));
                finish();
            }

        } else {
           // The base class found no device. The disconnect completes before onDeviceDisconnected
           // returns to home.
           NightlightManager.getInstance().disconnect(device)
                   .subscribe(this::onDeviceDisconnected);
        }
    }

    /**
     * Runs on getRestTimes' emission, whose values are not read here; that emission only makes the
     * clock write wait for the load. The firmware version alone chooses the time format.
     */
    private rx.Observable writeTimeCommand(Long[] stTimes) {
        // Firmware 10380 and newer takes the long time format
        if (device.getNightlightState().getFirmwareVersion() >= 10380)
            return writeCommand("ST" + DateUtils.formatToNightlightDST(DateUtils.now()));
        return writeCommand("ST" + DateUtils.formatToNightlight(DateUtils.now()));
    }
    /**
     * Both loaders ignore the value from the previous step. It only orders them after the clock
     * write.
     */
    private rx.Observable loadPresets(Object timeResponse){
        return device.loadPresets();
    }
    private rx.Observable loadPrograms(Object presets) {
        return device.loadPrograms();
    }

    private static void onProgramsLoaded(Object programs) {
    }

    private void onDeviceDisconnected(RxBleConnection.RxBleConnectionState connectionState){
        device = null;
        startSplashAndExit();
    }
    /**
     * Ends the session whichever step failed: disconnect, then onDeviceSessionEnded clears device
     * and goes home.
     */
    private void disconnectOnError(Throwable throwable){
        NightlightManager.getInstance().disconnect(device)
                .subscribe(this::onDeviceSessionEnded);
    }
    private void onDeviceSessionEnded(RxBleConnection.RxBleConnectionState connectionState){
        device = null;
        startSplashAndExit();
    }
    public void onSoundBtnClicked(View view) {
        Logger.Companion.debug("Starting Sound Chooser");

        // The bottom nav passes itself as the view, which lets analytics tell the tab apart from
        // the icon tap.
        if (view == binding.bottomNav) {
            analytics.trackSoundTabTapped("Remote");
        } else {
            analytics.trackSoundIconTapped("Remote");
        }

        if (nightlightState != null) {
            // The current track id lets the chooser mark the playing track. Picking a track sends
            // its code through writeNightModeCommand.
            TrackChooserDialog.Companion.show(getSupportFragmentManager(), nightlightState.getTrack().getId())
                    .setTrackClickListener(this::writeNightModeCommand);
        } else {
            Logger.Companion.warn("no manufacturer data, aborting sound chooser");
        }
    }

    private void writeNightModeCommand(int nightModeCode) {
        // Sends SN followed by the track code as one hex byte.
        writeCommand(HexFormat.appendHexByte("SN", nightModeCode));
    }

    public void onLightColorBtnClicked(View view) {
        Logger.Companion.debug("Starting Light Color Chooser");

        if (view == binding.bottomNav) {
            analytics.trackLightTabTapped("Remote");
        } else {
            analytics.trackLightIconTapped("Remote");
        }

        if (nightlightState != null) {
            LightColorChooserDialog.Companion.show(getSupportFragmentManager(), nightlightState.getColor().getColor())
                    .setColorClickListener(this::writeLightColor);
        } else {
            Logger.Companion.warn("no manufacturer data, aborting light color");
        }
    }

    private void writeVolumeCommand(Integer volumeValue) {
        this.writeCommand(HexFormat.appendHexByte("SV", volumeValue));
    }

    private void writeLightColor(int colorValue) {
        // The red, green and blue of colorValue are followed by the alpha the lamp already has, so
        // changing the color keeps the brightness. This needs nightlightState, and the chooser
        // only opens when it is set.
        String colorMessage = "SC" + HexFormat.toHexByte(Color.red(colorValue)) + HexFormat.toHexByte(Color.green(colorValue)) +
                HexFormat.toHexByte(Color.blue(colorValue)) + HexFormat.toHexByte(nightlightState.getColor().getAlpha());
        writeCommand(colorMessage);
    }

    private void writeSyncValue(Integer syncValue) {
        writeCommand(HexFormat.appendHexByte("SY", syncValue));
    }

    private void onTimerSet(int minutes) {
        // Known state with a positive length: the power query, which turns the lamp on first when
        // it reports 0, is zipped with the SD write of the minutes. The zipped pair goes to
        // clearTimerAfterWrite.
        if (nightlightState != null && minutes > 0) {
            rx.Observable.zip(device.queryPower().flatMap(this::sendPowerOnIfOff),
                    writeCommand(HexFormat.appendHexShort("SD", minutes)), Pair::new)
                    .subscribe(pair -> clearTimerAfterWrite((Pair) pair), error -> logLampError((Throwable) error));
        } else {
            // Otherwise the minutes are only stored. For example, 45 chosen before the first
            // update is sent as SD 45 when power next turns on.
            timerMinutes = minutes;
        }
    }

    /**
     * Power "0" is read as lamp off, so SI 1 is sent first. Any other number passes a plain value
     * through. A non-numeric power throws NumberFormatException.
     */
    private rx.Observable sendPowerOnIfOff(String power) {
        if (Integer.valueOf(power).equals(0)) {
            return writeCommand(HexFormat.appendHexByte("SI", 1));
        } else {
            return rx.Observable.just(1);
        }
    }

    private void clearTimerAfterWrite(Pair response2Pair) {
        Object second = response2Pair.second;
        // second is the SD reply. timerMinutes is cleared only on an OK reply, so after a failed
        // write the minutes stay pending.
        if (second != null && ((NightlightDevice.Response2) second).isOk()) {
            timerMinutes = 0;
        }
    }

    private void clearTimerMinutes() {
        timerMinutes = 0;
    }

    public void onTimerBtnClicked(View view) {
        Logger.Companion.debug("Timer btn clicked");

        if (countDownTimer == null) {
            // Nothing is counting down: show the duration picker, which starts at 60 minutes
            // unless minutes are pending.
            DurationPickerDialogFragment.newInstance(getSupportFragmentManager(),
                    getString(R.string.timer),
                    timerMinutes == 0 ? 60L : timerMinutes,
                    DateUtils.now(), this::onTimerSet);
        } else {
            // Pending minutes are dropped before the dialog opens, whichever button the user then
            // picks.
            timerMinutes = 0;

            AlertDialogFragment.builder(R.string.cancel_timer, R.string.cancel_timer_msg)
                    .setPositiveText(R.string.yes)
                    .setNegativeText(R.string.no)
                    .show(getSupportFragmentManager(), AlertDialogFragment.TAG)
                    .setListener(this::onCancelTimerConfirm);
        }
    }

    private void onCancelTimerConfirm(DialogInterface dialog, int choice) {
        if (DialogInterface.BUTTON_POSITIVE == choice) {
            // SD 0 stops the lamp's timer, and the local countdown is cancelled only when a reply
            // arrives.
            writeCommand(HexFormat.appendHexShort("SD", 0))
                    .doOnNext(this::onTimerCancelled)
                    .subscribe(response2 -> { }, RemoteActivity::logLampError);
        }
    }

    private void onTimerCancelled(NightlightDevice.Response2 response2) {
        cancelTimer();
    }

    /**
     * The GD reply value is parsed with IntUtils.parseInt, and the countdown starts from
     * it, ticking once a second.
     */
    private void startCountdown(NightlightDevice.Response2 response2) {
        if (response2.isOk()) {
            int minutes = IntUtils.parseInt(response2.getValue());

            // The indicator switches to the timer icon, and RemoteCountdownTimer fills in its text
            // on each tick.
            binding.eventIndicator.setVisibility(View.VISIBLE);
            binding.eventIndicator.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_timer_indicator, 0, 0, 0);
            countDownTimer = new RemoteCountdownTimer(this, TimeUnit.SECONDS.toMillis(minutes) , TimeUnit.SECONDS.toMillis(1));
            countDownTimer.start();
        }
    }

    private void cancelTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    private void cancelTimerOnDone() {
        cancelTimer();
    }

    public boolean onImageTouch(View view, MotionEvent event) {
        // Only the first touch of a gesture is handled. Other actions return false and are left
        // for the view.
        if (event.getAction() != MotionEvent.ACTION_DOWN) {
            return false;
        }

        // trackIndicator is tested first, so it wins where both images are opaque. Both tests use
        // the event's coordinates, which are relative to the touched view.
        if (this.isTouchOnOpaquePixel(binding.trackIndicator, event)) {
            onSoundBtnClicked(view);
            return true;
        }

        if (this.isTouchOnOpaquePixel(binding.moonlight, event)) {
            onLightColorBtnClicked(view);
            return true;
        }

        return false;
    }

    private boolean isTouchOnOpaquePixel(ImageView imgView, MotionEvent e) {
        BitmapDrawable img = (BitmapDrawable) imgView.getDrawable();
        // Maps view coordinates to bitmap pixels. A 200 px wide bitmap in a 100 px wide view gives
        // xScale 2, so a touch at x 30 reads column 60. The drawable must be a BitmapDrawable or
        // the cast throws.
        float yScale = (float) img.getBitmap().getHeight() / imgView.getHeight();
        float xScale = (float) img.getBitmap().getWidth() / imgView.getWidth();
        int pixel = img.getBitmap().getPixel((int) (e.getX() * xScale), (int) (e.getY() * yScale));

        return pixel != 0; // Transparent pixels have a value of zero.
    }

    private void showActiveProgramName(ConcurrentMap<Integer, Program2> programMap) {
        Program2 program = null;
        // A null map or an id missing from it leaves the indicator as it was.
        if (programMap != null)
            program = programMap.get(activeProgramId);
        if (program != null) {
            binding.eventIndicator.setText(program.getName());
            binding.eventIndicator.setVisibility(View.VISIBLE);
            binding.eventIndicator.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_program_color_indicator, 0, 0, 0);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            case R.id.save_as_btn:
                int resId = R.array.save_as;
                // findFreeProgramSlot returns -1 when there is no free slot, and only when a slot
                // exists is the list with the program choice used.
                if (device.findFreeProgramSlot() != -1) {
                    resId = R.array.save_as_w_program;
                }

                AlertDialogFragment.builder(getString(R.string.save_as_msg), null)
                        .setItemsResId(resId)
                        .setNegativeText(R.string.cancel)
                        .show(getSupportFragmentManager(), AlertDialogFragment.TAG)
                        .setListener(this::onSaveAsChoice);

                return true;

            case R.id.settings_btn:
                Logger.Companion.debug("Starting SettingsActivity");
                startActivity(SettingsActivity.Companion.createIntent(this, device.getMacAddress(), Boolean.FALSE));
                return true;

            case R.id.help_btn:
                Logger.Companion.debug("Help btn clicked");
                AlertDialogFragment.builder(R.string.get_help, R.string.help_message)
                        .setCancelable(true)
                        .setPositiveText(android.R.string.ok)
                        .show(getSupportFragmentManager(), AlertDialogFragment.TAG);

                return true;

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }
    /**
     * Returns true for every id, so the tapped item is shown as selected even when no case
     * matches.
     */
    private boolean onBottomNavItemSelected(MenuItem menuItem) {
        int id = menuItem.getItemId();
        switch (id) {
            case R.id.menu_item_favorites:
                onFavoritesBtnClicked(binding.bottomNav);
                break;
            case R.id.menu_item_programs:
                onProgramsBtnClicked(binding.bottomNav);
                break;
            case R.id.menu_item_timer:
                onTimerBtnClicked(binding.bottomNav);
                break;
            case R.id.menu_item_sound:
                onSoundBtnClicked(binding.bottomNav);
                break;
            case R.id.menu_item_light:
                onLightColorBtnClicked(binding.bottomNav);
                break;
        }

        return true;
    }


    private void onSaveAsChoice(DialogInterface dialog, int which) {
        switch (which) {
            case SAVE_FAVORITE_CHOICE:
                SaveAsLogger.logSaveAs(analytics, Product.REST, RoutineType.FAVORITE);
                FavoritesBottomSheet sheet = FavoritesBottomSheet.Companion.newInstance(true);
                sheet.show(getSupportFragmentManager(), "FavoritesBottomSheet");
                break;

            case SAVE_PROGRAM_CHOICE:
                SaveAsLogger.logSaveAs(analytics, Product.REST, RoutineType.PROGRAM);
                startActivityForResult(ProgramActivity.createCopyRemoteIntent(this, true), SAVE_PROGRAM_REQUEST_CODE);
                break;
        }

        // The dialog is dismissed whatever item was chosen.
        dialog.dismiss();
    }


    public void onPowerBtnClicked(View view) {
        // Disabled until the lamp answers, and updateState turns it back on with the next data.
        binding.powerBtn.setEnabled(false);
        String writeMsg;

        // Selected means the lamp is on, so pressing sends SI 0. Otherwise it sends SI 1.
        if (binding.powerBtn.isSelected()) {
            Logger.Companion.debug("Powering OFF pressed");
            writeMsg = HexFormat.appendHexByte("SI", 0);

        } else {
            Logger.Companion.debug("Powering ON pressed");
            writeMsg = HexFormat.appendHexByte("SI", 1);
            // The rating prompt is triggered only when the light is turned on.
            com.github.pellafen.amplify.tracking.Amplify.getSharedInstance().notifyEventTriggered(RHBPromptInteractionEvent.USER_TURNED_ON_NIGHTLIGHT);
            com.github.pellafen.amplify.tracking.Amplify.getSharedInstance().promptIfReady(binding.ratingView.promptView);
        }

        writeCommand(writeMsg)
                .subscribe(this::onPowerWriteResult, this::onPowerWriteError);
    }

    private void onPowerWriteResult(NightlightDevice.Response2 response2) {

        if (response2.isOk()) {
            // Flipped only after an OK reply, so the button reflects what the lamp accepted.
            binding.powerBtn.setSelected(!binding.powerBtn.isSelected());

            // Just turned on with minutes pending: send them as SD now.
            if (timerMinutes > 0 && binding.powerBtn.isSelected()) {
                String message = HexFormat.appendHexShort("SD", timerMinutes);

                // timerMinutes is cleared as the write is subscribed. An error becomes an empty
                // stream, so a failed write is neither logged nor retried.
                writeCommand(message)
                        .onErrorResumeNext(RemoteActivity::emptyOnError)
                        .doOnSubscribe(this::clearTimerMinutes)
                        .subscribe();
            }
        } else {
            // A rejected write leaves the button disabled until the next updateState.
            binding.powerBtn.setEnabled(false);
        }
    }

    private static rx.Observable emptyOnError(Throwable throwable) {
        return rx.Observable.empty();
    }

    private void onPowerWriteError(Throwable throwable) {
        binding.powerBtn.setEnabled(false);
        Logger.Companion.error(throwable, "Unable to write power command");
    }

    private void updateState(EventData eventData) {
        // The previous state is kept so a power change can be detected below.
        EventData lastEventData = nightlightState;
        nightlightState = eventData;
        binding.powerBtn.setEnabled(true);
        binding.powerBtn.setSelected(nightlightState.isPowerOn());

        // First update: opacity is set directly to full when on and 0.3 when off, with no
        // animation.
        if (lastEventData == null) {
            binding.moonlightBox.clearAnimation();
            binding.moonlightBox.setAlpha(nightlightState.isPowerOn() ? 1.0f : 0.3f);
            binding.volumeSeekBar.setAlpha(nightlightState.isPowerOn() ? 1.0f : 0.3f);
            binding.brightnessSeekBar.setAlpha(nightlightState.isPowerOn() ? 1.0f : 0.3f);
        } else if (lastEventData.isPowerOn() != nightlightState.isPowerOn()) {
            binding.moonlightBox.clearAnimation();
            // On a power change the box jumps to the opposite opacity and then fades to the new
            // one over 125 ms.
            binding.moonlightBox.setAlpha(nightlightState.isPowerOn() ? 0.3f : 1.0f);
            binding.volumeSeekBar.setAlpha(nightlightState.isPowerOn() ? 1.0f : 0.3f);
            binding.brightnessSeekBar.setAlpha(nightlightState.isPowerOn() ? 1.0f : 0.3f);
            binding.moonlightBox.animate()
                    .alpha(nightlightState.isPowerOn() ? 1.0f : 0.3f)
                    .setDuration(125)
                    .start();
        }

        // Lamp off uses the plain track icon and an inactive moonlight tint, while lamp on uses
        // the active ones.
        if (!nightlightState.isPowerOn()) {
            Color2.setColorIconState(nightlightState.getColor().getRgb(), binding.moonlight, false);
            binding.trackIndicator.setImageResource(eventData.getTrack().getIconId());
        } else {
            Color2.setColorIconState(nightlightState.getColor().getRgb(), binding.moonlight, true);
            binding.trackIndicator.setImageResource(eventData.getTrack().getActiveIconId());
        }

        String versionName = device.getNightlightState().getFirmware();

        // The seek bars are bound once, after the firmware string is known. isBound stops a rebind
        // on every update, and onDestroy unbinds them.
        if (versionName != null && !binding.volumeSeekBar.isBound()) {
            binding.volumeSeekBar.bind(HBSeekBar.Mode.VOLUME, Product.REST, versionName);
            binding.volumeSeekBar.setOnProgressChangeListener(new VolumeProgressListener(this));
        }

        binding.volumeSeekBar.setProgress(eventData.getVolume());

        if (versionName != null && !binding.brightnessSeekBar.isBound()) {
            binding.brightnessSeekBar.bind(HBSeekBar.Mode.BRIGHTNESS, Product.REST, versionName);
            binding.brightnessSeekBar.setOnProgressChangeListener(new BrightnessProgressListener(this));
        }

        binding.brightnessSeekBar.setProgress(nightlightState.getColor().getAlpha());

        // No program is active but a timer runs: GD asks the lamp for its remaining time. Any
        // running countdown is cancelled as the request is subscribed, so startCountdown never
        // stacks a second one.
        if (nightlightState.getActiveEvent() == 0 && nightlightState.isTimerActive()) {
            writeCommand("GD")
                    .doOnSubscribe(this::cancelTimerOnDone)
                    .subscribe(this::startCountdown, RemoteActivity::logLampError);
        } else if (nightlightState.getActiveEvent() > 0) {
            // A program is active: remember its id and show its name once programs load. Any
            // countdown is cancelled first.
            activeProgramId = nightlightState.getActiveEvent();
            device.loadPrograms()
                    .doOnSubscribe(this::stopTimerOnComplete)
                    .compose(bindUntilEvent(ActivityEvent.PAUSE))
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::showActiveProgramName);
        } else {
            // Neither a timer nor a program is active: hide the indicator, reload programs once
            // when a program has just ended, and stop any countdown.
            binding.eventIndicator.setVisibility(View.INVISIBLE);
            if (activeProgramId != -1) {
                device.reloadPrograms(); // Reload once the previously active program is no longer active
                activeProgramId = -1;
            }
            cancelTimer();
        }
    }

    private void stopTimerOnComplete() {
        cancelTimer();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SAVE_PROGRAM_REQUEST_CODE) {
            com.github.pellafen.amplify.tracking.Amplify.getSharedInstance().promptIfReady(binding.ratingView.promptView);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The countdown and the data subscription are both dropped here. The next resume redraws,
        // and an update with an active timer asks GD again.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }

        if (subscription != null) {
            subscription.unsubscribe();
            subscription = null;
        }
    }

}
