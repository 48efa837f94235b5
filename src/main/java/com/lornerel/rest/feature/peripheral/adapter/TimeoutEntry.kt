/*
 * Marker entry for the scan-timeout text row that showTimeout puts first.
 */
package com.lornerel.rest.feature.peripheral.adapter

class TimeoutEntry
