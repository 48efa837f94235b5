/*
 * Wraps one registration step in an analytics trace named after the step: the trace is started,
 * the block runs, and the trace is stopped with an end type derived from the outcome. The outcome
 * is then returned, or its exception rethrown.
 */
package com.lornerel.rest.analytics

import com.lornerel.lib.analytics.HBAnalyticsManager
import com.lornerel.rest.util.foldInOperationResultError
import java.util.concurrent.CancellationException
import kotlinx.coroutines.TimeoutCancellationException

class RegistrationTracing(val analyticsManager: RHBAnalyticsManager) {
  companion object {
    const val TRACE_NAME = "Registration Step"
    private const val STEP_NAME_ATTRIBUTE = "StepName"
  }

  /**
   * startTrace runs inside runCatching, so a failure there is reported and rethrown like a block
   * failure, and stopTrace is reached in either case.
   */
  fun <T> traceStep(step: Step, block: () -> T): T = analyticsManager.let {
    val result = runCatching {
      it.startTrace(TRACE_NAME, mapOf(
        step.asStepAttributePair()
      ))
      block()
    }

    // A timeout counts as an error, any other cancellation as cancelled.
    val endType = when (result.foldInOperationResultError().exceptionOrNull()) {
      null -> HBAnalyticsManager.TraceEndType.SUCCESS
      is TimeoutCancellationException -> HBAnalyticsManager.TraceEndType.ERROR
      is CancellationException -> HBAnalyticsManager.TraceEndType.CANCELLED
      else -> HBAnalyticsManager.TraceEndType.ERROR
    }
    it.stopTrace(TRACE_NAME, endType, emptyMap())
    result.getOrThrow()
  }

  enum class Step (val stepName: String) {
    WAIT_FOR_WIFI("Wait For Wifi Network Scan"),
    CHECK_IF_OWNED("Check If Owned"),
    SENDING_WIFI_CREDENTIALS("Sending Wi-Fi Credentials"),
    WAIT_FOR_TIME_FETCH_PASS("Waiting for TIME_FETCH_PASS"),
    CREATING_IOT_CERTIFICATE("Creating IoT Certificate"),
    WRITING_CERTIFICATE("Writing Certificate"),
    WAITING_FOR_IOT_CONNECTION("Waiting for IoT Connection"),
    REGISTERING_IOT_DEVICE("Registering IoT Device"),
    CHECKING_FOR_FIRMWARE_UPGRADE("Checking for Firmware Upgrade"),
    ESTABLISHING_MQTT_CONNECTION("Establishing MQTT Connection");

    fun asStepAttributePair() = STEP_NAME_ATTRIBUTE to stepName
  }
}
