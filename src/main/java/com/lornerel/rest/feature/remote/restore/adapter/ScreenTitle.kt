/*
 * Empty marker item; RoutineViewHolder shows the my_routine string resource for it.
 */
package com.lornerel.rest.feature.remote.restore.adapter

class ScreenTitle
