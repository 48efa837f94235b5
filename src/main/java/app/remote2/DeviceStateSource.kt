package app.remote2

/**
 * The per-device store bound in each device scope (DeviceSession, keyed by the device's MAC).
 */
interface DeviceStateSource
