package graphql.scalars

/**
 * A non-nullable type wrapping [ofType].
 */
class NonNullType(val ofType: GraphQlType): GraphQlType() {
  /**
   * Recurses through any nesting of wrappers down to the innermost named type.
   */
  override fun namedType(): NamedType {
    return ofType.namedType()
  }
}
