/*
 * Keeps log lines in a cache file while a debug mode is on, then moves them into a pending-upload
 * directory and uploads each pending file. appendLog pushes messages into a subject, and the
 * debugMode setter subscribes a writer that appends them to the file on the IO scheduler.
 * collectLogs turns the current file into a timestamped pending file, PUTs each pending file to a
 * URL obtained from the API, and deletes the files that were accepted. init must run first,
 * because it sets both file locations and loads the member's debug mode.
 */
package com.lornerel.rest.analytics

import android.content.Context
import com.google.firebase.perf.network.FirebasePerfOkHttpClient
import com.lornerel.lib.api.HatchAPI
import com.lornerel.lib.domain.dao.MemberDAO
import com.lornerel.lib.domain.model.DebugMode
import com.lornerel.lib.util.UTF_8
import com.lornerel.rest.util.DateUtils
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.Single
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale
import okhttp3.HttpUrl.Companion.toHttpUrl
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Request
import okhttp3.RequestBody.Companion.asRequestBody
import timber.log.Timber

class HatchDebugModeLogger(
        private val hatchAPI: HatchAPI,
        private val memberDAO: MemberDAO
) {

    private val logsObservable: PublishSubject<String> = PublishSubject.create()
    private lateinit var logsFile: File
    private lateinit var pendingUploadLogsDir: File

    private var collectorDisposable: Disposable? = null
    private var uploadTaskDisposable: Disposable? = null

    var debugMode: DebugMode? = null
        set(value) {
            field = value
            // A non-null mode other than NONE starts or restarts the file writer. Null or NONE
            // stops it, and lines already written stay in the file until the next collection.
            if (value != null && value != DebugMode.NONE) {
                Timber.d("Start collecting logs...")
                startCollectingLogs()
            } else {
                collectorDisposable?.dispose()
            }
        }

    fun init(applicationContext: Context, memberId: Long) {
        logsFile = File(applicationContext.cacheDir, DEBUG_MODE_LOGS_FILE)
        pendingUploadLogsDir = File("${applicationContext.cacheDir}/pendingUploadLogs").apply {
            if (!exists()) {
                mkdir()
            }
        }
        // If loading the member fails, the error is swallowed and debugMode stays null, so no line
        // is kept.
        memberDAO.getMember(memberId)
                .doOnSuccess { this.debugMode = it.debugMode }
                .onErrorComplete()
                .subscribe()
    }

    fun appendLog(priority: Int, message: String) {
        // A message is kept only when its priority is at least the mode's. For example, a mode
        // priority of 4 drops a priority-3 line. When debugMode is null, the let yields null, and
        // null is not true, so the message is dropped.
        if (debugMode?.let { priority >= it.priority } == true && message.isNotEmpty()) {
            // Callers log from any thread, and a subject must get its onNext calls one at a time.
            synchronized(logsObservable) { logsObservable.onNext(message) }
        }
    }

    fun collectLogs(memberId: Long) {
        // Disposing the earlier run first keeps only one collection in progress.
        uploadTaskDisposable?.dispose()
        uploadTaskDisposable = Single.just(logsFile)
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { copyLogs(it, memberId) }
                .andThen(collectPendingUploadLogFiles())
                .flatMapObservable { list ->
                    // A failed upload is skipped so its file stays pending for the next run
                    Observable.fromIterable(list)
                            .flatMap { uploadFile(it).onErrorResumeNext(Observable.empty()) }
                }
                .flatMapCompletable { deleteLogsFile(it) }
                .subscribeBy(
                        onError = {
                            Timber.e(it, "Error collecting logs")
                        }
                )
    }

    private fun startCollectingLogs() {
        collectorDisposable?.dispose()
        collectorDisposable = logsObservable.observeOn(Schedulers.io())
                .flatMapCompletable(::writeLog)
                .onErrorComplete()
                .subscribe()
    }

    /**
     * Writing and copying both lock on this, so a copy never overlaps a write. Lines written after
     * a copy start a new file.
     */
    private fun writeLog(message: String) = Completable.fromAction { synchronized(this) {
        if (!logsFile.exists()) {
            logsFile.createNewFile()
        }
        logsFile.appendText("$message\n", UTF_8)
    } }

    private fun copyLogs(logsFile: File, memberId: Long) = Completable.fromAction { synchronized(this) {
        // An empty file is removed, and no pending file is created for it.
        if (logsFile.length() == 0L) {
            Timber.i("No logs collected, ignoring copy...")
            logsFile.delete()
        } else {
            val logFileTime = LOG_FILE_TIME_FORMATTER.format(DateUtils.now())
            val logFileName = "${memberId}_${logFileTime}_appBG.log"
            val pendingUpload = File(pendingUploadLogsDir, logFileName)
            Timber.i("Storing collected logs on: ${pendingUpload.canonicalPath}")
            // copyTo fails if a file with this name already exists, for example from a second
            // collection within the same second. That error ends the whole run in onError.
            logsFile.copyTo(pendingUpload)
            logsFile.delete()
        }
    } }

    private fun collectPendingUploadLogFiles() = Single.create<List<File>> {
        // listFiles gives null when the directory can't be listed, and that case becomes an empty
        // list.
        it.onSuccess(pendingUploadLogsDir.listFiles()?.asList() ?: listOf())
    }.doOnSuccess { Timber.d("Pending upload files: $it") }

    private fun uploadFile(file: File) =
            hatchAPI.logUpload("rest", "Android", file.name)
                    .flatMap {
                        Single.just(
                                Request.Builder()
                                        .put(file.asRequestBody("text/plain".toMediaType()))
                                        .url(it.toHttpUrl())
                                        .build()
                        )
                    }
                    .flatMap {
                        // Only the status code is used, so the response is closed at once.
                        Single.just(FirebasePerfOkHttpClient.execute(hatchAPI.getOkHttpClient().newCall(it)).also { response -> response.close() })
                    }
                    .flatMapObservable {
                        // A rejected upload emits nothing, so its file is not deleted and stays
                        // pending.
                        if (it.isSuccessful) Observable.just(file) else Observable.empty()
                    }


    private fun deleteLogsFile(file: File) = Completable.fromAction {
        file.delete()
    }

    companion object {
        private val LOG_FILE_TIME_FORMATTER = SimpleDateFormat("MMddyy-hhmmss", Locale.ENGLISH)
        private const val DEBUG_MODE_LOGS_FILE = "hatch_debug_mode_logs.txt"
    }
}
