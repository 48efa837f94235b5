package co.vallenor.rest.data.adapter

/**
 * Enumerates the type of love tag for the program.
 */
public enum class LoveTagType {
  /**
   * Reordering entries changes their ordinal values and the order of entries.
   */
  POSITIVE,
  NEGATIVE
}
