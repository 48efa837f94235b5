/*
 * Builds the morning save-alarm route in two forms: a pattern with placeholders for all four
 * arguments, and concrete routes where the alarm ids are required and the morning ids are
 * optional.
 */
package onboarding.nav

object MorningSaveAlarmRoute {
    /**
     * The pattern always carries all four keys, even though concrete routes may omit the morning
     * ones.
     */
    val route = buildRoute(
        "{alarmColorId}",
        "{alarmSoundId}",
        "{morningChannelId}",
        "{morningColorId}"
    )
    
    fun createRoute(
        alarmColorId: String,
        alarmSoundId: String,
        morningChannelId: String?,
        morningColorId: String?
    ): String {
        return buildRoute(
            alarmColorId = alarmColorId,
            alarmSoundId = alarmSoundId,
            morningChannelId = morningChannelId,
            morningColorId = morningColorId
        )
    }
    
    // Every query parameter, optional ones included, is followed by '&'
    private fun buildRoute(
        alarmColorId: String,
        alarmSoundId: String,
        morningChannelId: String?,
        morningColorId: String?
    ): String {
        // Example: createRoute("c1", "s1", null, "m2") gives
        // morning-save-alarm?alarmColorId=c1&alarmSoundId=s1&morningColorId=m2&.
        val baseRoute = "morning-save-alarm" +
            "?alarmColorId=$alarmColorId" +
            "&alarmSoundId=$alarmSoundId&"
        
        // A null id drops its whole key, not just its value.
        return baseRoute +
            (if (morningChannelId != null) "morningChannelId=$morningChannelId&" else "") +
            (if (morningColorId != null) "morningColorId=$morningColorId&" else "")
    }
}
