/*
 * Marker entry that makes the adapter show the still-scanning text row.
 */
package com.lornerel.rest.feature.peripheral.adapter

class EmptyEntry
