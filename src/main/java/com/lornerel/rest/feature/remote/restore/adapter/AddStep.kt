/*
 * Marker item that RoutineEditAdapter puts after the steps, and that its getItemViewType maps to
 * the add-step row.
 */
package com.lornerel.rest.feature.remote.restore.adapter

class AddStep
