/*
 * Holds a string and returns it unchanged whenever invoked, as a message supplier.
 */
package connectivity.iot

private data class TopicValueMessage(private val value: String) : () -> String {
    override fun invoke() = value
}
