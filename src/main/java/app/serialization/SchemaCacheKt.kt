/*
 * Returns the receiver's Schema by calling its schema() function.
 */
package app.serialization

import codec.stream.Schema

fun SchemaSource.getSchema(): Schema = schema()
