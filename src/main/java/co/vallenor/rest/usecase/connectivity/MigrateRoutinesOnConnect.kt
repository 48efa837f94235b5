/*
 * Runs the routine migration once inside a performance trace and stops the trace as success,
 * cancelled or error depending on the outcome. Any non-cancellation failure is then logged and
 * absorbed.
 */
package co.vallenor.rest.usecase.connectivity

import co.vallenor.rest.domain.tracing.PerformanceTracer
import co.vallenor.util.extensions.isCancellation
import co.vallenor.util.extensions.unwrapResult
import co.vallenor.util.kotlin.toResultFailure
import logging.Logger2

private const val TRACE_NAME = "MigrateMRBRoutines"

/**
 * Migrates MRB routines once connected, recording the migration with the performance tracer.
 *
 * Best-effort: any failure is logged and swallowed, only a cancellation is re-thrown.
 */
internal suspend fun ConnectToIoTDeviceUseCase.migrateRoutinesOnConnect() =
    runCatching {
            val tracer = performanceTracer
            // Captures failures from both starting the trace and migrating, so the trace can be
            // stopped with a matching end type before anything propagates.
            val result = runCatching {
                tracer.startTrace(TRACE_NAME, emptyMap())
                migrateMRBRoutines.migrate()
            }
            result
                .toResultFailure()
                .onFailure { cause ->
                    val endType =
                        if (cause.isCancellation) PerformanceTracer.TraceEndType.CANCELLED
                        else PerformanceTracer.TraceEndType.ERROR
                    // A null failure message is recorded as an empty string.
                    tracer.stopTrace(TRACE_NAME, endType, mapOf("Error Message" to (cause.message ?: "")))
                    // Rethrown only after the trace is stopped, so cancellation still reaches the
                    // coroutine.
                    if (cause.isCancellation) throw cause
                }
                .onSuccess { tracer.stopTrace(TRACE_NAME, PerformanceTracer.TraceEndType.SUCCESS, emptyMap()) }
            // Hands any remaining failure to the outer runCatching, where it is logged rather than
            // propagated.
            result.getOrThrow()
        }
        .unwrapResult()
        .onFailure {
            if (it.isCancellation) {
                throw it
            }
            // Only non-cancellation failures reach this point, and they are logged without being
            // rethrown.
            Logger2.logError(it) { "failed to migrate MRB routines while connecting" }
        }
