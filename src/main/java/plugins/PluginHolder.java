/*
 * Lazily stores the shared PluginDefaults instance in an AtomicReference. compareAndSet from null
 * means concurrent first calls all return the one stored value.
 */
package plugins;

import java.util.concurrent.atomic.AtomicReference;

public final class PluginHolder
{
	private final static PluginHolder instance = new PluginHolder();
	private final AtomicReference<PluginDefaults> pluginRef = new AtomicReference<PluginDefaults>();

	PluginHolder()
	{
	}

	public static PluginHolder getInstance()
	{
		return instance;
	}

	public PluginDefaults getPlugin()
	{
		if (this.pluginRef.get() == null)
			this.pluginRef.compareAndSet(null, PluginDefaults.getInstance());

		return this.pluginRef.get();
	}
}
