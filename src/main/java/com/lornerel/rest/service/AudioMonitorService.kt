/*
 * Runs a foreground audio monitor that either plays audio a nightlight device sends to the phone
 * over UDP (listen) or sends phone audio to the device (talk). Start commands arrive in
 * onStartCommand and are pushed into intentSubject. A single Rx pipeline maps each command to
 * startListen, startTalk or stopMonitor. Every failure ends in stopMonitor, which releases streams
 * and sockets, leaves the foreground, posts a ViewState to the binder's LiveData and stops the
 * service. The device and manager are resolved only by a listen command, so talk relies on an
 * earlier listen. Each log line goes to a tracker at once and to a batch that is uploaded every 15
 * seconds.
 */
package com.lornerel.rest.service

import analytics.JalvibexTracker
import analytics.bridge.MultiProviderAnalytics
import android.annotation.SuppressLint
import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.os.Binder
import android.os.Build
import androidx.core.app.NotificationCompat
import androidx.core.app.ServiceCompat
import androidx.core.content.ContextCompat
import androidx.lifecycle.MutableLiveData
import co.vallenor.rest.data.api.model.LogsApi
import com.lornerel.lib.domain.protocol.shadow.LogMqtt
import com.lornerel.rest.R
import com.lornerel.rest.api.HatchApiClient
import com.lornerel.rest.feature.remote.IoTDeviceIntentFactory
import com.lornerel.rest.sip.media.AudioStream
import app.device3.DeviceConnection
import app.tracking.AnalyticsEvent
import app.tracking.AnalyticsEvent.EventCategory
import app.tracking.AnalyticsEvent.EventLevel
import io.reactivex.Completable
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.rxkotlin.subscribeBy
import io.reactivex.schedulers.Schedulers
import io.reactivex.subjects.PublishSubject
import java.net.DatagramSocket
import java.net.InetAddress
import java.net.UnknownHostException
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.rx2.await
import kotlinx.coroutines.rx2.rxCompletable
import logging.AppLogger
import app.di2.IoTDeviceScope
import app.routine4.IoTDevice
import connectivity.iot.NightlightDeviceManager
import app.device.connectivity.CyvoBexDeviceManager
import api.mapping.toLogApi
import com.lornerel.rest.service.push.AudioMonitorStatusDelegate
import lornerel.net.getIpAddress2
import lornerel.net.isWifiConnected
import org.koin.android.ext.android.inject
import co.vallenor.util.extensions.rethrowCancellation
import device.state.NightlightDeviceState
import com.lornerel.rest.util.immutableFlagIfVersionS

/**
 * Clients bind to observe progress through MonitorBinder and send commands as started-service
 * intents built by the companion factories.
 */
class AudioMonitorService : Service() {

    companion object {

        /**
         * These three actions select the branch in onCreate's intent pipeline; any other action
         * becomes an IllegalArgumentException that falls through to stopMonitor.
         */
        private const val ACTION_LISTEN_START = "AudioMonitorService.action.listen_start"
        private const val ACTION_TALK_START = "AudioMonitorService.action.talk_start"
        private const val ACTION_MONITOR_STOP = "AudioMonitorService.action.monitor_stop"
        private const val ARG_MAC_ADDRESS = "AudioMonitorService.arg.mac_address"
        private const val ARG_DEVICE_IP = "AudioMonitorService.arg.device_ip"
        private const val ARG_DEVICE_PORT = "AudioMonitorService.arg.device_port"
        private const val NOTIFICATION_CHANNEL_ID = "audio_monitor_channel"
        private const val REQUEST_CODE_NOTIFICATION_TO_UI_FLOW = 500
        private const val REQUEST_CODE_NOTIFICATION_TO_ACTION_FLOW = 501
        /**
         * Timeout in milliseconds for InetAddress.isReachable in checkReachability; a false result
         * within this time fails the same way as an unknown host.
         */
        private const val DEVICE_MAX_PING_WAIT_DELAY_MS = 2500

        /**
         * Only the MAC travels in this intent; startListen resolves the IoTDevice and device
         * manager from it.
         */
        fun createListenIntent(context: Context, macAddress: String): Intent =
            Intent(context, AudioMonitorService::class.java)
                .putExtra(ARG_MAC_ADDRESS, macAddress)
                .setAction(ACTION_LISTEN_START)

        /**
         * Carries no MAC, so a talk command works with the device and manager left by an earlier
         * listen command. The IP and port become the send destination of the talk AudioStream.
         */
        fun createTalkIntent(context: Context, deviceIp: String, devicePort: Int): Intent =
            Intent(context, AudioMonitorService::class.java)
                .putExtra(ARG_DEVICE_IP, deviceIp)
                .putExtra(ARG_DEVICE_PORT, devicePort)
                .setAction(ACTION_TALK_START)

        /**
         * Also wrapped in the notification's stop action, so a tap on it arrives through
         * onStartCommand like any other command.
         */
        fun createStopIntent(context: Context): Intent {
            return Intent(context, AudioMonitorService::class.java)
                .setAction(ACTION_MONITOR_STOP)
        }
    }

    /**
     * Set only by startListen, and null when the scope yields no manager or one that is not a
     * CyvoBexDeviceManager. A null manager makes listen and talk fail and makes stopMonitor skip
     * the device-side stop.
     */
    private var deviceManager: CyvoBexDeviceManager? = null

    /** The device being monitored, from the device scope of the listen intent's MAC address. */
    private var ioTDevice: IoTDevice? = null
    /**
     * Stream and socket are created together in openListenSocket and cleared together by
     * stopListenStream; the talk pair works the same way.
     */
    private var listenStream: AudioStream? = null
    private var listenSocket: DatagramSocket? = null

    private var talkStream: AudioStream? = null
    private var talkSocket: DatagramSocket? = null
    /**
     * Becomes true only in onDestroy; sendLogs checks it to dispose everything after the final log
     * window.
     */
    private var stopped: Boolean = false

    /**
     * Carries every start command. handleErrorFor also re-emits a listen intent here to retry
     * after a playback error.
     */
    private val intentSubject: PublishSubject<Intent> = PublishSubject.create()
    private val logSubject: PublishSubject<AnalyticsEvent> = PublishSubject.create()
    private val disposables: CompositeDisposable = CompositeDisposable()
    /**
     * Kept apart from disposables so onDestroy can tell whether the log pipeline has already
     * ended.
     */
    private var logsDisposable: Disposable? = null

    private val appInfo: DeviceConnection by inject()
    private val analytics: MultiProviderAnalytics by inject()

    /** The provider with id "Jalvibex", the one monitor log lines go to. */
    private val jalvibex: JalvibexTracker by inject()
    private val binder = MonitorBinder()
    private val monitorState: AudioMonitorStatusDelegate by inject()
    private val remoteProvider: IoTDeviceIntentFactory by inject()

    /**
     * Holds a playback error across a retry. handleError reports it in preference to the error it
     * is given, onListenStarted reports Retry=true while it is set, and both clear it.
     */
    private var lastError: Throwable? = null

    override fun onBind(intent: Intent?): MonitorBinder = binder

    override fun onCreate() {
        super.onCreate()
        AppLogger.d { "Creating AudioMonitorService..." }
        log("Starting AudioMonitorService...")

        // The channel must exist before startForeground posts into it. At this point no manager is
        // known, so the first notification shows the starting title and has no content intent.
        createNotificationChannel()
        // Id 5000 is reused by startListen's notify call, which replaces this notification once
        // the device manager is known.
        startForeground(5000, buildNotification())

        // flatMapCompletable merges the per-intent Completables, so a new command can start while
        // an earlier one is still running. startListen and startTalk already route their own
        // errors to stopMonitor, so errors mostly reach this fallback from an unsupported action
        // or a failing stop. After it runs, this subscription has terminated.
        disposables.add(
            intentSubject
                .subscribeOn(Schedulers.io())
                .flatMapCompletable { intent ->
                    when (intent.action) {
                        ACTION_LISTEN_START -> startListen(intent)
                        ACTION_TALK_START -> startTalk(intent)
                        // Passing null means handleError posts nothing unless a cached lastError
                        // exists.
                        ACTION_MONITOR_STOP -> stopMonitor(null)
                        else -> Completable.error(IllegalArgumentException("${intent.action} not supported!"))
                    }
                }
                .onErrorResumeNext { throwable ->
                    log(
                        "Fallback case - stopping Audio Monitor - Error: ${throwable.localizedMessage}",
                        EventLevel.WARNING
                    )
                    // With a throwable, handleError posts it to the binder as an error ViewState.
                    stopMonitor(throwable)
                }
                .subscribeBy(
                    onError = { AppLogger.e(it) { "Error processing Intent!" } },
                    onComplete = { AppLogger.debug("Processed Intent!") }
                )
        )

        // Log events are batched in 15-second windows. An empty window seen after onDestroy is
        // what disposes all subscriptions, or onDestroy itself once this pipeline has ended.
        logsDisposable = logSubject
                .buffer(15, TimeUnit.SECONDS)
                .flatMapCompletable { events -> sendLogs(events = events) }
                .subscribeBy(
                    onError = { AppLogger.e(it) { "Error processing logs" } },
                    onComplete = { AppLogger.debug("logsSubject - onComplete") }
                ).also { disposables.add(it) }
    }

    override fun onDestroy() {
        super.onDestroy()

        // Pairs with the true sent from startListen's doOnNext.
        monitorState.onAudioMonitorServiceRunning(false)
        AppLogger.d { "AudioMonitorService Destroyed!" }
        log("AudioMonitorService Destroyed!")
        analytics.trackEventWithProperties(
            "audio_monitor_stopped",
            mapOf("MAC" to ioTDevice?.macAddress),
            "amplitude-rest"
        )
        // Set before the streams are released so that the next empty log window disposes all
        // subscriptions.
        stopped = true
        stopListenStream()
        stopTalkStream()
        // The condition is true when logsDisposable is null or already disposed. Otherwise
        // disposal waits for sendLogs, so the lines logged just above can still be uploaded.
        if (logsDisposable?.isDisposed != false) {
            disposables.dispose()
        }
    }

    /**
     * A null intent, as a sticky restart delivers, is not forwarded to the pipeline but is still
     * tracked with a null action.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        log("AudioMonitorService got new intent! Action: ${intent?.action}")
        intent?.let { intentSubject.onNext(it) }

        analytics.trackEventWithProperties(
            "audio_monitor_intent",
            mapOf(
                "intent" to intent?.action,
                "MAC" to intent?.getStringExtra(ARG_MAC_ADDRESS)
            ),
            "amplitude-rest"
        )

        return super.onStartCommand(intent, flags, startId)
    }

    /**
     * Removing the app's task stops the monitor. Errors from the stop are swallowed, and the
     * subscription is kept in disposables.
     */
    override fun onTaskRemoved(rootIntent: Intent?) {
        super.onTaskRemoved(rootIntent)
        log("User killed the app, stopping monitor", EventLevel.INFO)
        disposables.add(
            stopMonitor(null).subscribeBy(onError = { })
        )
    }

    /**
     * Every message goes to two sinks: immediately to the tracker through runLogByFilter, and into
     * logSubject for the batched upload in sendLogs.
     */
    private fun log(message: String, level: EventLevel = EventLevel.DEBUG) {
        runLogByFilter(message, level)
        logSubject.onNext(
            LogMqtt(
                message = message,
                category = EventCategory.Monitor,
                level = level,
                timestamp = System.currentTimeMillis()
            )
        )
    }

    @SuppressLint("UnspecifiedImmutableFlag")
    private fun buildNotification(): Notification {
        // Local copies let the null checks below smart-cast both values.
        val manager = deviceManager
        val device = ioTDevice
        // A tap opens the device's remote screen only after startListen has resolved both the
        // device and the manager. SINGLE_TOP reuses that activity if it is already on top.
        val contentIntent = if (manager == null || device == null) {
            null
        } else {
            PendingIntent.getActivity(
                applicationContext,
                REQUEST_CODE_NOTIFICATION_TO_UI_FLOW,
                remoteProvider.createRemoteIntent(
                    applicationContext,
                    device
                ).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP),
                immutableFlagIfVersionS() or PendingIntent.FLAG_CANCEL_CURRENT
            )
        }

        val builder = NotificationCompat.Builder(applicationContext, NOTIFICATION_CHANNEL_ID)
            .setContentTitle(
                if (manager == null) {
                    getString(R.string.starting_audio_monitor)
                } else {
                    getString(R.string.listening_to, manager.state.name)
                }
            )
            .setColor(ContextCompat.getColor(applicationContext, R.color.blue_zodiac))
            .setSmallIcon(R.drawable.ic_notification)
            .setContentIntent(contentIntent)
            .setVibrate(longArrayOf())
            // Obfuscated setters, read in the builder's alphabetical order (l, o, v, x, E, I).
            .setAutoCancel(true)
            .setOngoing(true)
            .setOnlyAlertOnce(true)
            .setSound(null)
            .setUsesChronometer(true)

        // The stop action targets this service through getService, so it runs stopMonitor through
        // the normal ACTION_MONITOR_STOP path.
        builder.addAction(
            NotificationCompat.Action.Builder(
                0,
                getString(R.string.stop_audio_monitor),
                PendingIntent.getService(
                    applicationContext,
                    REQUEST_CODE_NOTIFICATION_TO_ACTION_FLOW,
                    createStopIntent(applicationContext),
                    PendingIntent.FLAG_CANCEL_CURRENT or immutableFlagIfVersionS()
                )
            ).build()
        )

        return builder.build()
    }

    /**
     * Checks run in this order: Wi-Fi, device state, device IP, then a blocking ping on the
     * calling thread, which is an io thread in startListen. The result is either one true or a
     * ReachabilityException, which handleError maps to ErrorType.REACHABILITY.
     */
    private fun checkReachability(): Observable<Boolean> {
        if (!isWifiConnected()) {
            log("Phone is not connected to WiFi", EventLevel.WARNING)
            return Observable.error(ReachabilityException("Phone not connected to WiFi"))
        }

        if (deviceManager?.state == null) {
            log("App can't read device state", EventLevel.WARNING)
            return Observable.error(ReachabilityException("Device State is not available"))
        }

        val currentState = deviceManager?.state
        if (currentState?.deviceIp.isNullOrEmpty()) {
            log("Device IP is not available", EventLevel.WARNING)
            return Observable.error(ReachabilityException("Device IP is not available"))
        }

        val deviceIp = deviceManager?.state?.deviceIp
        // The phone address is only logged here; ipAddressOrError reads it again for the socket.
        val phoneIp = getIpAddress2()
        log("Phone IP is: $phoneIp", EventLevel.INFO)

        log("Starting ping to $deviceIp...", EventLevel.INFO)
        AppLogger.debug("Starting ping to $deviceIp...")
        return try {
            val reachable = InetAddress.getByName(deviceIp).isReachable(DEVICE_MAX_PING_WAIT_DELAY_MS)
            log("Device at $deviceIp is reachable: $reachable", EventLevel.INFO)

            if (reachable) Observable.just(true) else Observable.error(ReachabilityException("Device not reachable!"))
        } catch (e: UnknownHostException) {
            log("Device not reachable!", EventLevel.WARNING)
            Observable.error(ReachabilityException("Device not reachable!", e))
        }
    }

    /**
     * Maps an error to a ViewState. lastError wins over throwable: for example, if a
     * PacketsLostException was cached and the retry then fails with a ReachabilityException,
     * PACKETS_LOST is posted. When both are null, nothing is posted.
     */
    private fun handleError(throwable: Throwable?) {
        throwable?.let {
            log(
                "Error: ${it.message}${lastError?.let { "\nCached Error: ${it.message}" } ?: ""}",
                EventLevel.WARNING
            )
        }
        when (val error = lastError ?: throwable) {
            is AudioStream.PacketsLostException -> binder.stateLiveData.postValue(ViewState(errorType = ErrorType.PACKETS_LOST))
            is ReachabilityException -> binder.stateLiveData.postValue(ViewState(errorType = ErrorType.REACHABILITY))
            null -> { }
            else -> binder.stateLiveData.postValue(ViewState(exception = error))
        }
        lastError = null
    }

    /**
     * When either streaming flag is still set, this asks the device to stop first so that a new
     * listen session starts from a reset device. Otherwise it emits the current state once.
     * Downstream only uses the emission as a trigger.
     */
    private fun resetStreamingFlags(): Observable<NightlightDeviceState> {
        val manager = deviceManager
        return if (manager == null) {
            AppLogger.w { "DeviceManager is NULL, exiting..." }
            Observable.error(IllegalStateException("Device Manager is NULL"))
        } else if (manager.state.isStreamingLamp.not() && manager.state.isStreamingPhone.not()) {
            AppLogger.d { "Device is not streaming, ignoring reset..." }
            Observable.just(manager.state)
        } else {
            AppLogger.d { "Resetting streaming flags..." }
            log("Device was streaming, resetting flags...", EventLevel.INFO)
            manager.stopListening()
        }
    }

    /**
     * Called once per 15-second window. An empty list completes at once, and after onDestroy it
     * also disposes all subscriptions. A non-empty list needs the device and manager; without them
     * the error ends the log pipeline.
     */
    private fun sendLogs(events: List<AnalyticsEvent>): Completable {
        if (events.isEmpty()) {
            AppLogger.debug("No Audio Monitor logs to send!")
            if (stopped) {
                disposables.dispose()
            }
            return Completable.complete()
        } else {
            val manager = deviceManager
            val device = ioTDevice
            return if (manager == null || device == null) {
                Completable.error(IllegalStateException("Unable to send logs for null Device Manager"))
            } else {
                // Upload failures are logged and swallowed, so one failed batch does not end the
                // pipeline. rethrowCancellation lets a disposal cancel the coroutine.
                rxCompletable {
                    runCatching {
                        val deviceInfo = LogsApi.DeviceInfo(
                            "Android",
                            Build.VERSION.RELEASE,
                            "4.16.0(955)",
                            device.macAddress,
                            Build.BRAND + "/" + Build.MODEL + "/" + Build.DEVICE,
                            device.memberId,
                            "app",
                            appInfo.deviceId
                        )
                        // A device with no product makes requireNotNull throw inside runCatching,
                        // so the batch is logged as a send error and dropped.
                        HatchApiClient.uploadLogs(requireNotNull(device.product) { "IoTDevice#product must not be null" }, LogsApi(deviceInfo, events.map { event -> event.toLogApi() }))
                            .await()
                    }.rethrowCancellation().exceptionOrNull()?.let { error ->
                        AppLogger.e(error) { "Error sending logs" }
                    }
                    if (stopped) {
                        disposables.dispose()
                    }
                }
            }
        }
    }

    /**
     * The device and manager are resolved eagerly, when the command is handled. A failed lookup
     * becomes null through runCatching, and the cast yields null for other manager types; the
     * chain then fails in resetStreamingFlags and stops the monitor.
     */
    private fun startListen(intent: Intent): Completable {
        val mac = intent.getStringExtra(ARG_MAC_ADDRESS)
        val deviceScope = mac?.let { IoTDeviceScope(it) }
        ioTDevice = deviceScope?.let { runCatching { it.getIoTDevice() }.getOrNull() }
        deviceManager = deviceScope?.let { scope ->
            runCatching { scope.scope.get<NightlightDeviceManager<*>>() }.getOrNull()
        } as? CyvoBexDeviceManager
        analytics.trackEventWithProperties(
            "audio_monitor_listen_intent",
            mapOf("MAC" to mac),
            "amplitude-rest"
        )

        log("Starting Listen intent!", EventLevel.INFO)
        // Order matters: both old streams are stopped, device flags are reset, reachability is
        // checked, the phone IP is read, a socket is bound to it, and only then does the device
        // learn the socket's address and port. Playback starts last.
        return Observable
            .fromCallable {
                stopTalkStream()
                stopListenStream()
            }
            .doOnSubscribe { binder.stateLiveData.postValue(ViewState(state = ConnectionState.CONNECTING_LISTEN)) }
            .subscribeOn(Schedulers.io())
            .flatMap { resetStreamingFlags() }
            .flatMap { checkReachability() }
            .flatMap { ipAddressOrError() }
            .flatMap { openListenSocket(it, mac, intent) }
            .flatMap { startListenManager(it) }
            .doOnNext {
                (getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
                    .notify(5000, buildNotification())
                monitorState.onAudioMonitorServiceRunning(true)
                log("Starting Audio Stream for Listen")
                listenStream?.startPlayback()
            }
            .delay(500, TimeUnit.MILLISECONDS)
            .flatMapCompletable { Completable.complete() }
            .doOnComplete { onListenStarted(mac) }
            .onErrorResumeNext(this::handleStartError)
    }

    /**
     * Uses the manager resolved by a previous listen command. A missing port extra reads as 0.
     */
    private fun startTalk(intent: Intent): Completable {
        val deviceIp = intent.getStringExtra(ARG_DEVICE_IP)
        val devicePort = intent.getIntExtra(ARG_DEVICE_PORT, 0)
        analytics.trackEventWithProperties(
            "audio_monitor_talk_intent",
            mapOf("MAC" to ioTDevice?.macAddress),
            "amplitude-rest"
        )

        log("Starting Talk intent!", EventLevel.INFO)
        return Observable
            .fromCallable {
                stopTalkStream()
                stopListenStream()
            }
            .doOnSubscribe { binder.stateLiveData.postValue(ViewState(state = ConnectionState.CONNECTING_TALK)) }
            .subscribeOn(Schedulers.io())
            .flatMap { setupTalk() }
            .subscribeOn(Schedulers.io())
            .flatMapCompletable { openTalkSocket(deviceIp, devicePort) }
            .delay(500, TimeUnit.MILLISECONDS)
            .doOnComplete(this::onTalkStarted)
            .onErrorResumeNext { stopMonitor(it) }
    }

    /**
     * A null phone IP becomes an IllegalStateException, which handleError posts as a generic
     * exception.
     */
    private fun ipAddressOrError(): Observable<InetAddress> {
        return applicationContext.getIpAddress2()?.let { Observable.just(it) }
            ?: run {
                log("Can't read phone IP", EventLevel.WARNING)
                Observable.error(IllegalStateException("IP is NULL"))
            }
    }

    private fun openListenSocket(address: InetAddress, mac: String?, intent: Intent): Observable<DatagramSocket> {
        // Port 0 lets the system pick a free port on the phone's Wi-Fi address. startListenManager
        // then reports that port to the device.
        listenSocket = DatagramSocket(0, address)
        listenStream = AudioStream(8000, 8000, listenSocket, 50)
        log("Setting up Audio Stream - ${listenSocket?.localAddress}:${listenSocket?.localPort}")
        // Each playback error reported by the stream re-queues the same listen intent through
        // handleErrorFor.
        disposables.add(listenStream!!.errorObserver.subscribeBy(onNext = { throwable -> handleErrorFor(throwable, mac, intent) }))
        return Observable.just(listenSocket as DatagramSocket)
    }

    private fun startListenManager(hatchSip: DatagramSocket): Observable<NightlightDeviceState>? {
        return if (deviceManager == null) {
            Observable.error(IllegalStateException("DeviceManager is NULL"))
        } else {
            // The device is told to send audio to this socket's local host address and port.
            deviceManager?.startListening(requireNotNull(hatchSip.localAddress.hostAddress), hatchSip.localPort)
        }
    }

    private fun onListenStarted(mac: String?) {
        log("Listen is up and running!", EventLevel.INFO)
        // Retry is true when this start followed a playback error cached by handleErrorFor.
        analytics.trackEventWithProperties("Listen Started", mapOf("MAC" to mac, "Retry" to (lastError != null)))
        lastError = null
        binder.stateLiveData.postValue(
            ViewState(
                state = ConnectionState.LISTENING,
                audioSession = listenStream?.audioSessionId
            )
        )
    }

    private fun handleStartError(throwable: Throwable) = stopMonitor(throwable)

    private fun setupTalk(): Observable<out NightlightDeviceState>? {
        return if (deviceManager?.registrationFlow?.value == true) {
            deviceManager?.startTalking()
        } else {
            Observable.error<NightlightDeviceState>(IllegalStateException("DeviceManager is NULL"))
        }
    }

    /**
     * When getIpAddress2 returns null, DatagramSocket binds to the wildcard address on a
     * system-chosen port.
     */
    private fun openTalkSocket(deviceIp: String?, devicePort: Int): Completable {
        talkSocket = DatagramSocket(0, applicationContext.getIpAddress2())
        talkStream = AudioStream(8000, 8000, talkSocket, 50, deviceIp, devicePort)
        log("Setting up Socket - ${talkSocket?.inetAddress}:${talkSocket?.localPort}")
        // Any streaming error while talking stops the whole monitor
        disposables.add(
            talkStream!!.errorObserver
                .flatMapCompletable { error ->
                    log("Streaming error\nError: ${error.message}", EventLevel.WARNING)
                    stopMonitor(error)
                }
                .subscribeBy()
        )
        return Completable.complete()
    }

    /**
     * Recording starts only after the 500 ms delay that follows the socket setup.
     */
    private fun onTalkStarted() {
        log("Talk is up and running!")
        talkStream?.startRecording()
        binder.stateLiveData.postValue(ViewState(state = ConnectionState.TALKING))
    }

    /**
     * Can be called repeatedly: the fields are nulled, so later calls do nothing. The stream is
     * stopped before its socket is disconnected.
     */
    private fun stopListenStream() {
        listenStream?.let {
            AppLogger.debug("Stopping Listen Stream...")
            it.stop()
            listenStream = null
        }

        listenSocket?.let {
            AppLogger.debug("Disconnecting Listen Socket...")
            it.disconnect()
            listenSocket = null
        }
    }

    private fun stopTalkStream() {
        talkStream?.let {
            AppLogger.debug("Stopping Talk Stream...")
            it.stop()
            talkStream = null
        }

        talkSocket?.let {
            AppLogger.debug("Disconnecting Talk Socket...")
            it.disconnect()
            talkSocket = null
        }
    }

    /**
     * Failure and listen duration are tracked first, while listenStream is still set. With no
     * manager, or a registrationFlow value of false, teardown happens right away when this method
     * is called, before the Completable is subscribed. Otherwise the device is told to stop first.
     */
    private fun stopMonitor(throwable: Throwable?): Completable {
        throwable?.let {
            analytics.trackEventWithProperties(
                "Audio Monitor Failed",
                mapOf("Error" to it.message, "MAC" to ioTDevice?.macAddress)
            )
        }
        listenStream?.let { stream ->
            val duration = stream.duration
            analytics.trackEventWithProperties(
                "Listen Stopped",
                mapOf("MAC" to ioTDevice?.macAddress, "Duration" to duration)
            )
        }
        log("Stopping Audio Monitor...")
        // A null registrationFlow value is not false, so it takes the device-side branch.
        return if (deviceManager == null || deviceManager?.registrationFlow?.value == false) {
            stopListenStream()
            stopTalkStream()
            ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
            handleError(throwable)
            stopSelf()
            AppLogger.debug("Audio monitor stopped!")
            Completable.complete()
        } else {
            // Streams are released on subscription. Foreground removal, error posting and stopSelf
            // run only when stopListening completes; if it errors, the error is logged and passed
            // on, and the service keeps running.
            deviceManager!!.stopListening()
                .doOnSubscribe {
                    stopListenStream()
                    stopTalkStream()
                }
                .flatMapCompletable { Completable.complete() }
                .doOnComplete {
                    AppLogger.debug("Audio monitor stopped!")
                    ServiceCompat.stopForeground(this, ServiceCompat.STOP_FOREGROUND_REMOVE)
                    handleError(throwable)
                    stopSelf()
                }
                .doOnError { AppLogger.e(it) { "Error stopping audio monitor..." } }
        }
    }

    /**
     * Sends each monitor message to the tracker as a "Monitor" event with its category, text and
     * level.
     */
    private fun runLogByFilter(message: String, level: EventLevel) {
        jalvibex.run {
            logEvent(
                "Monitor",
                mapOf(
                    "Category" to EventCategory.Monitor,
                    "Message" to message,
                    "Level" to level
                )
            )
        }
    }

    /**
     * NotificationChannel needs API 26 or higher. Creating a channel whose id already exists does
     * not change its importance.
     */
    private fun createNotificationChannel() {
        val name = getString(R.string.audio_monitor)
        val importance = NotificationManager.IMPORTANCE_HIGH
        val channel = NotificationChannel(NOTIFICATION_CHANNEL_ID, name, importance)
        val notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        notificationManager.createNotificationChannel(channel)
    }

    // Playback failed: remember the error and re-queue the listen intent to retry
    private fun handleErrorFor(throwable: Throwable, mac: String?, intent: Intent) {
        // The re-queued intent runs the whole startListen chain again, which first stops the
        // failed stream. If that retry fails, handleError reports this cached error.
        AppLogger.w(throwable) { "Playback error, retrying..." }
        log("Playback error, retrying...\nError: ${throwable.message}", EventLevel.WARNING)
        analytics.trackEventWithProperties(
            "audio_monitor_retrying",
            mapOf(
                "Error" to throwable.message,
                "MAC" to mac
            ),
            "amplitude-rest"
        )
        lastError = throwable
        intentSubject.onNext(intent)
    }

    /**
     * stateLiveData is the only channel to bound clients. It is written with postValue because the
     * updates come from background threads.
     */
    inner class MonitorBinder : Binder() {

        val stateLiveData: MutableLiveData<ViewState> = MutableLiveData()
    }

    /**
     * Each post fills one concern: a state (with audioSession only for LISTENING), an errorType,
     * or an exception.
     */
    data class ViewState(
        val state: ConnectionState? = null,
        val audioSession: Int? = null,
        val errorType: ErrorType? = null,
        val exception: Throwable? = null
    )

    enum class ErrorType {
        REACHABILITY,
        PACKETS_LOST,
        UNEXPECTED
    }

    /**
     * Listen moves from CONNECTING_LISTEN to LISTENING, and talk moves from CONNECTING_TALK to
     * TALKING; a failure posts an error ViewState instead.
     */
    enum class ConnectionState {
        CONNECTING_LISTEN,
        LISTENING,
        CONNECTING_TALK,
        TALKING
    }
}
