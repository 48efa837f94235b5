@file:JvmName("HBPackageViewKt")

package com.lornerel.rest.feature.payWall.widget

import androidx.databinding.BindingAdapter

import com.lornerel.lib.inAppPayments.HBPackage

@BindingAdapter("position", "package")
fun bindPackage(view: HBPackageView, position: Int, hbPackage: HBPackage?) {
    // A null package is skipped, so the view keeps whatever it last rendered.
    if (hbPackage != null) {
        view.render(position, hbPackage)
    }
}
