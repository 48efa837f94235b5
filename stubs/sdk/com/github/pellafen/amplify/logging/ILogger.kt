// Stand-in for the Amplify app-rating SDK (not served by any registry): only the members the app calls.
package com.github.pellafen.amplify.logging

interface ILogger {
    fun d(message: String)
    fun e(message: String)
}
