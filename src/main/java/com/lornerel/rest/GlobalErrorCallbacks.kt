package com.lornerel.rest

/**
 * Implementations decide how each error or forced logout reaches the user.
 */
interface GlobalErrorCallbacks {

  /** Forces the user to be logged out. */
  fun logoutUser()

  /** Displays an unknown generic error. */
  fun showUnknownError()

  /** Displays a network error. */
  fun showNetworkError()

  /** Displays a known error. */
  fun showKnownNetworkError(title: String, message: String)
}
