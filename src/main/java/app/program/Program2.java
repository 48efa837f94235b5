/*
 * Holds one nightlight preset and moves it to and from the device. loadPreset first asks for a
 * versioned binary dump and decodes it in parseBinary. It falls back to one query per field in
 * loadPresetFallback. writeProgram opens the slot with ESB, sends one set command per field,
 * closes with ESL and ESF, and then reads the slot back through the device. writeDefaultPrograms
 * clears slots 1 to 10 and writes three fixed presets. Each async method reports through an
 * AsyncSubject that keeps only its final value, so a caller gets one program, a null, or an error
 * per call.
 */
package app.program;

import android.graphics.Color;
import android.text.TextUtils;

import com.lornerel.rest.error.program.ProgramBinaryParseException;
import com.lornerel.rest.error.program.SetProgramException;

import logging.Logger;
import app.nightlight.NightlightDevice;
import app.nightlight.NightlightDevice.Response2;
import app.nightlight.NightlightDevice.ResponseGroup;
import util.ByteStrings;
import com.lornerel.rest.util.DateUtils;
import com.lornerel.rest.util.IntUtils;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class Program2 {

    /** Index */
    private int index;
    /** Track */
    private Track track;
    /** Volume */
    private int volume;
    /** Duration in seconds */
    private int duration;
    /** Color */
    private Color2 color;
    /** Start time */
    private Date startTime;
    /** Power */
    private int power;
    /** Repeat days */
    private Days days;
    /** Flags */
    private Flags flags;
    /** Fade buttons */
    private Buttons fade;
    /** Name */
    private String name;
    /** Presets */
    private int presets;
    /** Code */
    private String code;

    private Program2() {
    }

    /**
     * Returns a placeholder for a slot the device reports as empty. Its isValid is overridden to
     * return false whatever its fields hold, and every other field keeps the Java default of 0 or
     * null.
     */
    public static Program2 emptyProgram(int index) {
        return new Program2(index) {
            @Override
            public boolean isValid() {
                return false;
            }
        };
    }

    /**
     * Treats a missing program and an empty or flagless one the same, so callers need only one
     * check.
     */
    public static boolean isNullOrInvalid(Program2 program) {
        return program == null || !program.isValid();
    }

    /**
     * Leaves every int field at 0 rather than the builder's -1 default, and every object field at
     * null.
     */
    public Program2(int index) {
        this.index = index;
    }

    /**
     * Collects fields before a Program2 is created. The int fields start at -1, so a decoded
     * preset whose presence bit is clear keeps -1 rather than 0.
     */
    public static final class ProgramBuilder {
        private int index;
        private Track track = null;
        private int volume = -1;
        private int duration = -1;
        private Color2 color = null;
        private Date startTime = null;
        private int power = -1;
        private Days days = null;
        private Flags flags = null;
        private Buttons fade = null;
        private String name = null;
        private int presets = -1;
        private String code;

        private ProgramBuilder(int index) {
            this.index = index;
        }

        /**
         * Copies field references, not the objects. Track, Color2, Date, Days, Flags and Buttons
         * are shared, so setFlagsEnabled on the copy also changes the original's flags. The copied
         * code is the stored field, not getCode's index-prefixed form.
         */
        public static Program2 copyOf(Program2 program) {
            ProgramBuilder builder = ProgramBuilder.newBuilder(program.index);
            builder.setCode(program.code);
            builder.setDays(program.days);
            builder.setFlags(program.flags);
            builder.setTrack(program.track);
            builder.setPower(program.power);
            builder.setName(program.name);
            builder.setFade(program.fade);
            builder.setPresets(program.presets);
            builder.setDuration(program.duration);
            builder.setVolume(program.volume);
            builder.setColor(program.color);
            builder.setStartTime(program.startTime);
            return builder.build();
        }

        public static ProgramBuilder newBuilder(int index) {
            return new ProgramBuilder(index);
        }

        public ProgramBuilder setTrack(Track track) {
            this.track = track;
            return this;
        }

        public ProgramBuilder setVolume(int volume) {
            this.volume = volume;
            return this;
        }

        public ProgramBuilder setPower(int power) {
            this.power = power;
            return this;
        }

        public ProgramBuilder setPresets(int presets) {
            this.presets = presets;
            return this;
        }

        public ProgramBuilder setDuration(int duration) {
            this.duration = duration;
            return this;
        }

        public ProgramBuilder setColor(Color2 color) {
            this.color = color;
            return this;
        }

        public ProgramBuilder setStartTime(Date startTime) {
            this.startTime = startTime;
            return this;
        }

        public ProgramBuilder setDays(Days days) {
            this.days = days;
            return this;
        }

        public ProgramBuilder setName(String name) {
            this.name = name;
            return this;
        }

        public ProgramBuilder setFlags(Flags flags) {
            this.flags = flags;
            return this;
        }

        public ProgramBuilder setFade(Buttons fade) {
            this.fade = fade;
            return this;
        }

        public ProgramBuilder setCode(String code) {
            this.code = code;
            return this;
        }

        /**
         * Each call creates a new Program2, so one builder can build several programs, but they
         * share the same field objects.
         */
        public Program2 build() {
            Program2 p = new Program2(index);
            p.track = track;
            p.volume = volume;
            p.duration = duration;
            p.color = color;
            p.startTime = startTime;
            p.power = power;
            p.days = days;
            p.flags = flags;
            p.fade = fade;
            p.name = name;
            p.presets = presets;
            p.code = code;
            return p;
        }
    }

    /**
     * A program counts as real only when flags are present and report that the slot exists.
     */
    public boolean isValid() {
        return flags != null && flags.isExists();
    }

    public int getIndex() {
        return index;
    }

    public Track getTrack() {
        return track;
    }

    public int getVolume() {
        return volume;
    }

    public int getDuration() {
        return duration;
    }

    public Color2 getColor() {
        return color;
    }

    public Date getStartTime() {
        return startTime;
    }

    public int getPower() {
        return power;
    }

    public Days getDays() {
        return days;
    }

    public Flags getFlags() {
        return flags;
    }

    public Buttons getFade() {
        return fade;
    }

    public String getName() {
        // Empty or null names return at once and never reach the switch, which would throw on a
        // null string.
        if (TextUtils.isEmpty(name)) {
            return name;
        }

        // These names get a trailing space, stored back into the field
        switch (name) {
            case "Unknown":
            case "OK":
            case "E01":
            case "E02":
            case "E03":
            case "E04":
            case "E05":
            case "E06":
                // Because the padded value is stored, the next call sees "OK " (with the space),
                // which matches no case. The space is therefore added only once, and writeProgram
                // sends the padded name.
                name = name + " ";
                break;

        }
        return name;
    }

    /**
     * Hex of the index followed by the code
     * @return code string
     */
    public String getCode() {
        // The index is cast to a byte, so only its low 8 bits appear in the prefix. The code field
        // holds the hex of the whole binary from parseBinary and stays null for programs loaded
        // through the fallback.
        return ByteStrings.toHex(new byte[]{(byte) index}) + code;
    }

    public void setTrack(Track track) {
        this.track = track;
    }

    public void setVolume(int volume) {
        this.volume = volume;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setColor(Color2 color) {
        this.color = color;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setDays(Days days) {
        this.days = days;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setFade(Buttons fade) {
        this.fade = fade;
    }

    /**
     * Changes the Flags object in place and does nothing when flags are null. Copies made with
     * copyOf share that object and see the change.
     */
    public void setFlagsEnabled(boolean presetEnabled) {
        if (this.flags != null) {
            this.flags.setEnabled(presetEnabled);
        }
    }

    /**
     * Adds duration seconds to the start instant: a 07:00:00 start with the 3630-second default
     * ends at 08:00:30. A missing start, or an unset (-1) or zero duration, gives null.
     */
    public Date computeEndTime() {
        if (startTime == null || duration <= 0) {
            return null;
        }

        Calendar cal = Calendar.getInstance();
        cal.setTime(startTime);
        cal.add(Calendar.SECOND, duration);

        return cal.getTime();
    }

    public String formatTime() {
        // Formats in the default time zone and needs a start time to be set.
        SimpleDateFormat format = new SimpleDateFormat("HHmmSS", Locale.ENGLISH);
        return format.format(getStartTime());
    }

    /**
     * Two programs are equal when they share an index, whatever their other fields, so sets and
     * maps treat them as the same slot. hashCode returns the index to match.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Program2)) {
            return false;
        }
        Program2 program = (Program2) o;
        return index == program.index;
    }

    @Override
    public int hashCode() {
        return index;
    }

    @Override
    public String toString() {
        // The code field is left out of this text.
        return "Program{" +
                "mIndex=" + index +
                ", mName='" + name + '\'' +
                ", mVolume=" + volume +
                ", mColor=" + color +
                ", mTrack=" + track +
                ", mTime=" + startTime +
                ", mPower=" + power +
                ", mPresets=" + presets +
                ", mDuration=" + duration +
                ", " + fade +
                ", " + flags +
                ", " + days +
                '}';
    }

    /**
     * Clear the preset flags for the given index
     * @param hatchBluetooth instance
     * @param index preset index
     * @return completion
     */
    private static rx.Observable<Program2> readProgram(final NightlightDevice hatchBluetooth, final int index) {
        // The commands go out as soon as this is called. The subject keeps the single outcome, so
        // a subscriber that arrives later still gets it. On success the emitted value is null, not
        // a program.
        final rx.subjects.AsyncSubject<Program2> result = rx.subjects.AsyncSubject.create();

        // Clear preset flags
        hatchBluetooth.sendCommand(HexFormat.appendHexByte("ESB", index))
                .flatMap(resp -> rx.Observable.combineLatest(
                        hatchBluetooth.sendCommandWithIndex(
                                HexFormat.appendHexByte("ESL", new Flags(false, false).getBits()), 2),
                        hatchBluetooth.sendCommandWithIndex("ESF", 2),
                        (r1, r2) -> pairOf(r1, r2)))
                .subscribe(responseGroup -> {
                    // ESB's own response is not checked. Whenever it emits, ESL with cleared flag
                    // bits and ESF are sent, and success needs both of those two replies to be OK.
                    if (responseGroup.isAllOk()) {
                        result.onNext(null);
                        result.onCompleted();
                    } else {
                        result.onError(new RuntimeException("Error deleting preset"));
                    }
                }, t -> {
                    // Errors from any of the three commands arrive here and are passed on
                    // unchanged.
                    Logger.Companion.error(t, "Error deleting preset");
                    result.onError(t);
                });

        return result;
    }

    /**
     * Wraps the two responses into the group shape combineLatest needs, so isAllOk covers both.
     */
    private static ResponseGroup pairOf(Response2 a, Response2 b) {
        return new ResponseGroup(new Response2[]{a, b});
    }

    /**
     * Reads preset slot index and prefers the one-shot binary dump. An OK dump whose first byte is
     * 0 gives emptyProgram, and 1 is decoded by parseBinary. Any other version, a parse exception
     * or a non-OK reply runs loadPresetFallback on the same subject. Only a failed EGB stream
     * makes the result an error.
     */
    public static rx.Observable<Program2> loadPreset(final NightlightDevice hatchBluetooth, final int index) {
        final rx.subjects.AsyncSubject<Program2> result = rx.subjects.AsyncSubject.create();

        // Query binary data
        hatchBluetooth.sendCommand(HexFormat.appendHexByte("EGB", index))
                .subscribe(response2 -> {
                    if (response2.isOk()) {
                        byte[] binary = response2.getBytes();
                        // The builder is created per response; the fallback builds with its own
                        // fresh builder.
                        Program2.ProgramBuilder builder = Program2.ProgramBuilder.newBuilder(index);

                        try {
                            Logger.Companion.debug("Loading preset [%d] from [%s]", index, ByteStrings.toHex(binary));
                            // The first byte is read unsigned as a format version. An empty array
                            // throws here and is caught below, which sends the load to the
                            // fallback.
                            switch (binary[0] & 0xff) {
                                case 0x00: {
                                    // Version 0 means an empty slot. A placeholder is emitted
                                    // instead of null, so isNullOrInvalid covers both cases.
                                    result.onNext(emptyProgram(index));
                                    result.onCompleted();
                                    break;
                                }
                                case 0x01:
                                    result.onNext(parseBinary(builder, binary));
                                    result.onCompleted();
                                    break;
                                default:
                                    Logger.Companion.warn("Unknown preset binary version, running fallback!");
                                    loadPresetFallback(hatchBluetooth, result, index);
                                    break;
                            }
                        } catch (Exception e) {
                            Logger.Companion.error(ProgramBinaryParseException.wrap(e), "Unable to parse preset binary, running fallback!");
                            loadPresetFallback(hatchBluetooth, result, index);
                        }
                    } else {
                        Logger.Companion.warn("Failed preset binary load, running fallback!");
                        loadPresetFallback(hatchBluetooth, result, index);
                    }
                }, t -> {
                    Logger.Companion.error(t, "Error loading preset binary");
                    result.onError(t);
                });

        return result;
    }

    /**
     * Decode binary data
     * @param builder to apply binary data
     * @param binary data
     * @return program
     */
    private static Program2 parseBinary(final ProgramBuilder builder, final byte[] binary) {
        // Byte 19 holds presence bits that say which value bytes below are meaningful, and byte 20
        // holds the fade and flag bits. Each value is read only when its bit is set.
        byte flagsData = binary[19];
        byte flags2 = binary[20];

        // 1 bit
        if ((flagsData & 0x2) == 0x2) {
            // TRACK
            byte trackIndex = binary[5];
            // Masked with 0xff, so ids of 128 or more stay positive instead of turning negative
            // from the signed byte.
            builder.setTrack(new Track(trackIndex & 0xff));
        } else {
            // With the bit clear the track defaults to id 0. Volume, duration and power instead
            // keep the builder's -1.
            builder.setTrack(new Track(0));
        }

        // 2 bit
        if ((flagsData & 0x4) == 0x4) {
            // VOLUME
            builder.setVolume(binary[6] & 0xff);
        }

        // 3 bit
        if ((flagsData & 0x8) == 0x8) {
            // DURATION
            int durationHigh = binary[8];
            int durationLow = binary[7];
            // Duration is little-endian, with the low byte at 7 and the high byte at 8. For
            // example, byte 8 = 0x0E and byte 7 = 0x10 give 256 * 14 + 16 = 3600 seconds.
            int duration = 256 * (durationHigh & 0xff) + (durationLow & 0xff);
            builder.setDuration(duration);
        }

        // 4 bit
        if ((flagsData & 0x10) == 0x10) {
            // COLOR
            builder.setColor(new Color2(binary[13] & 0xff, binary[16] & 0xff, binary[15] & 0xff, binary[14] & 0xff));
        } else {
            // When the color bit is clear, the packed constant 0xff000000 is used. When it is set,
            // bytes 13, 16, 15 and 14 go to Color2 in that order, each unsigned.
            builder.setColor(new Color2(0xff000000));
        }

        // 6 bit
        if ((flagsData & 0x40) == 0x40) {
            // POWER
            builder.setPower(flagsData & 0x1);
        }

        // 7 bit
        if ((flagsData & 0x80) == 0x80) {
            // Power from the binary comes from bit 0x1 of byte 19, so it is only ever 0 or 1,
            // while bit 0x40 only marks it as present. Repeat days come from byte 18 when bit 0x80
            // is set; otherwise Days(0) is used.
            builder.setDays(new Days(binary[18]));
        } else {
            builder.setDays(new Days(0x0));
        }

        // Fade bytes 9 to 11 (three bytes, since the end index 12 is exclusive) become hex text
        // for Buttons.fromHex. With the bit clear, Buttons(false) is used.
        if ((flags2 & 0x1) == 0x1) {
            // FADE BUTTONS MASK
            builder.setFade(Buttons.fromHex(ByteStrings.toHex(Arrays.copyOfRange(binary, 9, 12))));
        } else {
            builder.setFade(new Buttons(false));
        }

        // Flags are always set, from bit 0x4 and bit 0x2 of byte 20 in that argument order, so
        // every decoded program carries flags for isValid to check.
        builder.setFlags(new Flags((flags2 & 0x4) == 0x4, (flags2 & 0x2) == 0x2));

        // index 21..36 size 16 bytes; without a zero byte the name ends before index 36
        int zeroI = 0;
        // Scans bytes 21 to 36 for a zero terminator. For 'B','e','d',0 at 21 to 24 the loop stops
        // with zeroI = 24, and the name is three bytes. A zero at 21 gives an empty name.
        for (int i = 21; i < 37; i++) {
            if (binary[i] == 0) {
                zeroI = i;
                break;
            }
            zeroI = i;
        }

        byte[] nameBinary = Arrays.copyOfRange(binary, 21, zeroI);
        String name = ByteStrings.toText(nameBinary);
        builder.setName(name);

        Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Bytes 1 to 4 are a little-endian count of seconds: byte 1 = 0x3C with the others zero
        // gives 60, which is 00:01:00 UTC on the epoch day. The sum is built in int, so a top byte
        // of 0x80 or more gives a negative count before widening to long.
        int rawTime = (binary[4] & 0xff) * 256 * 256 * 256
                + (binary[3] & 0xff) * 256 * 256
                + (binary[2] & 0xff) * 256
                + (binary[1] & 0xff);
        cal.setTimeInMillis(((long) rawTime) * 1000);

        // The Date stored is what DateUtils.parseFromNightlight returns for this text, not the UTC instant
        // itself.
        String localTime = DateUtils.toUTC(cal.getTime());
        builder.setStartTime(DateUtils.parseFromNightlight(localTime));

        // The whole dump is kept as hex, so getCode can return it behind the index byte.
        builder.setCode(ByteStrings.toHex(binary));
        return builder.build();
    }

    /**
     * Load program as separate program attributes
     * @param hatchBluetooth to send query
     * @param result to notify on finish
     * @param index preset index
     */
    private static void loadPresetFallback(final NightlightDevice hatchBluetooth, final rx.subjects.AsyncSubject<Program2> result,
                                           final int index) {
        // One builder is shared by the EGL step and the later value handler, so the flags set here
        // are still there when the other fields arrive.
        final ProgramBuilder builder = ProgramBuilder.newBuilder(index);

        // Get exists flag for preset
        hatchBluetooth.sendCommand(HexFormat.appendHexByte("EGL", index))
                .flatMap(responseWithIndex -> {
                    if (responseWithIndex.isOk()) {
                        Flags flags = Flags.fromHex(responseWithIndex.getValue());

                        // Only an OK reply whose flags report an existing slot triggers the ten
                        // field queries. Otherwise a null group flows on, and the result becomes
                        // null rather than emptyProgram.
                        if (flags.isExists()) {
                            builder.setFlags(flags);

                            List<rx.Observable<Response2>> specList = new LinkedList<>();
                            specList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("EGC", index), 2));
                            specList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("EGD", index), 2));
                            specList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("EGI", index), 2));
                            specList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("EGM", index), 2));
                            specList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("EGN", index), 2));
                            specList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("EGP", index), 2));
                            specList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("EGT", index), 2));
                            specList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("EGV", index), 2));
                            specList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("EGX", index), 2));
                            specList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("EGW", index), 2));

                            // combineLatest emits only after every query has answered at least
                            // once, so the handler sees all ten responses together.
                            return rx.Observable.combineLatest(specList, ResponseGroup::new);
                        }
                    }

                    return rx.Observable.just(null);
                })
                .subscribe(responseGroup -> {
                    if (responseGroup != null && responseGroup.isAllOk()) {
                        // Responses are matched by the command text they carry, so their order
                        // inside the group does not matter.
                        for (Response2 r : responseGroup.getResponses())
                            if (r.getCommand().contains("EGC")) {
                                builder.setColor(new Color2(r.getValue()));
                            } else if (r.getCommand().contains("EGD")) {
                                builder.setDuration(IntUtils.parseInt(r.getValue()));
                            } else if (r.getCommand().contains("EGI")) {
                                builder.setPower(IntUtils.parseInt(r.getValue()));
                            } else if (r.getCommand().contains("EGM")) {
                                builder.setFade(Buttons.fromHex(r.getValue()));
                            } else if (r.getCommand().contains("EGN")) {
                                builder.setTrack(Track.fromHex(r.getValue()));
                            } else if (r.getCommand().contains("EGP")) {
                                builder.setPresets(IntUtils.parseInt(r.getValue()));
                            } else if (r.getCommand().contains("EGT")) {
                                builder.setStartTime(DateUtils.parseFromNightlight(r.getValue()));
                            } else if (r.getCommand().contains("EGV")) {
                                builder.setVolume(IntUtils.parseInt(r.getValue()));
                            } else if (r.getCommand().contains("EGX")) {
                                builder.setName(r.getValue());
                            } else if (r.getCommand().contains("EGW")) {
                                builder.setDays(Days.fromHex(r.getValue()));
                            }

                        result.onNext(builder.build());
                        result.onCompleted();
                    } else {
                        // A missing slot or any non-OK answer completes the subject with null, so
                        // callers must handle a null program as well as an error.
                        Logger.Companion.warn("Error loading preset " + index);
                        result.onNext(null);
                        result.onCompleted();
                    }
                }, t -> {
                    Logger.Companion.error(t, "Error loading preset " + index);
                    result.onError(t);
                    result.onCompleted();
                });
    }

    /**
     * Combiner for writeDefaultPrograms. It only gives combineLatest a result object and keeps
     * nothing, since that output is mapped to null.
     */
    private static class ResultList {
        public ResultList(Object... args) {

        }
    }

    /**
     * Write program into nightlight, read back actual state from nightlight.
     * @param hatchBluetooth to send query
     * @param program to write
     * @return nightlight state
     */
    public static rx.Observable<Program2> writeProgram(final NightlightDevice hatchBluetooth, final Program2 program) {
        // The commands go out as soon as this is called. Track and flags must be non-null, because
        // their id and bits are read without a guard, while null days are sent as 0. A null track
        // or null flags throws inside flatMap and ends as a SetProgramException.
        final rx.subjects.AsyncSubject<Program2> result = rx.subjects.AsyncSubject.create();

        // Prepare to write preset
        hatchBluetooth.sendCommand(HexFormat.appendHexByte("ESB", program.getIndex()))
                // Write preset specs
                .flatMap(r -> {
                    // A non-OK ESB skips every set command and emits null, which the handler below
                    // reports as a write failure.
                    if (r.isOk()) {
                        List<rx.Observable<Response2>> txList = new LinkedList<>();

                        // Start time goes through DateUtils.formatToNightlight, the counterpart of
                        // the parseFromNightlight used when loading. Duration is sent as a 16-bit
                        // value, matching the two duration bytes in the binary.
                        txList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.concat("EST", DateUtils.formatToNightlight(program.getStartTime())), 2));
                        txList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexShort("ESD", program.getDuration()), 2));
                        txList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("ESW", program.getDays() != null ? program.getDays().getBits() : 0), 2));
                        txList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("ESI", program.getPower()), 2));
                        txList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendColor("ESC", program.getColor()), 2));
                        txList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("ESN", program.getTrack().getId()), 2));
                        txList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("ESV", program.getVolume()), 2));
                        txList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.concat("ESX", program.getName()), 2));

                        // The fade buttons command is added only when the device firmware number
                        // is at least 10431.
                        if (hatchBluetooth.getNightlightState().getFirmwareVersion() >= 10431) {
                            txList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendButtonCode("ESM", program.getFade(), 0),2));
                        }
                        // The flag bits and then ESF close the list, the same pair readProgram
                        // sends to clear a slot.
                        txList.add(hatchBluetooth.sendCommandWithIndex(HexFormat.appendHexByte("ESL", program.getFlags().getBits()), 2));
                        txList.add(hatchBluetooth.sendCommandWithIndex("ESF", 2));
                        return rx.Observable.combineLatest(txList, ResponseGroup::new);
                    }

                    return rx.Observable.just(null);
                })
                .subscribe(responseGroup -> {
                    // Only when every set command reports OK is the slot read back through the
                    // device, so the emitted program is what the device returns, not the argument
                    // passed in.
                    if (responseGroup != null && responseGroup.isAllOk()) {
                        // Read preset back from nightlight
                        hatchBluetooth.loadProgram(program.getIndex())
                                .subscribe(loaded -> {
                                    result.onNext(loaded);
                                    result.onCompleted();
                                }, t -> {
                                    // Reload failures are wrapped the same way as write failures,
                                    // so callers see one exception type.
                                    SetProgramException ex = SetProgramException.fromCause(t);
                                    Logger.Companion.error(ex, "Error reloading preset");
                                    result.onError(ex);
                                });
                    } else {
                        SetProgramException ex = SetProgramException.fromMessage("TXs failures");
                        Logger.Companion.error(ex, "Error writing preset");
                        result.onError(ex);
                    }
                }, t -> {
                    SetProgramException ex = SetProgramException.fromCause(t);
                    Logger.Companion.error(ex, "Error writing preset");
                    result.onError(ex);
                });

        return result;
    }

    /**
     * Write default programs on nightlight device.
     * @param nightlightDevice to write
     * @return completion
     */
    public static rx.Observable<Void> writeDefaultPrograms(final NightlightDevice nightlightDevice) {
        Logger.Companion.debug("Write default programs");
        // readProgram and writeProgram subscribe as soon as they are called. The ten clears and
        // three writes are therefore all issued while this list is built, before the returned
        // observable is subscribed; subscribeOn affects only the combining subscription.
        List<rx.Observable<Program2>> programsList = new LinkedList<>();

        // Clear all presets
        for (int i = 1; i <= 10; i++) {
            programsList.add(readProgram(nightlightDevice, i));
        }

        // Default programs
        Calendar cal = Calendar.getInstance();
        // Today's date in the default time zone. Only hour, minute and second are overwritten
        // below, so the millisecond field keeps its current value.
        cal.setTimeInMillis(DateUtils.nowInMillis());

        // 1. Rise and shine
        cal.set(Calendar.HOUR_OF_DAY, 7);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Slot 1 at 07:00 for 3600 + 30 = 3630 seconds, so computeEndTime gives 08:00:30. The
        // packed color int is split with Color.red, green and blue, with 127 as the first Color2
        // argument.
        ProgramBuilder riseAndShineProgramBuilder = ProgramBuilder.newBuilder(1)
                .setDays(new Days(true, true, true, true, true, true, true))
                .setDuration((int) TimeUnit.HOURS.toSeconds(1) + 30)
                .setTrack(new Track(0))
                .setColor(new Color2(127, Color.red(-10628194), Color.green(-10628194), Color.blue(-10628194)))
                .setFlags(new Flags(true, false))
                .setFade(new Buttons(0))
                .setVolume(0x7F)
                .setStartTime(cal.getTime())
                .setName("Time to Rise")
                .setPower(0xFF);
        // cal.getTime() returned a new Date, so moving cal to 13:00 below does not change this
        // program's start time.
        programsList.add(writeProgram(nightlightDevice, riseAndShineProgramBuilder.build()));

        // 2. Nap time
        cal.set(Calendar.HOUR_OF_DAY, 13);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Slot 2 at 13:00 for 7200 + 30 = 7230 seconds, with track 3 and volume 0x33.
        programsList.add(writeProgram(nightlightDevice,
                ProgramBuilder.newBuilder(2)
                    .setDays(new Days(true, true, true, true, true, true, true))
                    .setDuration((int) TimeUnit.HOURS.toSeconds(2) + 30)
                    .setTrack(new Track(3))
                    .setColor(new Color2(127, Color.red(-1339832), Color.green(-1339832), Color.blue(-1339832)))
                    .setFlags(new Flags(true, false))
                    .setFade(new Buttons(0))
                    .setVolume(0x33)
                    .setStartTime(cal.getTime())
                    .setName("Nap Time")
                    .setPower(0xFF)
                    .build()));

        // 3. Bedtime
        cal.set(Calendar.HOUR_OF_DAY, 19);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        // Slot 3 at 19:00 for 43200 + 30 = 43230 seconds, which runs into the next morning and
        // ends at 07:00:30.
        programsList.add(writeProgram(nightlightDevice,
                ProgramBuilder.newBuilder(3)
                    .setDays(new Days(true, true, true, true, true, true, true))
                    .setDuration((int) TimeUnit.HOURS.toSeconds(12) + 30)
                    .setTrack(new Track(3))
                    .setColor(new Color2(127, Color.red(-1339832), Color.green(-1339832), Color.blue(-1339832)))
                    .setFlags(new Flags(true, false))
                    .setFade(new Buttons(0))
                    .setVolume(0x33)
                    .setName("Bedtime")
                    .setStartTime(cal.getTime())
                    .setPower(0xFF)
                    .build()));

        // The combined stream waits for all thirteen results and errors if any one does. Its
        // single combined value is dropped to null, since only completion matters.
        return rx.Observable.combineLatest(programsList, ResultList::new).subscribeOn(rx.schedulers.Schedulers.io())
                .map(programs -> null);
    }
}
