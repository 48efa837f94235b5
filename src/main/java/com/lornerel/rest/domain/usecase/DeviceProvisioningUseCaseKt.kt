package com.lornerel.rest.domain.usecase

import com.lornerel.rest.connectivity.iot.IoTNightlightDeviceManager
import com.lornerel.rest.connectivity.iot.device.RHBSuperIotDeviceManager
import com.lornerel.rest.connectivity.iot.device.SuperIotDeviceFeature
import com.lornerel.rest.connectivity.iot.device.isSupportedBy
import com.lornerel.rest.domain.device.superIot.isToddlerLockSupported

/**
 * Because && short-circuits, the cast below runs only after TODDLER_LOCK.isSupportedBy passes.
 * Otherwise a manager that is not an RHBSuperIotDeviceManager would throw ClassCastException.
 */
fun isToddlerLockProvisioningNeeded(deviceManager: IoTNightlightDeviceManager<*>): Boolean =
        SuperIotDeviceFeature.TODDLER_LOCK.isSupportedBy(deviceManager)
                && with(deviceManager as RHBSuperIotDeviceManager) {
            // Provisioning is needed only while the desired shadow has no toddlerLock value yet.
            device.state.isToddlerLockSupported() && getCurrentDesiredShadow().toddlerLock == null
        }
