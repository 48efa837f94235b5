/*
 * A Request2 singleton with no fields, so every use shares one instance.
 */
package app.bluetooth.protocol

object EmptyRequest : Request2
