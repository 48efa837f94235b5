package hatch.api.client

/**
 * Given to CallAdapterFactory, which reports call start, stop and error through it.
 */
interface NetworkListener {
    fun onStart()
    fun onStop()
    fun onError()
}
