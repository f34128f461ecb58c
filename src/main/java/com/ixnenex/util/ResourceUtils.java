/*
 * Reads a dimension resource's raw number without its unit, so 16dp yields 16 rather than pixels,
 * using one shared TypedValue guarded by synchronization.
 */
package com.ixnenex.util;

import android.content.Context;
import android.util.TypedValue;

public class ResourceUtils {
    private static TypedValue typedValue = new TypedValue();

    public static int getDimenFromResource(Context context, int id) {
        synchronized (typedValue) {
            context.getResources().getValue(id, typedValue, true);
            return (int) TypedValue.complexToFloat(typedValue.data);
        }
    }
}
