/*
 * Gives identify events their fixed type name; all other behaviour is inherited.
 */
package app.analytics4

open class IdentifyEvent : BaseEvent() {
    override var eventTypeName = "\$identify"
}
