/*
 * A ConstraintLayout that shows an avatar image stacked with optional gradient and ring layers,
 * plus a name label and a subtitle label, and doubles as a Picasso Target. setImageUrl starts a
 * load through a shared Picasso instance. Picasso then calls onPrepareLoad, followed by
 * onBitmapLoaded or onBitmapFailed. Each of these reassigns circleDrawable, and that rebuilds the
 * layer stack from the current overlay and ring values.
 */
package app.avatar

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import android.graphics.drawable.LayerDrawable
import android.util.AttributeSet
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import app.resources.Drawables
import app.ui.adapters.setVisibleOrGone
import app.ui6.layoutInflater
import binding.ShapedImageBinding
import com.squareup.picasso.Picasso
import com.squareup.picasso.Target
import jp.wasabeef.picasso.transformations.CropCircleTransformation

class AvatarView : ConstraintLayout, Target {
  private val binding: ShapedImageBinding

  /**
   * This is read only when circleDrawable is assigned, so a change here shows up only after the
   * next image assignment.
   */
  var gradientOverlay: Drawable? = null

  var ringSelector: Drawable? = null

  /**
   * The getter returns the LayerDrawable built by the setter, not the drawable that was passed in.
   */
  var circleDrawable: Drawable?
    get() = binding.avatar.drawable
    set(value) {
      // Stacks the image under the gradient overlay and ring selector, leaving out unset layers.
      binding.avatar.setImageDrawable(
        LayerDrawable(
          arrayOf(value, gradientOverlay, ringSelector).filterNotNull().toTypedArray()
        )
      )
    }

  var overlayText: String?
    get() = binding.nameLabel.text.toString()
    set(value) = binding.nameLabel.setText(value)

  /**
   * Null becomes color 0, which is fully transparent.
   */
  var overlayTextColor: Int?
    get() = binding.nameLabel.currentTextColor
    set(value) = binding.nameLabel.setTextColor(value ?: 0)

  var text: String?
    get() = binding.subtitleLabel.text.toString()
    set(value) {
      binding.subtitleLabel.setText(value)
      // A null or empty subtitle is set to gone, so it takes no layout space.
      binding.subtitleLabel.setVisibleOrGone(!(value.isNullOrEmpty()))
    }

  var onClick: View.OnClickListener? = null

  var viewModel: AvatarState?
    get() = binding.presenter
    set(value) {
      binding.presenter = value
    }

  var lifecycleOwner: LifecycleOwner?
    get() = binding.lifecycleOwner
    set(value) {
      binding.lifecycleOwner = value
    }

  interface AvatarState {
    val loading: LiveData<Boolean>
  }

  /**
   * Inflation must come before the circleDrawable assignment because the setter writes into
   * binding.avatar. The ring is set first so the placeholder is stacked with it; the gradient is
   * not set yet.
   */
  constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : super(context, attrs, defStyleAttr) {
    binding = ShapedImageBinding.inflate(context.layoutInflater(), this, true)
    ringSelector = ContextCompat.getDrawable(context, Drawables.avatarRing)
    circleDrawable = ContextCompat.getDrawable(context, Drawables.avatarPlaceholder)

    // Clicks are forwarded through onClick, so the listener can be swapped later without
    // registering again.
    setOnClickListener { onClick?.onClick(it) }
  }

  override fun onBitmapFailed(e: Exception?, errorDrawable: Drawable?) {
    // A null error drawable leaves the current image in place.
    errorDrawable?.let { this.circleDrawable = it }
  }

  override fun onBitmapLoaded(bitmap: Bitmap?, from: Picasso.LoadedFrom?) {
    this.circleDrawable = BitmapDrawable(context.resources, bitmap)
  }

  override fun onPrepareLoad(placeHolderDrawable: Drawable?) {
    placeHolderDrawable?.let { circleDrawable = it }
  }

  /**
   * The placeholder reaches the view through onPrepareLoad, and the loaded bitmap is cropped to a
   * circle before onBitmapLoaded.
   */
  fun setImageUrl(imageUrl: String) {
    AvatarView.picasso
      .load(imageUrl)
      .placeholder(Drawables.avatarPlaceholder)
      .transform(CropCircleTransformation())
      .into(this)
  }

  companion object {
    private val picasso: Picasso
      get() = picassoLazy.value

    /**
     * This differs from the plain constructor only by adding the gradient layer, which appears
     * from the next image assignment on.
     */
    fun createAvatar(context: Context): AvatarView =
      AvatarView(context).apply {
        gradientOverlay = ContextCompat.getDrawable(context, Drawables.avatarGradient)
      }
  }
}

/**
 * Picasso.get() runs only on the first image load.
 */
private val picassoLazy: kotlin.Lazy<Picasso> = lazy { Picasso.get() }
