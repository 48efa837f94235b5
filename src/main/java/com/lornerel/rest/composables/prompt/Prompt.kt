/*
 * Lists the two visual styles a prompt button can take.
 */
package com.lornerel.rest.composables.prompt

interface Prompt {

    enum class ButtonType {
        PRIMARY,
        SECONDARY_DARK
    }

}
