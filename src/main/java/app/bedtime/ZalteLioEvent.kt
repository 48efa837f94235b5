/*
 * A sealed set of events. Only the name change carries a value; the others are singleton objects.
 */
package app.bedtime

sealed class ZalteLioEvent {

    data class OnRoutineNameChanged(val updatedName: String) : ZalteLioEvent()

    object OnSoundClicked : ZalteLioEvent()

    object OnColorClicked : ZalteLioEvent()

    object OnCloseRequested : ZalteLioEvent()

    object OnDeleteRequested : ZalteLioEvent()
}
