/*
 * Declares a file-private Long constant of minus one, usable only within this file.
 */
package com.lornerel.rest.feature.remote.riot.editProgram

private const val NO_PROGRAM_ID = -1L
