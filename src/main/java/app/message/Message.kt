/*
 * Marker subtype of MessageBase that declares no members of its own.
 */
package app.message

interface Message : MessageBase
