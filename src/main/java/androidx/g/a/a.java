/*
 * Restores and saves a set of named Bundles nested under one fixed key of an outer Bundle.
 * a(Bundle) copies the nested Bundle entry by entry into a map and passes it to the inherited
 * a(Map). b(Bundle) merges that kept map with the Bundle that each entry of the inherited field a
 * returns from its a(), then writes the result back under the same key.
 */
package androidx.g.a;

import android.os.Bundle;

import androidx.g.a_2;
import androidx.g.b;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public final class a extends a_2<Bundle> {
    public final void a(Bundle bundle) {
        Bundle bundlableStash = null;
        if (bundle != null) {
            bundlableStash = bundle.getBundle("androidx.lifecycle.BundlableSavedStateRegistry.key");
        }

        // A null outer Bundle, a missing nested Bundle and an empty one all lead to a(null), which
        // leaves any map kept earlier in place.
        if (bundlableStash != null && !bundlableStash.isEmpty()) {
            Map<String, Bundle> savedState = new HashMap<>();
            Iterator<String> keyIterator = bundlableStash.keySet().iterator();

            while(keyIterator.hasNext()) {
                String key = keyIterator.next();
                savedState.put(key, bundlableStash.getBundle(key));
            }

            this.a(savedState);
        } else {
            this.a((Map<String, Bundle>) null);
        }

    }

    public final void b(Bundle outState) {
        Map<String, Bundle> backup = new HashMap<>();
        if (this.b != null) {
            backup.putAll(this.b);
        }

        // Entries of field a are added after the kept map, so for a key found in both, the current
        // value replaces the restored one.
        Iterator<Map.Entry<String, b.a<Bundle>>> iterator = this.a.iterator();

        while(iterator.hasNext()) {
            Map.Entry<String, b.a<Bundle>> entry = iterator.next();
            backup.put(entry.getKey(), entry.getValue().a());
        }

        Bundle bundle = new Bundle();
        Iterator<Map.Entry<String, Bundle>> entryIterator = backup.entrySet().iterator();

        while(entryIterator.hasNext()) {
            Map.Entry<String, Bundle> entry = entryIterator.next();
            bundle.putBundle(entry.getKey(), entry.getValue());
        }

        outState.putBundle("androidx.lifecycle.BundlableSavedStateRegistry.key", bundle);
    }
}
