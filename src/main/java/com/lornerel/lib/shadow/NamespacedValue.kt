/*
 * Carries a namespace key and its raw value, for requests or responses.
 */
package com.lornerel.lib.shadow

class NamespacedValue(
    override val namespace: String,
    val value: Any?
) : CommandNamespace, CommandNamespace.RequestNamespace, CommandNamespace.ResponseNamespace
