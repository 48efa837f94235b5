/*
 * Collects items in a list, rejecting each null contribution as it is added, and turns them into
 * an unmodifiable set.
 */
package inject;

import dagger.internal.Preconditions;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class SetBuilder<T>
{
	private final List<T> items;

	private SetBuilder(final int minimumCapacity)
	{
		this.items = new ArrayList<T>(minimumCapacity);
	}

	public static <T> SetBuilder<T> withCapacity(final int initialCapacity)
	{
		return new SetBuilder<T>(initialCapacity);
	}

	public SetBuilder<T> add(final T contribution)
	{
		this.items.add(Preconditions.<T>checkNotNull(contribution, "Set contributions cannot be null"));

		return this;
	}

	public Set<T> build()
	{
		// Empty and one-item lists skip the HashSet copy. With two or more items duplicates
		// collapse, so adding x twice yields a one-element set.
		if (this.items.isEmpty())
			return Collections.emptySet();

		if (this.items.size() == 1)
			return Collections.singleton(this.items.get(0));

		return Collections.unmodifiableSet(new HashSet<T>(this.items));
	}
}
