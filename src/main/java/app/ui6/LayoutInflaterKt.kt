/*
 * Returns a LayoutInflater for the receiving context.
 */
package app.ui6

import android.content.Context
import android.view.LayoutInflater

fun Context.layoutInflater(): LayoutInflater = LayoutInflater.from(this)
