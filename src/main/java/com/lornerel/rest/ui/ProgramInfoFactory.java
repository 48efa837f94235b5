package com.lornerel.rest.ui;

import functions.Function5;

/**
 * Builds ProgramInfo from five values in this order. Each must be a String or the cast throws.
 */
public final class ProgramInfoFactory implements Function5 {
    @Override
    public final Object call(Object name, Object track, Object duration, Object volume, Object lightColor) {
        return new ProgramActivity.ProgramInfo((String)name, (String)track, (String)duration, (String)volume, (String)lightColor);
    }
}
