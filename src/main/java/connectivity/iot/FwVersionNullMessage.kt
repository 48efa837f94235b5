/*
 * A function object returning fixed text about skipping the update on a null firmware version.
 */
package connectivity.iot

private data object FwVersionNullMessage : () -> String {
    override fun invoke() = "FW version is NULL, skip db update"
}
