/*
 * Represents a program row that tracks playback for both the program and its bedtime favorite. Two
 * MediatorLiveData flags recompute from the current routine id and sleep-scene flag whenever
 * either one changes. Helper methods choose the drawable, colors and label from the editable state
 * and a playing flag.
 */
package app.scene

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import app.databinding.ObvaLorBinding2
import app.routine.AbstractCue
import app.routine.Program2
import com.lornerel.rest.R

data class PlayableProgramViewModel @JvmOverloads constructor(
    override var program: Program2,
    override var bedtimeFavorite: AbstractCue? = null,
    private var currentlyPlayingRoutineId: LiveData<Long>,
    private var isPlaying: LiveData<Boolean>,
    private var isPlayingSleepScene: LiveData<Boolean>,
) : BaseProgramViewModel() {

    /**
     * True when the current routine id equals the favorite's id and no sleep scene is playing.
     */
    val isBedtimeFavoritePlaying: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {

        // Reads the latest source values on each call, and a null sleep-scene value counts as
        // false. Since bedtimeFavorite is a var, each call uses the favorite current at that
        // moment.
        val update = {
            val playingSleepRoutine = isPlayingSleepScene.value ?: false
            val showPlaying = currentlyPlayingRoutineId.value == bedtimeFavorite?.id

            val isFavoritePlaying = !playingSleepRoutine && showPlaying

            value = isFavoritePlaying
        }

        addSource(isPlayingSleepScene) {
            update()
        }

        addSource(currentlyPlayingRoutineId) {
            update()
        }

        // Runs once right away, so the flag has a value before either source emits.
        update()
    }

    /**
     * True only when the current routine id equals this program's id and a sleep scene is playing.
     * The program is read fresh on each update.
     */
    val isProgramPlayingSleepScene: LiveData<Boolean> = MediatorLiveData<Boolean>().apply {

        val update = {
            val playingSleepRoutine = isPlayingSleepScene.value ?: false
            val showPlaying = currentlyPlayingRoutineId.value == program.id

            val isSleepScenePlaying = showPlaying && playingSleepRoutine

            value = isSleepScenePlaying
        }

        addSource(isPlayingSleepScene) {
            update()
        }

        addSource(currentlyPlayingRoutineId) {
            update()
        }

        update()
    }

    /**
     * Mirrors the program's followBySleepScene flag.
     */
    val isScheduled get() = program.followBySleepScene

    override val viewType: Int
        get() = PROGRAM_HASH

    /**
     * Editable programs get the border-10 drawable, and others get border-2.
     */
    fun getBackground(context: Context): Drawable? =
        ContextCompat.getDrawable(context,
            if(isEditable) {
                R.drawable.rounded_rectangle_translucent_with_border_10
            } else {
                R.drawable.rounded_rectangle_translucent_with_border_2
            }
        )

    /**
     * A non-editable row is always half-translucent white, even while playing. An editable row is
     * teal while playing and white otherwise.
     */
    fun getTextColor(context: Context, showPlaying: Boolean): Int =
        if (isEditable) {
            when {
                showPlaying -> ContextCompat.getColor(context, R.color.teal)
                else -> ContextCompat.getColor(context, R.color.white)
            }
        } else {
            ContextCompat.getColor(context, R.color.translucent_white_opacity_50)
        }

    /**
     * Same as getTextColor with the playing flag ignored.
     */
    fun getDimmedTextColor(context: Context): Int =
        if (isEditable) {
            ContextCompat.getColor(context, R.color.white)
        } else {
            ContextCompat.getColor(context, R.color.translucent_white_opacity_50)
        }

    /**
     * Shows the favorite label while the bedtime favorite plays, and the sleep-scene label
     * otherwise.
     */
    fun getFavoriteLabel(context: Context, isPlayingBedtimeFavorite: Boolean): String = if (isPlayingBedtimeFavorite) {
        context.getString(R.string.sleep_favorite)
    } else {
        context.getString(R.string.followed_by_sleep_scene)
    }

    companion object {
        /**
         * View type comes from the ObvaLorBinding2 class name and is shared by all
         * playable program rows.
         */
        private val PROGRAM_HASH = ObvaLorBinding2::class.simpleName.hashCode()

        /**
         * The JvmName lets Java callers read this as hash().
         */
        @get:JvmName("hash")
        val viewType: Int get() = PROGRAM_HASH

    }
}
