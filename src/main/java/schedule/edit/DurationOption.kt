/*
 * Seven fixed duration choices, each holding an integer length from 5 to 60.
 */
package schedule.edit

enum class DurationOption(val duration: Int) {
    FIVE_MINS(5),
    TEN_MINS(10),
    FIFTEEN_MINS(15),
    TWENTY_MINS(20),
    THIRTY_MINS(30),
    FORTY_FIVE_MINS(45),
    SIXTY_MINS(60)
}
