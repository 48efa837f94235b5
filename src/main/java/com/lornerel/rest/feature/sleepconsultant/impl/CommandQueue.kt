package com.lornerel.rest.feature.sleepconsultant.impl

import java.util.concurrent.ConcurrentLinkedQueue
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

/**
 * A queue to manage the work for a queue/list of commands (command pattern).
 * The queue should only process commands one at a time.
 * @param scope the coroutine scope used to control the coroutine context used in the instance.
 * @param onExecute the method to be executed once the command is removed from the queue.
 */
class CommandQueue<T>(private val scope: CoroutineScope, private val onExecute: (T) -> Unit) {

    private val commands = ConcurrentLinkedQueue<T>()
    private var running = false
    private var job: Job? = null
    private val mutex = Mutex()

    /**
     * Enqueue a command for future execution.
     * @param command the command waiting to be executed.
     */
    fun enqueue(command: T) {
        // Adding a command does not start processing; execute() must be called for it to run.
        scope.launch {
            mutex.withLock {
                commands.add(command)
            }
        }
    }

    /**
     * Start the process of executing commands in the queue.
     * If the queue is currently being executed this method is a no-op.
     **/
    fun execute() {
        scope.launch {
            mutex.withLock {
                // Together with running, this check keeps at most one processing loop alive, so
                // commands run one at a time in FIFO order.
                if (!running && commands.isNotEmpty()) {
                    running = true
                    // processQueue launches its own coroutine, so this lock is released at once
                    // while running stays true until the queue drains.
                    processQueue()
                }
            }
        }
    }

    private fun processQueue() {
        job = scope.launch {
            // Only polling is done under the lock; commands run outside of it.
            while (true) {
                val command: T = mutex.withLock {
                    commands.poll().also { if (it == null) running = false }
                } ?: break
                onExecute(command)
            }

            // running is cleared under the same lock as the poll() that returned null, so a
            // command enqueued after that is started by the next execute() call.
        }
    }

    /**
     * Clear the command queue and cancel any work being done.
     **/
    fun reset() {
        scope.launch {
            mutex.withLock {
                job?.cancel()
                job = null
                // Clearing running here lets the next execute() start a fresh loop.
                running = false
                commands.clear()
            }
        }
    }
}
