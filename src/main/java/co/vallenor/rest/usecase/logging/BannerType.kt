/*
 * Kinds of banner, declared as plain constants with no values.
 */
package co.vallenor.rest.usecase.logging

enum class BannerType {
    Sound,
    Channel,
    Routine,
    AudioList,
    LightList,
    CustomerEngagementContentCard,
    Error,
}
