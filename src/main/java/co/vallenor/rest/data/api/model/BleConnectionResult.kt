/*
 * Mutable record of fourteen nullable fields describing one BLE operation, with enums for the
 * operation type and outcome. Instances are made either with the no-argument constructor and
 * setters, as the JSON adapter does, or through Builder. Builder can set only eight fields: type,
 * result, macAddress, rssi, time, message, hardwareVersion and firmwareVersion. Product, os,
 * osVersion, appVersion, recordTime and phoneModel stay null unless they are assigned after build.
 */
package co.vallenor.rest.data.api.model

import com.squareup.moshi.JsonClass

@JsonClass(generateAdapter = true)
class BleConnectionResult {
    var macAddress: String? = null
    var product: String? = null
    var type: ConnectionType? = null
    var result: Result? = null
    var message: String? = null
    var time: Int? = null
    var os: String? = null
    var osVersion: String? = null
    var appVersion: String? = null
    var firmwareVersion: String? = null
    var hardwareVersion: String? = null
    var recordTime: String? = null
    var phoneModel: String? = null
    var rssi: Int? = null

    /**
     * Constants are lower case, and Moshi's enum adapter reads and writes them by these exact
     * names.
     */
    enum class ConnectionType {
        scan,
        connection,
        upgrade,
        reconnect,
        reupgrade
    }

    enum class Result {
        success,
        failure
    }

    companion object {
        @JvmStatic
        fun newBuilder(): Builder {
            return Builder()
        }
    }

    class Builder {
        private var type: ConnectionType? = null
        private var result: Result? = null
        private var macAddress: String? = null
        private var rssi: Int? = null
        private var time: Int? = null
        private var message: String? = null
        private var hardwareVersion: String? = null
        private var firmwareVersion: String? = null

        fun withType(type: ConnectionType?): Builder {
            this.type = type
            return this
        }

        fun withResult(result: Result?): Builder {
            this.result = result
            return this
        }

        fun withMacAddress(macAddress: String?): Builder {
            this.macAddress = macAddress
            return this
        }

        fun withRssi(rssi: Int?): Builder {
            this.rssi = rssi
            return this
        }

        /**
         * toInt keeps only the low 32 bits, so 3_000_000_000L is stored as -1294967296.
         */
        fun withTime(time: Long): Builder {
            this.time = time.toInt()
            return this
        }

        fun withMessage(message: String?): Builder {
            this.message = message
            return this
        }

        fun withHardwareVersion(hardwareVersion: String?): Builder {
            this.hardwareVersion = hardwareVersion
            return this
        }

        fun withFirmwareVersion(firmwareVersion: String?): Builder {
            this.firmwareVersion = firmwareVersion
            return this
        }

        /**
         * Each call returns a new instance holding the builder's current values, so one builder
         * can produce several results.
         */
        fun build(): BleConnectionResult {
            val result = BleConnectionResult()
            result.type = this.type
            result.result = this.result
            result.macAddress = this.macAddress
            result.rssi = this.rssi
            result.time = this.time
            result.message = this.message
            result.hardwareVersion = this.hardwareVersion
            result.firmwareVersion = this.firmwareVersion
            return result
        }
    }
}
