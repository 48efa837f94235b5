package co.vallenor.rest.domain.device.state

/** The app-wide store of pending app state events, under the name the use cases give it. */
typealias AppStateEmitter = DeviceStateStore
