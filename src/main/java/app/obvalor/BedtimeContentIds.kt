package app.obvalor

import co.vallenor.rest.domain.model.ContentId.ContentfulContentId

/*
  These contain the internal keys for the contentful content necessary to be used in the bedtime routine
 */

val timeToRiseColorId = ContentfulContentId("1vjUCylKxo8N0uprhcUlie")

/**
 * Each constant wraps a fixed key string as a content ID. The keys are kept exactly as written and
 * are not derived from anything.
 */
val stayInBedColorId = ContentfulContentId("918IflmjYHndnIrJAmq29")

val sleepColorId = ContentfulContentId("4jVKLR0Jot7x4nJiGgO5Or")

val sleepSoundId = ContentfulContentId("1GENA6T0OUfmvNSJMIDLJh")

val windDownColorId = ContentfulContentId("6q9Fpw7C4w7fpL7EIloVmN")

val premiumWindDownSoundId = ContentfulContentId("1bJuNTyZiMDnp0VgTQ8uPI")

val freeWindDownSoundId = ContentfulContentId("29AT7A9MNXDnyoQI2Fv9Lk")
