/*
 * Serialises a JVM crash into a FlatBuffer Report. buildReport encodes the throwable's cause chain
 * through buildErrors, then each dumped thread's stack, then wraps both in a Report table. Every
 * stack frame goes through encodeStackFrame. FlatBuffers does not allow strings or vectors to be
 * created while a table is being built, so each child offset is made before the create call that
 * uses it. Kotlin's order of argument evaluation ensures this.
 */
package io.lormelix.capture.reports.processor

import android.os.Build
import com.google.flatbuffers.FlatBufferBuilder
import schema.ErrorEntry
import schema.Report
import schema.ThreadDetails
import schema.ThreadInfo

@Suppress("LongParameterList")
internal object JvmCrashProcessor {
    /**
     * Encodes a [StackTraceElement] into a FlatBuffer frame.
     */
    private fun encodeStackFrame(builder: FlatBufferBuilder, element: StackTraceElement): Int {
        // Line numbers are widened to Long, and negative JVM values such as -2 for native methods
        // pass through unchanged.
        val frame = FrameData(
            element.className,
            element.methodName,
            element.fileName,
            element.lineNumber.toLong(),
        )
        return FrameEncoder.encode(1, builder, frame)
    }

    /**
     * Builds a chain of FlatBuffer Error entries by walking the cause chain.
     */
    private fun buildErrors(builder: FlatBufferBuilder, throwable: Throwable): List<Int> =
        generateSequence(throwable) { it.cause }.map { error ->
            val stackFrames = error.stackTrace.map { encodeStackFrame(builder, it) }.toIntArray()
            // Entries follow the cause chain from the thrown error to the root cause. Each entry's
            // type is the runtime class name.
            val type = builder.createString(error.javaClass.name)
            // When the error has no message, 0 is passed in place of a string offset.
            val reason = error.message?.let { builder.createString(it) } ?: 0
            ErrorEntry.createErrorEntry(
                builder,
                type,
                reason,
                ErrorEntry.createStackTraceVector(builder, stackFrames),
                1,
            )
        }.toList()

    /**
     * Builds a FlatBuffer Report from a [Throwable] and optional thread dump.
     */
    fun buildReport(
        builder: FlatBufferBuilder,
        sdk: Int,
        appMetrics: Int,
        deviceMetrics: Int,
        throwable: Throwable,
        callerThread: Thread,
        allThreads: Map<Thread, Array<StackTraceElement>>?,
    ): Int {
        val errors = buildErrors(builder, throwable)
        // A null thread map produces no ThreadInfo entries and a thread count of 0.
        val threadDumps = allThreads?.map { (thread, stackTrace) ->
            val threadId =
                when {
                    // toUInt keeps only the low 32 bits of the long id, so 5 stays 5 but larger
                    // ids wrap.
                    Build.VERSION.SDK_INT >= Build.VERSION_CODES.BAKLAVA -> thread.threadId()
                    else -> @Suppress("DEPRECATION") thread.id
                }
            val frames = stackTrace.map { encodeStackFrame(builder, it) }.toIntArray()
            ThreadInfo.createThreadInfo(
                builder,
                builder.createString(thread.name),
                thread == callerThread,
                threadId.toUInt(),
                builder.createString(thread.state.name),
                thread.priority,
                -1,
                ThreadInfo.createStackTraceVector(builder, frames),
            )
        } ?: emptyList()
        return Report.createReport(
            builder,
            sdk,
            3,
            appMetrics,
            deviceMetrics,
            Report.createErrorsVector(builder, errors.toIntArray()),
            ThreadDetails.createThreadDetails(
                builder,
                threadDumps.size.toUShort(),
                ThreadDetails.createThreadsVector(builder, threadDumps.toIntArray()),
            ),
            0,
        )
    }
}
