package co.vallenor.rest.usecase.obvalor

/**
 * Internal to the module (GetDefaultKidZalteLio reads it); lists the two kinds of step content.
 */
internal enum class ContentType { COLOR, SOUND }
