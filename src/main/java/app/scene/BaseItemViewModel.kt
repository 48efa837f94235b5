/*
 * Common sealed parent for list item view models such as favorites and empty placeholders.
 */
package app.scene

import ui.adapter.AdapterEntry

sealed class BaseItemViewModel : AdapterEntry()
