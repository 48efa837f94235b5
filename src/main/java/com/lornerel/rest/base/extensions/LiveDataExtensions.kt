/*
 * Extensions that push Resource states into MutableLiveData and merge two LiveData streams.
 * Loading and error states carry over the current value's data, so observers still see the last
 * result.
 */
package com.lornerel.rest.base.extensions

import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData

import co.vallenor.android.state.Resource
import co.vallenor.android.state.ResourceState

fun <T> MutableLiveData<Resource<T>>.postSuccess(data: T) {
    postValue(Resource(ResourceState.SUCCESS, data))
}

fun <T> MutableLiveData<Resource<T>>.setSuccess(data: T) {
    value = Resource(ResourceState.SUCCESS, data)
}

/**
 * The data comes from the last applied value, not from a post that is still pending, so it may
 * lag.
 */
fun <T> MutableLiveData<Resource<T>>.postLoading() {
    postValue(Resource(ResourceState.LOADING, value?.data))
}

fun <T> MutableLiveData<Resource<T>>.setLoading() {
    value = Resource(ResourceState.LOADING, value?.data)
}

fun <T> MutableLiveData<Resource<T>>.postError(message: String? = null, throwable: Throwable? = null) {
    postValue(Resource(ResourceState.ERROR, value?.data, message, throwable))
}

fun <T> MutableLiveData<Resource<T>>.setError(message: String? = null, throwable: Throwable? = null) {
    value = Resource(ResourceState.ERROR, value?.data, message, throwable)
}

/**
 * Each change in either source recomputes the result from both current values; a source with no
 * value yet passes null.
 */
fun <A, B, O> LiveData<A>.combineWith(liveData: LiveData<B>, block: (A?, B?) -> O): LiveData<O> {
    val data = MediatorLiveData<O>()
    data.addSource(this) {
        data.value = block(value, liveData.value)
    }
    data.addSource(liveData) {
        data.value = block(value, liveData.value)
    }
    return data
}
