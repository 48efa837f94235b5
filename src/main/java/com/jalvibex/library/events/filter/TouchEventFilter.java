package com.jalvibex.library.events.filter;

import com.jalvibex.library.data.SkipFrameEvent;
import com.jalvibex.library.serverapi.data.event.TouchEvent;
import com.jalvibex.library.util.CollectionUtils;

import java.util.List;

/**
 * {@code TouchEventFilter} filters all touches that happened when skip frame is active (from the beginning
 * and to the end).
 */
public class TouchEventFilter implements EventFilter<TouchEvent> {

    private List<SkipFrameEvent> skipFrames;

    /**
     * The given list is kept and edited in place, so the caller's list changes too.
     */
    public TouchEventFilter(List<SkipFrameEvent> skipFrames) {
        this.skipFrames = skipFrames;
        if (skipFrames != null) {
            // Normalizing first leaves alternating Start/End entries, which removeEmptyPairs
            // relies on.
            normalizeSkipFrames();
            removeEmptyPairs();
        }
    }

    // Collapses runs of skip frames of the same type, keeping the first Start and the last End of each run.
    private void normalizeSkipFrames() {
        SkipFrameEvent.Type lastFrame = null;
        int lastTypeFrom = 0;

        for (int i = 0; i < skipFrames.size(); i++) {
            SkipFrameEvent skipFrame = skipFrames.get(i);
            int numberToRemove = 0, removeIndex = 0;

            // A type change ends the run at i-1. Example: S,S,S,E gives, at i=3, 2 removals and
            // leaves S,E.
            if (skipFrame.type != lastFrame && lastFrame != null) {
                numberToRemove = i - lastTypeFrom - 1;
                removeIndex = i - 1;
            } else if (i == skipFrames.size() - 1) {
                numberToRemove = i - lastTypeFrom;
                removeIndex = i;
            }

            for (int j = 0; j < numberToRemove; j++) {
                if (lastFrame == SkipFrameEvent.Type.Start) {
                    skipFrames.remove(removeIndex);
                    removeIndex--;
                } else {
                    skipFrames.remove(lastTypeFrom);
                }
                // Each removal shifts later entries left, so i steps back to keep pointing at the
                // current entry.
                i--;
            }

            if (skipFrame.type != lastFrame) {
                lastFrame = skipFrame.type;
                lastTypeFrom = i;
            }
        }
    }

    // Removes Start/End pairs that have the same timestamp.
    private void removeEmptyPairs() {
        for (int i = 0; i < skipFrames.size(); ) {
            if (skipFrames.get(i).type == SkipFrameEvent.Type.Start && i + 1 < skipFrames.size() &&
                    skipFrames.get(i + 1).type == SkipFrameEvent.Type.End) {
                // The index is not advanced after removal, because the next entries shift into i.
                if (skipFrames.get(i).timestamp == skipFrames.get(i + 1).timestamp) {
                    skipFrames.remove(i);
                    skipFrames.remove(i);
                } else {
                    i += 2;
                }
            } else {
                i++;
            }

        }
    }

    @Override
    public boolean isFinished() {
        return false;
    }

    @Override
    public TouchEvent filter(TouchEvent item) {
        // Nothing to filter without skip frames or without a touch
        if (CollectionUtils.isEmpty(skipFrames) || item == null) {
            return item;
        }

        for (int i = 0; i < skipFrames.size(); ) {
            SkipFrameEvent skipEvent = skipFrames.get(i);
            // Touches within 50 of a skip boundary are kept. A leading End at 1000 drops touches
            // before 950.
            if (i == 0 && skipEvent.type == SkipFrameEvent.Type.End &&
                    item.timestamp < skipEvent.timestamp - 50) {
                // Throw away touch events between first stop skip frame and real start of SkipFrame
                return null;
            }
            // A trailing Start at 1000 drops touches after 1050.
            if (i == skipFrames.size() - 1 && skipEvent.type == SkipFrameEvent.Type.Start &&
                    item.timestamp > skipEvent.timestamp + 50) {
                // Throw away touch events between last start skip frame and real end of SkipFrame
                return null;
            }

            if (i + 1 < skipFrames.size() && skipEvent.type == SkipFrameEvent.Type.Start) {
                SkipFrameEvent endEvent = skipFrames.get(i + 1);
                // Both bounds are strict: Start 1000 and End 2000 drop touches strictly between
                // 1050 and 1950.
                if (item.timestamp > skipEvent.timestamp + 50 &&
                        item.timestamp < endEvent.timestamp - 50) {
                    // Throw away touch events between start and stop of SkipFrame
                    return null;
                }

                i += 2;
            } else {
                i++;
            }
        }
        return item;
    }

}
