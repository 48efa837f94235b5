/*
 * Models a nightlight preset and moves presets between the app and a device by sending text
 * commands through NightlightDevice. Loading first requests a binary dump with "PGB". Version 0
 * yields NULL_PRESET and version 1 is decoded by parseBinaryV1. Any other version, a parse
 * exception or an unsuccessful operation falls back to per-property queries. Writing sends "PSB"
 * with the index, then the property setters and "PSF", and then reloads the preset so callers
 * receive what the device reports. Results travel through Rx subjects, and PresetBuilder is the
 * only way to fill the flags, buttons and hex-string fields.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

import com.lornerel.rest.connectivity.ble.NightlightDevice;
import com.lornerel.rest.error.preset.PresetBinaryParseException;
import com.lornerel.rest.error.preset.SetPresetException;
import com.lornerel.rest.util.IntUtils;
import com.lornerel.rest.util.StringUtils;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

import rx.Observable;
import rx.schedulers.Schedulers;
import rx.subjects.AsyncSubject;
import rx.subjects.BehaviorSubject;

import timber.log.Timber;

/**
 * Represents a nightlight preset.
 */
public class Preset {

  /**
   * writeDefaultPresets builds one preset for each index from 1 to 6, matching this count.
   */
  public final static int MAX_COUNT = 6;

  /**
   * Sentinel for an absent preset: exists() is forced to false and its index stays 0. Test for it
   * with isNull, because equals compares only indices and would also match a real preset with
   * index 0.
   */
  public final static Preset NULL_PRESET = new Preset() {
    @Override public boolean exists() { return false; }
  };

  private Color mColor;
  private int mDuration;
  private Buttons mButtons;
  private Flags mFlags;
  private String mHexString;
  private int mIndex;
  private Track mTrack;
  private int mVolume;

  /**
   * Treats null and the sentinel alike; the identity check means a copy of the sentinel is not
   * matched.
   */
  public static boolean isNull(final Preset preset) {
    return preset == null || preset == NULL_PRESET;
  }

  /**
   * Leaves every field at its default, so the sentinel has index 0 and null flags.
   */
  private Preset() {
    // used for NULL_PRESET
  }

  /**
   * Instantiates a new instance of {@link Preset} for the specified index.
   *
   * @param index The preset index.
   */
  public Preset(final int index) {
    mIndex = index;
  }

  public int getIndex() {
    return mIndex;
  }

  public Color getColor() {
    return mColor;
  }

  public void setColor(final Color color) {
    mColor = color;
  }

  public void setTrack(final Track track) {
    mTrack = track;
  }

  public void setVolume(final int volume) {
    mVolume = volume;
  }

  public Track getTrack() {
    return mTrack;
  }

  public Flags getFlags() {
    return mFlags;
  }

  public Buttons getButtons() {
    return mButtons;
  }

  public int getVolume() {
    return mVolume;
  }

  public int getDuration() {
    return mDuration;
  }

  public void setDuration(final int duration) {
    mDuration = duration;
  }

  /**
   * @return A flag stating whether this preset exists.
   */
  public boolean exists() {
    // A preset built without flags counts as absent, so existence depends entirely on the Flags
    // value.
    return mFlags != null && mFlags.exists();
  }

  @Override
  public boolean equals(final Object o) {
    if (this == o) {
      return true;
    }
    if (!(o instanceof Preset)) {
      return false;
    }

    Preset preset = (Preset) o;

    // Identity is the slot index alone, so presets with different color, track or volume but the
    // same index are equal, and a set or map holds one entry per slot.
    return mIndex == preset.mIndex;

  }

  @Override
  public int hashCode() {
    // Consistent with equals, which also uses only the index.
    return mIndex;
  }

  @Override
  public String toString() {
    return "Preset{" +
        "mIndex=" + mIndex +
        ", mVolume=" + mVolume +
        ", mColor=" + mColor +
        ", mTrack=" + mTrack +
        ", mDuration=" + mDuration +
        ", " + mButtons +
        ", " + mFlags +
        '}';
  }

  /**
   * @return A hex representation of this preset (for display purposes).
   */
  public String toHexString() {
    // Prepends the index as a single byte, so an index above 255 wraps, for example 257 shows as
    // 01. mHexString comes from binary parsing or from PresetBuilder.copy.
    return StringUtils.toHexString(new byte[]{ (byte) mIndex }) + mHexString;
  }

  /**
   * Byte 0 carries the version, byte 13 is a bitmask saying which fields are present and byte 14
   * holds flags. Reading index 14 needs at least 15 bytes; a shorter array throws, and loadPreset
   * catches that and falls back.
   */
  private static Preset parseBinaryV1(final PresetBuilder builder, final byte[] dataBytes) {
    // The bytes are sign-extended into ints, but only single bits are tested afterwards, so the
    // sign does not change any result.
    int info = dataBytes[13];
    int flags = dataBytes[14];

    boolean trackChange = (info & 0x02) == 0x02;
    // Track is never left null after binary parsing: a cleared bit gives track 0.
    if (trackChange) {
      int track = dataBytes[1] & 0xff;
      builder.track(new Track(track));
    } else {
      builder.track(new Track(0));
    }

    boolean volChange = (info & 0x04) == 0x04;
    if (volChange) {
      builder.volume(dataBytes[2] & 0xff);
    }

    boolean durChange = (info & 0x08) == 0x08;
    if (durChange) { // byte 3 is the low byte, byte 4 the high byte
      int dur = dataBytes[3] & 0xff;
      int dur2 = dataBytes[4] & 0xff;
      // Little-endian 16-bit value: bytes 0x2C and 0x01 give 44 + 1 * 256 = 300.
      int duration = dur + dur2 * 256;
      builder.duration(duration);
    }

    boolean colorChange = (info & 0x10) == 0x10;
    if (colorChange) {
      // NOTE: Color is stored as W-B-G-R in the binary message
      int w = dataBytes[9] & 0xff;
      // Bytes 9 to 12 are reordered into the (w, r, g, b) constructor order, so byte 12 becomes
      // red and byte 10 blue.
      int r = dataBytes[12] & 0xff;
      int g = dataBytes[11] & 0xff;
      int b = dataBytes[10] & 0xff;
      builder.color(new Color(w, r, g, b));
    } else {
      // With the color bit clear, the color defaults to the packed value 0xff000000 instead of
      // null.
      builder.color(new Color(0xff000000));
    }

    boolean buttonChange = (info & 0x40) == 0x40;
    if (buttonChange) {
      // Takes bytes 5, 6 and 7 (the end index is exclusive) as a signed big-endian number. For
      // example, 01 02 03 gives 0x010203 = 66051, and a high bit set in byte 5 makes the value
      // negative.
      int bytes = new BigInteger(Arrays.copyOfRange(dataBytes, 5, 8)).intValue();
      builder.buttons(new Buttons(bytes));
    }

    boolean exists = (flags & 0x01) == 0x01;
    // The one-off bit comes from the info byte (0x80), not from the flags byte that supplies the
    // exists bit.
    boolean oneOff = (info & 0x80) == 0x80;
    // Volume and duration stay 0, and buttons stay null, when their info bits are clear.
    builder.flags(new Flags(exists, oneOff));
    builder.hexString(StringUtils.toHexString(dataBytes));
    return builder.build();
  }

  /**
   * Loads the specified preset.
   *
   * @param nightlight The {@link NightlightDevice} to use.
   * @param presetId The preset ID.
   *
   * @return An {@link Observable} that emits the loaded {@link Preset}.
   */
  public static Observable<Preset> loadPreset(final NightlightDevice nightlight, final int presetId) {
    // The AsyncSubject emits only its last value, and only on completion, so a caller subscribing
    // after the device replies still gets the result.
    AsyncSubject<Preset> subject = AsyncSubject.create();

    nightlight.writeCharacteristic(Commands.format("PGB", presetId)).subscribe(binaryOp -> {
      if (binaryOp.isSuccess()) {
        byte[] response = binaryOp.getBytes();
        PresetBuilder builder = PresetBuilder.newInstance(presetId);
        try {
          Timber.i("Loading preset [%d] from [%s]", presetId, StringUtils.toHexString(response));
          // Masking keeps the version in 0 to 255; an empty response throws here and lands in the
          // fallback.
          int version = response[0] & 0xFF;

          switch (version) {
            case 0: {
              subject.onNext(Preset.NULL_PRESET);
              subject.onCompleted();
            } break;

            case 1: {
              subject.onNext(parseBinaryV1(builder, response));
              subject.onCompleted();
            } break;

            default: {
              Timber.w("Unknown preset binary version, running fallback!");
              // The fallback completes or errors this same subject, so callers see a single result
              // either way.
              loadPresetByProperty(nightlight, subject, presetId);
            } break;
          }
        } catch (final Exception e) {
          // NOTE: Just in case binary parsing fails, let's try the kitchen sink approach...
          Timber.e(PresetBinaryParseException.newInstance(e), "Unable to parse preset binary, running fallback!");
          loadPresetByProperty(nightlight, subject, presetId);
        }
      } else {
        Timber.w("Failed preset binary load, running fallback!");
        loadPresetByProperty(nightlight, subject, presetId);
      }
    }, e -> {
      Timber.e(e, "Error loading preset binary");
      // Errors raised by the write itself are passed on directly with no property fallback.
      subject.onError(e);
    });

    return subject;
  }

  private static void loadPresetByProperty(final NightlightDevice nightlight,
                                           final AsyncSubject<Preset> subject,
                                           final int presetId) {
    // Flags are read first with "PGL"; the five property queries are sent only when those flags
    // report that the preset exists.
    PresetBuilder builder = PresetBuilder.newInstance(presetId);
    // @formatter:off
    nightlight.writeCharacteristic(Commands.format("PGL", presetId)).flatMap(op -> {
      if (op.isSuccess()) {
        Flags flags = Flags.parse(op.getResponse());

        if (flags.exists()) {
          builder.flags(flags);
          // combineLatest emits once every query has produced a value, packing all five operations
          // into one CombinedRxOperations.
          return Observable.combineLatest(nightlight.writeCharacteristic(Commands.format("PGC", presetId), 2),
                                          nightlight.writeCharacteristic(Commands.format("PGN", presetId), 2),
                                          nightlight.writeCharacteristic(Commands.format("PGV", presetId), 2),
                                          nightlight.writeCharacteristic(Commands.format("PGM", presetId), 2),
                                          nightlight.writeCharacteristic(Commands.format("PGD", presetId), 2),
                                          (colorOp,
                                           trackOp,
                                           volumeOp,
                                           buttonOp,
                                           durationOp) -> new NightlightDevice.CombinedRxOperations(new NightlightDevice.RxOperation[]{colorOp, trackOp, volumeOp, buttonOp, durationOp}));
        }
      }

      return null;
    }).subscribe(combinedOps -> {
      if (combinedOps != null && combinedOps.isSuccess()) {
        // Responses are routed by the command text each operation carries, so their position in
        // the array does not matter.
        for (NightlightDevice.RxOperation op : combinedOps.getRxOperations()) {
          if (op.getTxCommand().contains("PGC")) {
            builder.color(new Color(op.getResponse()));
          } else if (op.getTxCommand().contains("PGN")) {
            builder.track(Track.parse(op.getResponse()));
          } else if (op.getTxCommand().contains("PGV")) {
            builder.volume(IntUtils.parseInt(op.getResponse()));
          } else if (op.getTxCommand().contains("PGM")) {
            builder.buttons(Buttons.parse(op.getResponse()));
          } else if (op.getTxCommand().contains("PGD")) {
            builder.duration(IntUtils.parseInt(op.getResponse()));
          }
        }

        subject.onNext(builder.build());
        subject.onCompleted();
      } else {
        Timber.w("Error loading preset " + presetId);
        // A failure here emits null rather than NULL_PRESET, so callers should test results with
        // isNull, which covers both.
        subject.onNext(null);
        subject.onCompleted();
      }
    }, e -> {
      Timber.e(e, "Error loading preset " + presetId);
      subject.onError(e);
    });
    // @formatter:on

  }

  /**
   * Writes the specified preset.
   *
   * @param nightlight The {@link NightlightDevice}.
   * @param preset The {@link Preset}.
   *
   * @return An {@link Observable} that emits the updated {@link Preset}.
   */
  public static Observable<Preset> writePreset(final NightlightDevice nightlight, final Preset preset) {
    // Reads color, track and flags from the preset and dereferences track and flags, so those two
    // must be non-null. Duration and buttons are not sent.
    AsyncSubject<Preset> subject = AsyncSubject.create();

    // @formatter:off
    nightlight.writeCharacteristic(Commands.format("PSB", preset.getIndex())).flatMap(op -> {
        if (op.isSuccess()) {
          // All five writes are issued together, and the combined result is successful only when
          // the combined operations report success.
          return Observable.combineLatest(nightlight.writeCharacteristic(Commands.format("PSC", preset.getColor()), 2),
                                          nightlight.writeCharacteristic(Commands.format("PSN", preset.getTrack().getRawValue()), 2),
                                          nightlight.writeCharacteristic(Commands.format("PSV", preset.getVolume()), 2),
                                          nightlight.writeCharacteristic(Commands.format("PSL", preset.getFlags().getRawValue()), 2),
                                          nightlight.writeCharacteristic("PSF", 2),
                                          (colorOp,
                                           trackOp,
                                           volumeOp,
                                           flagsOp,
                                           finalizeOp) -> new NightlightDevice.CombinedRxOperations(new NightlightDevice.RxOperation[]{colorOp, trackOp, volumeOp, flagsOp, finalizeOp}));
        }

        return null;
      }).subscribe(ops -> {
      if (ops != null && ops.isSuccess()) {

        // Reload the preset so the emitted value reflects what the device stored
        nightlight.loadPreset(preset.getIndex()).subscribe(loadedPreset -> {
          subject.onNext(loadedPreset);
          subject.onCompleted();
        }, e -> {
          SetPresetException spe = SetPresetException.newInstance(e);
          Timber.e(spe, "Error reloading preset");
          subject.onError(spe);
        });

      } else {
        // Any failed write among the combined operations is turned into a SetPresetException on
        // the subject.
        SetPresetException e = SetPresetException.newInstance("TXs failures");
        Timber.e(e, "Error writing preset");
        subject.onError(e);
      }
      }, e -> Timber.e(SetPresetException.newInstance(e), "Error writing preset"));
    // @formatter:on

    return subject;
  }

  /**
   * Writes the default presets.
   *
   * @param nightlight The {@link NightlightDevice} to use.
   *
   * @return An observable that emits once the presets have been written and reloaded.
   */
  public static Observable<Void> writeDefaultPresets(final NightlightDevice nightlight) {
    // The Void subject signals completion of the whole batch by emitting null once the presets
    // have been reloaded.
    BehaviorSubject<Void> subject = BehaviorSubject.create();

    // Preset 1 is white (0xffffffff) at volume 0x3F = 63 with both flags set. Presets 2 and 3
    // split a packed RGB value into channels, for example red(0xffeb8e48) = 0xeb = 235, and pass
    // 127 as the first argument.
    Preset p1 = PresetBuilder.newInstance(1).track(new Track(0)).color(new Color(0xffffffff))
        .flags(new Flags(true, true)).volume(0x3F).build();
    Preset p2 = PresetBuilder.newInstance(2).track(new Track(3))
        .color(new Color(127, android.graphics.Color.red(0xffeb8e48), android.graphics.Color.green(0xffeb8e48),
            android.graphics.Color.blue(0xffeb8e48)))
        .flags(new Flags(true, true)).volume(0x33).build();
    Preset p3 = PresetBuilder.newInstance(3).track(new Track(0))
        .color(new Color(127, android.graphics.Color.red(0xff5dd39e), android.graphics.Color.green(0xff5dd39e),
            android.graphics.Color.blue(0xff5dd39e)))
        .flags(new Flags(true, true)).volume(0x3F).build();
    Preset p4 = PresetBuilder.newInstance(4).track(new Track(14)).color(new Color(0xfffdd12d))
        .flags(new Flags(true, true)).volume(0x3F).build();
    Preset p5 = PresetBuilder.newInstance(5).track(new Track(2)).color(new Color(0xff2ac2d8))
        .flags(new Flags(true, true)).volume(0x3F).build();
    Preset p6 = PresetBuilder.newInstance(6).track(new Track(7)).color(new Color(0xfffefefe))
        .flags(new Flags(true, true)).volume(0x3F).build();

    // @formatter:off
    Observable.combineLatest(writePreset(nightlight, p1),
                             writePreset(nightlight, p2),
                             writePreset(nightlight, p3),
                             writePreset(nightlight, p4),
                             writePreset(nightlight, p5),
                             writePreset(nightlight, p6),
                             (pp1, pp2, pp3, pp4, pp5, pp6) -> new CombinedPresets(pp1, pp2, pp3, pp4, pp5, pp6))
        .subscribeOn(Schedulers.io())
        .flatMap(p -> nightlight.loadPresets())
        .subscribe(presets -> subject.onNext(null), e -> {
      Timber.e(e, "Error writing default presets");
      subject.onError(e);
    });
    // @formatter:on

    return subject;
  }

  /**
   * Mirrors every Preset field so that flags, buttons and the hex string, which have no setters on
   * Preset, can be filled before build.
   */
  public static final class PresetBuilder {

    private Color mColor;
    private int mDuration;
    private Buttons mButtons;
    private Flags mFlags;
    private String mHexString;
    private int mIndex;
    private Track mTrack;
    private int mVolume;

    private PresetBuilder(final int index) {
      mIndex = index;
    }

    public static PresetBuilder newInstance(final int index) {
      return new PresetBuilder(index);
    }

    /**
     * Rebuilds the flags, track, buttons and color as new instances from their raw or ARGB values,
     * keeping nulls as nulls; the hex string is shared because strings are immutable.
     */
    public static Preset copy(final Preset p) {
      PresetBuilder builder = new PresetBuilder(p.mIndex);
      builder.mHexString = p.mHexString;
      builder.mFlags = (p.mFlags != null ? new Flags(p.mFlags.getRawValue()) : null);
      builder.mTrack = (p.mTrack != null ? new Track(p.mTrack.getRawValue()) : null);
      builder.mButtons = (p.mButtons != null ? new Buttons(p.mButtons.getRawValue()) : null);
      builder.mDuration = p.mDuration;
      builder.mVolume = p.mVolume;
      builder.mColor = (p.mColor != null ? new Color(p.mColor.getARGB()) : null);
      return builder.build();
    }

    public PresetBuilder volume(final int volume) {
      mVolume = volume;
      return this;
    }

    public PresetBuilder color(final Color color) {
      mColor = color;
      return this;
    }

    public PresetBuilder track(final Track track) {
      mTrack = track;
      return this;
    }

    public PresetBuilder flags(final Flags flags) {
      mFlags = flags;
      return this;
    }

    public PresetBuilder buttons(final Buttons buttonMask) {
      mButtons = buttonMask;
      return this;
    }

    public PresetBuilder duration(final int duration) {
      mDuration = duration;
      return this;
    }

    public PresetBuilder hexString(final String hexString) {
      mHexString = hexString;
      return this;
    }
    
    /**
     * Performs no validation: unset numbers stay 0 and unset objects stay null, which exists()
     * then reports as an absent preset.
     */
    public Preset build() {
      Preset preset = new Preset(mIndex);
      preset.mHexString = mHexString;
      preset.mFlags = mFlags;
      preset.mTrack = mTrack;
      preset.mButtons = mButtons;
      preset.mDuration = mDuration;
      preset.mVolume = mVolume;
      preset.mColor = mColor;
      return preset;
    }

  }

  /**
   * Gives combineLatest a single value that holds all six written presets; the list is only
   * stored, and nothing in this class reads it back.
   */
  public static class CombinedPresets {

    private List<Preset> mPresets;

    public CombinedPresets(final Preset... presets) {
      mPresets = new LinkedList<>();
      Collections.addAll(mPresets, presets);
    }

  }

}
