/*
 * Names each page of the hardware tour; selecting AllSet marks the step complete.
 */
package com.lornerel.rest.feature.restbabyOnboarding.viewmodel

internal enum class Pages {
    TurnOn,
    Favorites,
    Volume,
    Nightlight,
    Brightness,
    TurnOff,
    AllSet
}
