/*
 * Lists playing states, each paired with its lowercase string value.
 */
package com.lornerel.lib.domain.protocol.shadow

enum class Playing(val value: String) {
    NONE("none"),
    ALARM("alarm"),
    REMOTE("remote"),
    ROUTINE("routine");
}
