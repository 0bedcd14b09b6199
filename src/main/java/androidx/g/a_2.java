/*
 * Base class that holds entries by key in a SafeIterableMap plus a map kept from saved state;
 * a(Map) stores a copy of any non-null map and then sets the private flag c.
 */
package androidx.g;

import androidx.arch.core.internal.SafeIterableMap;

import java.util.HashMap;
import java.util.Map;

public abstract class a_2<S> implements b<S> {
    private boolean c;
    protected SafeIterableMap<String, b.a<S>> a = new SafeIterableMap<>();
    protected Map<String, S> b;

    protected final void a(Map<String, S> savedState) {
        if (savedState != null) {
            b = new HashMap<>(savedState);
        }

        c = true;
    }
}
