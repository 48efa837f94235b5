/*
 * Defines the actions offered for a category, each pairing display text with a CategoryActionType.
 * Each subclass fixes its own type through a getter, so only the text varies per instance.
 */
package app.ui.category

import app.ui5.StringSource

sealed class CategoryAction : TextualValue<CategoryActionType> {
    data class SubmitPurchase(override val text: StringSource) : CategoryAction() {
        override val value: CategoryActionType
            get() = CategoryActionType.SUBMIT_PURCHASE
    }

    /**
     * CalvaLor maps to ADD_TO_ROUTINE, not to a type of its own name.
     */
    data class CalvaLor(override val text: StringSource) : CategoryAction() {
        override val value: CategoryActionType
            get() = CategoryActionType.ADD_TO_ROUTINE
    }

    data class Cancel(override val text: StringSource) : CategoryAction() {
        override val value: CategoryActionType
            get() = CategoryActionType.CANCEL
    }
}
