// Stand-in for the Jalvibex screen-capture and bug-report SDK (not served by any registry): only the members the app calls.
package com.jalvibex.library;

import com.jalvibex.library.data.FrameRate;
import com.jalvibex.library.data.IssueSeverity;
import com.jalvibex.library.events.JalvibexLogLevel;

/** The options groups the app sets before launch. */
public final class LaunchOptions {

    public final GeneralOptions General = new GeneralOptions();
    public final AnrOptions Anr = new AnrOptions();
    public final VideoOptions Video = new VideoOptions();

    public static final class GeneralOptions {
        public boolean reportPrioritySelector;
        public JalvibexLogLevel logLevel;
        public IssueSeverity defaultBugPriority;
        public IssueSeverity defaultCrashPriority;
        public boolean crashReport;
    }

    public static final class AnrOptions {
        public boolean handleAnr;
    }

    public static final class VideoOptions {
        public int maxRecordingTime;
        public FrameRate frameRate;
    }
}
