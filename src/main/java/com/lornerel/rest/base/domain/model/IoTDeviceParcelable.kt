package com.lornerel.rest.base.domain.model

/**
 * The device extra that activities put with toParcelable() is the domain model's parcelable, so
 * readers that name this package get that same class back.
 */
typealias IoTDeviceParcelable = com.lornerel.rest.domain.model.IoTDeviceParcelable
