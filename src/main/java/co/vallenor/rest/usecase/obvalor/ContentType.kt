package co.vallenor.rest.usecase.obvalor

/**
 * Visible only inside this file; lists the two kinds of step content.
 */
internal enum class ContentType { COLOR, SOUND }
