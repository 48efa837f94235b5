package com.lornerel.lib.connectivity

import buffers.ResponseBuffer
import co.vallenor.rest.domain.device.HBIoTDevice
import co.vallenor.rest.domain.repository.DeviceCommandStateRepository
import co.vallenor.util.extensions.isFatal
import co.vallenor.util.extensions.logFailure
import co.vallenor.util.extensions.timeout
import com.lornerel.lib.shadow.CommandMessage
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.Moshi
import com.squareup.moshi.adapter
import commands.Command
import app.bluetooth.protocol.BluetoothResponse
import kotlin.time.Duration
import kotlinx.coroutines.channels.ProducerScope
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.AppLogger
import publishing.TopicPublisher
import app.routine4.CommandFlowSource
import sender.CommandSenderLogger

/**
 * Handle the sending messages to the shadow
 * and waiting for the responses asynchronously
 * and handle unordered messages
 *
 * [CommandSenderLogger] Optional Logger interface for logging command requests and results.
 *                       Implement this interface to receive notifications of outgoing commands
 *                       and their results or errors.
 */
class CommandSenderImpl(
    private val topicPublisher: TopicPublisher,
    private val deviceCommandStateRepository: DeviceCommandStateRepository,
    moshi: Moshi,
    private val commandConverter: CommandConverter,
    private val optimisticUpdateProcessors: List<OptimisticUpdateProcessor>,
    private val commandSenderLogger: CommandSenderLogger?
) : CommandFlowSource {

    private val commandAdapter: JsonAdapter<CommandMessage.Request<*>> = moshi.adapter()
    private val responseAdapter: JsonAdapter<CommandMessage.Response<*>> = moshi.adapter()

    override fun createCommandRequestFlow(
        command: Command,
        responseItemTimeout: Duration?,
        maxTimeoutForLastResponse: Duration?
    ): Flow<BluetoothResponse> {
        val flow = callbackFlow<BluetoothResponse> {
            // Raw responses, passed to the command logger
            val responseBuffer = ResponseBuffer(Int.MAX_VALUE)

            // Response update synchronisation
            var nextSequence = 1
            val queued = mutableListOf<QueuedResponse>()
            val updateMutex = Mutex()
            // Stays at Int.MAX_VALUE until the unsequenced final message arrives, so the
            // completion check in processMessage cannot pass before then.
            var lastResponseSequence = Int.MAX_VALUE

            // Build request
            val requestId = deviceCommandStateRepository.nextRequestId()
            val request = commandConverter.toRequest(command, requestId)
            val requestJson = commandAdapter.toJson(request).orEmpty()

            // Send command and await response
            val start = System.currentTimeMillis()

            // Any non-fatal failure, including an error response, is held in the result so logging
            // and the optimistic result still run before it is surfaced.
            val result = runCatching {
                // Optimistically apply the update before publishing
                applyOptimisticUpdate(command)

                // Publish the command message and wait for response
                topicPublisher.publishAndAwait(
                    topic = HBIoTDevice.Topic.CommandRequest,
                    sourceJson = requestJson,
                    timeout = maxTimeoutForLastResponse
                ) { it: String ->
                    // Check if the response is of expected type and requestId
                    val rawResponse = responseAdapter.fromJson(it)
                    // Messages for other requests, or ones that fail to parse, are skipped without
                    // touching the buffer or the sequence state.
                    if (rawResponse?.requestId() != requestId) {
                        // Expected response not received
                        return@publishAndAwait false
                    }

                    responseBuffer.append(it)
                    if (!rawResponse.hasSequence()) {
                        // If we don't have a sequence, this is the last item
                        lastResponseSequence = rawResponse.sequence()
                    }

                    // Convert to command response and queue
                    processMessage(
                        matchingResponse = rawResponse,
                        nextSequence = nextSequence,
                        lastResponseSequence = lastResponseSequence,
                        queued = queued,
                        updateMutex = updateMutex
                    ) { response ->
                        send(response)

                        // Return next sequence
                        ++nextSequence
                    }
                }
            }.logFailure()

            // Fatal errors escape here, before the logger and the optimistic processors see the
            // result.
            result.onFailure {
                if (it.isFatal()) {
                    // Rethrow fatal errors
                    throw it
                }
            }

            commandSenderLogger?.logCommandResult(
                requestJson,
                request.topic().namespace,
                requestId,
                responseBuffer,
                result.exceptionOrNull(),
                start,
                System.currentTimeMillis()
            )

            // Apply the result to the optimistic update processors
            applyOptimisticResult(command, result)

            // Send an error response, rethrow any other error
            result.exceptionOrNull()?.let { errorThrown ->
                emitErrorResponse(errorThrown)
            }

            // Close the flow
            close()

            // Wait until the channel is closed
            awaitClose()
        }

        // Optional timeout between response items
        return if (responseItemTimeout != null) {
            // Applies to the gap between items of the whole flow, on top of the overall limit
            // given to publishAndAwait.
            flow.timeout(responseItemTimeout)
        } else {
            flow
        }
    }

    private suspend fun ProducerScope<BluetoothResponse>.emitErrorResponse(errorThrown: Throwable) {
        // Only an error response becomes a flow item. Any other failure is rethrown and fails the
        // flow for the collector.
        if (errorThrown is ErrorResponseReceivedException) {
            // Send the error so callers can handle the error response
            send(errorThrown.errorResponse)
        } else {
            // Something else happened entirely, just rethrow
            throw errorThrown
        }
    }

    /**
     * Each processor gets the result even if an earlier one fails. Failures are only logged.
     */
    private fun applyOptimisticResult(command: Command, result: Result<Unit>) {
        optimisticUpdateProcessors.forEach { processor ->
            processor.applyResult(command, result)
                .onFailure {
                    AppLogger.logError(
                        throwable = it, condition = true,
                        properties = mapOf(
                            "command" to command
                        )
                    ) {
                        optimisticResultErrorMessage(command)
                    }
                }
        }
    }

    private fun optimisticResultErrorMessage(command: Command) = "Unable to process optimistic update for command: $command"

    /**
     * A failing processor is logged and skipped, so it never blocks the other processors or the
     * publish.
     */
    private fun applyOptimisticUpdate(command: Command) {
        optimisticUpdateProcessors.forEach { processor ->
            processor.applyUpdate(command)
                .onFailure {
                    AppLogger.logError(
                        throwable = it, condition = true,
                        properties = mapOf(
                            "command" to command
                        )
                    ) {
                        optimisticUpdateErrorMessage(command)
                    }
                }
                .logFailure()
        }
    }

    private fun optimisticUpdateErrorMessage(command: Command) = "Unable to process optimistic update for command: $command"

    /**
     * Process a given message by updating the response queue
     * and calling on [emitResponse] for each response outputted in the correct sequence order an
     * returns whether the sequence has finished (return true when last response has sent through `ProducerScope`)
     */
    private suspend fun processMessage(
        matchingResponse: CommandMessage.Response<*>,
        nextSequence: Int,
        lastResponseSequence: Int,
        queued: MutableList<QueuedResponse>,
        updateMutex: Mutex,
        emitResponse: suspend (BluetoothResponse) -> Int
    ): Boolean {
        // Serialises changes to the queue and the sequence counter across incoming responses.
        return updateMutex.withLock {
            var currentSequence = nextSequence
            val qr = matchingResponse.toQueuedResponse(commandConverter)

            // Check for errors
            if (qr.response is BluetoothResponse.Error) {
                // Thrown inside the lock; withLock releases it, and runCatching in the caller
                // turns this into an error item.
                throw ErrorResponseReceivedException(qr.response as BluetoothResponse.Error)
            }

            // Fast path: an in-order response with nothing waiting is emitted without queuing.
            if (queued.isEmpty() && qr.sequence == nextSequence) {
                currentSequence = emitResponse(qr.response)
                // Skip to new sequence
            } else {
                if (queued.isNotEmpty()) {
                    // Update the queue with a response - ensure sorted iteration
                    queued.add(queued.indexOfLast { qr.sequence > it.sequence } + 1, qr)
                } else {
                    // If empty, just add
                    queued.add(qr)
                }

                // Get the next queued response to be processed
                val firstItem = queued.firstOrNull()
                // Drains only the consecutive run starting at the expected sequence. Gaps stay
                // queued until the missing response arrives.
                if (firstItem?.sequence == currentSequence) {
                    // Peek queue
                    while (queued.firstOrNull()?.sequence == currentSequence) {
                        // Remove from the queue
                        val response = queued.removeAt(0)

                        // Update
                        currentSequence = emitResponse(response.response)
                    }
                }
            }

            // Finished once past the last response sequence
            currentSequence > lastResponseSequence
        }
    }

    private fun CommandMessage.Response<*>.toQueuedResponse(commandConverter: CommandConverter) = QueuedResponse(
        sequence = sequence(),
        response = commandConverter.toCommandResponse(this)
    )
}
