/*
 * Two image shape constants, AspectRatio and Circle; ordinals follow declaration order.
 */
package com.lornerel.rest.composables.cloud9.layout

enum class ImageShape {
    AspectRatio,
    Circle,
}
