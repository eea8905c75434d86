/*
 * Holds a null check that returns its argument, so it can guard a value inline in an assignment or
 * a super call, as the logger classes do.
 */
package com.garreza.peach.logger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

final class Utils {
    private Utils() {
    }
    
    /**
     * Returns non-null value or throws NullPointerException
     */
    @NonNull
    static <T> T requireNonNull(@Nullable T obj) {
        if (obj == null) {
            throw new NullPointerException();
        }
        return obj;
    }
    
}
