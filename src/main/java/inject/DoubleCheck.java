/*
 * Wraps a Provider so that its first result is cached and returned by each later get. get reads
 * the volatile value without locking on the fast path. It synchronizes only while value still
 * holds the UNINITIALIZED marker. The factory methods avoid wrapping a provider that already
 * caches.
 */
package inject;

import dagger.Lazy;
import dagger.internal.Preconditions;
import javax.inject.Provider;

/**
 * A {@link Provider} decorator that memoizes the provided instance using the
 * double-checked locking pattern.
 */
public final class DoubleCheck<T> implements Provider<T>, Lazy<T>
{
	/**
	 * A private marker object rather than null, so a provider that returns null still has its
	 * result cached.
	 */
	private static final Object UNINITIALIZED = new Object();

	// Released once the value has been provided
	private volatile Provider<T> provider;
	private volatile Object value = UNINITIALIZED;

	private DoubleCheck(final Provider<T> provider)
	{
		this.provider = provider;
	}

	@SuppressWarnings("unchecked")
	public static <P extends Provider<T>, T> Lazy<T> asLazy(final P provider)
	{
		if (provider instanceof Lazy)
			return (Lazy<T>)provider;

		return new DoubleCheck<T>(Preconditions.checkNotNull(provider));
	}

	public static <P extends Provider<T>, T> Provider<T> asProvider(final P provider)
	{
		Preconditions.checkNotNull(provider);

		// Don't Double-Check Double-Check
		if (provider instanceof DoubleCheck)
			return provider;

		return new DoubleCheck<T>(provider);
	}

	private static Object checkRecursion(final Object currentValue, final Object newValue)
	{
		if ((currentValue != UNINITIALIZED) && (currentValue != newValue))
		{
			throw new IllegalStateException(
				"Scoped provider was invoked recursively returning different results: "
					+ currentValue
					+ " & "
					+ newValue
					+ ". This is likely due to a circular dependency.");
		}

		return newValue;
	}

	@SuppressWarnings("unchecked")
	@Override
	public T get()
	{
		Object local = value;
		if (local == UNINITIALIZED)
		{
			synchronized (this)
			{
				local = value;
				if (local == UNINITIALIZED)
				{
					// provider is always non-null at this point
					final T providedValue = provider.get();
					// Re-reading value catches a recursive get on the same thread, which the
					// reentrant lock lets through. A different result from the inner call throws;
					// an identical one is kept.
					value = checkRecursion(value, providedValue);
					local = providedValue;
					// After value is set, get never reads provider again, so dropping it frees the
					// provider without affecting later calls.
					provider = null; // release for GC
				}
			}
		}
		return (T)local;
	}
}
