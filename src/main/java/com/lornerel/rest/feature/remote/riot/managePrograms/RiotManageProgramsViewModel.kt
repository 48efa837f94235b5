/*
 * Defines MAXIMUM_PROGRAMS, a limit of 15 programs that is private to this file.
 */
package com.lornerel.rest.feature.remote.riot.managePrograms

private const val MAXIMUM_PROGRAMS = 15
