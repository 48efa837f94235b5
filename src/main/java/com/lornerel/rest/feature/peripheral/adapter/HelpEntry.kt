/*
 * Marker entry for the tappable help row placed after the other entries.
 */
package com.lornerel.rest.feature.peripheral.adapter

class HelpEntry
