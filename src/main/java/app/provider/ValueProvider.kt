package app.provider

import app.registry.ProviderRegistry
import app.value.ProvidedValue

/**
 * The default value is read from the registry on every access.
 */
public interface ValueProvider {
  /** Defaults to the value currently held by [ProviderRegistry]. */
  public val value: ProvidedValue
    get() = ProviderRegistry.providers().get()
}
