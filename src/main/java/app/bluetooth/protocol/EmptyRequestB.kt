/*
 * A second field-free Request2 singleton, a distinct type from EmptyRequest.
 */
package app.bluetooth.protocol

object EmptyRequestB : Request2
