/*
 * Lists the playback commands that a transport button click reports to its callback.
 */
package app.transport

enum class TransportEvent {
    PLAY, STOP, PREVIOUS, NEXT
}
