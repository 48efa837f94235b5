/*
 * Edits one nightlight program and writes it to the connected device. onResume fills the shared
 * program field in one of three ways: a copy of an existing slot chosen by the index extra, a new
 * program in a free slot seeded from the device's manufacturer event data, or a new program with
 * fixed defaults. refreshViews then copies the program into the views. Pickers, dialogs, seek bar
 * adapters and the name watcher each change that program, and most of them refresh the views
 * afterwards. Preview saves the lamp's current state, pushes the program to the lamp, and restores
 * the saved state when the preview dialog is dismissed. Save validates the times, then writes the
 * program.
 */
package com.lornerel.rest.ui;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.core.widget.PopupWindowCompat;
import androidx.databinding.DataBindingUtil;

import app.ui2.AlertDialogFragment;
import app.ui2.DurationPickerDialogFragment;
import app.ui2.LightColorChooserDialog;
import app.ui2.LoadingDialogFragment;
import app.ui2.ProgramPreviewDialogFragment;
import com.lornerel.rest.ui.dialog.RepeatDialog;
import app.ui2.TrackChooserDialog;

import co.vallenor.rest.domain.Product;

import com.lornerel.rest.R;
import com.lornerel.rest.error.program.IllegalProgramAccessException;
import com.lornerel.rest.feature.remote.widget.HBSeekBar;

import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.UIUtils;

import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import analytics.bridge.MultiProviderAnalytics;

import app.nightlight.NightlightDevice;
import app.nightlight.NightlightManager;

import app.program.Buttons;
import app.program.Color2;
import app.program.Days;
import app.program.EventData;
import app.program.Flags;
import app.program.HexFormat;
import app.program.Program2;
import app.program.Track;

import com.lornerel.rest.databinding.ActivityProgramBinding;

import listeners.BrightnessAdapter;
import listeners.SoundAdapter;

import logging.Logger;
import di.DependencyLocator;
import com.lornerel.rest.util.RHBPromptInteractionEvent;
import com.github.pellafen.amplify.tracking.Amplify;
import rx.android.schedulers.AndroidSchedulers;

/**
 * Implements the repeat dialog callback so that picked days come back through onRepeatDaysSet.
 */
public class ProgramActivity extends BaseNightlightActivity implements RepeatDialog.OnRepeatDaysSet {
  /**
   * Both extra keys are prefixed with the class name. The copy-remote extra carries a boolean, and
   * onResume only checks whether it is true.
   */
  private static final String copyRemoteExtra = ProgramActivity.class.getName() + ".extra.copy_remote";
  /**
   * When this extra is present, the activity edits a copy of that slot's program instead of
   * building a new one.
   */
  private static final String programIndexExtra = ProgramActivity.class.getName() + ".extra.program_index";

  private ActivityProgramBinding binding;
  /**
   * Working copy of the program being edited. It is null until onResume builds it, and almost
   * every handler below dereferences it without a check.
   */
  private Program2 program;
  /**
   * Snapshot of the lamp's settings, taken before a preview so they can be put back afterwards. It
   * stays null until the state query completes.
   */
  private CurrentState currentState;
  /**
   * While this is null, a back press shows the exit confirmation instead of leaving.
   */
  private AlertDialogFragment exitDialog;
  private MultiProviderAnalytics analytics = DependencyLocator.inject( MultiProviderAnalytics.class );

  /**
   * Copies each edit of the name field into the program. The null check covers text changes that
   * happen before onResume has loaded a program. Note that refreshViews sets this field's text, so
   * the trimmed name is written back into the program through this watcher.
   */
  private TextWatcher nameTextWatcher = new TextWatcher() {
    @Override public void beforeTextChanged( final CharSequence s, final int start, final int count, final int after ) {
      //do nothing
    }

    @Override public void onTextChanged( final CharSequence s, final int start, final int before, final int count ) {
      //do nothing
    }

    @Override public void afterTextChanged( final Editable s ) {
      if ( getProgram( ProgramActivity.this ) != null ) {
        getProgram( ProgramActivity.this ).setName( s.toString() );
      }
    }
  };

  /**
   * Clears the error that validateInputs may have set, then refreshes the views so the displayed
   * end time is recomputed from the new duration.
   */
  private void setTurnsOffDuration( final int duration ) {
    binding.turnsOffTime.setError( null );
    program.setDuration( duration );
    refreshViews();
  }

  /**
   * Builds the start time from today's date plus the picked hour and minute, with seconds fixed at
   * 30; milliseconds keep the current value. For example, picking 7:15 PM gives today at 19:15:30.
   */
  private void onStartTimeSet( final TimePicker view, final int hourOfDay, final int minute ) {
    Calendar calendar = Calendar.getInstance();

    calendar.setTimeInMillis( DateUtils.nowInMillis() );
    calendar.set( Calendar.HOUR_OF_DAY, hourOfDay );
    calendar.set( Calendar.MINUTE, minute );
    calendar.set( Calendar.SECOND, 30 );

    binding.turnsOnTime.setError( null );
    program.setStartTime( calendar.getTime() );
    refreshViews();
  }

  /**
   * The switch state is stored as a Buttons value. refreshViews reads it back through isAll.
   */
  private void onToddlerLockChanged( final CompoundButton buttonView, final boolean isChecked ) {
    program.setFade( new Buttons( isChecked ) );
  }

  /**
   * Measures the popup at the exact configured width with unspecified height, so the window is
   * sized to fit its content before it is shown.
   */
  private void showToddlerLockPopup( final View anchorView ) {
    View popupView = LayoutInflater.from( anchorView.getContext() ).inflate( R.layout.popup_toddler_lock, binding.toddlerLockBox, false );

    popupView.measure( View.MeasureSpec.makeMeasureSpec( getPopupWidth(), View.MeasureSpec.EXACTLY ), View.MeasureSpec.makeMeasureSpec( 0, View.MeasureSpec.UNSPECIFIED ) );

    final PopupWindow popup = new PopupWindow( popupView, popupView.getMeasuredWidth(), popupView.getMeasuredHeight() );

    popup.setOutsideTouchable( true );
    popup.setBackgroundDrawable( ContextCompat.getDrawable( anchorView.getContext(), R.drawable.btns_lock_popup_bg ) );
    popup.setElevation( this.getResources().getDimension( R.dimen.spacing_s ) );

    // centered horizontally above the anchor
    PopupWindowCompat.showAsDropDown( popup, anchorView, -( anchorView.getMeasuredWidth() - getPopupWidth() ) / 2, -anchorView.getMeasuredHeight() - popupView.getMeasuredHeight(), Gravity.CENTER );
  }

  /**
   * A negative duration is shown as 0. A missing start time is set to now before the dialog opens,
   * and it stays set even if the dialog is cancelled; the picker receives the start time along
   * with the duration.
   */
  private void showTurnsOffPicker( final View view ) {
    long duration = program.getDuration() < 0 ? 0 : program.getDuration();

    if ( program.getStartTime() == null ) {
      program.setStartTime( DateUtils.now() );
    }

    DurationPickerDialogFragment.newInstance(
        getSupportFragmentManager(),
        getString( R.string.turns_off ),
        duration,
        program.getStartTime(),
        newDuration -> setTurnsOffDuration( newDuration )
    );
  }

  /**
   * Presets the picker to the program's start time, or to the current time if there is none. The
   * false argument selects the 12-hour layout.
   */
  private void showStartTimePicker( View view ) {
    Calendar calendar = Calendar.getInstance();

    if ( program.getStartTime() != null ) {
      calendar.setTime( program.getStartTime() );
    }

    TimePickerDialog.OnTimeSetListener listener = ( tp, hh, mm ) -> onStartTimeSet( tp, hh, mm );

    TimePickerDialog dialog = new TimePickerDialog( this, listener, calendar.get( Calendar.HOUR_OF_DAY ), calendar.get( Calendar.MINUTE ), false );

    dialog.show();
  }

  /**
   * Does not call refreshViews, so the seek bar that triggered the change is not reset while it is
   * being dragged.
   */
  private void applyVolume( final Integer volumeLevel ) {
    program.setVolume( volumeLevel );
  }

  /**
   * Sends the saved snapshot back to the lamp. On both early exits the preview dialog is dismissed
   * here; otherwise it is dismissed only in onRestoreSuccess. If any of the five commands fails,
   * the error goes to logRestoreError and the dialog is left alone.
   */
  private void restoreState() {
    if ( this.currentState == null ) {
      Logger.Companion.warn( "Could not restore current state; state is null" );

      UIUtils.dismissAnyPrev( getSupportFragmentManager(), ProgramPreviewDialogFragment.TAG );

      return;
    }

    final NightlightDevice nightlight = NightlightManager.getInstance().getConnectedNightlight();

    if ( nightlight == null ) {
      Logger.Companion.warn( "Could not restore current state; nightlight is null" );

      UIUtils.dismissAnyPrev( getSupportFragmentManager(), ProgramPreviewDialogFragment.TAG );

      return;
    }

    // zip emits only after every one of the five commands has emitted once.
    rx.Observable.zip(
        nightlight.setPower( currentState.getPower() ),
        nightlight.setColor( currentState.getColor() ),
        nightlight.setTrack( currentState.getTrack() ),
        nightlight.setVolume( currentState.getVolume() ),
        nightlight.setMask( currentState.getMask() ),
        ( p, c, s, m, v ) -> createRestoreState( p, c, s, m, v )
    ).subscribe(
        r -> onRestoreSuccess( r ),
        e -> logRestoreError( e )
    );
  }

  /**
   * The which value of the dismissal is ignored, so any way of closing the preview dialog restores
   * the lamp.
   */
  private void showRestoreDialog() {
    ProgramPreviewDialogFragment.show( getSupportFragmentManager() ).setDismissListener( ( d, r ) -> onRestoreConfirmed( d, r ) );
  }

  /**
   * Copies every program field into the views. The end time is derived by computeEndTime rather
   * than stored. The repeat label falls back to the "never" string when the program has no days or
   * their description is empty.
   */
  private void refreshViews() {
    int color = this.program.getColor().getRgb();

    Color2.setColorIconState( color, binding.moonlight, true );
    binding.name.setText( TextUtils.isEmpty( program.getName() ) ? "" : program.getName().trim() );
    binding.turnsOnTime.setText( program.getStartTime() != null ? DateUtils.formatTime( program.getStartTime() ) : "" );
    binding.turnsOffTime.setText( program.computeEndTime() != null ? DateUtils.formatTime( program.computeEndTime() ) : "" );

    String dayDescription = program.getDays() != null ? program.getDays().describe( this ) : null;
    if ( TextUtils.isEmpty( dayDescription ) ) {
      dayDescription = getString( R.string.never );
    }
    binding.repeat.setText( dayDescription );

    binding.volumeSeekBar.setProgress( program.getVolume() );
    binding.brightnessSeekBar.setProgress( program.getColor() != null ? program.getColor().getAlpha() : 0 );

    binding.trackIndicator.setImageResource( program.getTrack().getActiveIconId() );

    // device comes from the base activity, and onResume only calls this method after checking that
    // device is non-null. The toddler lock row is shown only when the firmware version is at least
    // 10431.
    int state = device.getNightlightState().getFirmwareVersion();
    if ( state >= 10431 ) {
      binding.toddlerLockBox.setVisibility( View.VISIBLE );
      binding.toddlerLockSwitch.setChecked( program.getFade() != null && program.getFade().isAll() );
    } else {
      binding.toddlerLockBox.setVisibility( View.GONE );
    }
  }

  /**
   * Static entry points that forward to the private apply methods. They let code holding an
   * activity reference change the program without refreshing the views.
   */
  public static void updateBrightness( final ProgramActivity activity, final Integer brightnessLevel ) {
    activity.applyBrightness( brightnessLevel );
  }

  public static void updateVolume( final ProgramActivity activity, final Integer volumeLevel ) {
    activity.applyVolume( volumeLevel );
  }

  /**
   * Package-level accessor. It returns null before onResume has built a program.
   */
  static Program2 getProgram( final ProgramActivity activity ) {
    return activity.program;
  }

  /**
   * Both checks always run, so both fields can show their "required" error at once. The setters
   * above clear these errors when the user picks a new value.
   */
  private boolean validateInputs() {
    boolean result = true;

    Date startTime = program.getStartTime();
    if ( startTime == null ) {
      result = false;
      binding.turnsOnTime.setError( getString( R.string.required ) );
    }

    Date endTime = program.computeEndTime();
    if ( endTime == null ) {
      result = false;
      binding.turnsOffTime.setError( getString( R.string.required ) );
    }

    return result;
  }

  private int getPopupWidth() {
    return getResources().getDimensionPixelSize( R.dimen.toddler_lock_popup_width );
  }

  /**
   * With no lamp connected, this emits the single string "No Lamp", which reaches the same success
   * handler as "OK". Otherwise it sends color, volume, track and fade mask, with volume and track
   * as hex bytes, and sets power to "FF".
   */
  private rx.Observable<String> buildPreviewObservable() {
    final NightlightDevice nightlight = NightlightManager.getInstance().getConnectedNightlight();

    if ( nightlight == null ) {
      Logger.Companion.warn( "No nightlight connected, can't do preview" );

      return rx.Observable.just( "No Lamp" );
    }

    return rx.Observable.zip(
        nightlight.setColor( program.getColor().toHex() ),
        nightlight.setVolume( HexFormat.toHexByte( program.getVolume() ) ),
        nightlight.setTrack( HexFormat.toHexByte( program.getTrack().getId() ) ),
        nightlight.setMask( program.getFade().toCode( 0 ) ),
        nightlight.setPower( "FF" ),
        ( pwr, clr, trk, vlm, mde ) -> createPreviewState( pwr, clr, trk, vlm, mde )
    ).map( r -> toPreviewResult( r ) );
  }

  /**
   * Maps the touch point from view pixels to bitmap pixels, then tests that pixel. A pixel value
   * of 0 (fully transparent black) counts as a miss. For example, a 96 px tall bitmap in a 48 px
   * tall view gives a ratio of 2, so a touch at y = 10 reads row 20. The view's drawable must be a
   * BitmapDrawable or the cast throws.
   */
  private boolean isPixelTouched( final ImageView imageView, final MotionEvent ev ) {
    BitmapDrawable drawable = (BitmapDrawable) imageView.getDrawable();

    final float heightRatio = (float) drawable.getBitmap().getHeight() / imageView.getHeight();
    final float widthRatio = (float) drawable.getBitmap().getWidth() / imageView.getWidth();

    final int y = (int) ( ev.getY() * heightRatio );
    final int x = (int) ( ev.getX() * widthRatio );

    final int pixel = drawable.getBitmap().getPixel( x, y );

    return pixel != 0;
  }

  /**
   * StateBundle discards its arguments; it only serves as the value zip emits once all five
   * commands are done.
   */
  private static StateBundle createPreviewState( Object pwr, Object clr, Object trk, Object vlm, Object mde ) {
    return new StateBundle( pwr, clr, trk, vlm, mde );
  }

  /**
   * Ignores the bundle and always reports "OK".
   */
  private static String toPreviewResult( final StateBundle stateBundle ) {
    return "OK";
  }

  /**
   * Runs on the main thread because of observeOn in fetchCurrentState. The stored snapshot is what
   * restoreState later sends back to the lamp.
   */
  private void onStateLoaded( final CurrentState result ) {
    currentState = result;

    Logger.Companion.info( result.toString() );
  }

  private static void logStateError( final Throwable e ) {
    Logger.Companion.error( "Error getting current state: " + e );
  }

  /**
   * Any button other than positive resets exitDialog and stays on the screen. Positive calls the
   * superclass directly, which skips this class's override and so does not show the dialog again.
   */
  private void onExitConfirmed( final DialogInterface di, final int result ) {
    if ( result != DialogInterface.BUTTON_POSITIVE ) {
      exitDialog = null;

      return;
    }

    super.onBackPressed();
  }

  /**
   * Passing the navigation view lets the handlers log tab taps instead of icon taps. The method
   * always returns true, even for unknown items.
   */
  private boolean onBottomNavSelected( final MenuItem item ) {
    switch ( item.getItemId() ) {
      case R.id.menu_item_light:
        onLightColorBtnClicked( binding.bottomNavigationView );
        break;
      case R.id.menu_item_sound:
        onSoundBtnClicked( binding.bottomNavigationView );
        break;
      case R.id.menu_item_preview:
        onPreviewClicked( binding.bottomNavigationView );
        break;
      default: {
        //do nothing
      }
    }

    return true;
  }

  /**
   * Keeps the current alpha, which is the brightness, and takes only the RGB channels from the
   * picked color. For example, alpha 128 with a picked pure green gives Color2(128, 0, 255, 0).
   */
  private void onColorPicked( final int color ) {
    this.program.setColor( new Color2( this.program.getColor().getAlpha(), Color.red( color ), Color.green( color ), Color.blue( color ) ) );

    refreshViews();
  }

  /**
   * The result code 801 is what the calling screen receives; finishing here closes the editor once
   * the write has succeeded.
   */
  private void onSaveSuccess( final Program2 p ) {
    Amplify.getSharedInstance().notifyEventTriggered( RHBPromptInteractionEvent.USER_PERFORMED_SAVE_ON_DEVICE );
    UIUtils.dismissAnyPrev( getSupportFragmentManager(), LoadingDialogFragment.TAG );

    setResult( 801 );

    finish();
  }

  /**
   * Only dismisses the loading dialog and shows a toast. The activity stays open with the edits
   * intact, so the user can save again.
   */
  private void onSaveFailure( final Throwable e ) {
    UIUtils.dismissAnyPrev( getSupportFragmentManager(), LoadingDialogFragment.TAG );

    Toast.makeText( this, R.string.error_w_program, Toast.LENGTH_SHORT ).show();

    Logger.Companion.exception( e, "Error writing preset" );
  }

  /**
   * The result string is ignored, so "No Lamp" still opens the preview dialog.
   */
  private void onPreviewSuccess( final String result ) {
    showRestoreDialog();
  }

  private static void logPreviewError( final Throwable e ) {
    Logger.Companion.error( "Unable to install preset state: " + e );
  }

  private void onSoundPicked( final int val ) {
    this.program.setTrack( new Track( val ) );

    refreshViews();
  }

  /**
   * Same as createPreviewState; the bundle carries nothing.
   */
  private static StateBundle createRestoreState( Object pwr, Object clr, Object trk, Object vlm, Object mde ) {
    return new StateBundle( pwr, clr, trk, vlm, mde );
  }

  private void onRestoreSuccess( final ProgramActivity.StateBundle stateBundle ) {
    Logger.Companion.info( "Done restoring state" );

    UIUtils.dismissAnyPrev( getSupportFragmentManager(), ProgramPreviewDialogFragment.TAG );
  }

  private static void logRestoreError( final Throwable e ) {
    Logger.Companion.error( "Could not restore state: " + e.toString() );
  }

  private void onRestoreConfirmed( final DialogInterface dialog, final int which ) {
    restoreState();

    Logger.Companion.info( "Dialog dismissing" );
  }

  /**
   * Queries five values from the lamp and combines them with ProgramInfoFactory into the snapshot
   * passed to onStateLoaded. With no lamp connected, the snapshot keeps whatever value it had
   * before.
   */
  private void fetchCurrentState() {
    final NightlightDevice nightlight = NightlightManager.getInstance().getConnectedNightlight();

    if ( nightlight == null ) {
      Logger.Companion.warn( "No nightlight connected, can't do preview" );

      return;
    }

    rx.Observable.zip(
        nightlight.queryColor(),
        nightlight.queryVersion(),
        nightlight.queryTrack(),
        nightlight.queryMask(),
        nightlight.queryPower(),
        new ProgramInfoFactory()
    ).observeOn( AndroidSchedulers.mainThread() ).subscribe( ps -> onStateLoaded( ps ), e -> logStateError( e ) );
  }

  /**
   * A null program produces an intent without an index, so onResume builds a new program.
   */
  public static Intent createProgramIntent( final Context context, final Program2 program ) {
    Intent i = new Intent( context, ProgramActivity.class );

    if ( program != null ) {
      i.putExtra( programIndexExtra, program.getIndex() );
    }

    return i;
  }

  /**
   * The flag is stored as given. onResume treats only true as the request to seed the program from
   * the device's event data.
   */
  public static Intent createCopyRemoteIntent( final Context context, final boolean isReplace ) {
    Intent i = new Intent( context, ProgramActivity.class );
    i.putExtra( copyRemoteExtra, isReplace );
    return i;
  }

  /**
   * Changes the color object's alpha in place, with no view refresh.
   */
  private void applyBrightness( final Integer brightnessLevel ) {
    this.program.getColor().setAlpha( brightnessLevel );
  }

  /**
   * Only ACTION_DOWN is handled. The same event coordinates are tested against the track icon
   * first and then the moon icon, so the track wins when both are opaque at that point. Returning
   * false lets other touch handling proceed.
   */
  public boolean onIconTouch( final View view, final MotionEvent ev ) {
    if ( ev.getAction() != MotionEvent.ACTION_DOWN ) {
      return false;
    }

    if ( isPixelTouched( binding.trackIndicator, ev ) ) {
      onSoundBtnClicked( view );

      return true;
    } else if ( isPixelTouched( binding.moonlight, ev ) ) {
      onLightColorBtnClicked( view );

      return true;
    }

    return false;
  }

  private void showRepeatDaysPicker( final View view ) {
    // The dialog works with the manufacturer Days type; both keep Sunday to Saturday in bits 0 to 6.
    RepeatDialog.createAndShow(
        getSupportFragmentManager(),
        getString( R.string.repeat_on_days ),
        program.getDays() != null ? new com.lornerel.rest.connectivity.ble.manufacturer.Days( program.getDays().getBits() ) : null,
        this
    );
  }

  /**
   * Converts the dialog's days back to the program's type through the raw bit value.
   */
  @Override public void onRepeatDaysSet( final com.lornerel.rest.connectivity.ble.manufacturer.Days days ) {
    onRepeatDaysPicked( new Days( days.getRawValue() ) );
  }

  /**
   * Stores the picked days and refreshes the views so the repeat label is described again.
   */
  private void onRepeatDaysPicked( final Days days ) {
    program.setDays( days );

    refreshViews();
  }

  /**
   * Shows the confirmation while exitDialog is null. Only onExitConfirmed, on a positive answer,
   * actually leaves the screen.
   */
  @Override public void onBackPressed() {
    if ( exitDialog == null ) {
      AlertDialogFragment.builder( R.string.cancel_dialog_title, R.string.exit_program_warn_message )
          .setPositiveText( R.string.yes )
          .setNegativeText( R.string.no )
          .show( getSupportFragmentManager(), AlertDialogFragment.TAG )
          .setListener( ( d, r ) -> onExitConfirmed( d, r ) );
    } else {
      super.onBackPressed();
    }
  }

  /**
   * Only wires the listeners here; the program is not built until onResume, so these handlers rely
   * on onResume having run.
   */
  @Override protected void onCreate( final Bundle savedInstanceState ) {
    super.onCreate( savedInstanceState );

    binding = DataBindingUtil.setContentView( this, R.layout.activity_program );

    setSupportActionBar( binding.toolbar );
    getSupportActionBar().setHomeButtonEnabled( true );
    getSupportActionBar().setDisplayHomeAsUpEnabled( true );

    binding.name.addTextChangedListener( nameTextWatcher );
    binding.turnsOnBox.setOnClickListener( v -> showStartTimePicker( v ) );
    binding.repeatBox.setOnClickListener( v -> showRepeatDaysPicker( v ) );
    binding.turnsOffBox.setOnClickListener( v -> showTurnsOffPicker( v ) );
    binding.trackIndicator.setOnTouchListener( ( v, ev ) -> onIconTouch( v, ev ) );
    binding.toddlerLockHelp.setOnClickListener( v -> showToddlerLockPopup( v ) );
    binding.toddlerLockSwitch.setOnCheckedChangeListener( ( b, c ) -> onToddlerLockChanged( b, c ) );
    binding.bottomNavigationView.setOnNavigationItemSelectedListener( item -> onBottomNavSelected( item ) );
  }

  @Override public boolean onCreateOptionsMenu( Menu menu ) {
    getMenuInflater().inflate( R.menu.activity_program, menu );

    return super.onCreateOptionsMenu( menu );
  }

  /**
   * Detaches the watcher so it no longer writes into the program while the activity is being
   * destroyed.
   */
  @Override protected void onDestroy() {
    binding.name.removeTextChangedListener( nameTextWatcher );

    super.onDestroy();
  }

  /**
   * The view argument decides which analytics event is logged. The chooser opens with the current
   * color, and picks go through onColorPicked.
   */
  public void onLightColorBtnClicked( View v ) {
    Logger.Companion.info( "Starting Light Color Chooser" );

    if ( v == binding.bottomNavigationView ) {
      analytics.trackLightTabTapped( "Program" );
    } else {
      analytics.trackLightIconTapped( "Program" );
    }

    LightColorChooserDialog.Companion.show( getSupportFragmentManager(), program.getColor().getColor() ).setColorClickListener( c -> onColorPicked( c ) );
  }

  /**
   * When validation fails, the event is consumed and nothing is written. The loading dialog cannot
   * be cancelled; it is dismissed by onSaveSuccess or onSaveFailure. Flags are enabled just before
   * the write.
   */
  @Override public boolean onOptionsItemSelected( final MenuItem item ) {
    final int id = item.getItemId();

    if ( id == android.R.id.home ) {
      onBackPressed();

      return true;
    } else if ( id == R.id.save_btn ) {
      if ( !validateInputs() ) {
        return true;
      }

      LoadingDialogFragment.builder( R.string.writing_program )
          .setCancelable( false )
          .show( getSupportFragmentManager(), LoadingDialogFragment.TAG );

      program.setFlagsEnabled( true );

      Program2.writeProgram( device, program ).observeOn( AndroidSchedulers.mainThread() ).subscribe( p -> onSaveSuccess( p ), e -> onSaveFailure( e ) );

      return true;
    }

    return super.onOptionsItemSelected( item );
  }

  /**
   * The state query and the preview write start without waiting for each other. If the snapshot is
   * still null when the dialog is dismissed, restoreState only closes the dialog.
   */
  public void onPreviewClicked( View v ) {
    Logger.Companion.info( "Starting Program Preview" );

    fetchCurrentState();

    buildPreviewObservable().observeOn( AndroidSchedulers.mainThread() ).subscribe( r -> onPreviewSuccess( r ), e -> logPreviewError( e ) );
  }

  /**
   * Each seek bar is bound once, and only when the firmware key is known. The program is rebuilt
   * from the intent on every resume, which replaces any unsaved edits held in the field.
   */
  @Override protected void onResume() {
    super.onResume();

    if ( device != null ) {
      binding.toolbar.setSubtitle( device.getDisplayName() );

      final String deviceKey = device.getNightlightState().getFirmware();
      if ( deviceKey != null && !binding.volumeSeekBar.isBound() ) {
        binding.volumeSeekBar.bind( HBSeekBar.Mode.VOLUME, Product.REST, deviceKey );
        binding.volumeSeekBar.setOnProgressChangeListener( new SoundAdapter( this ) );
      }

      if ( deviceKey != null && !binding.brightnessSeekBar.isBound() ) {
        binding.brightnessSeekBar.bind( HBSeekBar.Mode.BRIGHTNESS, Product.REST, deviceKey );
        binding.brightnessSeekBar.setOnProgressChangeListener( new BrightnessAdapter( this ) );
      }

      if ( getIntent().hasExtra( programIndexExtra ) ) {
        int paramInt = getIntent().getIntExtra( programIndexExtra, -1 );

        // An index with no stored program is logged and ends the activity. Otherwise the program
        // is copied so that edits do not touch the device's stored program until it is written.
        program = device.getProgram( paramInt );
        if ( program == null ) {
          Logger.Companion.exception( IllegalProgramAccessException.create(), "Invalid Program" );

          finish();

          return;
        }

        program = Program2.ProgramBuilder.copyOf( program );
      } else {
        // Seeds a new program for every day of the week, one hour long (3600 seconds), with track,
        // color and volume taken from the device's event data and the toddler lock off.
        if ( getIntent().getBooleanExtra( copyRemoteExtra, false ) ) {
          EventData eventData = device.getManufacturerData();

          Flags flags = new Flags( true, true, false, false, false, false, false );

          program = Program2.ProgramBuilder.newBuilder( device.findFreeProgramSlot() )
              .setDays( new Days( true, true, true, true, true, true, true ) )
              .setDuration( (int) TimeUnit.HOURS.toSeconds( 1 ) )
              .setTrack( eventData.getTrack() )
              .setColor( eventData.getColor() )
              .setVolume( eventData.getVolume() )
              .setFade( new Buttons( false ) )
              .setFlags( flags )
              .setPower( 255 )
              .build();
        } else {
          // Same schedule as above, but with track 0, color value -1 and volume 63.
          Flags flags = new Flags( true, true, false, false, false, false, false );

          program = Program2.ProgramBuilder.newBuilder( device.findFreeProgramSlot() )
              .setDays( new Days( true, true, true, true, true, true, true ) )
              .setDuration( (int) TimeUnit.HOURS.toSeconds( 1 ) )
              .setTrack( new Track( 0 ) )
              .setColor( new Color2( -1 ) )
              .setVolume( 63 )
              .setFade( new Buttons( false ) )
              .setFlags( flags )
              .setPower( 255 )
              .build();
        }
      }

      refreshViews();
    }
  }

  /**
   * The chooser preselects the current track, or id 0 when there is none. Picks go through
   * onSoundPicked.
   */
  public void onSoundBtnClicked( View v ) {
    Logger.Companion.info( "Starting Sound Chooser" );

    if ( v == binding.bottomNavigationView ) {
      analytics.trackSoundTabTapped( "Program" );
    } else {
      analytics.trackSoundIconTapped( "Program" );
    }

    TrackChooserDialog.Companion.show(
        getSupportFragmentManager(),
        program.getTrack() != null ? program.getTrack().getId() : 0
    ).setTrackClickListener( trk -> onSoundPicked( trk ) );
  }

  /**
   * Holds the lamp's settings as the raw strings returned by its queries, ready to be passed back
   * unchanged to the matching set commands.
   */
  static class CurrentState {
    private String color;
    private String volume;
    private String track;
    private String mask;
    private String power;

    public CurrentState( final String color, final String volume, final String track, final String mask, final String power ) {
      this.color = color;
      this.volume = volume;
      this.track = track;
      this.mask = mask;
      this.power = power;
    }

    public String getColor() {
      return color;
    }

    public String getMask() {
      return mask;
    }

    public String getPower() {
      return power;
    }

    public String getTrack() {
      return track;
    }

    public String getVolume() {
      return volume;
    }

    @Override
    public String toString() {
      return "CurrentState{" +
          "color='" + color + '\'' +
          ", volume='" + volume + '\'' +
          ", track='" + track + '\'' +
          ", mask='" + mask + '\'' +
          ", power='" + power + '\'' +
          '}';
    }
  }

  /**
   * Exists only as the combined value for zip; its constructor keeps none of its arguments.
   */
  private static class StateBundle {
    public StateBundle( final Object... args ) {
      //do nothing
    }
  }
}
