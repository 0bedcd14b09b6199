/*
 * Checks under Robolectric that bundles restored through a(Bundle) are written out again by
 * b(Bundle), alongside bundles from providers put into the field a. stash builds the input: one
 * inner bundle per key, each holding "v" = "restored", all nested under KEY. save runs b on an
 * empty bundle and returns what was put under KEY.
 */
package androidx.g;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import androidx.g.a.a;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SavedStateTest {

    /**
     * stash and save must agree on this outer key; if they differ, save returns null and the
     * assertions fail with NullPointerException.
     */
    private static final String KEY = "androidx.lifecycle.BundlableSavedStateRegistry.key";

    private static Bundle stash(String... keys) {
        Bundle stash = new Bundle();
        for (String key : keys) {
            Bundle state = new Bundle();
            state.putString("v", "restored");
            stash.putBundle(key, state);
        }
        Bundle bundle = new Bundle();
        bundle.putBundle(KEY, stash);
        return bundle;
    }

    private static Bundle save(a registry) {
        Bundle out = new Bundle();
        registry.b(out);
        return out.getBundle(KEY);
    }

    @Test
    public void restoredKeysAreCarriedIntoTheNextSave() {
        a registry = new a();
        registry.a(stash("kept", "provided"));
        Bundle fresh = new Bundle();
        fresh.putString("v", "provided");
        // The provider is added after the restore, and the test expects its "provided" value, not
        // the stashed "restored" one, under that key.
        registry.a.putIfAbsent("provided", () -> fresh);

        Bundle saved = save(registry);
        assertEquals("restored", saved.getBundle("kept").getString("v"));
        assertEquals("provided", saved.getBundle("provided").getString("v"));
    }

    @Test
    public void missingOrEmptyStashRestoresNothing() {
        a registry = new a();
        registry.a(stash("kept"));
        // None of these later calls carries anything to restore, and the assertion below expects
        // the first restore's "kept" entry to survive them.
        registry.a(stash());
        registry.a(new Bundle());
        registry.a((Bundle) null);
        assertEquals("restored", save(registry).getBundle("kept").getString("v"));
        // A new instance with no restore and no providers is expected to save an empty bundle.
        assertEquals(0, save(new a()).size());
    }
}
