/*
 * Turns any mix item into its plain form, reusing it when it is already plain, or else copying its
 * fields and converting the color and sound steps.
 */
package co.vallenor.rest.domain.model

public fun MixItem.toWithoutContent(): MixItem.WithoutContent = (this as? MixItem.WithoutContent)
    ?: MixItem.WithoutContent(name, enabled, payload, color.toPlainStep(), sound.toSound(), mixId, typeEnum)
