/*
 * Maps Step between the domain and API models. The outgoing type string is the value of
 * getTypeFromSound(). Incoming null color or sound become default domain objects, and
 * StepType.from parses the type string.
 */
package com.lornerel.lib.api.model

import com.lornerel.lib.domain.model.data.StepType
import com.lornerel.lib.domain.model.data.Color as DomColor
import com.lornerel.lib.domain.model.data.Sound as DomSound
import com.lornerel.lib.domain.model.data.Step as DomStep

fun DomStep.toAPI() = Step(getTypeFromSound().value,
    name, color.toAPI(), sound.toAPI(),
    enabled)

fun Step.toDomain() =
    DomStep(name = name,
        color = color?.toDomain() ?: DomColor(),
        sound = sound?.toDomain() ?: DomSound(),
        enabled = enabled,
        type = StepType.from(type))
