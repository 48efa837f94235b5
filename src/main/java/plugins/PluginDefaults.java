package plugins;

import rx.Scheduler;
import scheduling.RxScheduler;

/**
 * Default hooks: no override is returned and wrapped values pass through unchanged.
 */
public class PluginDefaults
{
	private final static PluginDefaults instance = new PluginDefaults();

	public static PluginDefaults getInstance()
	{
		return instance;
	}

	/**
	 * Null means no hook; callers must handle it.
	 */
	public Scheduler getHook()
	{
		return null;
	}

	/**
	 * The scheduler is returned as given.
	 */
	public RxScheduler wrap(final RxScheduler scheduler)
	{
		return scheduler;
	}
}
