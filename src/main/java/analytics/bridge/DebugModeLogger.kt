/*
 * Buffers formatted log lines in a cache file while a debug log level is active, and later uploads
 * them through hatchAPI. Messages pass logMessage's priority filter into messageSubject. The
 * subscription made by subscribeToMessages appends each message to logsFile on an IO thread.
 * uploadPendingLogs moves that file into pendingUploadLogsDir under a timestamped name, uploads
 * every pending file, and deletes each one that was accepted. start must run first, because it
 * sets both lateinit files and loads the member's level.
 */
package analytics.bridge

import android.content.Context
import com.lornerel.rest.util.DateUtils
import app.dao.MemberDao
import app.di.AppSettings
import co.vallenor.rest.data.api.HatchAPI
import co.vallenor.rest.domain.model.LogLevel
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.SingleEmitter
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.BehaviorSubject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import logging.AppLogger
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody

class DebugModeLogger(
    private val hatchAPI: HatchAPI,
    private val memberDAO: MemberDao,
    private val preferences: AppSettings
) {

    /**
     * Set only in start; any write or upload before start throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var logsFile: File
    private lateinit var pendingUploadLogsDir: File
    private var collectDisposable: Disposable? = null
    private var uploadDisposable: Disposable? = null
    private var logLevel: LogLevel? = null
    private val messageSubject = BehaviorSubject.create<String>()

    fun start(applicationContext: Context, memberId: Long) {
        logsFile = File(applicationContext.cacheDir, "hatch_debug_mode_logs.txt")
        pendingUploadLogsDir =
            File(applicationContext.cacheDir.toString() + "/pendingUploadLogs").also { dir ->
                if (!dir.exists()) dir.mkdir()
            }

        // Applies the stored member's debugMode as the level, so collection starts or stops to
        // match it.
        memberDAO.getMemberRx(memberId)
            .doOnSuccess { setLogLevel(it.debugMode) }
            .ignoreElement()
            .subscribe()
    }

    fun setLogLevel(logLevel: LogLevel?) {
        this.logLevel = logLevel

        if (null != logLevel && logLevel != LogLevel.NONE) {
            AppLogger.log("Start collecting logs...")
            subscribeToMessages()
        } else {
            // Stops writing. At NONE, messages still pass logMessage's filter and reach the
            // subject, but nothing appends them.
            collectDisposable?.dispose()
        }
    }

    fun logMessage(priority: Int, message: String) {
        // While the level is still null, every message is dropped.
        val level = logLevel
        if (null != level) {
            // Example: at WARN the threshold is Log.WARN (5), so a Log.DEBUG (3) line is dropped
            // and a Log.ERROR (6) line is kept.
            if (priority >= LogLevelPriority.priorityOf(level)) {
                if (message.isNotEmpty()) {
                    // Locked because trees may be called from any thread, and a Subject's onNext
                    // must not be called concurrently.
                    synchronized(messageSubject) { messageSubject.onNext(message) }
                }
            }
        }
    }

    fun uploadPendingLogs(memberId: Long) {
        // Cancels a run still in progress so only one upload chain is active at a time.
        uploadDisposable?.dispose()
        uploadDisposable =
            Single.just(logsFile)
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { moveLogsToPending(it, memberId) }
                .andThen(listPendingFiles())
                .flatMapObservable { list ->
                    Observable.fromIterable(list)
                        .flatMap { file ->
                            when {
                                // Without an auth token nothing is uploaded and the files stay
                                // pending. A failed upload becomes empty, so it neither stops the
                                // other files nor gets deleted.
                                preferences.authToken !== null -> uploadLogFile(file)
                                    .onErrorResumeNext(Observable.empty())
                                else -> Observable.empty()
                            }
                        }
                }
                .flatMapCompletable { deleteFileCompletable(it) }
                .subscribeBy(onError = { e ->
                    AppLogger.e(e) { "Error collecting logs" }
                })
    }

    private fun subscribeToMessages() {
        // Disposing first keeps repeated setLogLevel calls from stacking several writers on the
        // same subject.
        collectDisposable?.dispose()
        collectDisposable = messageSubject
            .observeOn(Schedulers.io())
            .flatMapCompletable { writeMessageCompletable(it) }
            .toObservable<Unit>()
            .subscribe()
    }

    private fun moveLogsToPending(
        logsFile: File,
        memberId: Long
    ) = Completable.fromAction {
        // Locks the same monitor as writeMessageToFile, so no append can land between the copy and
        // the delete and be lost.
        synchronized(this) { logsFile.run {
            when {
                // A missing file also reports length 0, so it takes this branch.
                length() == 0L -> {
                    AppLogger.d { "No logs collected, ignoring copy..." }
                    logsFile.delete()
                }
                else -> {
                    val dateTime =
                        FILE_NAME_FORMAT.format(DateUtils.now())
                    File(pendingUploadLogsDir, "${memberId}_${dateTime}_appBG.log").let {
                        AppLogger.d { "Storing collected logs on: ${it.canonicalPath}" }
                        // copyTo does not overwrite; reusing a name for this member within the
                        // same second throws, and the error reaches uploadPendingLogs' onError.
                        copyTo(it)
                    }
                    logsFile.delete()
                }
            }
        } }
    }

    private fun deleteFileCompletable(file: File) =
        Completable.fromAction { deleteFile(file) }

    private fun deleteFile(file: File) {
        file.delete()
    }

    private fun uploadLogFile(file: File): Observable<File> =
        hatchAPI.fetchFileUrl("rest", "Android", file.name)
            .flatMap { url ->
                val request = Request.Builder()
                    .put(file.asRequestBody("text/plain".toMediaType()))
                    .url(url.toHttpUrl())
                    .build()
                // Runs the PUT synchronously on the IO thread and closes the response at once;
                // only its status is read afterwards.
                Single.just(hatchAPI.okHttpClient.newCall(request).execute().also { it.close() })
            }
            .flatMapObservable { response ->
                if (response.isSuccessful) Observable.just(file) else Observable.empty()
            }

    private fun writeMessageCompletable(message: String) =
        Completable.fromAction { writeMessageToFile(message) }

    private fun writeMessageToFile(message: String) = synchronized(this) {
        if (!logsFile.exists()) logsFile.createNewFile()
        logsFile.appendText(message + "\n")
    }

    private fun listPendingFiles() =
        Single.create<List<File>> { emitter -> emitPendingFiles(emitter) }
            .doOnSuccess { AppLogger.log("Pending upload files: $it") }

    private fun emitPendingFiles(emitter: SingleEmitter<List<File>>) {
        // listFiles returns null for a missing or unreadable directory, which is treated as no
        // pending files.
        val list = pendingUploadLogsDir.listFiles()?.toList() ?: listOf()
        emitter.onSuccess(list)
    }

    companion object {

        private val FILE_NAME_FORMAT =
            SimpleDateFormat("MMddyy-hhmmss", Locale.ENGLISH)
    }
}
