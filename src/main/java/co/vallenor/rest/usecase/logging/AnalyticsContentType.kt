/*
 * Content kinds, each with an analyticsName that equals its constant name.
 */
package co.vallenor.rest.usecase.logging

enum class AnalyticsContentType(val analyticsName: String) {
    WindDown("WindDown"),
    Color("Color"),
    Sound("Sound"),
    WindDownChannel("WindDownChannel"),
    PrineRex("PrineRex"),
}
