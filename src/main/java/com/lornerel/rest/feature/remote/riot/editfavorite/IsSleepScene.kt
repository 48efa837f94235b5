/*
 * A null favorite reports that it is not a sleep scene.
 */
package com.lornerel.rest.feature.remote.riot.editfavorite

import com.lornerel.lib.domain.model.data.Favorite

suspend fun Favorite?.isSleepScene() = this?.isSleepScene == true
