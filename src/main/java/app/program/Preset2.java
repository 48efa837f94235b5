package app.program;

import android.graphics.Color;

import com.lornerel.rest.error.preset.PresetBinaryParseException;
import com.lornerel.rest.error.preset.SetPresetException;

import util.ByteStrings;
import com.lornerel.rest.util.IntUtils;

import app.nightlight.NightlightDevice;
import app.nightlight.NightlightDevice.Response2;
import app.nightlight.NightlightDevice.ResponseGroup;

import app.logging.Logger;

import java.math.BigInteger;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentMap;

/**
 * This class represents a preset.
 */
public class Preset2
{
    /**
     * Stands for a slot the device reports as version 0. It has index 0 and all fields unset.
     * isNullOrEmpty matches it by identity, so another index-0 preset is not treated as empty even
     * though equals reports the two as equal.
     */
    public static final Preset2 EMPTY = new Preset2()
    {
        @Override
        public boolean isEnabled()
        {
            return false;
        }
    };

    /**
     * The effect assigned to this preset
     */
    private Buttons effect;
    /**
     * The color assigned to this preset
     */
    private Color2 color;
    /**
     * The flags assigned to this preset
     */
    private Flags flags;
    /**
     * The name of this preset
     */
    private String name;
    /**
     * The index of this preset
     */
    private int index;
    /**
     * The track assigned for this preset
     */
    private Track track;
    /**
     * The duration of this preset
     */
    private int duration;
    /**
     * The volume set for this preset
     */
    private int volume;

    private Preset2() {}

    public Preset2(int index)
    {
        this.index = index;
    }

    /**
     * These package-level setters are how Builder fills fields that have no public setter, such as
     * duration, flags and name.
     */
    static void setDuration(Preset2 preset, int duration)
    {
        preset.duration = duration;
    }

    static void setFlags(Preset2 preset, Flags flags)
    {
        preset.flags = flags;
    }

    static void setName(Preset2 preset, String name)
    {
        preset.name = name;
    }

    static void setTrack(Preset2 preset, Track track)
    {
        preset.track = track;
    }

    static void setVolume(Preset2 preset, int volume)
    {
        preset.volume = volume;
    }

    /**
     * Checks if a preset is null or empty
     *
     * @param preset The preset to check
     *
     * @return Returns if the preset is null or empty
     */
    public static boolean isNullOrEmpty(Preset2 preset)
    {
        return preset == null || preset == EMPTY;
    }

    /**
     * Handles a PGB response that arrived. Transport errors never reach this method: they go to
     * onBinaryLoadError and end the stream with an error instead of falling back.
     */
    private static void loadPresetBinary(int index, rx.subjects.AsyncSubject subscriber,
                                         NightlightDevice adapter,
                                         Response2 response)
    {
        if (response.isOk())
        {
            byte[] bytes = response.getBytes();
            Builder builder = Builder.builder(index);

            try
            {
                Logger.Companion.debug("Loading preset [%d] from [%s]", index, ByteStrings.toHex(bytes));

                // Version is the unsigned first byte. 0 is an empty slot and yields the shared
                // EMPTY instance, and 1 is the only layout parsed here. Any other version, a parse
                // exception, or a non-OK response falls back to the PGL commands. An empty or null
                // array throws on this line and also ends in the fallback.
                int binaryVersion = bytes[0] & 0xFF;

                // first check the version should correspond to the new approach
                // otherwise fallback to the stuff we already have (using provisional
                // approach
                switch (binaryVersion)
                {
                    case 1:
                        subscriber.onNext(parsePresetBinary(builder, bytes));
                        subscriber.onCompleted();
                        break;

                    // 0 = empty preset
                    case 0:
                        subscriber.onNext(EMPTY);
                        subscriber.onCompleted();
                        break;

                    default:
                        Logger.Companion.warn("Unknown preset binary version, running fallback!");
                        loadPresetFallback(adapter, subscriber, index);
                }
            }
            catch (Exception ex)
            {
                Logger.Companion.error(PresetBinaryParseException.wrap(ex), "Unable to parse preset binary, running fallback!");

                loadPresetFallback(adapter, subscriber, index);
            }
        }
        else
        {
            Logger.Companion.warn("Failed preset binary load, running fallback!");

            loadPresetFallback(adapter, subscriber, index);
        }
    }

    private static void onBinaryLoadError(rx.subjects.AsyncSubject subscriber, Throwable t)
    {
        Logger.Companion.error(t, "Error loading preset binary");
        subscriber.onError(t);
    }

    /**
     * The fallback starts with a fresh builder, so nothing from a failed binary decode carries
     * over. PGL returns the flags first, and the five field reads are issued only when those flags
     * mark the preset as existing.
     */
    private static void loadPresetFallback(NightlightDevice adapter, rx.subjects.AsyncSubject<Preset2> subscriber, int index)
    {
        Builder builder = Builder.builder(index);

        adapter.sendCommand(HexFormat.appendHexByte("PGL", index))
                .flatMap(response -> fetchPresetFields(builder, adapter, index, response))
                .subscribe(group -> applyPresetFields(builder, subscriber, index, group),
                        errorEvent -> onFallbackLoadError(index, subscriber, errorEvent));
    }

    /**
     * Decodes a version-1 record by fixed offsets and reads up to bytes[14], so a record shorter
     * than 15 bytes throws and the caller switches to the per-field load. The name is set to the
     * hex of the whole record, so getKey changes whenever any stored byte changes.
     */
    private static Preset2 parsePresetBinary(Builder builder, byte[] bytes)
    {
        // first byte is the version
        // second byte is the track itself
        // third byte is volume
        // 4 + 5th bytes is the duration
        // 6th -> 8th byte is the effect
        // 10 -> 13 is the color, in the order alpha, blue, green, red
        // 14th byte is control bytes

        byte binaryFlags = bytes[13];
        // bytes[13] is a presence mask: 0x02 track, 0x04 volume, 0x08 duration, 0x10 color, 0x40
        // effect, and 0x80 gives the second Flags argument. Only bit 0x01 of bytes[14] is used,
        // for the first Flags argument.
        byte binaryPreset = bytes[14];

        if ((binaryFlags & (byte) 0x02) == 0x02)
        {
            // Masking with 0xFF keeps track ids 0..255 and stops ids above 127 from becoming
            // negative.
            builder.withTrack(new Track((int) bytes[1] & 0xFF));
        }
        else
        {
            // in this case the track should be 0
            builder.withTrack(new Track(0));
        }

        // Without this bit the volume stays at the builder default of 0. Duration behaves the same
        // way.
        if ((binaryFlags & (byte) 0x04) == 0x04)
        {
            builder.withVolume((int) bytes[2] & 0xFF);
        }

        if ((binaryFlags & (byte) 0x08) == 0x08)
        {
            // Little-endian: bytes[3] is the low byte and bytes[4] the high one, so 0x2C 0x01
            // gives 44 + 1 * 256 = 300. The result is always within 0..65535.
            builder.withDuration(((int) bytes[3] & 0xFF) +
                    ((int) bytes[4] & 0xFF) * 256);
        }

        if ((binaryFlags & (byte) 0x10) == 0x10)
        {
            // The four-int constructor takes alpha, red, green, blue, as the defaults below show.
            // So bytes[9] is alpha, bytes[10] blue, bytes[11] green and bytes[12] red.
            builder.withColor(new Color2(((int) bytes[9] & 0xFF),
                    ((int) bytes[12] & 0xFF),
                    ((int) bytes[11] & 0xFF),
                    ((int) bytes[10] & 0xFF)));
        }
        else
        {
            // Without the color bit the preset gets full alpha with all color channels at zero.
            builder.withColor(new Color2(0xFF000000));
        }

        if ((binaryFlags & (byte) 0x40) == 0x40)
        {
            // BigInteger reads bytes 5..7 as a signed big-endian number, so {0x00, 0x01, 0x00}
            // gives 256 and a set top bit in bytes[5] gives a negative value. Without the 0x40 bit
            // the effect stays null.
            builder.withEffect(new Buttons(new BigInteger(Arrays.copyOfRange(bytes, 5, 8)).intValue()));
        }

        // The byte is sign-extended when promoted to int, but masking with 0x80 still isolates bit
        // 7. The test therefore holds exactly when that bit is set.
        builder.withFlags(new Flags((binaryPreset & (byte) 0x01) == 0x01,
                (binaryFlags & 0x80) == 0x80));

        // finally the name of the preset itself!
        builder.withName(ByteStrings.toHex(bytes));

        return builder.build();
    }

    private static rx.Observable<ResponseGroup> fetchPresetFields(Builder builder, NightlightDevice adapter, int index, Response2 response)
    {
        if (response.isOk())
        {
            Flags flags = Flags.fromHex(response.getValue());

            if (flags.isExists())
            {
                builder.withFlags(flags);

                // The combiner receives one response from each of the five reads.
                // applyPresetFields therefore sees all fields at once.
                return rx.Observable.combineLatest(
                        adapter.sendCommandWithIndex(HexFormat.appendHexByte("PGC", index), 2),
                        adapter.sendCommandWithIndex(HexFormat.appendHexByte("PGN", index), 2),
                        adapter.sendCommandWithIndex(HexFormat.appendHexByte("PGV", index), 2),
                        adapter.sendCommandWithIndex(HexFormat.appendHexByte("PGM", index), 2),
                        adapter.sendCommandWithIndex(HexFormat.appendHexByte("PGD", index), 2),
                        (Response2 bundle1, Response2 bundle2, Response2 bundle3, Response2 bundle4, Response2 bundle5) -> bundleResponses(bundle1, bundle2, bundle3, bundle4, bundle5));
            }
        }

        return rx.Observable.just(null);
    }

    /**
     * Each response is matched by its command text, so the order inside the group does not matter,
     * and a response matching none of the five is ignored. A missing group or any failed read
     * emits null and completes instead of erroring, so subscribers must accept a null preset.
     */
    private static void applyPresetFields(Builder builder, rx.subjects.AsyncSubject<Preset2> subscriber, int index, ResponseGroup group)
    {
        if (group != null && group.isAllOk())
        {
            // apply the fields to the builder
            for (Response2 response : group.getResponses())
            {
                if (response.getCommand().contains("PGC"))
                {
                    builder.withColor(new Color2(response.getValue()));
                }
                else if (response.getCommand().contains("PGN"))
                {
                    builder.withTrack(Track.fromHex(response.getValue()));
                }
                else if (response.getCommand().contains("PGV"))
                {
                    builder.withVolume(IntUtils.parseInt(response.getValue()));
                }
                else if (response.getCommand().contains("PGM"))
                {
                    builder.withEffect(Buttons.fromHex(response.getValue()));
                }
                else if (response.getCommand().contains("PGD"))
                {
                    builder.withDuration(IntUtils.parseInt(response.getValue()));
                }
            }

            subscriber.onNext(builder.build());
            subscriber.onCompleted();
        }
        else
        {
            Logger.Companion.warn("Error loading preset " + index);

            subscriber.onNext(null);
            subscriber.onCompleted();
        }
    }

    private static ResponseGroup bundleResponses(Response2 bundle1, Response2 bundle2, Response2 bundle3, Response2 bundle4, Response2 bundle5)
    {
        return new ResponseGroup(new Response2[]{bundle1, bundle2, bundle3, bundle4, bundle5});
    }

    private static void onFallbackLoadError(int index, rx.subjects.AsyncSubject subscriber, Throwable t)
    {
        Logger.Companion.error(t, "Error loading preset " + index);
        subscriber.onError(t);
    }

    /**
     * Saves the default presets on the device
     *
     * @param adapter The adapter to communicate with the device
     *
     * @return Returns an observable which can be waited on to finiah the save of the presets
     */
    public static rx.Observable<Void> saveDefaultPresets(NightlightDevice adapter)
    {
        rx.subjects.BehaviorSubject subscriber = rx.subjects.BehaviorSubject.create();

        Preset2 preset1 = Builder.builder(1)
                .withTrack(new Track(0))
                .withColor(new Color2(0xFFFFFFFF))
                .withFlags(new Flags(true, true))
                .withVolume(63).build();

        Preset2 preset2 = Builder.builder(2)
                .withTrack(new Track(3))
                .withColor(new Color2(0x7F, Color.red(0xFFEB8E48), Color.green(0xFFEB8E48), Color.blue(0xFFEB8E48)))
                .withFlags(new Flags(true, true))
                .withVolume(51).build();

        Preset2 preset3 = Builder.builder(3)
                .withTrack(new Track(0))
                .withColor(new Color2(0x7F, Color.red(0xFF5DD39E), Color.green(0xFF5DD39E), Color.blue(0xFF5DD39E)))
                .withFlags(new Flags(true, true))
                .withVolume(63).build();

        Preset2 preset4 = Builder.builder(4)
                .withTrack(new Track(14))
                .withColor(new Color2(0xFFFDD12D))
                .withFlags(new Flags(true, true))
                .withVolume(63).build();

        Preset2 preset5 = Builder.builder(5)
                .withTrack(new Track(2))
                .withColor(new Color2(0xFF2AC2D8))
                .withFlags(new Flags(true, true))
                .withVolume(63).build();

        Preset2 preset6 = Builder.builder(6)
                .withTrack(new Track(7))
                .withColor(new Color2(0xFFFEFEFE))
                .withFlags(new Flags(true, true))
                .withVolume(63).build();

        rx.Observable.combineLatest(
                savePreset(adapter, preset1),
                savePreset(adapter, preset2),
                savePreset(adapter, preset3),
                savePreset(adapter, preset4),
                savePreset(adapter, preset5),
                savePreset(adapter, preset6),
                (Preset2 bundle1, Preset2 bundle2, Preset2 bundle3, Preset2 bundle4, Preset2 bundle5, Preset2 bundle6) ->
                        toPresetList(bundle1, bundle2, bundle3, bundle4, bundle5, bundle6)
        ).subscribeOn(rx.schedulers.Schedulers.io())
                .flatMap(presetList -> fetchDefaults(adapter, presetList))
                .subscribe(map -> onDefaultsWritten(subscriber, map),
                        error -> onDefaultsWriteError(subscriber, error));

        return subscriber;
    }

    private static PresetList toPresetList(Preset2 bundle1, Preset2 bundle2, Preset2 bundle3, Preset2 bundle4, Preset2 bundle5, Preset2 bundle6)
    {
        return new PresetList(bundle1, bundle2, bundle3, bundle4, bundle5, bundle6);
    }

    private static rx.Observable<ConcurrentMap<Integer, Preset2>> fetchDefaults(NightlightDevice adapter, PresetList presets)
    {
        return adapter.loadPresets();
    }

    private static void onDefaultsWritten(rx.subjects.BehaviorSubject subscriber, ConcurrentMap map)
    {
        subscriber.onNext(null);
    }

    private static void onDefaultsWriteError(rx.subjects.BehaviorSubject subscriber, Throwable error)
    {
        Logger.Companion.error(error, "Error writing default presets");
        subscriber.onError(error);
    }

    /**
     * Saves a given preset on the device
     *
     * @param adapter The adapter to talk to the device
     * @param preset  The preset to save
     *
     * @return Returns an observable which can be waited on to finish. Contains the preset as
     *         reloaded from the device
     */
    public static rx.Observable<Preset2> savePreset(NightlightDevice adapter, Preset2 preset)
    {
        rx.subjects.AsyncSubject subscriber = rx.subjects.AsyncSubject.create();

        adapter.sendCommand(HexFormat.appendHexByte("PSB", preset.getIndex()))
                .flatMap(response -> buildSettingsRequest(adapter, preset, response))
                .subscribe(group -> writePresetResult(adapter, preset, subscriber, group),
                        error -> {
                            onPresetWriteError(error);
                            subscriber.onError(SetPresetException.fromCause(error));
                        });

        return subscriber;
    }

    /**
     * Field writes go out only after PSB for this index answers OK, and a non-OK answer returns
     * null. Color, track and flags must be non-null because their getters are dereferenced here.
     * PSF is sent without an argument.
     */
    private static rx.Observable<ResponseGroup> buildSettingsRequest(NightlightDevice adapter, Preset2 preset, Response2 response)
    {
        if (response.isOk())
        {
            return rx.Observable.combineLatest(
                    adapter.sendCommandWithIndex(HexFormat.appendColor("PSC", preset.getColor()), 2),
                    adapter.sendCommandWithIndex(HexFormat.appendHexByte("PSN", preset.getTrack().getId()), 2),
                    adapter.sendCommandWithIndex(HexFormat.appendHexByte("PSV", preset.getVolume()), 2),
                    adapter.sendCommandWithIndex(HexFormat.appendHexByte("PSL", preset.getFlags().getBits()), 2),
                    adapter.sendCommandWithIndex("PSF", 2),
                    (Response2 bundle1, Response2 bundle2, Response2 bundle3, Response2 bundle4, Response2 bundle5) ->
                            bundleSettings(bundle1, bundle2, bundle3, bundle4, bundle5)
            );
        }

        return null;
    }

    private static ResponseGroup bundleSettings(Response2 bundle1, Response2 bundle2, Response2 bundle3, Response2 bundle4, Response2 bundle5)
    {
        return new ResponseGroup(new Response2[]{bundle1, bundle2, bundle3, bundle4, bundle5});
    }

    /**
     * On success the preset is read back through adapter.loadPreset. The emitted value is what the
     * device stored, not the object passed in. If any of the five writes failed, the subscriber
     * gets a SetPresetException.
     */
    private static void writePresetResult(NightlightDevice adapter, Preset2 preset, rx.subjects.AsyncSubject<Preset2> subscriber, ResponseGroup group)
    {
        if (group != null && group.isAllOk())
        {
            // query the device again for the stored preset
            adapter.loadPreset(preset.getIndex()).subscribe(loadedPreset -> emitPreset(subscriber, loadedPreset), error -> onReloadError(subscriber, error));
        }
        else
        {
            SetPresetException e = SetPresetException.fromMessage("TXs failures");

            Logger.Companion.error(e, "Error writing preset");
            subscriber.onError(e);
        }
    }

    private static void onPresetWriteError(Throwable t)
    {
        Logger.Companion.error(SetPresetException.fromCause(t), "Error writing preset");
    }

    private static void emitPreset(rx.subjects.AsyncSubject<Preset2> subscriber, Preset2 loadedPreset)
    {
        subscriber.onNext(loadedPreset);
        subscriber.onCompleted();
    }

    private static void onReloadError(rx.subjects.AsyncSubject<Preset2> subscriber, Throwable t)
    {
        SetPresetException e = SetPresetException.fromCause(t);

        Logger.Companion.error(e, "Error reloading preset");
        subscriber.onError(e);
    }

    /**
     * Tries to load a specific preset from the device
     *
     * @param adapter The adapter to talk to the device
     * @param index   The index of the preset to load
     */
    public static rx.Observable<Preset2> loadPreset(NightlightDevice adapter, int index)
    {
        // The outcome arrives later on the returned subject. It is a parsed preset, EMPTY, null
        // when the fallback reads fail, or an error when the PGB request itself fails.
        rx.subjects.AsyncSubject subscriber = rx.subjects.AsyncSubject.create();

        // used to check if preset is empty or not
        adapter.sendCommand(HexFormat.appendHexByte("PGB", index))
                .subscribe(response -> loadPresetBinary(index, subscriber, adapter, response),
                        t -> onBinaryLoadError(subscriber, t));

        return subscriber;
    }

    /**
     * Returns the current color of the preset
     *
     * @return The color of the preset
     */
    public Color2 getColor()
    {
        return color;
    }

    /**
     * Returns the effect program assigned to the preset
     *
     * @return The effect program assigned to the preset
     */
    static Buttons getEffect(Preset2 preset)
    {
        return preset.effect;
    }

    /**
     * Returns the color assigned to the preset
     *
     * @return The color assigned to the preset
     */
    static Color2 getColor(Preset2 preset)
    {
        return preset.color;
    }

    /**
     * Returns the duration of the preset
     *
     * @param preset The preset to get the duration from
     *
     * @return The duration assigned to the preset
     */
    static int getDuration(Preset2 preset)
    {
        return preset.duration;
    }

    /**
     * Returns the flags of the preset
     *
     * @param preset The preset to get the flags from
     *
     * @return The flags of the preset
     */
    static Flags getFlags(Preset2 preset)
    {
        return preset.flags;
    }

    /**
     * Returns the name of the preset
     *
     * @param preset The preset to get the name from
     *
     * @return The name
     */
    static String getName(Preset2 preset)
    {
        return preset.name;
    }

    /**
     * Returns the index of the preset
     *
     * @param preset The preset to get the index from
     *
     * @return The index
     */
    static int getIndex(Preset2 preset)
    {
        return preset.index;
    }

    /**
     * Returns the track of the preset
     *
     * @param preset The preset to get the track from
     *
     * @return The track
     */
    static Track getTrack(Preset2 preset)
    {
        return preset.track;
    }

    /**
     * Returns the volume of the preset
     *
     * @param preset The preset to get the volume from
     *
     * @return The volume
     */
    static int getVolume(Preset2 preset)
    {
        return preset.volume;
    }

    static void setEffect(Preset2 preset, Buttons effect)
    {
        preset.effect = effect;
    }

    static void setColor(Preset2 preset, Color2 color)
    {
        preset.color = color;
    }

    /**
     * Returns if the preset is enabled or not
     *
     * @return Returns true if enabled, false otherwise
     */
    public boolean isEnabled()
    {
        // A preset without flags counts as disabled. EMPTY overrides this to always return false.
        return flags != null && flags.isExists();
    }

    /**
     * Returns the current flags of the preset
     *
     * @return The current flags of the preset
     */
    public Flags getFlags()
    {
        return flags;
    }

    /**
     * Returns the index of the preset
     *
     * @return The index of the preset
     */
    public int getIndex()
    {
        return index;
    }

    /**
     * Returns the configured track
     *
     * @return The configured track
     */
    public Track getTrack()
    {
        return track;
    }

    /**
     * Returns the configured volume of the preset
     *
     * @return The volume of the preset
     */
    public int getVolume()
    {
        return volume;
    }

    @Override
    public boolean equals(Object obj)
    {
        if (obj == this)
        {
            return true;
        }

        if (!(obj instanceof Preset2))
        {
            return false;
        }

        Preset2 preset = (Preset2) obj;

        // Only the index counts, so two presets for the same slot with different contents are
        // equal. A set or map keyed by presets keeps just one per slot.
        return this.index == preset.index;
    }

    /**
     * Returns the hashcode of the preset
     *
     * @return The hashcode of the preset
     */
    @Override
    public int hashCode()
    {
        return index;
    }

    /**
     * The key of this preset
     *
     * @return The key as a string
     */
    public String getKey()
    {
        // The index is cast to a byte, so indices above 255 wrap: 256 encodes like 0. A null name
        // is appended as the text "null".
        return ByteStrings.toHex(new byte[]{(byte)index}) + name;
    }

    /**
     * The toString method of the presets
     *
     * @return The string representation
     */
    @Override
    public String toString()
    {
        return "Preset{" +
                "mIndex=" + index +
                ", mVolume=" + volume +
                ", mColor=" + color +
                ", mTrack=" + track +
                ", mDuration=" + duration +
                ", " + effect + "" +
                ", " + flags + "" +
                '}';
    }

    public void setColor(Color2 color)
    {
        this.color = color;
    }

    /**
     * Sets the track of the preset
     *
     * @param track The track to set
     */
    public void setTrack(Track track)
    {
        this.track = track;
    }


    /**
     * Sets the volume for the preset
     *
     * @param volume The volume to set
     */
    public void setVolume(int volume)
    {
        this.volume = volume;
    }

    /**
     * Used to build up the object in a lazy way
     */
    public static final class Builder
    {
        /**
         * The index of the built preset
         */
        private int index;
        /**
         * The name of the built preset
         */
        private String name;
        /**
         * The volume of the preset
         */
        private int volume;
        /**
         * The color of the preset
         */
        private Color2 color;
        /**
         * The track of the preset
         */
        private Track track;
        /**
         * The configured duration of this preset
         */
        private int duration;
        /**
         * The configured flags for this preset
         */
        private Flags flags;
        /**
         * The effect for this particular preset
         */
        private Buttons effect;

        /**
         * Constructor
         *
         * @param index The index of the preset to build
         */
        private Builder(int index)
        {
            this.index = index;
        }

        /**
         * Constructs a new preset builder with the provided index
         *
         * @param index The index to set in the preset builder
         *
         * @return The builder
         */
        public static Builder builder(int index)
        {
            return new Builder(index);
        }

        /**
         * Copies an existing preset
         *
         * @param preset The preset to copy
         *
         * @return The copied preset
         */
        public static Preset2 copy(Preset2 preset)
        {
            // Flags, Track, Buttons and Color2 are rebuilt from their raw values, so the copy
            // shares none of those objects with the source. Null fields stay null.
            Builder builder = Builder.builder(getIndex(preset));

            builder.name = getName(preset);
            builder.flags = (getFlags(preset) != null) ? new Flags(getFlags(preset).getBits()) : null;
            builder.track = (getTrack(preset) != null) ? new Track(getTrack(preset).getId()) : null;
            builder.effect = (getEffect(preset) != null) ? new Buttons(getEffect(preset).getBits()) : null;
            builder.duration = getDuration(preset);
            builder.volume = getVolume(preset);
            builder.color = (getColor(preset) != null) ? new Color2(getColor(preset).getColor()) : null;

            return builder.build();
        }

        /**
         * Builds the preset based on the provided input
         *
         * @return The built preset
         */
        public Preset2 build()
        {
            // Fields never set on the builder stay 0 or null in the built preset.
            Preset2 preset = new Preset2(index);

            Preset2.setName(preset, name);
            Preset2.setFlags(preset, flags);
            Preset2.setTrack(preset, track);
            Preset2.setEffect(preset, effect);
            Preset2.setDuration(preset, duration);
            Preset2.setVolume(preset, volume);
            Preset2.setColor(preset, color);

            return preset;
        }

        /**
         * Sets the effect program that needs to be configured for this preset
         *
         * @param effect The effect program to set
         *
         * @return The builder
         */
        public Builder withEffect(Buttons effect)
        {
            this.effect = effect;

            return this;
        }

        /**
         * Sets the color of the preset
         *
         * @param color The color of the builder to set
         *
         * @return The builder
         */
        public Builder withColor(Color2 color)
        {
            this.color = color;

            return this;
        }

        /**
         * Sets the duration of the preset
         *
         * @param duration The duration of the preset to set
         *
         * @return The builder
         */
        public Builder withDuration(int duration)
        {
            this.duration = duration;

            return this;
        }

        /**
         * Sets the flags of the preset
         *
         * @param flags The flags to set
         *
         * @return The builder
         */
        public Builder withFlags(Flags flags)
        {
            this.flags = flags;

            return this;
        }

        /**
         * Sets the name of the preset
         *
         * @param name The name to set
         *
         * @return The builder
         */
        public Builder withName(String name)
        {
            this.name = name;

            return this;
        }

        /**
         * Sets the track for the preset
         *
         * @param track The track to set
         *
         * @return The builder
         */
        public Builder withTrack(Track track)
        {
            this.track = track;

            return this;
        }

        /**
         * Sets the volume for the preset
         *
         * @param volume The volume to set
         *
         * @return The builder
         */
        public Builder withVolume(int volume)
        {
            this.volume = volume;

            return this;
        }
    }

    public static class PresetList
    {
        private List<Preset2> presets = new LinkedList<>();

        /**
         * Presets keep the order they were passed in. Passing none gives an empty list.
         */
        public PresetList(Preset2... totalButtons)
        {
            Collections.addAll(presets, totalButtons);
        }
    }
}
