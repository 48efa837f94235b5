/*
 * Splits ages in months into six bands with contiguous, non-overlapping ranges from 0 up to
 * Int.MAX_VALUE. findGroup walks the entries in declaration order and returns the first band whose
 * range holds the age.
 */
package com.lornerel.rest.personalizedschedule.domain

/**
 * Represents different age groups with corresponding age ranges
 */
enum class AgeGroup(
    val range: IntRange
) {
    /**
     *  0-3 months
     */
    Newborn(0..3),

    /**
     * 4 months
     */
    FourMonths(4..4),

    /**
     * 5 months
     */
    FiveMonths(5..5),

    /**
     * 6-14 months
     */
    SixToFourteenMonths(6..14),

    /**
     * 15-36 months
     */
    Toddler(15..36),

    /**
     * 3+ years
     */
    ThreeYearsPlus(37..Int.MAX_VALUE);

    companion object {
        fun findGroup(ageInMonths: Int): AgeGroup {
            for (group in AgeGroup.entries) {
                if (ageInMonths in group.range) {
                    return group
                }
            }

            // Only negative ages reach this line, since every non-negative Int lies in some range;
            // for example, -1 returns Newborn.
            return Newborn
        }
    }
}
