package com.lornerel.rest.ui;

import functions.Function5;

/**
 * Builds PresetInfo from five values in this order. Each must be a String or the cast throws.
 */
public final class PresetInfoFactory implements Function5 {
    @Override
    public final Object call(Object name, Object track, Object timer, Object volume, Object lightColor) {
        return new PresetActivity.PresetInfo((String)name, (String)track, (String)timer, (String)volume, (String)lightColor);
    }
}
