package app.routine4

/**
 * Gives out the Koin scope of a device; the app module binds DeviceScopeProviderImpl to it.
 */
interface DeviceScopeProvider
