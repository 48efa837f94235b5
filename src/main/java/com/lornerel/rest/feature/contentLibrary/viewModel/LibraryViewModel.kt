/*
 * Holds a shared tag identifier constant used by the content library.
 */
package com.lornerel.rest.feature.contentLibrary.viewModel

const val FOR_YOU_TAG_ID = 45L
