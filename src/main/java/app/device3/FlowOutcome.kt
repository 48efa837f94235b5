/*
 * Two-valued result, returned for example by DeviceConnection.sendMessage.
 */
package app.device3

enum class FlowOutcome { Success, Fail }
