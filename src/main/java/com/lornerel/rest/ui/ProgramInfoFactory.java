package com.lornerel.rest.ui;

import rx.functions.Func5;

/**
 * Builds CurrentState from five values in this order. Each must be a String or the cast throws.
 */
public final class ProgramInfoFactory implements Func5 {
    @Override
    public final Object call(Object name, Object track, Object duration, Object volume, Object lightColor) {
        return new ProgramActivity.CurrentState((String)name, (String)track, (String)duration, (String)volume, (String)lightColor);
    }
}
