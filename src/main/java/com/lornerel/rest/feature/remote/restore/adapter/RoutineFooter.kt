/*
 * Empty marker class with no properties, usable as a list item type.
 */
package com.lornerel.rest.feature.remote.restore.adapter

class RoutineFooter
