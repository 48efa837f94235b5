package app.json

/**
 * Reader of a JSON object into a map (AnyMapReader).
 */
interface MapReader
