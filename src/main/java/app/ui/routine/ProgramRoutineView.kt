/*
 * Builds a RecyclerView row for one program, with its name, time info, an enable switch, an
 * optional background image, a main step preview and a smaller bedtime-favorite preview. bind
 * fills the whole row in one pass. The switch's checked value also dims the texts and sets the
 * enabled state of both previews. rootBgDrawable and rootPadding let callers restyle the row
 * itself. Each one applies a new value only when it differs from the stored one.
 */
package app.ui.routine

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.core.view.setPadding
import androidx.recyclerview.widget.RecyclerView
import app.databinding.ProgramRoutineBinding
import app.routine.StepColor2
import app.routine.StepSound2
import app.routine3.bindZalteLioData
import app.ui.adapters.Size
import app.ui.adapters.setVisibleOrGone
import app.ui6.layoutInflater
import com.lornerel.rest.R

class ProgramRoutineView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private val binding = ProgramRoutineBinding.inflate(context.layoutInflater(), this, true)
    /**
     * The field starts at 0, so assigning 0 does nothing. Assigning the same drawable id twice
     * calls setBackgroundResource only once.
     */
    var rootBgDrawable: Int = 0
        set(value) {
            if (field != value) {
                field = value
                setBackgroundResource(value)
            }
        }

    /**
     * A value is applied to all four sides and replaces the uneven padding set in init. Because
     * the field starts at 0, assigning 0 leaves the init padding in place.
     */
    var rootPadding: Int = 0
        set(value) {
            if (field != value) {
                field = value
                setPadding(value)
            }
        }

    init {
        val onPadding = resources.getDimensionPixelSize(R.dimen.spacing_s)
        val leftRightPadding = resources.getDimensionPixelSize(R.dimen.spacing_md)
        layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
        // The horizontal padding uses spacing_md and the vertical padding uses spacing_s.
        setPadding(leftRightPadding, onPadding, leftRightPadding, onPadding)
    }

    /**
     * White when enabled, translucent_white_opacity_50 otherwise. The same color goes to all three
     * text views.
     */
    private fun setTextEnabled(enabled: Boolean) {
        val textColor = when {
            enabled -> R.color.white
            else -> R.color.translucent_white_opacity_50
        }

        binding.programName.setTextColor(ContextCompat.getColor(context, textColor))
        binding.programTimeInfo.setTextColor(ContextCompat.getColor(context, textColor))
        binding.bedtimeFavoriteText.setTextColor(ContextCompat.getColor(context, textColor))
    }

    fun bind(
        sound: StepSound2?,
        color: StepColor2?,
        programName: String?,
        programTimeInfo: String?,
        programEnableBtnVisible: Boolean,
        programBgDrawable: Int?,
        programEnableBtnChecked: Boolean,
        bedtimeFavoriteSound: StepSound2?,
        bedtimeFavoriteColor: StepColor2?,
        onClickListener: View.OnClickListener?,
        onCheckedChangeListener: CompoundButton.OnCheckedChangeListener
    ) = binding.run {
        // The bedtime favorite shows only when both sound and color exist. bindZalteLio still
        // runs below with possibly null values while the group is hidden.
        val showBedtimeFavorite = bedtimeFavoriteColor != null && bedtimeFavoriteSound != null
        this@ProgramRoutineView.setOnClickListener(onClickListener)
        // Text dimming follows the switch's checked value, not its visibility.
        this@ProgramRoutineView.setTextEnabled(programEnableBtnChecked)
        this.programName.text = programName
        this.programTimeInfo.text = programTimeInfo
        programEnableBtn.setVisibleOrGone(programEnableBtnVisible)
        programEnableBtn.applyChecked(programEnableBtnChecked, false)
        // Each user toggle is passed to the caller's listener with the requested state. The lambda
        // then returns false to the switch.
        programEnableBtn.checkedUserUpdateRequestListener = {
            onCheckedChangeListener.onCheckedChanged(programEnableBtn, it)
            false
        }
        programBackground.setVisibleOrGone(programBgDrawable != null)
        // A null programBgDrawable hides the background view and clears its drawable, so a
        // recycled row keeps no old image.
        programBackground.background = programBgDrawable?.let { ContextCompat.getDrawable(context, it) }

        obvaLorStepView.isEnabled = programEnableBtnChecked
        obvaLorStepView.setOnClickListener(onClickListener)
        obvaLorStepView.bindZalteLioData(sound = sound, color = color, favoriteViewSize = Size.MEDIUM)
        bedtimeFavoriteGroup.setVisibleOrGone(showBedtimeFavorite)
        bedtimeFavoriteView.isEnabled = programEnableBtnChecked
        // Unlike the main preview, this one uses Size.SMALL and passes a fixed true where
        // FavoriteSoundStepView passes its isSleepScene value.
        bedtimeFavoriteView.bindZalteLioData(Size.SMALL, bedtimeFavoriteSound, bedtimeFavoriteColor, null, null, true)
    }
}
