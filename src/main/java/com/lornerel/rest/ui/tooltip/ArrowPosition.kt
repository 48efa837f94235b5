package com.lornerel.rest.ui.tooltip

/**
 * Represents the position of the tooltip arrow
 */
enum class ArrowPosition {
  /**
   * The tooltip is pointing to the left
   */
  LEFT,

  /**
   * The tooltip is pointing to the top
   */
  TOP,

  /**
   * The tooltip is pointing to the right
   */
  RIGHT,

  /**
   * The tooltip is pointing to the bottom
   */
  BOTTOM
}
