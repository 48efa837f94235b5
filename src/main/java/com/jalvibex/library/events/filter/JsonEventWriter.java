package com.jalvibex.library.events.filter;

import com.jalvibex.library.json.JsonSerializable;
import com.jalvibex.library.json.JsonUtils;

import java.io.IOException;
import java.io.Writer;

/**
 * {@code JsonEventWriter} converts items to their JSON representation
 * and writes them, comma separated, into the underlying writer.
 */
public class JsonEventWriter<T extends JsonSerializable> extends AbstractEventFilter<T> {

    private final Writer writer;
    /**
     * The comma goes only between items, never leading or trailing. No enclosing brackets are
     * written.
     */
    private boolean hasWritten;

    public JsonEventWriter(Writer writer) {
        this.writer = writer;
    }

    @Override
    public void add(T item) throws IOException {
        item = process(item);
        // Filtered-out items write nothing and leave hasWritten unchanged.
        if (item == null) {
            return;
        }

        if (hasWritten) {
            writer.append(',');
        }
        writer.append(JsonUtils.serialize(item.toJsonObject()));
        hasWritten = true;
    }

}
