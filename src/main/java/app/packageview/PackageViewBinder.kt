/*
 * Binds a product to a package view, doing nothing when the product is null.
 */
package app.packageview

import billing.subscription.Product
import com.lornerel.rest.feature.payWall.widget.HBPackageView

object PackageViewBinder {
  @JvmStatic
  fun bind(view: HBPackageView, position: Int, hbPackage: Product?) {
    if (hbPackage != null) {
      view.bind(position, hbPackage)
    }
  }
}
