package app.extensions

import android.os.Bundle

/** A singleton lambda of () -> Bundle.EMPTY */
public object EmptyBundleSupplier: () -> Bundle {
    /**
     * Every call returns the same shared Bundle.EMPTY, never a new Bundle.
     */
    override fun invoke(): Bundle = Bundle.EMPTY
}
