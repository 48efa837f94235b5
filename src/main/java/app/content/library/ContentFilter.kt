/*
 * Lists the categories that pick which sound library gets fetched.
 */
package app.content.library

enum class ContentFilter {
    All, Favorite, BedtimeFavorite, Remote, SunriseAlarm, Sleep, Unwind, MorningZalteLio, RiotProgram, Cue
}
