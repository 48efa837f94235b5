/*
 * Builds one query with four root fields (trackCollection, channelCollection, soundCollection and
 * colorCollection). Each is filtered by the hatchId variable and limited to one item, so a hatch
 * id yields at most one track, one channel, one sound and one color. Each item selects only its
 * linkedFrom field, aliased parentSubcategories, which lists the subcategories linking to it with
 * their EntryIconSelections fields. The four parent chains are separate lists of the same shape,
 * each built from leaf to root as fields, items, collection, then linkedFrom. The public
 * selections getter returns the four root fields, and the operation needs the hatchId, preview and
 * linkingParentLimit variables.
 */
package app.graphql

import app.gql.selections.AudioEntryFragment
import app.gql.selections.EntryIconSelections
import app.schema.ChannelCollectionSchema
import app.schema.ChannelLinkingCollectionsSchema
import app.schema.ChannelSchema
import app.schema.ColorCollectionSchema
import app.schema.ColorLinkingCollectionsSchema
import app.schema.ColorSchema
import app.schema.SoundCollectionSchema
import app.schema.SoundLinkingCollectionsSchema
import app.schema.SoundSchema
import app.schema.StringSchema
import app.schema.SubcategoryCollectionSchema
import app.schema.SubcategorySchema
import app.schema.TrackCollectionSchema
import app.schema.TrackLinkingCollectionsSchema
import app.schema.TrackSchema
import com.apollographql.apollo3.api.CompiledArgument
import com.apollographql.apollo3.api.CompiledField
import com.apollographql.apollo3.api.CompiledFragment
import com.apollographql.apollo3.api.CompiledSelection
import com.apollographql.apollo3.api.CompiledVariable
import com.apollographql.apollo3.api.list
import com.apollographql.apollo3.api.notNull

/**
 * Selections for querying the collections of a hatch
 */
object HatchCollectionsQuery {

    /**
     * The subcategory type's fields
     */
    private val subcategoryTypeFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Subcategory", listOf("Subcategory"))
            .selections(EntryIconSelections.selections)
            .build()
    )

    /**
     * These are the subcategory items for the track chain, aliased subcategories. The list is
     * non-null, but entries may be null. Each entry carries __typename and gets
     * EntryIconSelections when its type is Subcategory.
     */
    private val subcategoryItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", SubcategorySchema.subcategoryType.list().notNull())
            .alias("subcategories")
            .selections(subcategoryTypeFields)
            .build()
    )

    /**
     * This caps the track's parent subcategories with linkingParentLimit. For example, with a
     * linkingParentLimit of 3, and each of the four root fields returning one item, the whole
     * response holds at most 12 subcategory entries across the four chains.
     */
    private val subcategoryCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("subcategoryCollection", SubcategoryCollectionSchema.subcategoryCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", CompiledVariable("linkingParentLimit")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
                )
            )
            .selections(subcategoryItems)
            .build()
    )

    /**
     * The parent subcategories for a track
     */
    private val parentSubcategoriesLinked: List<CompiledSelection> = listOf(
        CompiledField.Builder("linkedFrom", TrackLinkingCollectionsSchema.trackLinkingCollectionsType)
            .alias("parentSubcategories")
            .selections(subcategoryCollection)
            .build()
    )

    /**
     * The tracks for a hatch
     */
    private val tracksItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", TrackSchema.trackType.list().notNull())
            .alias("tracks")
            .selections(parentSubcategoriesLinked)
            .build()
    )

    /**
     * Nested subcategory query for channel's parent subcategories
     */
    private val nestedSubcategoryFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Subcategory", listOf("Subcategory"))
            .selections(EntryIconSelections.selections)
            .build()
    )

    /**
     * This has the same content as the track chain's items but is a distinct list, so an edit to
     * one chain does not reach the others. The shared alias, subcategories, keeps the response key
     * the same across all four chains.
     */
    private val nestedSubcategoryItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", SubcategorySchema.subcategoryType.list().notNull())
            .alias("subcategories")
            .selections(nestedSubcategoryFields)
            .build()
    )

    /**
     * This is the channel chain's subcategoryCollection, with the same linkingParentLimit and
     * preview variables. One linkingParentLimit value therefore caps the parents of the track,
     * channel, sound and color alike.
     */
    private val nestedSubcategoryCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("subcategoryCollection", SubcategoryCollectionSchema.subcategoryCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", CompiledVariable("linkingParentLimit")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
                )
            )
            .selections(nestedSubcategoryItems)
            .build()
    )

    /**
     * Here linkedFrom is typed with the channel linking collections, which lets the channel item
     * ask for subcategoryCollection. The alias parentSubcategories gives channels the same
     * response key that tracks use.
     */
    private val nestedLinkedFrom: List<CompiledSelection> = listOf(
        CompiledField.Builder("linkedFrom", ChannelLinkingCollectionsSchema.channelLinkingCollectionsType)
            .alias("parentSubcategories")
            .selections(nestedSubcategoryCollection)
            .build()
    )

    /**
     * The channels for a hatch, and their parent subcategories
     */
    private val channelItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", ChannelSchema.channelType.list().notNull())
            .alias("channels")
            .selections(nestedLinkedFrom)
            .build()
    )

    /**
     * Deep subcategory query for sound's parent subcategories
     */
    private val deepSubcategoryFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Subcategory", listOf("Subcategory"))
            .selections(EntryIconSelections.selections)
            .build()
    )

    /**
     * These are the sound chain's items, again aliased subcategories. Elements may be null,
     * because only the list is marked non-null.
     */
    private val deepSubcategoryItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", SubcategorySchema.subcategoryType.list().notNull())
            .alias("subcategories")
            .selections(deepSubcategoryFields)
            .build()
    )

    /**
     * This is the sound chain's subcategoryCollection. It has the same limit, preview and nested
     * selection content as the other three chains and differs only as a separate list instance.
     */
    private val deepSubcategoryCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("subcategoryCollection", SubcategoryCollectionSchema.subcategoryCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", CompiledVariable("linkingParentLimit")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
                )
            )
            .selections(deepSubcategoryItems)
            .build()
    )

    /**
     * linkedFrom here takes the sound linking collections type. With the items aliased sounds, the
     * response path reads soundCollection, sounds, parentSubcategories, subcategoryCollection,
     * subcategories.
     */
    private val deepLinkedFrom: List<CompiledSelection> = listOf(
        CompiledField.Builder("linkedFrom", SoundLinkingCollectionsSchema.soundLinkingCollectionsType)
            .alias("parentSubcategories")
            .selections(deepSubcategoryCollection)
            .build()
    )

    /**
     * The sounds and their parent subcategories for a hatch
     */
    private val soundItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", SoundSchema.soundType.list().notNull())
            .alias("sounds")
            .selections(deepLinkedFrom)
            .build()
    )

    /**
     * Leaf subcategory query for color's parent subcategories
     */
    private val leafSubcategoryFields: List<CompiledSelection> = listOf(
        CompiledField.Builder("__typename", StringSchema.stringType.notNull()).build(),
        CompiledFragment.Builder("Subcategory", listOf("Subcategory"))
            .selections(EntryIconSelections.selections)
            .build()
    )

    /**
     * These are the color chain's items, the last of the four subcategory item lists of the same
     * shape. They are aliased subcategories and hold __typename plus the Subcategory fragment.
     */
    private val leafSubcategoryItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", SubcategorySchema.subcategoryType.list().notNull())
            .alias("subcategories")
            .selections(leafSubcategoryFields)
            .build()
    )

    /**
     * This is the color chain's subcategoryCollection, capped by linkingParentLimit with preview
     * forwarded, just like the track, channel and sound chains.
     */
    private val leafSubcategoryCollection: List<CompiledSelection> = listOf(
        CompiledField.Builder("subcategoryCollection", SubcategoryCollectionSchema.subcategoryCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", CompiledVariable("linkingParentLimit")).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build()
                )
            )
            .selections(leafSubcategoryItems)
            .build()
    )

    /**
     * linkedFrom here takes the color linking collections type and is aliased parentSubcategories.
     * This lets color items share the response shape of the other three item kinds.
     */
    private val leafLinkedFrom: List<CompiledSelection> = listOf(
        CompiledField.Builder("linkedFrom", ColorLinkingCollectionsSchema.colorLinkingCollectionsType)
            .alias("parentSubcategories")
            .selections(leafSubcategoryCollection)
            .build()
    )

    /**
     * The colors and their parent subcategories for a hatch
     */
    private val colorItems: List<CompiledSelection> = listOf(
        CompiledField.Builder("items", ColorSchema.colorType.list().notNull())
            .alias("colors")
            .selections(leafLinkedFrom)
            .build()
    )

    /**
     * All collections for a hatch
     */
    private val hatchCollections: List<CompiledSelection> = listOf(
        CompiledField.Builder("trackCollection", TrackCollectionSchema.trackCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", 1).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder("where", mapOf("hatchId" to CompiledVariable("hatchId"))).build()
                )
            )
            .selections(tracksItems)
            .build(),
        CompiledField.Builder("channelCollection", ChannelCollectionSchema.channelCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", 1).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder("where", mapOf("hatchId" to CompiledVariable("hatchId"))).build()
                )
            )
            .selections(channelItems)
            .build(),
        CompiledField.Builder("soundCollection", SoundCollectionSchema.soundCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", 1).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder("where", mapOf("hatchId" to CompiledVariable("hatchId"))).build()
                )
            )
            .selections(soundItems)
            .build(),
        CompiledField.Builder("colorCollection", ColorCollectionSchema.colorCollectionType)
            .arguments(
                listOf(
                    CompiledArgument.Builder("limit", 1).build(),
                    CompiledArgument.Builder("preview", CompiledVariable("preview")).build(),
                    CompiledArgument.Builder("where", mapOf("hatchId" to CompiledVariable("hatchId"))).build()
                )
            )
            .selections(colorItems)
            .build()
    )

    /**
     * Gets the complete hatch collections query selections
     */
    val selections: List<CompiledSelection> get() = hatchCollections
}
