package com.lornerel.rest.feature.remote.riot.jaltemex

/**
 * Fragment manager tag for the saving fragment; keep it unique within this activity.
 */
private const val SAVING_FRAGMENT_TAG = "SAVING_FRAGMENT_TAG"
