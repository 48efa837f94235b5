/*
 * Declares an exception that carries no message or cause.
 */
package com.lornerel.rest.ui

internal class PresetException : Exception()
