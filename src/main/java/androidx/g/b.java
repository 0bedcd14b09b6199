/*
 * A generic interface nesting a provider whose a() yields one S value.
 */
package androidx.g;

/**
 * A registry of saved-state providers, each keyed by a name.
 */
public interface b<S> {

    /**
     * Gives the state to save under its key.
     */
    interface a<S> {
        S a();
    }
}
