package com.lornerel.rest.api

import okhttp3.OkHttpClient

// Hands the builder back unchanged.
fun OkHttpClient.Builder.newObject(): OkHttpClient.Builder {
    // No copy is made: changes through the result also alter the receiver.
    return this
}
