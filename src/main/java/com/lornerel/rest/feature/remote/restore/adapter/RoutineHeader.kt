/*
 * Header item carrying one flag, which RoutineViewHolder passes to PlayRoutineView.
 */
package com.lornerel.rest.feature.remote.restore.adapter

class RoutineHeader(val hideEditButton: Boolean)
