/*
 * A function object returning fixed text for a missing reported shadow section.
 */
package connectivity.iot

private data object ShadowNullReportMessage : () -> String {
    override fun invoke() = "Reported section of the Shadow is null"
}
