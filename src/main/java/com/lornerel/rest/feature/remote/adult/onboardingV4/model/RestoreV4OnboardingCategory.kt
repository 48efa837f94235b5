/*
 * Groups onboarding categories into five enums under one sealed interface, each constant carrying
 * a fixed string id. The companion object collects every constant into one list, built once at
 * initialisation and read through getCategories. Callers can match on the enum type to tell
 * premium, free and registration slideshow categories apart.
 */
package com.lornerel.rest.feature.remote.adult.onboardingV4.model

sealed interface RestoreV4OnboardingCategory {

    /**
     * Each enum constant fills this with its built-in enum name, so none of the enums declares it.
     */
    val name: String
    val contentfulId: String

    enum class RegistrationSlideshowCategory(override val contentfulId: String) : RestoreV4OnboardingCategory {
        BedtimeRegistrationSlideshow("5ziF3owTsKbnChuaWv96I2"),
        MorningRegistrationSlideshow("4RPwCCvkrdBdYmh9gI06hv")
        ;
    }

    enum class PremiumMorningCategory(override val contentfulId: String) : RestoreV4OnboardingCategory {
        MorningGetUpAndGetGoing("1RG3dMJkzeACU4iclMNHKh"),
        MorningTakeAMoment("1LyElyjLF2H3MMB7Ziprbi"),
        MorningPutOnSomeMusic("2St7VQiF5OOHO8humsB7dD")
        ;
    }

    enum class PremiumBedtimeCategory(override val contentfulId: String) : RestoreV4OnboardingCategory {
        BedtimeDreamySoothingMusic("L1phdDW4pBPnYNV65QRvS"),
        BedtimeBreathingAndMeditations("4nAkMVSFsPQIWMNGnE8Ob1"),
        BedtimeSnoozeInducingStories("59GC92NnGT3I82nMGvdpIK"),
        BedtimeNatureAndCitySounds("4HQA6vXhbuEbECVxkPjULx")
        ;
    }

    enum class FreeMorningCategory(override val contentfulId: String) : RestoreV4OnboardingCategory {
        SunriseAlarmsOnly("xi4nH8RtoKwlM907VdBsr")
        ;
    }

    enum class FreeBedtimeCategory(override val contentfulId: String) : RestoreV4OnboardingCategory {
        MelviLorOnly("2hQNvfbt1bODhXdUmlp6az")
        ;
    }

    companion object {

        private val allCategories: List<RestoreV4OnboardingCategory>

        /**
         * The addAll order fixes the list order: four premium bedtime, three premium morning, one
         * free morning, one free bedtime, then two registration slideshow entries, eleven in all.
         */
        init {
            allCategories = buildList {
                addAll(PremiumBedtimeCategory.entries)
                addAll(PremiumMorningCategory.entries)
                addAll(FreeMorningCategory.entries)
                addAll(FreeBedtimeCategory.entries)
                addAll(RegistrationSlideshowCategory.entries)
            }
        }

        fun getCategories(): List<RestoreV4OnboardingCategory> {
            return allCategories
        }
    }

}
