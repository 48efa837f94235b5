/*
 * Base for collectors that pass each item through an optional filter and hand any non-null result
 * to an optional sink.
 */
package com.jalvibex.library.events.filter;

public abstract class AbstractEventFilter<T> implements EventCollector<T> {

    private EventFilter<T> filter;
    private EventSink<T> sink;
    private boolean finished;

    public void setFilter(EventFilter<T> filter) {
        this.filter = filter;
    }

    public void setSink(EventSink<T> sink) {
        this.sink = sink;
    }

    @Override
    public boolean isFinished() {
        return finished;
    }

    /**
     * Returns the filtered item, or null when it is dropped; finished is updated only while a
     * filter is set.
     */
    protected T process(T item) {
        if (filter != null) {
            item = filter.filter(item);
            finished = filter.isFinished();
        }
        if (sink != null && item != null) {
            sink.accept(item);
        }
        return item;
    }

}
