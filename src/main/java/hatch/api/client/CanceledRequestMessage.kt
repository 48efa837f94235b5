/*
 * Message supplier naming a request that was canceled before it completed.
 */
package hatch.api.client

internal class CanceledRequestMessage(private val requestName: String) : () -> String {

    override fun invoke() = "Canceled $requestName before completion"

}
