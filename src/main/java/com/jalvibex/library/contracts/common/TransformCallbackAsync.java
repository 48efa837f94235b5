package com.jalvibex.library.contracts.common;

import androidx.annotation.Keep;

import com.jalvibex.library.TransformResultCallback;

/**
 * Defines the transformation of a value.
 * Class that implements this interface delivers the transformed
 * value through the given callback.
 * @param <T> Type of the transformed value.
 */
@FunctionalInterface
@Keep
public interface TransformCallbackAsync<T> {
    /**
     * Starts conversion of the input value to produce some other value.
     */
    void transform(T input, TransformResultCallback<T> asyncCallback);
}
