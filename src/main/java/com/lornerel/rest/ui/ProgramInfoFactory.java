/*
 * Wraps the CurrentState constructor as an Rx Func5, so five String streams can be combined into
 * one state. The value order is color, volume, track, mask and power.
 */
package com.lornerel.rest.ui;

import rx.functions.Func5;

/**
 * Builds CurrentState from five values in this order.
 */
public final class ProgramInfoFactory implements Func5<String, String, String, String, String, ProgramActivity.CurrentState> {
    @Override
    public final ProgramActivity.CurrentState call(String color, String volume, String track, String mask, String power) {
        return new ProgramActivity.CurrentState(color, volume, track, mask, power);
    }
}
