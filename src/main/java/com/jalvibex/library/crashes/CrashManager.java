/*
 * Catches uncaught Java exceptions and native crashes and turns them into CrashInfo records for a
 * registered callback. The constructor installs CrashExceptionHandler as the process-wide default
 * handler. That handler filters each throwable by exception name and by a persisted hash
 * blacklist, then passes it to the callback and on to the handler that was the default before it.
 * Native crash handling lives in native code; this class forwards its folder, generation, build
 * UUID and enable state only when Features.nativeLibraryLoaded is true, and reads back the marker
 * file through readCrashMarkers. The blacklist is loaded lazily from preferences and guarded by a
 * single lock.
 */
package com.jalvibex.library.crashes;

import com.jalvibex.library.JalvibexEnvironment;
import com.jalvibex.library.JalvibexLog;
import com.jalvibex.library.CrashBlacklist;
import com.jalvibex.library.CollectionUtils;
import com.jalvibex.library.Features;
import com.jalvibex.library.ThreadRunner;
import com.jalvibex.library.data.CrashInfo;
import com.jalvibex.library.util.FastFileUtils;
import com.jalvibex.library.util.StringUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public final class CrashManager {
    /**
     * Receives each crash that passes the filters in reportToCallback, on the crashing thread and
     * before the previous default handler sees the throwable.
     */
    public interface CrashCallback {
        void onCrash(CrashInfo crashInfo);
    }

    private static final String TAG = CrashManager.class.getSimpleName();

    /**
     * Read on whichever thread crashes and written by setCrashCallback; volatile so the crashing
     * thread sees the latest callback without taking a lock.
     */
    private volatile CrashCallback crashCallback;
    /**
     * Guards lazy loading of blackList and additions to its hashes.
     */
    private final Object          lock                = new Object();
    /**
     * True only while reportToCallback is running, so isHandlingCrash can tell other code that a
     * crash is being processed.
     */
    private volatile boolean      handlingCrash       = false;
    private CrashBlacklist              blackList;
    private String                crashesFolder       = "";
    /**
     * Set only when the constructor installs a new handler; reportCrash sends manual reports
     * through it.
     */
    private volatile CrashExceptionHandler exceptionHandler;

    /**
     * Native counterparts; each caller reaches them only after checking
     * Features.nativeLibraryLoaded, directly or through initialize.
     */
    private static native boolean initializeNativeHandler();
    private static native boolean hasNativeReports();
    private static native void setNativeEnabled(boolean enabled, boolean keepExceptionHandler);
    private static native void setNativeCurrentGeneration(long newGeneration);
    private static native void setNativeCurrentBuildUuid(String newUuid);
    private static native void setNativeCrashesFolder(String crashesFolder);
    private static native void mapMainThreadId(long mainThreadId);

    private final class CrashExceptionHandler implements Thread.UncaughtExceptionHandler {
        private final Thread.UncaughtExceptionHandler defaultHandler;

        public CrashExceptionHandler() {
            // Captured once, at construction, so crashes still reach whichever handler was
            // installed before this one.
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
        }

        /**
         * Shared by the uncaught path (rethrow true) and manual reports from reportCrash; with
         * rethrowAfterHandling false the throwable stops after the callback. If there was no
         * earlier default handler, nothing further happens even when rethrow is requested.
         */
        public void handleCrash(Thread thread, Throwable throwable, boolean rethrowAfterHandling) {
            handlingCrash = true;
            reportToCallback(thread, throwable);
            handlingCrash = false;

            if (!rethrowAfterHandling) {
                return;
            }

            if (defaultHandler != null) {
                defaultHandler.uncaughtException(thread, throwable);
            }
        }

        @Override
        public void uncaughtException(Thread thread, Throwable error) {
            handleCrash(thread, error, true);
        }

        /**
         * Drops the crash when no callback is set, when the exception name mentions
         * JavaProxyThrowable or react.common.JavascriptException, or when the blacklist already
         * holds every signature of the crash.
         */
        private void reportToCallback(Thread thread, Throwable throwable) {
            if (crashCallback == null) {
                return;
            }

            try {
                CrashInfo crashInfo = new CrashInfo(thread, throwable, false, null);

                if (!StringUtils.isNullOrEmpty(crashInfo.exception.name)) {
                    if (crashInfo.exception.name.contains("JavaProxyThrowable")) {
                        JalvibexLog.info(CrashManager.TAG,"Got JavaProxyThrowable. Ignoring.", true);
                        return;
                    }

                    if (crashInfo.exception.name.contains("react.common.JavascriptException")) {
                        JalvibexLog.info(CrashManager.TAG,"Got JavascriptException. Ignoring.", true);
                        return	;
                    }
                }

                // A crash is skipped only if all of its signatures are blacklisted: hashes {a, b}
                // skip a crash with signatures [a] but not one with [a, c]. An empty signature
                // list also counts as contained.
                if (getBlackList().hashes.containsAll(crashInfo.signatures)) {
                    JalvibexLog.info(CrashManager.TAG,"Got crash from black list", true);
                    return;
                }

                // Set after filtering, so the timestamp marks when the crash was passed to the
                // callback.
                crashInfo.timestamp = System.currentTimeMillis();

                crashCallback.onCrash(crashInfo);
            } catch (Exception | OutOfMemoryError e) {
                JalvibexLog.error(CrashManager.TAG,"Failed to handle crash",e);
            }
        }
    }

    public CrashManager() {
        // Installation is skipped when a CrashExceptionHandler is already the default, so
        // instances do not chain to each other; in that case exceptionHandler stays null for this
        // instance.
        if (!(Thread.getDefaultUncaughtExceptionHandler() instanceof CrashExceptionHandler)) {
            exceptionHandler = new CrashExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(exceptionHandler);
        }
    }

    /**
     * Passes the calling thread's id to native code as the main thread id, so it has to run on the
     * main thread; initialize posts it there through ThreadRunner.
     */
    private static void registerMainThread() {
        final Thread mainThread = Thread.currentThread();
        final long id = mainThread.getId();

        mapMainThreadId(id);
    }

    public void initialize() {
        // Locks on the class rather than the instance, so native initialization is serialized
        // across all CrashManager instances.
        synchronized (CrashManager.class) {
            if (!Features.nativeLibraryLoaded) {
                return;
            }

            initializeNativeHandler();

            ThreadRunner.runOnMainThread(CrashManager::registerMainThread);
        }
    }

    /**
     * Caller must hold lock. When preferences have no blacklist, an empty one is used, so
     * blackList is not null after this returns.
     */
    private void ensureBlackListLoaded() {
        if (blackList == null) {
            blackList = JalvibexEnvironment.getInstance().getPreferences().loadCrashBlacklist();

            if (blackList == null) {
                blackList = new CrashBlacklist();
            }
        }
    }

    /**
     * Only the load happens under the lock; the returned object is read afterwards without it.
     */
    private CrashBlacklist getBlackList() {
        synchronized (lock) {
            ensureBlackListLoaded();
        }

        return blackList;
    }

    public void setCrashesFolder(String crashesFolder) {
        // The folder is created before the path is stored; native code receives the path only when
        // its library is loaded.
        FastFileUtils.createFolders(crashesFolder, false);

        this.crashesFolder = crashesFolder;

        if (Features.nativeLibraryLoaded) {
            setNativeCrashesFolder(this.crashesFolder);
        }
    }

    public boolean isHandlingCrash() {
        return handlingCrash;
    }

    public boolean hasPendingNativeReports() {
        if (Features.nativeLibraryLoaded) {
            return hasNativeReports();
        }

        return false;
    }

    /**
     * Null or empty input returns before locking. Otherwise the hashes are added and the whole
     * blacklist is written back to preferences while the lock is still held.
     */
    public void addToBlackList(ArrayList<String> newHashes) {
        if (CollectionUtils.isNullOrEmpty(newHashes)) {
            return;
        }

        synchronized (lock) {
            ensureBlackListLoaded();

            blackList.hashes.addAll(newHashes);

            JalvibexEnvironment.getInstance().getPreferences().saveCrashBlacklist(blackList);
        }
    }

    /**
     * Returns null when there is no marker file in crashesFolder. Otherwise it returns one NDK
     * CrashInfo per well-formed line, which may be an empty list. A read failure is logged, and
     * whatever was parsed before the failure is returned.
     */
    @Nullable
    public List<CrashInfo> readCrashMarkers() {
        File markerFile = new File(crashesFolder, "bgscrash.marker");

        if (!markerFile.exists()) {
            return null;
        }

        JalvibexEnvironment env = JalvibexEnvironment.getInstance();
        ArrayList<CrashInfo> crashInfos = new ArrayList<>();

        try (BufferedReader buf = new BufferedReader(new FileReader(markerFile)))
        {
            String line;

            while (true) {
                line = buf.readLine();

                if (line == null) {
                    break;
                }

                line = line.trim();

                // A blank line ends parsing, so any lines after it are ignored.
                if (StringUtils.isNullOrEmpty(line)) {
                    break;
                }

                // timestamp|generation|uuid|minidump file
                String[] parts = line.split("\\|");

                // String.split drops trailing empty fields, so a line such as 12|3|abc| gives
                // three parts and is skipped instead of being read with an empty minidump path.
                if (parts.length < 4) {
                    continue;
                }

                final String timestampString = parts[0].trim();
                final String generationString = parts[1].trim();
                final String uuidString = parts[2].trim();
                final String minidumpFile = parts[3].trim();

                CrashInfo.ExceptionInfo exceptionInfo = new CrashInfo.ExceptionInfo();
                exceptionInfo.name = "JalvibexCrashNDK";
                exceptionInfo.reason = "";
                exceptionInfo.frames = new ArrayList<>();

                // The recorded thread is the one reading the markers, not the thread that crashed.
                CrashInfo crashInfo = new CrashInfo(Thread.currentThread(), exceptionInfo, false, null);

                crashInfo.isNdkCrash = true;

                crashInfo.minidumpFile = minidumpFile;

                crashInfo.handled = false;

                // A bad generation becomes 0 and a bad timestamp becomes the current time, so one
                // malformed field does not drop the whole line.
                try {
                    crashInfo.generation = Long.parseLong(generationString);
                } catch (Exception e) {
                    JalvibexLog.error(TAG, "Failed to parse crash marker file", e);
                    crashInfo.generation = 0;
                }

                // An empty uuid field takes the current build UUID. Without an environment, the
                // uuid is left unset.
                if(env != null) {
                    if (StringUtils.isNullOrEmpty(uuidString)) {
                        crashInfo.uuid = env.getBuildUuid();
                    } else {
                        crashInfo.uuid = uuidString;
                    }
                }

                try {
                    crashInfo.timestamp = Long.parseLong(timestampString);
                } catch (Exception e) {
                    JalvibexLog.error(TAG, "Failed to parse crash marker file", e);
                    crashInfo.timestamp = System.currentTimeMillis();
                }

                crashInfos.add(crashInfo);
            }
        } catch (Exception | OutOfMemoryError e) {
            JalvibexLog.error(TAG, "Failed to read crash marker file", e);
        }

        return crashInfos;
    }

    public void reportCrash(Thread thread, Throwable error, boolean rethrowAfterHandle) {
        exceptionHandler.handleCrash(thread, error, rethrowAfterHandle);
    }

    public void setEnabled(boolean enabled, boolean keepExceptionHandler) {
        if (Features.nativeLibraryLoaded) {
            setNativeEnabled(enabled, keepExceptionHandler);
        }
    }

    public void setGeneration(long currentGeneration) {
        if (Features.nativeLibraryLoaded) {
            setNativeCurrentGeneration(currentGeneration);
        }
    }

    public void setBuildUuid(String currentBuildUuid) {
        if (Features.nativeLibraryLoaded) {
            setNativeCurrentBuildUuid(currentBuildUuid);
        }
    }

    public void setCrashCallback(CrashCallback callback) {
        this.crashCallback = callback;
    }
}
