/*
 * Names the three states a Resource can report: loading, success or error.
 */
package co.vallenor.android.state

enum class ResourceState {
    LOADING, SUCCESS, ERROR;
}
