/*
 * Lists the categories FetchColorLibrary uses to pick which color library to load.
 */
package app.content.library

enum class LibraryFilter {
    All, SunriseAlarm, Sleep, Unwind, MorningZalteLio, Favorite, RiotProgram, Cue
}
