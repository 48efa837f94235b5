// Stand-in for the app-rating prompt library (Amplify under its app.rating names; not served by any registry): only the members the app calls. It never prompts.
package app.rating.log

interface LogCallback {
    fun log(message: String)
}
