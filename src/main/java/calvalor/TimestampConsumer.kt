/*
 * Wraps a Long callback and passes each timestamp to it unchanged.
 */
package calvalor

class calvalor_TimestampConsumer5(private val block: Function1<Long, Unit>) : Function1<Long, Unit> {
    override fun invoke(timestamp: Long) = block.invoke(timestamp)
}
