package inject;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import javax.inject.Provider;

/**
 * A {@link Factory} whose delegate {@link Provider} is set after construction.
 * The delegate can be set only once.
 */
public final class DelegateFactory<T> implements Factory<T>
{
	private Provider<T> delegate;

	/**
	 * The cast assumes delegateFactory is a DelegateFactory; any other Provider throws
	 * ClassCastException. A second call throws IllegalStateException, so the delegate is set only
	 * once.
	 */
	public static <T> void setDelegate(final Provider<T> delegateFactory, final Provider<T> delegate)
	{
		Preconditions.checkNotNull(delegate);
		final DelegateFactory<T> asDelegateFactory = (DelegateFactory<T>)delegateFactory;
		if (asDelegateFactory.delegate != null)
			throw new IllegalStateException();

		asDelegateFactory.delegate = delegate;
	}

	@Deprecated
	public void assign(final Provider<T> delegate)
	{
		setDelegate(this, delegate);
	}

	@Override
	public T get()
	{
		// Calling get before setDelegate has run throws IllegalStateException.
		if (delegate == null)
			throw new IllegalStateException();

		return delegate.get();
	}
}
