/*
 * Names the two options offered by the add-favorite bottom sheet.
 */
package com.lornerel.rest.composables.bottomsheet

enum class AddFavoriteBottomSheetOptions {
    ADD_FAVORITE_TO_HOME,
    SCHEDULE_FAVORITE
}
