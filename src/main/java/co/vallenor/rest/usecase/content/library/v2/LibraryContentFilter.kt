/*
 * Content categories that choose which sound or light library container is loaded.
 */
package co.vallenor.rest.usecase.content.library.v2

enum class LibraryContentFilter {
    UNWIND,
    SLEEP,
    ALARM,
    WAKE,
    CUE,
    ALL,

}
