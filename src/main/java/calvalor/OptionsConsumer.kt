/*
 * Wraps a PlayerOptions callback and forwards each options value to it unchanged.
 */
package calvalor

import bottomsheet.PlayerOptions

class calvalor_OptionsConsumer4(private val block: Function1<PlayerOptions, Unit>) : Function1<PlayerOptions, Unit> {
    override fun invoke(options: PlayerOptions) = block.invoke(options)
}
