/*
 * Analytics features; each analyticsName matches its constant's own name.
 */
package app.analytics

enum class AnalyticsFeature(val analyticsName: String) {
    WindDown("WindDown"),
    Color("Color"),
    Sound("Sound"),
    WindDownChannel("WindDownChannel"),
    PrineRex("PrineRex")
}
