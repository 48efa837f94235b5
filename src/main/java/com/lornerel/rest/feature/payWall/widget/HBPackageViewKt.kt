/*
 * Data binding adapter that sets "position" and "package" together on an HBPackageView, ignoring
 * null products.
 */
@file:JvmName("HBPackageViewKt")

package com.lornerel.rest.feature.payWall.widget

import androidx.databinding.BindingAdapter

import billing.subscription.Product

@BindingAdapter("position", "package")
fun bindPackage(view: HBPackageView, position: Int, hbPackage: Product?) {
    if (hbPackage != null) {
        view.bind(position, hbPackage)
    }
}
