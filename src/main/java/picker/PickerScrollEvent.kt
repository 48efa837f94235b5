/*
 * Tells whether the picker wheel is idle or has centered an option.
 */
package picker

internal sealed class PickerScrollEvent {
  public object NoScroll
  : PickerScrollEvent()

  public data class ScrolledToCenter(public val item: PickerOption)
  : PickerScrollEvent()
}
