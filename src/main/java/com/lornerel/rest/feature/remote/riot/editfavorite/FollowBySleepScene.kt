/*
 * A null favorite yields false instead of null.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Favorite

suspend fun Favorite?.followBySleepScene() = this?.followBySleepScene == true
