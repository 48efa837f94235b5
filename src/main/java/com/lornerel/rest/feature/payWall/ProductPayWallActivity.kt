/*
 * Shows a subscription paywall for one IoT device and hosts ProductPayWallFragment inside it.
 * createIntent packs the device, the screen source and the flags into intent extras, which the
 * activity reads lazily. The device also builds the scope shared by both view models. onCreate
 * registers the back handling, observes InAppPaymentsViewModel's view state and starts package
 * loading. Each state then either finishes the screen, shows the done state, or rebinds the
 * banner, disclaimer and pay button from the selected package.
 */
package com.lornerel.rest.feature.payWall

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.activity.OnBackPressedCallback
import androidx.appcompat.widget.Toolbar
import androidx.core.os.bundleOf
import androidx.core.view.ViewCompat
import androidx.core.view.updateLayoutParams
import androidx.core.view.updatePadding
import androidx.lifecycle.Observer
import co.vallenor.rest.usecase.logging.PageViewSource
import app.analytics.ScreenSourceId
import app.analytics.logTapToPurchase
import app.platform.openUrl
import co.vallenor.rest.domain.CustomerType
import co.vallenor.rest.domain.Product
import co.vallenor.rest.domain.isKidsSecondGen
import com.lornerel.rest.R
import com.lornerel.rest.base.RHBActivity
import com.lornerel.rest.feature.home.HomeActivity
import app.databinding.ActivityProductPaywallBinding
import app.routine4.IoTDevice
import app.extensions.lazyBooleanExtra
import app.extensions.lazyStringExtra
import app.extensions.makeGone
import app.extensions.makeInvisible
import app.extensions.orEmpty
import logging.AppLogger
import domain.mapping.toParcelable
import org.koin.android.ext.android.inject
import org.koin.core.parameter.parametersOf
import app.di2.toIoTDeviceScope
import com.lornerel.rest.base.extensions.scopedViewModel
import app.paywall3.InAppPaymentsViewModel
import app.paywall3.ProductPayWallViewModel
import app.platform.withClearTopFlag
import app.platform.withFlagBit29
import app.ui.adapters.setVisibleOrGone
import billing.subscription.Product as SubscriptionPackage
import subscription.ui.formatPeriodQuantity
import subscription.ui.periodTitleRes
import subscription.ui.periodUnitRes
import analytics.bridge.MultiProviderAnalytics
import com.lornerel.rest.base.delegates.viewBinding

class ProductPayWallActivity : RHBActivity() {

  private val binding: ActivityProductPaywallBinding by viewBinding(
    ActivityProductPaywallBinding::inflate
  )

  private lateinit var onBackPressedCallback: OnBackPressedCallback

  /**
   * Lazy, so the up arrow is hidden whenever the caller marked the purchase as required.
   */
  override val displayHomeAsUpEnabled: Boolean by lazy { !purchaseRequired }

  override val toolbar: Toolbar
    get() = binding.toolbar

  /**
   * Reads the parcelable stored by createIntent; a missing extra throws IllegalArgumentException,
   * and any other parcelable type fails the IoTDevice cast.
   */
  private val ioTDevice: IoTDevice by lazy {
    val extras = intent?.extras.orEmpty()
    val parcelable: Parcelable? = if (Build.VERSION.SDK_INT >= 33) {
      extras.getParcelable(EXTRA_IOT_DEVICE, Any::class.java) as Parcelable?
    } else {
      @Suppress("DEPRECATION")
      extras.getParcelable(EXTRA_IOT_DEVICE)
    }
    requireNotNull(parcelable) { "missing intent extra with key: $EXTRA_IOT_DEVICE" } as IoTDevice
  }

  /**
   * Its name is later passed to ScreenSourceId.valueOf, so every PageViewSource used here must
   * have a same-named ScreenSourceId constant or valueOf throws.
   */
  private val pageViewSource: PageViewSource by lazy {
    val source: PageViewSource? = if (Build.VERSION.SDK_INT >= 33) {
      intent?.extras?.getSerializable(EXTRA_PAGE_VIEW_SOURCE, PageViewSource::class.java)
    } else {
      @Suppress("DEPRECATION")
      intent?.extras?.getSerializable(EXTRA_PAGE_VIEW_SOURCE) as? PageViewSource
    }
    requireNotNull(source) { "missing intent extra with: $EXTRA_PAGE_VIEW_SOURCE" }
  }

  /**
   * Both flags read as false when the extra is absent, matching createIntent's defaults.
   */
  private val purchaseRequired by lazyBooleanExtra(EXTRA_PURCHASE_REQUIRED, false)
  private val deviceRequiresSubscription by lazyBooleanExtra(
    EXTRA_DEVICE_REQUIRES_SUBSCRIPTION,
    false
  )
  private val selectedPackageId: String? by lazyStringExtra(EXTRA_SELECTED_PACKAGE_ID)

  /**
   * Both view models resolve in this scope, so first touching either one forces the device extra
   * to be read.
   */
  private val deviceScope by lazy { ioTDevice.toIoTDeviceScope() }

  private val viewModel: InAppPaymentsViewModel by scopedViewModel(scope = { deviceScope }) {
    parametersOf(InAppPaymentsViewModel.Parameters(packageId = selectedPackageId))
  }

  private val pricingViewModel: ProductPayWallViewModel by scopedViewModel(scope = { deviceScope })

  private val purchaseService by inject<MultiProviderAnalytics>()

  /**
   * Order matters: a missing package ends the screen before any view is touched, and DONE returns
   * before bindPackage so the done button text is not overwritten.
   */
  private val viewStateLiveData: Observer<InAppPaymentsViewModel.ViewState> =
    Observer { viewState: InAppPaymentsViewModel.ViewState ->
      val selectedPackage = viewState.selectedPackage ?: run {
        AppLogger.logDebug(remoteLog = true) { "Unable to load subscription packages" }
        // A required purchase has no screen behind it to fall back to, so the home activity is
        // started before finishing.
        if (purchaseRequired) {
          startActivity(HomeActivity.makeIntent(this).withClearTopFlag().withFlagBit29())
        }
        finish()
        return@Observer
      }

      binding.subscriptionLinksGroup.setVisibleOrGone(
        viewState.purchaseState != InAppPaymentsViewModel.ViewState.PurchaseState.DONE)

      binding.finePrintTextView.setVisibleOrGone(
        viewState.purchaseState != InAppPaymentsViewModel.ViewState.PurchaseState.DONE)

      // The caller receives RESULT_OK whenever the purchase reaches DONE, including after
      // restorePurchases.
      if (viewState.purchaseState == InAppPaymentsViewModel.ViewState.PurchaseState.DONE) {
        setResult(Activity.RESULT_OK)
        showDoneState()
        return@Observer
      }

      val requiredCopy = pricingViewModel.getRequiredCopy(selectedPackage)
      binding.finePrintTextView.text = requiredCopy
      binding.finePrintTextView.setVisibleOrGone(requiredCopy.isNullOrEmpty().not())

      bindPackage(selectedPackage)
    }

  /**
   * Analytics are logged only when a package is selected, but purchaseCurrentSelected runs either
   * way; a device with a null product throws at requireNotNull.
   */
  private fun purchase() {
    viewModel.viewState.value
      ?.selectedPackage
      ?.let { selectedPackage ->
        val period: String = resources.getString(selectedPackage.skuDetails.periodUnitRes)
        purchaseService.logTapToPurchase(
          product = requireNotNull(ioTDevice.product),
          packageType = period,
          pageViewSource = ScreenSourceId.valueOf(pageViewSource.name)
        )
      }

    viewModel.purchaseCurrentSelected(this)
  }

  /**
   * Enabled only when purchase is required, so back presses are swallowed then; when disabled, the
   * dispatcher falls through to default back handling.
   */
  private fun setupBackPress() {
    onBackPressedCallback = BackPressCallback(enable = purchaseRequired)
    onBackPressedDispatcher.addCallback(this, onBackPressedCallback)
  }

  private fun updateBanner(
    hbPackage: SubscriptionPackage,
    trialPeriod: String?
  ) {
    // REST_MINI needs only an active package with a trial. Other products also need
    // deviceRequiresSubscription false and a second-gen kids or adult product. For example, an
    // adult device opened with deviceRequiresSubscription true stays hidden even with a trial.
    val isBannerVisible: Boolean = when (ioTDevice.product) {
      Product.REST_MINI ->
        hbPackage.isActive && trialPeriod != null

      else -> deviceRequiresSubscription.not() &&
          (ioTDevice.product?.isKidsSecondGen() == true || ioTDevice.product?.customerType == CustomerType.ADULT) &&
          hbPackage.isActive && trialPeriod != null
    }

    binding.subscriptionBanner.setVisibleOrGone(isBannerVisible)
    // The image is set on every bind, whether or not the banner is shown.
    binding.subscriptionBanner.setImageResource(R.drawable.ic_one_month_free_ribbon)
  }

  private fun updatePriceDisclaimer(
    hbPackage: SubscriptionPackage,
    trialPeriod: String?
  ) {
    val period = hbPackage.skuDetails.periodTitleRes
      .let(::getString)

    val productPriceString = hbPackage.skuDetails.price
    // Both strings take the same arguments (price, period title); only an active package with a
    // non-null trial period gets the trial-eligible wording.
    val disclaimer: String = when {
      hbPackage.isActive && trialPeriod != null -> {
        getString(
          R.string.price_disclaimer_trial_eligible_rest_mini,
          productPriceString,
          period
        )
      }

      else -> {
        getString(
          R.string.price_disclaimer_rest_mini,
          productPriceString,
          period
        )
      }
    }
    binding.disclaimerTextView.text = disclaimer
  }

  private fun updatePayButton(
    hbPackage: SubscriptionPackage,
    trialPeriod: String?
  ) {
    binding.payButton.text = pricingViewModel.buildPaywallButtonText(
      hbPackage = hbPackage,
      trialPeriod = trialPeriod
    )

    // The listener is replaced on every bind; showDoneState later swaps it for finish.
    binding.payButton.setOnClickListener {
      purchase()
    }
  }

  /**
   * The disclaimer becomes invisible and keeps its space, while the banner is gone and frees its
   * space; the button gets an extra top margin.
   */
  private fun showDoneState() {
    binding.disclaimerTextView.makeInvisible()
    binding.subscriptionBanner.makeGone()

    binding.payButton.text = getString(R.string.done)
    binding.payButton.updateLayoutParams<ViewGroup.MarginLayoutParams> {
      topMargin = resources.getDimensionPixelSize(R.dimen.spacing_md)
    }

    binding.payButton.setOnClickListener { finish() }
  }

  private fun bindPackage(hbPackage: SubscriptionPackage) {
    // A null trial period means no trial, and all three updaters below test it that way.
    val trialPeriod = hbPackage.skuDetails
      .formatPeriodQuantity(this)
    updateBanner(hbPackage, trialPeriod)
    updatePriceDisclaimer(hbPackage, trialPeriod)
    updatePayButton(hbPackage, trialPeriod)
  }

  /**
   * setupBackPress runs before anything else, so the back rule holds from the first frame.
   */
  override fun onCreate(savedInstanceState: Bundle?) {
    super.onCreate(savedInstanceState)

    setupBackPress()

    // Only on first creation: after recreation the fragment manager restores the fragment itself,
    // and adding it again would stack a duplicate. The pending paywall event is likewise cleared
    // only once.
    if (savedInstanceState == null) {
      pricingViewModel.clearPendingPaywallEvent()
      supportFragmentManager.beginTransaction()
        .add(
          R.id.fragmentContainer, ProductPayWallFragment.newInstance(
            ioTDevice = ioTDevice,
            source = ScreenSourceId.valueOf(pageViewSource.name),
            deviceRequiresSubscription = deviceRequiresSubscription
          )
        )
        .commit()
    }

    // Terms and privacy open fixed web pages through openUrl; restore goes through the view model,
    // and its result comes back through the same observer.
    binding.termsTextView.setOnClickListener {
      openUrl("https://www.vendor.example/terms")
    }
    binding.privacyTextView.setOnClickListener {
      openUrl("https://www.vendor.example/privacy-policy")
    }
    binding.restorePurchasesTextView.setOnClickListener {
      viewModel.restorePurchases()
    }

    // The observer is bound to this activity's lifecycle; loadPackages then produces the state
    // that fills selectedPackage.
    viewModel.viewState.observe(this, viewStateLiveData)
    viewModel.loadPackages()
  }

  override fun onOptionsItemSelected(item: MenuItem): Boolean {
    return when (item.itemId) {
      // Routed through onBackPressed so the dispatcher and BackPressCallback apply to the toolbar
      // close button too.
      android.R.id.home -> {
        onBackPressed()
        true
      }
      else ->
        super.onOptionsItemSelected(item)
    }
  }

  /**
   * Draws the content under a transparent status bar and sets the up icon to a close icon.
   */
  override fun onPostCreate(savedInstanceState: Bundle?) {
    super.onPostCreate(savedInstanceState)

    supportActionBar?.setHomeAsUpIndicator(R.drawable.ic_close)

    window.apply {
      @Suppress("DEPRECATION")
      clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
      addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
      decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
      statusBarColor = Color.TRANSPARENT
    }

    ViewCompat.setOnApplyWindowInsetsListener(binding.rootContainer) { _, insets -> insets.consumeSystemWindowInsets() }
    // Pushes the toolbar down by the status-bar inset, zeroes the root padding and consumes the
    // insets so child views do not apply them again.
    ViewCompat.setOnApplyWindowInsetsListener(binding.rootContainer) { view, insets ->
      toolbar.layoutParams = (toolbar.layoutParams as? ViewGroup.MarginLayoutParams)?.apply {
        topMargin = insets.systemWindowInsetTop
      }
      view.updatePadding(bottom = 0, top = 0, left = 0, right = 0)
      insets.consumeSystemWindowInsets()
    }
  }

  companion object {
    /**
     * Private keys; createIntent is the only place shown that fills them.
     */
    private const val EXTRA_IOT_DEVICE = "ProductPayWallActivity.arg.iot_device"
    private const val EXTRA_PAGE_VIEW_SOURCE = "ProductPayWallActivity.arg.page_view_source"
    private const val EXTRA_PURCHASE_REQUIRED = "ProductPayWallActivity.arg_purchase_req"
    private const val EXTRA_DEVICE_REQUIRES_SUBSCRIPTION = "ProductPayWallActivity.arg_device_requires_subscription"
    private const val EXTRA_SELECTED_PACKAGE_ID = "ProductPayWallActivity.arg_package_id"

    fun createIntent(
      context: Context,
      ioTDevice: IoTDevice,
      source: PageViewSource,
      deviceRequiresSubscription: Boolean = false,
      purchaseIsRequired: Boolean = false,
      selectedPackageId: String? = null
    ): Intent {
      // A null selectedPackageId is stored as a null entry and read back as null, so the view
      // model receives no preselected package.
      val args = bundleOf(
        EXTRA_PAGE_VIEW_SOURCE to source,
        EXTRA_PURCHASE_REQUIRED to purchaseIsRequired,
        EXTRA_IOT_DEVICE to ioTDevice.toParcelable(),
        EXTRA_DEVICE_REQUIRES_SUBSCRIPTION to deviceRequiresSubscription,
        EXTRA_SELECTED_PACKAGE_ID to selectedPackageId
      )
      return Intent(context, ProductPayWallActivity::class.java).apply { putExtras(args) }
    }
  }
}
