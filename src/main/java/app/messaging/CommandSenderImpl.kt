/*
 * Sends one command as a JSON request on the action topic and turns the device's replies into a
 * flow of BluetoothResponse values. Replies are matched by request id, put back into sequence
 * order with a sorted queue, and emitted one by one. An error reply ends the flow with that error
 * as its last item, while other failures fail the flow. When the publish call ends for any reason
 * except a real cancellation, the optional listener receives the request, the raw reply bytes and
 * the timing.
 */
package app.messaging

import app.api.LatestTimestampSource
import app.bluetooth.protocol.BluetoothResponse
import app.bluetooth.protocol.Request2
import app.device3.PublishWithResponse
import app.routine4.CommandFlowSource
import app.routine4.CommandResponseListener
import app.routine4.ThingDevice
import com.lornerel.lib.shadow.CommandMessage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import app.flow.timeout.isRealCancellation
import app.flow.timeout.rethrowIfError
import app.flow.timeout.timeout
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import util.typemap.BoundedList
import kotlin.time.Duration

/**
 * The opt-in covers the reified moshi.adapter<T>() calls below.
 */
@OptIn(ExperimentalStdlibApi::class)
internal class CommandSenderImpl(
    private val topicPublisher: PublishWithResponse,
    private val deviceCommandStateRepository: LatestTimestampSource,
    moshi: Moshi,
    private val commandConverter: CommandRouter
) : CommandFlowSource {

    private val commandJsonAdapter: JsonAdapter<CommandMessage.Request<*>> =
        moshi.adapter<CommandMessage.Request<*>>()

    /**
     * Parses each incoming message, and the publish callback ignores any message that parses to
     * null.
     */
    private val responseJsonAdapter: JsonAdapter<CommandMessage.Response<*>> =
        moshi.adapter<CommandMessage.Response<*>>()

    /**
     * Set from outside, and left null when nobody needs completion reports.
     */
    var listener: CommandResponseListener? = null

    override fun createCommandRequestFlow(
        command: Request2,
        responseItemTimeout: Duration?,
        maxTimeoutForLastResponse: Duration?,
    ): Flow<BluetoothResponse> {
        val responseFlow = callbackFlow {
            // Holds the UTF-8 bytes of every matched reply in arrival order, which are passed to
            // the listener.
            val receivedBytes = BoundedList<Byte>(Int.MAX_VALUE)
            // Starts at 1, so the first reply emitted must carry sequence number 1.
            var nextSequenceNumber = 1
            val sequentialValues = ArrayList<ConvertedWithSequence>()
            val updateMutex = Mutex()
            // Stays at Int.MAX_VALUE until the final reply arrives, so before then processMessage
            // can never report completion.
            var responseSequenceMax = Int.MAX_VALUE

            // The id ties the responses to this request, so a command can't go out without one.
            val requestId = checkNotNull(deviceCommandStateRepository.getNextRequestId()) { "No request id for the command" }
            val matchingRequest = commandConverter.routeCommand(command, requestId)
            val request = commandJsonAdapter.toJson(matchingRequest).orEmpty()
            val startTimestamp = System.currentTimeMillis()

            val result = kotlin.runCatching {
                // The callback runs once per incoming message, and its Boolean result is true only
                // after the reply with the final sequence number has been emitted.
                topicPublisher.publishForResponse(
                    ThingDevice.TopicFactory.ActionTopic,
                    request,
                    // No limit for the last response means none.
                    maxTimeoutForLastResponse ?: Duration.INFINITE
                ) {
                    val matchingResponse = responseJsonAdapter.fromJson(it)
                        ?: return@publishForResponse false

                    if (matchingResponse.requestId != requestId)
                        return@publishForResponse false

                    // Add to byte representation of message
                    receivedBytes.addAll(it.toByteArray(Charsets.UTF_8).toList())

                    if (!matchingResponse.isMoreResponses) {
                        responseSequenceMax = matchingResponse.sequenceNumber
                    }

                    // The current counter value is passed in, and the lambda's return value
                    // carries the advanced counter back inside processMessage.
                    processMessage(
                        matchingResponse = matchingResponse,
                        nextSequenceNumber = nextSequenceNumber,
                        responseSequenceMax = responseSequenceMax,
                        sequentialValues = sequentialValues,
                        updateMutex = updateMutex,
                    ) {
                        send(it)
                        // The pre-increment returns the new value, so processMessage learns which
                        // number to expect next.
                        ++nextSequenceNumber
                    }
                }
            }.rethrowIfError().onFailure {
                // Other failures, such as an ErrorResponseException, fall through so that the
                // listener still hears about them.
                if (it.isRealCancellation()) {
                    // In case of cancellation, listener must not be notified
                    throw it
                }
            }

            listener?.onCommandCompleted(
                request,
                matchingRequest.commandNamespace.namespace,
                requestId,
                receivedBytes,
                result.exceptionOrNull(),
                startTimestamp,
                System.currentTimeMillis(),
            )

            // Runs after the listener call, so an error reply is reported there before it goes to
            // the collector.
            result.exceptionOrNull()?.let { emitFailure(it) }

            // All responses are handled, so the flow can complete
            close()
            // callbackFlow fails if its block returns without awaitClose, and because close() has
            // already run, this does not wait long.
            awaitClose()
        }

        return responseItemTimeout?.let {
            // For example, a Duration of 1.5 seconds becomes 1500.
            responseFlow.timeout(responseItemTimeout.inWholeMilliseconds)
        } ?: responseFlow
    }

    private fun toSequencedResponse(
        commandConverter: CommandRouter,
        matchingResponse: CommandMessage.Response<*>,
    ) = ConvertedWithSequence(
        matchingResponse.sequenceNumber,
        commandConverter.routeResponse(matchingResponse)
    )

    /**
     * Turns an error reply into an ordinary last item, while any other exception fails the
     * collector.
     */
    private suspend fun ProducerScope<BluetoothResponse>.emitFailure(throwable: Throwable) {
        if (throwable is ErrorResponseException) {
            send(throwable.errorResponse)
        } else {
            throw throwable
        }
    }

    private suspend fun processMessage(
        matchingResponse: CommandMessage.Response<*>,
        nextSequenceNumber: Int,
        responseSequenceMax: Int,
        sequentialValues: MutableList<ConvertedWithSequence>,
        updateMutex: Mutex,
        emitResponse: suspend (BluetoothResponse) -> Int,
    ): Boolean {
        var newSequenceNumber: Int = nextSequenceNumber
        // The lock keeps the queue and the emission order consistent if callbacks overlap.
        updateMutex.withLock {
            val converted = toSequencedResponse(commandConverter, matchingResponse)

            // Any error reply stops processing at once, and the exception travels out of
            // publishForResponse into runCatching.
            if (converted.converted is BluetoothResponse.Error) throw ErrorResponseException(converted.converted)

            // If no queued values are present, and converted is the next sequence number, handle immediately
            val isExpectedMessage = sequentialValues.isEmpty() &&
                    converted.sequenceNumber == nextSequenceNumber
            if (isExpectedMessage) {
                newSequenceNumber = emitResponse(converted.converted)
            } else {
                // Insert after the last queued value with a lower sequence number
                if (sequentialValues.isNotEmpty()) {
                    // For example, with a queue of [2, 3] and an arriving 1, no element is lower,
                    // so index is -1 and 1 is inserted at position 0.
                    val index = sequentialValues.indexOfLast {
                        it.sequenceNumber < converted.sequenceNumber
                    }
                    sequentialValues.add(index + 1, converted)
                } else {
                    sequentialValues.add(converted)
                }
                // Only emit queued values while they continue the expected sequence
                sequentialValues.firstOrNull()?.also {
                    if (it.sequenceNumber == newSequenceNumber) {
                        // Continuing that example with 1 expected, the loop emits 1, 2 and 3 in
                        // order and leaves newSequenceNumber at 4.
                        while (sequentialValues.firstOrNull()?.sequenceNumber == newSequenceNumber)
                            newSequenceNumber = emitResponse(sequentialValues.removeFirst().converted)
                    }
                }
            }
        }
        // If 3 was the final reply, the maximum is 3 and 4 > 3 returns true, which ends
        // publishing.
        return newSequenceNumber > responseSequenceMax
    }
}
