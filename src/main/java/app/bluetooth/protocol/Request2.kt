package app.bluetooth.protocol

/**
 * A command sent to a device, answered with [BluetoothResponse]s. Sealed, so a when over the
 * requests (as the command senders route them) must name every kind.
 */
sealed interface Request2
