/*
 * Runs before each event is processed. When an event carries user properties, the map-valued ones
 * are pushed into the connector's identity. In the other direction, events arriving from the
 * connector's event bridge are rebuilt and tracked on the attached instance.
 */
package app.analytics2

import app.analytics4.BaseEvent
import connect.AnalyticsConnector
import core.Amplitude
import platform.Plugin

class EventMapPlugin : Plugin {

    override lateinit var amplitude: Amplitude

    private lateinit var connector: AnalyticsConnector

    /**
     * Before plugins see events ahead of later plugin types, so the identity is updated before the
     * event moves on.
     */
    override val type: Plugin.Type = Plugin.Type.Before

    override fun filter(event: BaseEvent): BaseEvent {
        event.userProperties?.apply {
            // Exposure events and empty property maps leave the identity unchanged.
            if (isNotEmpty() && event.eventType != "\$exposure") {
                val experiments = hashMapOf<String, Map<String, Any>>()

                // Only map-valued entries are passed on to the identity
                forEach {
                    if (it.value is Map<*, *>) {
                        try {
                            // For example, {"$set": {"plan": "pro"}, "age": 3} yields {"$set":
                            // {"plan": "pro"}}, because the non-map "age" is skipped.
                            experiments[it.key] = it.value as Map<String, Any>
                        } catch (ex: ClassCastException) {
                            ex.printStackTrace()
                        }
                    }
                }
                // This still commits when no entry was a map, passing an empty map.
                connector.identityStore.editIdentity().updateUserProperties(experiments).commit()
            }
        }
        // The event itself goes on unchanged.
        return event
    }

    override fun onAttach(amplitude: Amplitude) {
        super.onAttach(amplitude)

        val instance = amplitude.configuration.instanceName
        connector = AnalyticsConnector.getInstance(instance)

        // Events received from the connector are tracked through this instance
        connector.eventBridge.setEventReceiver { (eventType, eventProperties, userProperties) ->
            val event = BaseEvent()
            event.eventType = eventType
            // toMap copies the bridge's properties into a new map for the event.
            event.eventProperties = eventProperties?.toMap()
            event.userProperties = userProperties?.toMap()
            // Tracking here sends the event through this instance's plugins again, including
            // filter above.
            amplitude.track(event)
        }
    }

    companion object {

    }
}
