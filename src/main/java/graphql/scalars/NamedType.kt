package graphql.scalars

/**
 * A named type.
 */
sealed class NamedType(
  /**
   * The name of the type.
   */
  val name: String,
): GraphQlType() {
  /**
   * Ends the namedType() recursion started by the wrapper types.
   */
  override fun namedType(): NamedType {
    return this
  }
}
