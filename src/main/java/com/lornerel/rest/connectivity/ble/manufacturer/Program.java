/*
 * Models one preset slot on a nightlight and reads it from, or writes it to, a NightlightDevice
 * over Bluetooth LE. Reading first asks for a binary record. Its first byte selects one of three
 * paths: parse a version 1 layout spanning bytes 0 to 36, report an empty slot, or fall back to
 * fetching each property with its own command into a ProgramBuilder. Writing selects the slot,
 * sends one command per property and, on success, reloads the slot so callers receive what the
 * device reports. Each operation reports through an AsyncSubject, which emits only its final value
 * once completed.
 */
package com.lornerel.rest.connectivity.ble.manufacturer;

import android.text.TextUtils;

import com.lornerel.rest.connectivity.ble.NightlightDevice;
import com.lornerel.rest.connectivity.ble.NightlightDevice.CombinedRxOperations;
import com.lornerel.rest.connectivity.ble.NightlightDevice.RxOperation;
import com.lornerel.rest.error.program.ProgramBinaryParseException;
import com.lornerel.rest.error.program.SetProgramException;
import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.IntUtils;
import com.lornerel.rest.util.StringUtils;

import java.util.TimeZone;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import rx.Observable;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.functions.Func2;
import rx.functions.FuncN;
import rx.schedulers.Schedulers;
import rx.subjects.AsyncSubject;

import timber.log.Timber;

/**
 * Identity is the slot index alone, because equals and hashCode use only mIndex. Two programs for
 * the same slot are therefore equal whatever their content, and a nullProgram equals a real
 * program with the same index. Whether a slot is in use is decided by its Flags, not by any other
 * field.
 */
public class Program
{
   /**
    * Number of slots; writeDefaultPrograms clears indexes 1 through this value, so slot numbering
    * there starts at 1, not 0.
    */
   public static final int MAX_COUNT = 10;
   public static final int MAX_NAME_LENGTH = 16;
   private Buttons        mButtons;
   private Color          mColor;
   /**
    * Hex form of the whole binary record when the program came from parseBinaryV1; programs built
    * any other way hold whatever the builder was given, null by default.
    */
   private String         mHexString;
   /**
    * Start time; getEndTime adds mDuration to it as seconds.
    */
   private Date           mTime;
   private Days           mDays;
   private Flags          mFlags;
   /**
    * Length in seconds as used by getEndTime; the builder default of -1 and the constructor
    * default of 0 both count there as no duration.
    */
   private int            mDuration;
   private int            mIndex;
   private int            mPresets;
   /**
    * Set to 0 or 1 by the binary parser, parsed as an integer by the property fallback, and set to
    * 255 by the default programs; writeProgram sends it as stored.
    */
   private int            mPower;
   private int            mVolume;
   private String         mName;
   private Track          mTrack;

   /**
    * True for a null reference, for a slot made by nullProgram, and for any program whose Flags
    * are missing or report not existing. This lets callers test a value from loadProgram, which
    * may be null, in one call.
    */
   public static boolean isNull(Program program)
   {
      return (program == null) || !program.exists();
   }

   private Program()
   {
   }

   /**
    * Leaves every other field at its Java default, null for objects and 0 for numbers. exists()
    * therefore stays false until Flags are supplied, which in this class only the builder does.
    */
   public Program(int index)
   {
      this.mIndex = index;
   }

   public int getIndex()
   {
      return this.mIndex;
   }

   public String getName()
   {
      // Names equal to one of these values get a trailing space appended.
      if (!TextUtils.isEmpty(this.mName))
      {
         switch (this.mName)
         {
            case "OK":
            case "E01":
            case "E02":
            case "E03":
            case "E04":
            case "E05":
            case "E06":
            case "Unknown":
               // The suffixed value is stored back into mName, so toString and every later caller
               // see the padded name, including writeProgram, which sends getName(). On a later
               // call the stored "OK " no longer equals "OK", so no second space is added.
               this.mName += " ";
               break;
         }
      }
      return this.mName;
   }

   public Date getTime()
   {
      return this.mTime;
   }

   public void setTime(Date time)
   {
      this.mTime = time;
   }

   public String getTimeOfDay()
   {
      // A fixed English locale keeps the formatted output from following the device language.
      return new SimpleDateFormat("HHmmSS", Locale.ENGLISH).format(getTime());
   }

   public Date getEndTime()
   {
      // Example: a start of 07:00:00 with mDuration 3630 gives 08:00:30. A missing time, or a
      // duration of 0 or -1, returns null rather than the start time.
      if ((mTime != null) && (mDuration > 0))
      {
         Calendar c = Calendar.getInstance();
         c.setTime(mTime);
         c.add(Calendar.SECOND, mDuration);
         return c.getTime();
      }
      return null;
   }

   public Days getDays()
   {
      return this.mDays;
   }

   public void setDays(Days days)
   {
      this.mDays = days;
   }

   public Color getColor()
   {
      return mColor;
   }

   public void setColor(Color color)
   {
      this.mColor = color;
   }

   public void setName(String name)
   {
      this.mName = name;
   }

   public void setTrack(Track track)
   {
      this.mTrack = track;
   }

   public void setVolume(int volume)
   {
      this.mVolume = volume;
   }

   public Track getTrack()
   {
      return this.mTrack;
   }

   public Flags getFlags()
   {
      return this.mFlags;
   }

   public Buttons getButtons()
   {
      return this.mButtons;
   }

   public void setButtons(Buttons buttons)
   {
      this.mButtons = buttons;
   }

   public int getPower()
   {
      return this.mPower;
   }

   public int getVolume()
   {
      return this.mVolume;
   }

   public int getPresets()
   {
      return this.mPresets;
   }

   public int getDuration()
   {
      return mDuration;
   }

   public void setDuration(int duration)
   {
      this.mDuration = duration;
   }

   public boolean exists()
   {
      // A program without Flags counts as absent; nullProgram overrides this to return false
      // regardless of Flags.
      return this.mFlags != null && this.mFlags.exists();
   }

   public boolean isEnabled()
   {
      return (this.mFlags != null) && this.mFlags.isEnabled();
   }

   /**
    * Does nothing when there are no Flags, so isEnabled stays false for such a program. Flags
    * objects are shared with copies made by ProgramBuilder.copy, so this change shows in both
    * programs.
    */
   public void setEnabled(boolean enable)
   {
      if (this.mFlags != null)
      {
         this.mFlags.setEnabled(enable);
      }
   }

   @Override
   public boolean equals(Object o)
   {
      if (this == o)
      {
         return true;
      }
      if (!(o instanceof Program))
      {
         return false;
      }
      Program prog = (Program) o;
      // Only the slot index is compared; name, time and all other fields are ignored, matching
      // hashCode below.
      return this.mIndex == prog.mIndex;
   }

   @Override
   public int hashCode()
   {
      return this.mIndex;
   }

   @Override
   public String toString()
   {
      return "Program{" +
            "mIndex=" + mIndex +
            ", mName='" + mName + '\'' +
            ", mVolume=" + mVolume +
            ", mColor=" + mColor +
            ", mTrack=" + mTrack +
            ", mTime=" + mTime +
            ", mPower=" + mPower +
            ", mPresets=" + mPresets +
            ", mDuration=" + mDuration +
            ", " + mButtons +
            ", " + mFlags +
            ", " + mDays +
            '}';
   }

   public String toHexString()
   {
      // The index is cast to one byte, so only its low 8 bits are kept; slot 258, for example,
      // would become 2. The result is then placed before mHexString, which parseBinaryV1 fills
      // with the whole record.
      return StringUtils.toHexString(new byte[] {(byte) this.mIndex}) + this.mHexString;
   }

   public static Program nullProgram(int index)
   {
      // Anonymous subclass whose exists() is fixed at false, used by loadProgram for a version 0
      // record; it carries no Flags, name or time, so its getters return defaults.
      return new Program(index)
      {
         @Override
         public boolean exists()
         {
            return false;
         }
      };
   }

   /**
    * Collects values and copies them into a new Program on build(). Numeric fields start at -1
    * rather than 0, so a built program shows which numbers were never supplied.
    */
   public static final class ProgramBuilder
   {
      private Buttons mButtons = null;
      private Color   mColor   = null;
      private String  mHexString;
      private Date    mTime    = null;
      private Days    mDays    = null;
      private Flags   mFlags   = null;

      private int mDuration = -1;
      private int mIndex    = -1;
      private int mPower    = -1;
      private int mPresets  = -1;
      private int mVolume   = -1;

      private String mName  = null;
      private Track  mTrack = null;

      private ProgramBuilder(int index)
      {
         this.mIndex = index;
      }

      public static ProgramBuilder newInstance(int index)
      {
         return new ProgramBuilder(index);
      }

      /**
       * Copies references, not contents: the new Program holds the same Days, Flags, Track,
       * Buttons, Color and Date objects as the source. Changing one of those objects through
       * either program is therefore seen by both.
       */
      public static Program copy(Program program)
      {
         ProgramBuilder builder = new ProgramBuilder(program.mIndex);
         builder.hexString(program.mHexString);
         builder.days(program.mDays);
         builder.flags(program.mFlags);
         builder.track(program.mTrack);
         builder.power(program.mPower);
         builder.name(program.mName);
         builder.buttons(program.mButtons);
         builder.presets(program.mPresets);
         builder.duration(program.mDuration);
         builder.volume(program.mVolume);
         builder.color(program.mColor);
         builder.time(program.mTime);
         return builder.build();
      }

      public ProgramBuilder name(String name)
      {
         this.mName = name;
         return this;
      }

      public ProgramBuilder volume(int volume)
      {
         this.mVolume = volume;
         return this;
      }

      public ProgramBuilder color(Color color)
      {
         this.mColor = color;
         return this;
      }

      public ProgramBuilder track(Track track)
      {
         this.mTrack = track;
         return this;
      }

      public ProgramBuilder time(Date time)
      {
         this.mTime = time;
         return this;
      }

      public ProgramBuilder power(int power)
      {
         this.mPower = power;
         return this;
      }

      public ProgramBuilder flags(Flags flags)
      {
         this.mFlags = flags;
         return this;
      }

      public ProgramBuilder buttons(Buttons buttonMask)
      {
         this.mButtons = buttonMask;
         return this;
      }

      public ProgramBuilder presets(int presets)
      {
         this.mPresets = presets;
         return this;
      }

      public ProgramBuilder duration(int duration)
      {
         this.mDuration = duration;
         return this;
      }

      public ProgramBuilder days(Days days)
      {
         this.mDays = days;
         return this;
      }

      public ProgramBuilder hexString(String hexString)
      {
         this.mHexString = hexString;
         return this;
      }

      /**
       * Each call creates a fresh Program, so one builder can produce several programs, though
       * their object fields point to the same instances the builder holds.
       */
      public Program build()
      {
         Program program = new Program(this.mIndex);
         program.mHexString = this.mHexString;
         program.mDays = this.mDays;
         program.mFlags = this.mFlags;

         program.mTrack = this.mTrack;
         program.mPower = this.mPower;
         program.mName = this.mName;

         program.mButtons = this.mButtons;
         program.mPresets = this.mPresets;
         program.mDuration = this.mDuration;
         program.mVolume = this.mVolume;
         program.mColor = this.mColor;
         program.mTime = this.mTime;
         return program;
      }
   }

   /**
    * Gives the same result as ProgramBuilder.newInstance(num), since the builder constructor is
    * private.
    */
   public static ProgramBuilder builder(int num)
   {
      return new ProgramBuilder(num);
   }

   /**
    * Value produced by the combineLatest in writeDefaultPrograms; it keeps nothing, and the
    * following map turns every emission into null.
    */
   private static class CombinedPrograms
   {
      public CombinedPrograms(Object... rawPrograms)
      {
      }
   }

   /**
    * The record must hold at least 37 bytes, because the name field ends at index 36. A shorter
    * array throws ArrayIndexOutOfBoundsException, which loadProgram catches and answers with the
    * property fallback. Bytes 19 and 20 carry the presence bits that decide which other bytes are
    * read.
    */
   private static Program parseBinaryV1(final ProgramBuilder builder, final byte[] bytes)
   {
      final byte flagsByte = bytes[19];
      final byte flags2Byte = bytes[20];
      // Each test masks one bit and compares the result with the mask. For example, a flagsByte of
      // 0x9A has 0x80, 0x10, 0x08 and 0x02 set, which gives days, color, duration and track, but
      // no volume and no power control.
      final boolean hasColor = (flagsByte & 0x10) == 0x10;
      final boolean hasTrack = (flagsByte & 0x02) == 0x02;
      final boolean hasVolume = (flagsByte & 0x04) == 0x04;
      final boolean hasDuration = (flagsByte & 0x08) == 0x08;
      final boolean hasButtons = (flags2Byte & 0x01) == 0x01;
      final boolean hasDays = (flagsByte & 0x80) == 0x80;
      final boolean hasPowerControl = (flagsByte & 0x40) == 0x40;

      if (hasTrack)
      {
         // Masking with 0xFF turns the signed Java byte into 0 to 255, so a raw 0xC8 becomes 200
         // instead of -56.
         final int trackByte = (bytes[5] & 0xFF);
         builder.track(new Track(trackByte));
      }
      else
      {
         // An absent track still gets Track(0), so a parsed program always has a Track for
         // writeProgram to call getRawValue() on.
         builder.track(new Track(0));
      }

      // Without its bit, volume, like duration and power below, keeps the builder default of -1.
      if (hasVolume)
      {
         final int volumeByte = (bytes[6] & 0xFF);
         builder.volume(volumeByte);
      }

      if (hasDuration)
      {
         // Duration is 16-bit little endian, with byte 8 high and byte 7 low. For example, 0x0E
         // and 0x2E give 14*256 + 46 = 3630 seconds, one hour and thirty seconds.
         final int durationHigh = (bytes[8] & 0xFF) * 256;
         final int durationLow = (bytes[7] & 0xFF);
         final int duration = durationHigh + durationLow;
         builder.duration(duration);
      }

      if (hasColor)
      {
         // The record holds the channels at bytes 13 to 16 in the order red, intensity, green,
         // blue. They are passed to the constructor in the order red, blue, green, intensity.
         final int red = bytes[13] & 0xFF;
         final int blue = bytes[16] & 0xFF;
         final int green = bytes[15] & 0xFF;
         final int intensity = bytes[14] & 0xFF;
         final Color color = new Color(red, blue, green, intensity);
         builder.color(color);
      }
      else
      {
         // By default we will set to an off color.
         builder.color(new Color(0xFF000000));
      }

      if (hasPowerControl)
      {
         // Only bit 0 of the first flags byte is kept, so power from a binary record is always 0
         // or 1.
         final int power = (flagsByte & 0x01);
         builder.power(power);
      }

      if (hasDays)
      {
         // Byte 18 holds the day bits as one raw byte. Without the days bit an all-clear Days is
         // used, so getDays() is never null after parsing.
         builder.days(new Days(bytes[18]));
      }
      else
      {
         builder.days(new Days(0b00000000));
      }

      if (hasButtons)
      {
         // Bytes 9, 10 and 11 are taken, since the end index 12 is exclusive. They are hex encoded
         // so they can go through Buttons.parse, the same parser the property fallback uses for
         // its text response.
         builder.buttons(Buttons.parse(StringUtils.toHexString(Arrays.copyOfRange(bytes, 9, 12))));
      }
      else
      {
         builder.buttons(new Buttons(false));
      }

      // Bit 0x04 of byte 20 becomes the first Flags argument and bit 0x02 the second; bit 0x01 of
      // that byte marked buttons above.
      builder.flags(new Flags((flags2Byte & 0x04) == 0x04, (flags2Byte & 0x02) == 0x02));

      // The name is UTF-8 encoded, up to 16 bytes, and ends at the first zero byte if shorter.
      int nameEnd = 37;
      // Scans bytes 21 to 36. A zero at index 24 after "Nap" gives nameEnd 24 and a 3-byte copy, a
      // zero at 21 gives an empty name, and no zero keeps all 16 bytes.
      for (int i = 21; i < 37; i++)
      {
         if (bytes[i] == (byte) 0x00)
         {
            nameEnd = i;
            break;
         }
      }

      final String name = StringUtils.newStringUtf8(Arrays.copyOfRange(bytes
            , 21
            , nameEnd));
      builder.name(name);

      // Time is little endian. Unsigned 32-bit number that represents seconds since unix epoch UTC.
      final Calendar timeInstance = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
      // Bytes 1 to 4 are combined lowest first, so 0x10, 0x0E, 0x00, 0x00 give 16 + 14*256 = 3600
      // seconds. Multiplying by 1000 turns those seconds into the milliseconds that
      // setTimeInMillis expects.
      final long seconds = ((bytes[4] & 0xFF) * 16777216)
            + ((bytes[3] & 0xFF) * 65536)
            + ((bytes[2] & 0xFF) * 256)
            + (bytes[1] & 0xFF);
      timeInstance.setTimeInMillis(seconds * 1000);
      // Convert to UTC, then parse as nightlight time.
      builder.time(DateUtils.parseFromNightlight(DateUtils.toUTC(timeInstance.getTime())));

      // Keep the raw binary as a hex string.
      builder.hexString(StringUtils.toHexString(bytes));

      return builder.build();
   }

   /**
    * Sends the binary read for the slot and returns at once with an AsyncSubject, so early and
    * late subscribers alike get one final Program or an error. Version 1 yields a parsed program
    * and version 0 yields nullProgram. Any other version, any exception while parsing, or an
    * unsuccessful result hands off to loadProgramByProperty, which completes the same subject.
    */
   public static Observable<Program> loadProgram(final NightlightDevice nightlight, final int programIndex)
   {
      final AsyncSubject<Program> subject = AsyncSubject.create();
      nightlight.writeCharacteristic(Commands.format("EGB", programIndex)).subscribe(new Action1<RxOperation>()
      {
         @Override
         public void call(final RxOperation result)
         {
            if (result.isSuccess())
            {
               // getBytes() carries the raw record; the property fallback instead reads text
               // through getResponse().
               final byte[] bytes = result.getBytes();
               final ProgramBuilder programBuilder = ProgramBuilder.newInstance(programIndex);
               try
               {
                  Timber.i("Loading preset [%d] from [%s]", programIndex, StringUtils.toHexString(bytes));
                  // The version is the first byte read as 0 to 255; an empty byte array throws
                  // here and also ends in the fallback.
                  final int version = (bytes[0] & 0xFF);
                  switch (version)
                  {
                     case 0x01:
                        subject.onNext(parseBinaryV1(programBuilder, bytes));
                        subject.onCompleted();
                        break;
                     case 0x00:
                        // Version 0 is an empty slot.
                        subject.onNext(nullProgram(programIndex));
                        subject.onCompleted();
                        break;
                     default:
                        Timber.w("Unknown preset binary version, running fallback!");
                        loadProgramByProperty(nightlight, subject, programIndex);
                        break;
                  }
               }
               catch (Exception ex)
               {
                  Timber.e(ProgramBinaryParseException.newInstance(ex), "Unable to parse preset binary, running fallback!");
                  // Fallback to property loading process.
                  loadProgramByProperty(nightlight, subject, programIndex);
               }
            }
            else
            {
               Timber.w("Failed preset binary load, running fallback!");
               loadProgramByProperty(nightlight, subject, programIndex);
            }
         }
      }, new Action1<Throwable>()
      {
         @Override
         public void call(Throwable throwable)
         {
            Timber.e(throwable, "Error loading preset binary");
            // Errors from the write itself go straight to subscribers without trying the fallback.
            subject.onError(throwable);
         }
      });
      return subject;
   }

   // Loads each property of the program with a separate command.
   private static void loadProgramByProperty(final NightlightDevice nightlight, final AsyncSubject<Program> subject, final int programIndex)
   {
      // One builder is shared by both callbacks: the flags read fills it first, then each property
      // response adds its own field before build(). A field with no matching response keeps -1 or
      // null. This method completes the subject passed in by loadProgram rather than returning
      // one.
      final ProgramBuilder builder = ProgramBuilder.newInstance(programIndex);

      nightlight.writeCharacteristic(Commands.format("EGL", programIndex)).flatMap(new Func1<RxOperation, Observable<CombinedRxOperations>>()
      {
         @Override
         public Observable<CombinedRxOperations> call(RxOperation result)
         {
            if (result.isSuccess())
            {
               Flags flags = Flags.parse(result.getResponse());
               // The ten property reads are issued only for a slot whose flags report that it
               // exists; otherwise no requests are built.
               if (flags.exists())
               {
                  builder.flags(flags);
                  List<Observable<RxOperation>> requests = new LinkedList<>();
                  requests.add(nightlight.writeCharacteristic(Commands.format("EGC", programIndex), 2));
                  requests.add(nightlight.writeCharacteristic(Commands.format("EGD", programIndex), 2));
                  requests.add(nightlight.writeCharacteristic(Commands.format("EGI", programIndex), 2));
                  requests.add(nightlight.writeCharacteristic(Commands.format("EGM", programIndex), 2));
                  requests.add(nightlight.writeCharacteristic(Commands.format("EGN", programIndex), 2));
                  requests.add(nightlight.writeCharacteristic(Commands.format("EGP", programIndex), 2));
                  requests.add(nightlight.writeCharacteristic(Commands.format("EGT", programIndex), 2));
                  requests.add(nightlight.writeCharacteristic(Commands.format("EGV", programIndex), 2));
                  requests.add(nightlight.writeCharacteristic(Commands.format("EGX", programIndex), 2));
                  requests.add(nightlight.writeCharacteristic(Commands.format("EGW", programIndex), 2));
                  // combineLatest first emits only after every one of the ten reads has produced a
                  // value, and the FuncN wraps that set in a CombinedRxOperations for the
                  // subscriber below.
                  return Observable.combineLatest(requests, new FuncN<CombinedRxOperations>()
                  {
                     @Override
                     public CombinedRxOperations call(Object... operations)
                     {
                        return new CombinedRxOperations(operations);
                     }
                  });
               }
            }
            return null;
         }
      }).subscribe(new Action1<NightlightDevice.CombinedRxOperations>()
      {
         @Override
         public void call(CombinedRxOperations result)
         {
            // When the combined result is null or not successful, the subject emits null and
            // completes instead of failing. Subscribers of loadProgram must therefore handle a
            // null Program.
            if (result != null && result.isSuccess())
            {
               for (RxOperation operation : result.getRxOperations())
               {
                  // Each response is matched to its field by the command text it answered, so the
                  // order of operations in the combined result does not affect which field is set.
                  if (operation.getTxCommand().contains("EGC"))
                  {
                     builder.color(new Color(operation.getResponse()));
                  }
                  else if (operation.getTxCommand().contains("EGD"))
                  {
                     builder.duration(IntUtils.parseInt(operation.getResponse()));
                  }
                  else if (operation.getTxCommand().contains("EGI"))
                  {
                     builder.power(IntUtils.parseInt(operation.getResponse()));
                  }
                  else if (operation.getTxCommand().contains("EGM"))
                  {
                     builder.buttons(Buttons.parse(operation.getResponse()));
                  }
                  else if (operation.getTxCommand().contains("EGN"))
                  {
                     builder.track(Track.parse(operation.getResponse()));
                  }
                  else if (operation.getTxCommand().contains("EGP"))
                  {
                     builder.presets(IntUtils.parseInt(operation.getResponse()));
                  }
                  else if (operation.getTxCommand().contains("EGT"))
                  {
                     // Times on this path go straight through parseFromNightlight, whereas
                     // parseBinaryV1 first builds a UTC time from epoch seconds.
                     builder.time(DateUtils.parseFromNightlight(operation.getResponse()));
                  }
                  else if (operation.getTxCommand().contains("EGV"))
                  {
                     builder.volume(IntUtils.parseInt(operation.getResponse()));
                  }
                  else if (operation.getTxCommand().contains("EGX"))
                  {
                     builder.name(operation.getResponse());
                  }
                  else if (operation.getTxCommand().contains("EGW"))
                  {
                     builder.days(Days.parse(operation.getResponse()));
                  }
               }
               subject.onNext(builder.build());
               subject.onCompleted();
            }
            else
            {
               Timber.w("Error loading preset " + programIndex);
               subject.onNext(null);
               subject.onCompleted();
            }
         }
      }, new Action1<Throwable>()
      {
         @Override
         public void call(Throwable throwable)
         {
            Timber.e(throwable, "Error loading preset " + programIndex);
            // Errors raised after the flags read reach loadProgram's subscribers through the same
            // subject.
            subject.onError(throwable);
            subject.onCompleted();
         }
      });
   }

   /**
    * Selects the slot first and issues the property writes only after that succeeds. When their
    * combined result succeeds, nightlight.loadProgram is called for the same index, and the
    * subject emits that reloaded Program instead of the argument. Each failure path reports a
    * SetProgramException.
    */
   public static Observable<Program> writeProgram(final NightlightDevice nightlight, final Program program)
   {
      final AsyncSubject<Program> subject = AsyncSubject.create();
      nightlight.writeCharacteristic(Commands.format("ESB", program.getIndex())).flatMap(new Func1<RxOperation, Observable<CombinedRxOperations>>()
      {
         @Override
         public Observable<CombinedRxOperations> call(RxOperation result)
         {
            if (result.isSuccess())
            {
               // The program must carry a Track and Flags, because getTrack() and getFlags() are
               // dereferenced below; Days may be null and is then sent as 0.
               final List<Observable<RxOperation>> requests = new LinkedList<>();
               requests.add(nightlight.writeCharacteristic(Commands.format("EST", DateUtils.formatToNightlight(program.getTime())), 2));
               requests.add(nightlight.writeCharacteristic(Commands.formatDuration("ESD", program.getDuration()), 2));
               requests.add(nightlight.writeCharacteristic(Commands.format("ESW", program.getDays() != null ? program.getDays().getRawValue() : 0), 2)); // Days

               requests.add(nightlight.writeCharacteristic(Commands.format("ESI", program.getPower()), 2));
               requests.add(nightlight.writeCharacteristic(Commands.format("ESC", program.getColor()), 2));

               requests.add(nightlight.writeCharacteristic(Commands.format("ESN", program.getTrack().getRawValue()), 2));
               requests.add(nightlight.writeCharacteristic(Commands.format("ESV", program.getVolume()), 2));
               // getName() may add a trailing space to a reserved name, so the padded form is what
               // gets written.
               requests.add(nightlight.writeCharacteristic(Commands.format("ESX", program.getName()), 2));

               // Only send this command for firmware version 10431 and above.
               if (nightlight.getDeviceInfo().getNumericalFirmware() >= 10431)
               {
                  requests.add(nightlight.writeCharacteristic(Commands.format("ESM", program.getButtons(), 0), 2));
               }

               requests.add(nightlight.writeCharacteristic(Commands.format("ESL", program.getFlags().getRawValue()), 2));
               requests.add(nightlight.writeCharacteristic("ESF", 2));
               return Observable.combineLatest(requests, new FuncN<CombinedRxOperations>()
               {
                  @Override
                  public CombinedRxOperations call(Object... operations)
                  {
                     return new CombinedRxOperations(operations);
                  }
               });
            }
            return null;
         }
      }).subscribe(new Action1<NightlightDevice.CombinedRxOperations>()
      {
         @Override
         public void call(CombinedRxOperations result)
         {
            if (result != null && result.isSuccess())
            {
               // The reloaded Program, obtained through the device object, replaces the one passed
               // in, so subscribers see the device's values rather than the caller's.
               nightlight.loadProgram(program.getIndex()).subscribe(new Action1<Program>()
               {
                  @Override
                  public void call(Program program)
                  {
                     subject.onNext(program);
                     subject.onCompleted();
                  }
               }, new Action1<Throwable>()
               {
                  @Override
                  public void call(Throwable throwable)
                  {
                     SetProgramException error = SetProgramException.newInstance(throwable);
                     Timber.e(error, "Error reloading preset");
                     subject.onError(error);
                  }
               });
            }
            else
            {
               // Reached when the combined write result is null or not successful; no reload is
               // attempted.
               SetProgramException error = SetProgramException.newInstance("TXs failures");
               Timber.e(error, "Error writing preset");
               subject.onError(error);
            }
         }
      }, new Action1<Throwable>()
      {
         @Override
         public void call(Throwable throwable)
         {
            SetProgramException error = SetProgramException.newInstance(throwable);
            Timber.e(error, "Error writing preset");
            subject.onError(error);
         }
      });
      return subject;
   }

   /**
    * Clears a slot by selecting it, then writing Flags built from two false values followed by the
    * final plain write. Func2 combines the two writes once both have a result. Success emits null,
    * so subscribers receive no Program.
    */
   private static Observable<Program> deleteProgram(final NightlightDevice nightlight, final int programIndex)
   {
      final AsyncSubject<Program> subject = AsyncSubject.create();
      nightlight.writeCharacteristic(Commands.format("ESB", programIndex))
            .flatMap(new Func1<RxOperation, Observable<CombinedRxOperations>>()
            {
               @Override
               public Observable<CombinedRxOperations> call(RxOperation result)
               {
                  return Observable.combineLatest(nightlight.writeCharacteristic(Commands.format("ESL", new Flags(false, false).getRawValue())
                              , 2)
                        , nightlight.writeCharacteristic("ESF", 2)
                        , new Func2<RxOperation, RxOperation, CombinedRxOperations>()
                        {
                           @Override
                           public CombinedRxOperations call(RxOperation operation1, RxOperation operation2)
                           {
                              return new CombinedRxOperations(new RxOperation[] {operation1, operation2});
                           }
                        });
               }
            }).subscribe(new Action1<CombinedRxOperations>()
      {
         @Override
         public void call(CombinedRxOperations result)
         {
            if (result.isSuccess())
            {
               subject.onNext(null);
               subject.onCompleted();
            }
            else
            {
               subject.onError(new RuntimeException("Error deleting preset"));
            }
         }
      }, new Action1<Throwable>()
      {
         @Override
         public void call(Throwable throwable)
         {
            Timber.e(throwable, "Error deleting preset");
            subject.onError(throwable);
         }
      });
      return subject;
   }

   /**
    * Creates ten deletes and three writes, and each of those calls subscribes as soon as it is
    * made. The returned Observable combines all thirteen results and, once each has emitted, emits
    * a single null. subscribeOn moves only the subscription to the combined Observable onto the io
    * scheduler; the inner operations have already subscribed.
    */
   public static Observable<Void> writeDefaultPrograms(final NightlightDevice nightlight)
   {
      Timber.i("Write default programs");
      List<Observable<Program>> requests = new LinkedList<>();
      for (int i = 1; i <= MAX_COUNT; i++)
      {
         // Clear every program slot first.
         requests.add(deleteProgram(nightlight, i));
      }

      // 7AM Time to Rise
      Calendar time = Calendar.getInstance();
      // Starts from the current date taken from DateUtils.nowInMillis, then sets the hour, minute
      // and second in the default time zone.
      time.setTimeInMillis(DateUtils.nowInMillis());
      time.set(Calendar.HOUR_OF_DAY, 7);
      time.set(Calendar.MINUTE, 0);
      time.set(Calendar.SECOND, 0);
      // Duration evaluates to 3600 + 30 = 3630 seconds, and the volume of 127 is about half of
      // 255.
      Program program0 = ProgramBuilder.newInstance(1)
            // all days
            .days(new Days(true, true, true, true, true, true, true))
            // Duration 1 hour 30 sec.
            .duration((int) TimeUnit.HOURS.toSeconds(1) + 30)
            // Track 0
            .track(new Track(0))
            .color(new Color(127, android.graphics.Color.red(0xFF5DD39E), android.graphics.Color.green(0xFF5DD39E), android.graphics.Color.blue(0xFF5DD39E)))
            .flags(new Flags(true, false))
            // No button assigned.
            .buttons(new Buttons(0))
            // Volume 50%
            .volume(127)
            // Time 7:00 AM
            .time(time.getTime())
            // Wake Time
            .name("Time to Rise")
            .power(255)
            .build();

      requests.add(writeProgram(nightlight, program0));

      // 1PM Nap Time
      time.set(Calendar.HOUR_OF_DAY, 13);
      // Calendar.getTime() returned a separate Date for program0, so reusing the same Calendar
      // here leaves the earlier start time unchanged.
      time.set(Calendar.MINUTE, 0);
      time.set(Calendar.SECOND, 0);
      // Duration evaluates to 7200 + 30 = 7230 seconds, and 51 is one fifth of 255.
      Program program1 = ProgramBuilder.newInstance(2)
            // all days
            .days(new Days(true, true, true, true, true, true, true))
            // Duration 2 hours 30 sec.
            .duration((int) TimeUnit.HOURS.toSeconds(2) + 30)
            // Track 3
            .track(new Track(3))
            .color(new Color(127, android.graphics.Color.red(0xFFEB8E48), android.graphics.Color.green(0xFFEB8E48), android.graphics.Color.blue(0xFFEB8E48)))
            .flags(new Flags(true, false))
            // No button assigned.
            .buttons(new Buttons(0))
            // Volume 20%
            .volume(51)
            // Time 1:00 PM
            .time(time.getTime())
            // Nap time
            .name("Nap Time")
            .power(255)
            .build();

      requests.add(writeProgram(nightlight, program1));

      // 7PM Bedtime
      time.set(Calendar.HOUR_OF_DAY, 19);
      time.set(Calendar.MINUTE, 0);
      time.set(Calendar.SECOND, 0);
      // Duration evaluates to 43200 + 30 = 43230 seconds, so a start at 19:00 gives 07:00:30 the
      // next morning from getEndTime.
      Program program5 = ProgramBuilder.newInstance(3)
            // all days
            .days(new Days(true, true, true, true, true, true, true))
            // Duration 12 hours 30 sec.
            .duration((int) TimeUnit.HOURS.toSeconds(12) + 30)
            // Track 3
            .track(new Track(3))
            .color(new Color(127, android.graphics.Color.red(0xFFEB8E48), android.graphics.Color.green(0xFFEB8E48), android.graphics.Color.blue(0xFFEB8E48)))
            .flags(new Flags(true, false))
            // No button assigned.
            .buttons(new Buttons(0))
            // Volume 20%
            .volume(51)
            // Bedtime
            .name("Bedtime")
            // Time 7:00 PM
            .time(time.getTime())
            .power(255)
            .build();

      requests.add(writeProgram(nightlight, program5));
      // combineLatest needs each of the thirteen subjects to emit: deleteProgram emits null and
      // writeProgram emits the reloaded program. An error from any of them ends the whole
      // Observable with that error.
      return Observable.combineLatest(requests, new FuncN<CombinedPrograms>()
      {
         @Override
         public CombinedPrograms call(Object... operations)
         {
            return new CombinedPrograms(operations);
         }
      }).subscribeOn(Schedulers.io()).map(new Func1<CombinedPrograms, Void>()
      {
         @Override
         public Void call(CombinedPrograms combinedPrograms)
         {
            // Results are discarded; the caller learns only that all thirteen finished, or
            // receives the first error.
            return null;
         }
      });
   }
}
