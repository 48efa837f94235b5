/*
 * Accepts fetched permissions and invitations and logs a fixed success line, without writing their
 * contents to the log.
 */
package hatch.api.client

import app.logging.LoggerHolder
import co.vallenor.rest.data.api.model.PermissionsAndInvites

internal object IoTDevicePermissionsLogger : (PermissionsAndInvites) -> Unit {
    override fun invoke(permissions: PermissionsAndInvites) {
        LoggerHolder.log("Got IoTDevice permissions & invitations!")
    }
}
