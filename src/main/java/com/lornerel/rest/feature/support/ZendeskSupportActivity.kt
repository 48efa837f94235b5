/*
 * Shows the support request page in a web view, with the toolbar title and start URI taken from
 * extras that the Launcher companion writes. After each page load it fetches the member in a
 * coroutine and fills their email into the form. The activity must be started through Launcher,
 * because reading startUrl without the URI extra throws.
 */
package com.lornerel.rest.feature.support

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.webkit.WebView
import org.koin.androidx.viewmodel.ext.android.viewModel
import androidx.annotation.DrawableRes
import androidx.core.net.toUri
import androidx.lifecycle.lifecycleScope
import co.vallenor.rest.domain.model.Member
import com.lornerel.rest.R
import com.lornerel.rest.feature.base.RHBWebViewActivity
import app.extensions.lazyStringExtra
import app.extensions.orEmpty
import kotlinx.coroutines.launch
import member.MemberViewModel
import org.jetbrains.anko.internals.AnkoInternals
import app.ui6.fillFormField

class ZendeskSupportActivity : RHBWebViewActivity() {

  private val title by lazyStringExtra(SP.EXTRA_TITLE)
  /**
   * The provider reads the intent only on first access, when the activity's intent is available.
   */
  private val uri by lazy(ExtraUriProvider(this, SP.EXTRA_URI))

  private val viewModel: MemberViewModel by viewModel<MemberViewModel>()

  override val toolbarTitle: String
    get() = title.orEmpty()

  @DrawableRes
  private val iconResId = R.drawable.ic_arrow_back_white_24dp

  override val navigationIcon: Int
    get() = iconResId

  override val startUrl: Uri
    get() = uri

  private fun fillRequesterEmail(member: Member) {
    binding.webView.fillFormField("request_anonymous_requester_email", member.email)
    // The same address goes into both the anonymous requester field and the custom field.
    binding.webView.fillFormField("request_custom_fields_360043214993", member.email)
  }

  override fun onPageLoaded(webView: WebView?, url: String?) {
    // This runs on every page load, so the fields are refilled after each navigation. A null
    // member leaves the form unchanged, and lifecycleScope cancels the work when the activity is
    // destroyed.
    lifecycleScope.launch {
      viewModel.getMember()?.let { fillRequesterEmail(it) }
    }
  }

  private object SP {
    const val EXTRA_TITLE = "ZendeskSupportActivity.title"
    const val EXTRA_URI = "ZendeskSupportActivity.uri"
  }

  companion object Launcher {

    fun createIntent(context: Context): Intent {
      val form = context.getString(R.string.zendesk_new_request_url).toUri()
      // The system property backend.url, which points the backend elsewhere, points the support site there too.
      val server = System.getProperty("backend.url")?.takeIf { it.isNotBlank() }?.toUri()
      // Only the scheme and authority are swapped; the form's path and query stay as they are. A
      // blank or unset property leaves the form URI unchanged.
      val uri = server?.let { form.buildUpon().scheme(it.scheme).encodedAuthority(it.encodedAuthority).build() } ?: form
      val title = context.getString(R.string.send_feedback)
      return createIntentWithTitle(context, uri, title)
    }

    fun createIntentWithTitle(context: Context, uri: Uri, title: String): Intent {
      return AnkoInternals.createIntent(
        context, ZendeskSupportActivity::class.java,
        arrayOf(
          SP.EXTRA_TITLE to title,
          SP.EXTRA_URI to uri,
        ),
      )
    }

  }

  class ExtraUriProvider(
    private val activity: Activity,
    private val key: String,
  ) : () -> Uri {

    override fun invoke(): Uri =
      (if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
        // When there is no intent or no extras, orEmpty gives an empty bundle, so those cases also
        // end in the exception below.
        activity.intent?.extras.orEmpty().getParcelable(key, Uri::class.java)
      } else {
        @Suppress("DEPRECATION")
        activity.intent?.extras.orEmpty().getParcelable(key)
      }) ?: throw IllegalArgumentException("missing intent extra with key: $key")

  }

}
