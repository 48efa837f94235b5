/*
 * Action names, each carrying its lowercase wire string value.
 */
package co.vallenor.rest.data.api.model

enum class DeleteDisableAction(val value: String) {
    Disable("disable"), Enable("enable"), Delete("delete")
}
