/*
 * Adapts PresetActivity.PresetInfo's constructor to an untyped Rx Func5. Each argument is cast to
 * String, so an argument of any other type throws ClassCastException.
 */
package com.lornerel.rest.ui;

import rx.functions.Func5;

public final class PresetInfoFactory implements Func5 {
    @Override
    public final Object call(Object name, Object track, Object timer, Object volume, Object lightColor) {
        // The argument order is name, track, timer, volume, lightColor, matching the constructor.
        return new PresetActivity.PresetInfo((String)name, (String)track, (String)timer, (String)volume, (String)lightColor);
    }
}
