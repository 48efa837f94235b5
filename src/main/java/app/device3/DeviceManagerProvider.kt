package app.device3

/**
 * Holds the device manager of a device scope; the app module binds DeviceManagerHolder to it.
 */
interface DeviceManagerProvider
