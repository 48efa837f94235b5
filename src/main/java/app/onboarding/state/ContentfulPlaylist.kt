/*
 * Groups fixed playlist identifiers by onboarding use. Each nested enum implements
 * ContentfulPlaylist: an entry gets contentfulId from its constructor and satisfies name through
 * Enum.name. The companion gathers every entry of all five enums into one list for callers that
 * search across groups.
 */
package app.onboarding.state

sealed interface ContentfulPlaylist {

    val contentfulId: String
    val name: String

    enum class MelviLorPlaylist(override val contentfulId: String) : ContentfulPlaylist {
        MelviLorOnly("2hQNvfbt1bODhXdUmlp6az"),
    }

    enum class SunriseAlarmsPlaylist(override val contentfulId: String) : ContentfulPlaylist {
        SunriseAlarmsOnly("xi4nH8RtoKwlM907VdBsr"),
    }

    enum class BedtimeSoundsPlaylist(override val contentfulId: String) : ContentfulPlaylist {
        BedtimeDreamySoothingMusic("L1phdDW4pBPnYNV65QRvS"),
        BedtimeBreathingAndMeditations("4nAkMVSFsPQIWMNGnE8Ob1"),
        BedtimeSnoozeInducingStories("59GC92NnGT3I82nMGvdpIK"),
        BedtimeNatureAndCitySounds("4HQA6vXhbuEbECVxkPjULx")
    }

    enum class MorningSoundsPlaylist(override val contentfulId: String) : ContentfulPlaylist {
        MorningGetUpAndGetGoing("1RG3dMJkzeACU4iclMNHKh"),
        MorningTakeAMoment("1LyElyjLF2H3MMB7Ziprbi"),
        MorningPutOnSomeMusic("2St7VQiF5OOHO8humsB7dD")
    }

    enum class RegistrationSlideshowPlaylist(override val contentfulId: String) : ContentfulPlaylist {
        BedtimeRegistrationSlideshow("5ziF3owTsKbnChuaWv96I2"),
        MorningRegistrationSlideshow("4RPwCCvkrdBdYmh9gI06hv")
    }

    companion object {

        /**
         * Built once, in the order bedtime, morning, sunrise alarms, MelviLor, then registration
         * slideshow. Entries of any enum not added here do not appear in all.
         */
        private val ALL_ENTRIES = buildList<ContentfulPlaylist> {
            addAll(BedtimeSoundsPlaylist.entries)
            addAll(MorningSoundsPlaylist.entries)
            addAll(SunriseAlarmsPlaylist.entries)
            addAll(MelviLorPlaylist.entries)
            addAll(RegistrationSlideshowPlaylist.entries)
        }

        val all: List<ContentfulPlaylist> get() = ALL_ENTRIES
    }
}
