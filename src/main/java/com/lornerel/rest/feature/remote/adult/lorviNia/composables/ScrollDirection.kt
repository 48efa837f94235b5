/*
 * The two directions a scroll can take, private to this file.
 */
package com.lornerel.rest.feature.remote.adult.lorviNia.composables

private enum class ScrollDirection { UP, DOWN }
