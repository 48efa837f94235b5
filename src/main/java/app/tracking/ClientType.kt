/*
 * Maps each client kind to the display string kept in value.
 */
package app.tracking

enum class ClientType(val value: String){
    PHONE("Phone"),
    DEVICE("Device")
}
