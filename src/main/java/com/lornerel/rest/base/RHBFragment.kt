package com.lornerel.rest.base

import android.os.Bundle
import androidx.annotation.LayoutRes
import androidx.fragment.app.Fragment
import com.tbruyelle.rxpermissions2.RxPermissions
import timber.log.Timber

/**
 *  Use this as the base class for all frgaments in the application. The purpose of such a class is to
 *  allow us to have a central place to log certain steps during Fragment's life cycle
 */
open class RHBFragment @JvmOverloads constructor(
        @LayoutRes layoutId: Int = 0): Fragment(layoutId) {

    /**
     * Assigned in onCreate; reading it earlier throws UninitializedPropertyAccessException.
     */
    protected lateinit var rxPermissionsClient: RxPermissions

     /**
      * Null while detached or when the host activity is not an RHBActivity.
      */
     protected val supportActivity: RHBActivity? get() = activity as? RHBActivity


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        Timber.i("$this#onCreate")
        rxPermissionsClient = RxPermissions(this)
    }

    override fun onStart() {
        super.onStart()
        Timber.i("$this#onStart")
    }

    override fun onResume() {
        super.onResume()
        Timber.i("$this#onResume")
    }

    override fun onPause() {
        super.onPause()
        Timber.i("$this#onPause")
    }

    override fun onStop() {
        super.onStop()
        Timber.i("$this#onStop")
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.i("$this#onDestroy")
    }

    override fun onDestroyView() {
        super.onDestroyView()
        Timber.i("$this#onDestroyView")
    }
}
