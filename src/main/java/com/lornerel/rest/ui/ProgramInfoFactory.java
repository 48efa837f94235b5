package com.lornerel.rest.ui;

import rx.functions.Func5;

/**
 * Builds CurrentState from five values in this order.
 */
public final class ProgramInfoFactory implements Func5<String, String, String, String, String, ProgramActivity.CurrentState> {
    @Override
    public final ProgramActivity.CurrentState call(String name, String track, String duration, String volume, String lightColor) {
        return new ProgramActivity.CurrentState(name, track, duration, volume, lightColor);
    }
}
