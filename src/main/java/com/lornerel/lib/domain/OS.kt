package com.lornerel.lib.domain

/**
 * The client platform sent to the server and to support tickets; its name is the value sent.
 */
enum class OS {
    Android
}
