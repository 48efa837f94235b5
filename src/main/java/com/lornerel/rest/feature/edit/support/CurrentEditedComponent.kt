package com.lornerel.rest.feature.edit.support

/** The component of the edit form that is currently being edited. */
enum class CurrentEditedComponent {
    /**
     * Entry order sets each component's ordinal(). Inserting or reordering entries shifts the
     * ordinals of the later ones.
     */
    DatePicker,
    Name,
    Duration,
    Sound,
    Light
}
