/*
 * Wraps a schema name string in its own distinct type.
 */
package graphql.scalars

class SchemaName(val name: String)
