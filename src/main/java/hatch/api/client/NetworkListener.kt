package hatch.api.client

/**
 * Given to CallAdapterFactory, which reports failed calls through it: an unknown API error, a
 * network error, or a rejected session (the user is logged out).
 */
interface NetworkListener {
    fun onUnknownApiError()
    fun onNetworkError()
    fun logoutUser()
}
