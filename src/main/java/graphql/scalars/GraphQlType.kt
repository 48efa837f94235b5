package graphql.scalars

/**
 * A GraphQl type.
 */
sealed class GraphQlType {
  /**
   * Returns the underlying [NamedType] of this [GraphQlType]
   */
  abstract fun namedType(): NamedType
}
