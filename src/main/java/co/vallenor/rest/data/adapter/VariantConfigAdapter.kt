/*
 * Lets Moshi read and write ComponentRequest through DynamicConfigPersonalizationContainer: the
 * JSON is first decoded as the container and its data copied across, with the reverse on write.
 */
package co.vallenor.rest.data.adapter

import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson
import h5.ComponentRequest

class VariantConfigAdapter {

  @FromJson
  fun fromJson(adapterClass: DynamicConfigPersonalizationContainer): ComponentRequest {
    return ComponentRequest(data = adapterClass.data)
  }

  @ToJson
  fun toJson(configClass: ComponentRequest): DynamicConfigPersonalizationContainer {
    return DynamicConfigPersonalizationContainer(data = configClass.data)
  }

}
