/*
 * Represents one issue report (bug, crash, error or extended report) together with a data folder
 * named after its UUID, and carries it from creation through open to cleanup. Factory methods and
 * constructors fill SendBundleInfo. The caller then sets the recorded video with
 * setGenerationVideoInfo and calls open, which creates the folder, copies the video files and any
 * native minidump into it, and records the current generation. getSendBundleInfo points the video
 * entries at those copies, and complete deletes the folder once no other registered instance
 * shares the UUID. While opened, each instance is registered with IssueReportingRequestManager,
 * and the request can be saved to and restored from JSON.
 */
package com.jalvibex.library.data;

import com.jalvibex.library.JalvibexEnvironment;
import com.jalvibex.library.JalvibexLog;
import com.jalvibex.library.DeadEndSessionId;
import com.jalvibex.library.ExceptionLoggingOptions;
import com.jalvibex.library.JsonCreator;
import com.jalvibex.library.JsonSerializable;
import com.jalvibex.library.attachment.ExtendedReport;
import com.jalvibex.library.serverapi.data.CreateIssueRequest;
import com.jalvibex.library.serverapi.data.CreateIssueResponse;
import com.jalvibex.library.util.ExceptionUtils;
import com.jalvibex.library.util.FastFileUtils;
import com.jalvibex.library.util.StringUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;

import org.apache.commonscopy.io.FileUtils;
import org.apache.commonscopy.io.FilenameUtils;
import org.json.JSONObject;

public class IssueReportingRequest implements Serializable, JsonSerializable {
    private static final String sLogTag = IssueReportingRequest.class.getSimpleName();
    /**
     * Derived from the UUID by the file manager; complete sets it to null.
     */
    private String mDataPath;

    /**
     * open moves the flags from false/false to true/false, and complete moves them to false/true;
     * a completed request cannot be opened again.
     */
    private boolean mIsOpened             = false;
    private boolean mIsComplete           = false;
    /**
     * Null or empty means the request is not encrypted; see isEncrypted.
     */
    private final String mEncryptionSessionId;
    /**
     * Video recorded before open, with file paths as keys; open copies those files into the data
     * folder and fails when this is null.
     */
    private CompositeVideoInfo mTempVideoInfo;
    /**
     * Lock for open and complete; both repeat their unlocked flag checks inside it.
     */
    private final Object mReportingRequestActionsObject = new Object();
    /**
     * File manager generation captured when open succeeds.
     */
    private int mAssociatedGeneration;

    public final String                        UUID;
    public BundleGenerationStage               BundleState;
    public CreateIssueResponse                 CreateIssueResponse;
    public SendBundleInfo                      SendBundleInfo;
    public int                                 SendErrorCount;
    public int                                 FormBundleErrorCount;

    private IssueReportingRequest sourceIssueReportingRequest;

    /**
     * Used only by fromJsonObject; SendBundleInfo is left unset because it is not part of the
     * JSON.
     */
    private IssueReportingRequest(String uuid, String encryptionSessionId) {
        UUID = uuid;

        mDataPath = JalvibexEnvironment.getInstance().getFileManager().getIssueFolderPath(uuid);

        mEncryptionSessionId = encryptionSessionId;
    }

    /**
     * Acts only on NDK crashes. minidumpFile is cleared first and set again only when the dump
     * ends up in the data folder, so afterwards it holds a bare file name or null. For example, an
     * existing absolute /crashes/a.dmp is copied into the data folder, minidumpFile becomes a.dmp,
     * and a sibling /crashes/a.dmp.jtd becomes javaThreadsFile a.dmp.jtd.
     */
    private void checkAndHandleMinidump()
    {
        if ((SendBundleInfo != null) &&
            (SendBundleInfo.CrashInfo != null) &&
            (SendBundleInfo.CrashInfo.isNdkCrash)) {

            String minidumpFile = SendBundleInfo.CrashInfo.minidumpFile;
            SendBundleInfo.CrashInfo.minidumpFile = null;

            if (!StringUtils.isNullOrEmpty(minidumpFile)) {
                File nativeCrashFile = new File(minidumpFile);

                if (nativeCrashFile.exists()) {
                    String crashFileName = nativeCrashFile.getName();
                    try {
                        FastFileUtils.copyFile(nativeCrashFile, new File(mDataPath, crashFileName));

                        SendBundleInfo.CrashInfo.minidumpFile = crashFileName;
                    } catch (IOException e) {
                        JalvibexLog.error(sLogTag, "Failed to copy minidump file for NDK IssueReportingRequest: [" + UUID + "]", e);
                    }

                    // The Java threads file is looked up even if copying the minidump failed.
                    File javaThreadsFile = new File(nativeCrashFile + ".jtd");

                    if (javaThreadsFile.exists()) {
                        String javaThreadsFileFileName = javaThreadsFile.getName();
                        try {
                            FastFileUtils.copyFile(javaThreadsFile, new File(mDataPath, javaThreadsFileFileName));

                            SendBundleInfo.CrashInfo.javaThreadsFile = javaThreadsFileFileName;
                        } catch (IOException e) {
                            JalvibexLog.error(sLogTag, "Failed to copy java threads file for NDK IssueReportingRequest: [" + UUID + "]", e);
                        }
                    }
                } else {
                    // An absolute path that does not exist only logs and leaves minidumpFile null;
                    // a relative path is resolved against the data folder instead.
                    if (nativeCrashFile.isAbsolute()) {
                        JalvibexLog.warning(sLogTag, "Minidump file not found for NDK IssueReportingRequest: [" + UUID + "]. File: " + minidumpFile);
                    }
                    // relative path: minidump file already located in the data folder
                    else {
                        File dumpFile = new File(mDataPath, minidumpFile);

                        if (dumpFile.exists()) {
                            SendBundleInfo.CrashInfo.minidumpFile = minidumpFile;
                        }

                        File javaThreadsFile = new File(mDataPath, minidumpFile + ".jtd");

                        if (javaThreadsFile.exists()) {
                            SendBundleInfo.CrashInfo.javaThreadsFile = minidumpFile + ".jtd";
                        }
                    }
                }

            } else {
                JalvibexLog.warning(sLogTag, "No minidump file specified for NDK IssueReportingRequest: [" + UUID + "]");
            }
        }
    }

    /**
     * mEncryptionSessionId is assigned before SendBundleInfo is built because isDeadEndEncrypted,
     * whose result is passed in, reads that field.
     */
    public IssueReportingRequest(String name, String problem, IssueSeverity severity, ArrayList<String> labels, String encryptionSessionId) {
        UUID = java.util.UUID.randomUUID().toString();

        mEncryptionSessionId = encryptionSessionId;

        SendBundleInfo = new SendBundleInfo(
            JalvibexEnvironment.getInstance().getContext(),
            name,
            problem,
            severity,
            labels,
            isDeadEndEncrypted());

        SendBundleInfo.setUUID(UUID);

        mDataPath = JalvibexEnvironment.getInstance().getFileManager().getIssueFolderPath(UUID);
    }

    /**
     * A null severity falls back to the configured default. The result is typed as a bug, with an
     * Upload source carrying origin and the current user email.
     */
    public static IssueReportingRequest createFromBugReport(String title, String description, IssueSeverity severity, ArrayList<String> labels, String origin, boolean includeVideo, String encryptionSessionId)
    {
        IssueSeverity actualSeverity = severity;

        if (actualSeverity == null) {
            actualSeverity = JalvibexEnvironment.getInstance().getOptions().getDefaultSeverity();
        }

        IssueReportingRequest report = new IssueReportingRequest(title, description, actualSeverity, labels, encryptionSessionId);

        report.SendBundleInfo.Type = IssueType.Bug;
        report.SendBundleInfo.Email = JalvibexEnvironment.getInstance().getUserEmail();
        report.SendBundleInfo.IssueSource = new CreateIssueRequest.Source(ReportingTriggerType.Upload.toString());
        report.SendBundleInfo.IssueSource.origin = origin;

        report.SendBundleInfo.IncludeVideo = includeVideo;

        return report;
    }

    public IssueReportingRequest(ExtendedReport report, String encryptionSessionId) {
        UUID = java.util.UUID.randomUUID().toString();

        mEncryptionSessionId = encryptionSessionId;

        SendBundleInfo = new SendBundleInfo(
                JalvibexEnvironment.getInstance().getContext(),
                report);

        SendBundleInfo.setUUID(UUID);

        mDataPath = JalvibexEnvironment.getInstance().getFileManager().getIssueFolderPath(UUID);
    }

    /**
     * Uses the given bundle as is and overwrites its UUID with a fresh one, so the caller's object
     * is changed.
     */
    public IssueReportingRequest(SendBundleInfo bundleInfo, String encryptionSessionId) {
        UUID = java.util.UUID.randomUUID().toString();

        mEncryptionSessionId = encryptionSessionId;

        SendBundleInfo = bundleInfo;
        bundleInfo.setUUID(UUID);

        mDataPath = JalvibexEnvironment.getInstance().getFileManager().getIssueFolderPath(UUID);
    }

    public static IssueReportingRequest createFromExtendedReport(ExtendedReport report, String origin, String encryptionSessionId)
    {
        IssueReportingRequest bugReport = new IssueReportingRequest(report, encryptionSessionId);

        bugReport.SendBundleInfo.IssueSource = new CreateIssueRequest.Source(ReportingTriggerType.Upload.toString());
        bugReport.SendBundleInfo.IssueSource.origin = origin;

        bugReport.SendBundleInfo.Email = JalvibexEnvironment.getInstance().getUserEmail();

        return bugReport;
    }

    /**
     * With isError, the name gets a prefix (NullPointerException becomes Handled
     * NullPointerException), severity is fixed at Medium and the type is Error. Otherwise the raw
     * name, the default severity and the type Crash are used.
     */
    private static IssueReportingRequest createCrashErrorReportInternal(CrashInfo crashInfo, ArrayList<String> labels, boolean isError, String encryptionSessionId) {
        String name = isError ? "Handled "+crashInfo.exception.name : crashInfo.exception.name;
        String reason = crashInfo.exception.reason;
        IssueSeverity severity = isError ? IssueSeverity.Medium : JalvibexEnvironment.getInstance().getOptions().getDefaultSeverity();

        IssueReportingRequest report = new IssueReportingRequest(name, reason, severity, labels, encryptionSessionId);

        report.SendBundleInfo.Type = isError ? IssueType.Error : IssueType.Crash;
        report.SendBundleInfo.CrashInfo = crashInfo;
        report.SendBundleInfo.Email = JalvibexEnvironment.getInstance().getUserEmail();

        return report;
    }

    public static IssueReportingRequest createFromCrashReport(CrashInfo crashInfo, String encryptionSessionId) {
        return createCrashErrorReportInternal(crashInfo, null, false,  encryptionSessionId);
    }

    public static IssueReportingRequest createFromErrorReport(CrashInfo crashInfo, ArrayList<String> labels, boolean isError, String encryptionSessionId) {
        return createCrashErrorReportInternal(crashInfo, labels, isError, encryptionSessionId);
    }

    /**
     * Null options mean no labels and IncludeVideo true; otherwise both come from the options, and
     * isError is always true on this path.
     */
    public static IssueReportingRequest createFromErrorReport(CrashInfo crashInfo, ExceptionLoggingOptions loggingOptions, String encryptionSessionId) {
        IssueReportingRequest errorReport = createCrashErrorReportInternal(
                crashInfo,
                loggingOptions != null ? loggingOptions.getLabels() : null,
                true,
                encryptionSessionId);

        errorReport.SendBundleInfo.IncludeVideo = loggingOptions == null || loggingOptions.getIncludeVideo();

        return errorReport;
    }

    /**
     * Copies field references, so the copy shares SendBundleInfo, the video info, the UUID and the
     * data folder with irr. An opened copy is also registered, which raises the manager's count
     * for that UUID, so complete keeps the folder until the last instance finishes.
     */
    public IssueReportingRequest(IssueReportingRequest irr) {
        mDataPath                = irr.mDataPath;

        mIsOpened                = irr.mIsOpened;
        mIsComplete              = irr.mIsComplete;

        mTempVideoInfo           = irr.mTempVideoInfo;
        mAssociatedGeneration     = irr.mAssociatedGeneration;

        UUID                     = irr.UUID;
        BundleState              = irr.BundleState;
        CreateIssueResponse      = irr.CreateIssueResponse;
        SendBundleInfo           = irr.SendBundleInfo;
        SendErrorCount           = irr.SendErrorCount;
        FormBundleErrorCount     = irr.FormBundleErrorCount;
        mEncryptionSessionId     = irr.mEncryptionSessionId;

        if (irr.mIsOpened) {
            IssueReportingRequestManager.getInstance().registerRequest(this);
        }
    }

    /**
     * Creates an empty report with a fresh UUID; the session id is set first for the same reason
     * as in the main constructor.
     */
    public IssueReportingRequest(String encryptionSessionId) {
        UUID = java.util.UUID.randomUUID().toString();
        mEncryptionSessionId = encryptionSessionId;

        SendBundleInfo = new SendBundleInfo(
                JalvibexEnvironment.getInstance().getContext(),
                isDeadEndEncrypted()
        );
        SendBundleInfo.setUUID(UUID);

        mDataPath = JalvibexEnvironment.getInstance().getFileManager().getIssueFolderPath(UUID);
    }

    /**
     * True only for an encrypted request whose session id equals the current DeadEndSessionId
     * value.
     */
    public boolean isDeadEndEncrypted() {
        if (!isEncrypted()) {
            return false;
        }

        return DeadEndSessionId.get().equals(mEncryptionSessionId);
    }

    /**
     * A null bundle, crash info or exception gives false.
     */
    public boolean isDerivedFromAnrError() {
        if (SendBundleInfo != null &&
            SendBundleInfo.CrashInfo != null &&
            SendBundleInfo.CrashInfo.exception != null) {
            return ExceptionUtils.isAnrError(SendBundleInfo.CrashInfo.exception.exceptionClassName);
        }

        return false;
    }

    public boolean isEncrypted() {
        return !StringUtils.isNullOrEmpty(mEncryptionSessionId);
    }

    /**
     * Returns null before any video info is set. Otherwise it builds a new CompositeVideoInfo from
     * it and rekeys each entry to the same file name inside the data folder, so /tmp/rec/seg1.mp4
     * becomes dataFolder/seg1.mp4. That result is stored on the request's own SendBundleInfo, and
     * that same object is returned.
     */
    public SendBundleInfo getSendBundleInfo() {
        if (mTempVideoInfo == null) {
            return null;
        }

        SendBundleInfo resultBundleInfo;

        CompositeVideoInfo resultVideoInfo = new CompositeVideoInfo(mTempVideoInfo);

        // point the video files at their copies in the data folder
        for (String key : resultVideoInfo.getKeys()) {
            resultVideoInfo.put(FilenameUtils.concat(mDataPath, FilenameUtils.getName(key)), resultVideoInfo.get(key));
            resultVideoInfo.remove(key);
        }

        resultBundleInfo = SendBundleInfo;
        resultBundleInfo.VideoInfo = resultVideoInfo;

        return resultBundleInfo;
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    public boolean isComplete() {
        return mIsComplete;
    }

    public int getAssociatedGeneration() {
        return mAssociatedGeneration;
    }

    public String getDataFolderPath() {
        return mDataPath;
    }

    public String getEncryptionSessionId() {
        return mEncryptionSessionId;
    }

    /**
     * Returns true only when the request is opened and not complete after this call. The unlocked
     * check is repeated under the lock so that two threads cannot both create the folder and copy
     * the files.
     */
    public boolean open() {
        if (mIsOpened || mIsComplete) {
            return mIsOpened && !mIsComplete;
        }

        synchronized (mReportingRequestActionsObject) {
            if (mIsOpened || mIsComplete) {
                return mIsOpened && !mIsComplete;
            }

            // With no video there is nothing to bundle, so the stage becomes Cleanup and the
            // request stays unopened.
            if (mTempVideoInfo == null) {
                BundleState = BundleGenerationStage.Cleanup;

                String title = "Missing VideoInfo for IssueReportingRequest: [" + UUID + "]";
                JalvibexLog.error(sLogTag, title, null);
                return false;
            }

            FastFileUtils.FolderCreationResult creationResult = FastFileUtils.createFolders(mDataPath, false);

            // An already existing folder is accepted as well as a newly created one.
            mIsOpened = creationResult == FastFileUtils.FolderCreationResult.Success || creationResult == FastFileUtils.FolderCreationResult.FileExists;

            if (!mIsOpened) {
                String title = "Failed to create folders for IssueReportingRequest: [" + UUID + "]";
                JalvibexLog.error(sLogTag, title, null);
                return mIsOpened;
            }

            // These copies are what getSendBundleInfo later points the video entries at.
            JalvibexEnvironment.getInstance().getFileManager().copyFiles(mTempVideoInfo.getKeys(), mDataPath, false);

            mAssociatedGeneration = JalvibexEnvironment.getInstance().getFileManager().getCurrentGeneration();

            checkAndHandleMinidump();
        }

        // Runs outside the lock and only on the path that just opened the request; a request that
        // was already opened returns earlier without registering again.
        IssueReportingRequestManager.getInstance().registerRequest(this);

        return mIsOpened;
    }

    /**
     * Runs open on the environment's executor; completion runs on that executor thread, and only
     * when open returned true.
     */
    public void open(final Runnable completion) {
        JalvibexEnvironment.getInstance().getExecutor().submit(() -> {
            if (open()) {
                if (completion != null) {
                    completion.run();
                }
            }
        });
    }

    public void complete() {
        complete(false);
    }

    /**
     * Does nothing unless the request is opened and not yet complete. The active count is read
     * before unregistering, so a value below 2 means this was the only registered instance for the
     * UUID; force deletes the folder regardless. If an original and its copy are both open, the
     * count is 2, so the first complete keeps the folder and the second, seeing 1, deletes it.
     */
    public void complete(boolean force) {
        if (!mIsOpened || mIsComplete) {
            return;
        }

        synchronized (mReportingRequestActionsObject) {
            if (!mIsOpened || mIsComplete) {
                return;
            }

            int activeInstancesCount = IssueReportingRequestManager.getInstance().getActiveInstancesCount(UUID);

            IssueReportingRequestManager.getInstance().unregisterRequest(this);

            if (force || activeInstancesCount < 2) {
                try {
                    if (mTempVideoInfo != null) {
                        mTempVideoInfo.clear();
                        mTempVideoInfo = null;
                    }

                    File dataFolder = new File(mDataPath);
                    if (dataFolder.exists() && dataFolder.isDirectory()) {
                        FileUtils.deleteDirectory(dataFolder);
                    }
                } catch (IOException e) {
                    JalvibexLog.error(sLogTag, "Failed to remove directory for reportingRequest " + UUID, e);
                }
            }

            // State is reset even when the folder was kept or could not be deleted, so the request
            // cannot be completed or opened again.
            mIsOpened = false;
            mIsComplete = true;
            mDataPath = null;
            CreateIssueResponse = null;
            SendBundleInfo = null;
        }
    }

    /**
     * Must be called before open, which fails while this is null.
     */
    public void setGenerationVideoInfo(CompositeVideoInfo videoInfo) {
        mTempVideoInfo = videoInfo;
    }

    /**
     * Returns null for null input, for JSON without a UUID, or when any field fails to parse, such
     * as a BundleState name that is not a constant. The data folder is recomputed from the UUID,
     * SendBundleInfo stays null, and a request saved as opened is registered with the manager
     * again.
     */
    public static IssueReportingRequest fromJsonObject(JSONObject jsonObject) {
        if (jsonObject == null) {
            return null;
        }

        try {
            if (!jsonObject.has("UUID")) {
                return null;
            }

            String sessionId = null;

            if (jsonObject.has("mEncryptionSessionId")) {
                sessionId = jsonObject.getString("mEncryptionSessionId");
            }

            IssueReportingRequest report = new IssueReportingRequest(
                    jsonObject.getString("UUID"),
                    sessionId
            );

            if (jsonObject.has("mIsOpened")) {
                report.mIsOpened = jsonObject.getBoolean("mIsOpened");
            }

            if (jsonObject.has("mIsComplete")) {
                report.mIsComplete = jsonObject.getBoolean("mIsComplete");
            }

            if (jsonObject.has("mAssociatedGeneration")) {
                report.mAssociatedGeneration = jsonObject.getInt("mAssociatedGeneration");
            }

            if (jsonObject.has("mTempVideoInfo")) {
                report.mTempVideoInfo = CompositeVideoInfo.fromJsonObject(jsonObject.getJSONObject("mTempVideoInfo"));
            }

            if (jsonObject.has("BundleState")) {
                report.BundleState = BundleGenerationStage.valueOf(jsonObject.getString("BundleState"));
            }

            if (jsonObject.has("CreateIssueResponse")) {
                report.CreateIssueResponse = com.jalvibex.library.serverapi.data.CreateIssueResponse.fromJsonObject(jsonObject.getJSONObject("CreateIssueResponse"));
            }

            if (jsonObject.has("SendErrorCount")) {
                report.SendErrorCount = jsonObject.getInt("SendErrorCount");
            }

            if (jsonObject.has("FormBundleErrorCount")) {
                report.FormBundleErrorCount = jsonObject.getInt("FormBundleErrorCount");
            }

            if (report.mIsOpened) {
                IssueReportingRequestManager.getInstance().registerRequest(report);
            }

            return report;
        } catch (Exception e) {
            JalvibexLog.error(sLogTag,"Failed to parse json for: " + jsonObject.toString(),e);
            return null;
        }
    }

    /**
     * Writes the keys that fromJsonObject reads and omits a null session id, video info, stage or
     * response. If a put fails partway, the error is logged and the partly filled object is
     * returned.
     */
    @Override
    public JSONObject toJsonObject() {
        final JSONObject jsonObject = new JSONObject();

        try {
            jsonObject.put("mIsOpened", mIsOpened);
            jsonObject.put("mIsComplete", mIsComplete);

            if (mEncryptionSessionId != null) {
                jsonObject.put("mEncryptionSessionId", mEncryptionSessionId);
            }

            if (mTempVideoInfo !=
                    null) {
                jsonObject.put("mTempVideoInfo", mTempVideoInfo.toJsonObject());
            }
            jsonObject.put("mAssociatedGeneration", mAssociatedGeneration);
            jsonObject.put("UUID", UUID);

            if (BundleState != null) {
                jsonObject.put("BundleState", BundleState.name());
            }

            if (CreateIssueResponse != null) {
                jsonObject.put("CreateIssueResponse", CreateIssueResponse.toJsonObject());
            }

            jsonObject.put("SendErrorCount", SendErrorCount);

            jsonObject.put("FormBundleErrorCount", FormBundleErrorCount);

        } catch (Exception e) {
            JalvibexLog.error(sLogTag,"Failed to convert to json.", e);
        }

        return jsonObject;
    }

    /**
     * Completes the request when it is garbage collected, so a request that is still opened is
     * unregistered and may have its folder deleted. Errors are only logged, and super.finalize
     * runs on every path.
     */
    @Override
    protected void finalize() throws Throwable {
        try {
            complete();
        } catch (Throwable e) {
            try {
                JalvibexLog.error(sLogTag, "exception during finalize()", e);
            } catch (Throwable ex2) {
                super.finalize();
                throw ex2;
            }
        }
        super.finalize();
    }

    /**
     * Adapts fromJsonObject to the JsonCreator interface.
     */
    public static final JsonCreator<IssueReportingRequest> FROM_JSON_CREATOR = new JsonCreator<IssueReportingRequest>() {
        @Override
        public IssueReportingRequest create(JSONObject jsonObject) {
            return IssueReportingRequest.fromJsonObject(jsonObject);
        }
    };
}
