// Stand-in for the framework/support Transition under its obfuscated names: a(Listener) adds a
// listener, b(Listener) removes one. The transitions here are instant: the fragment manager ends
// them once their fragment is in, and each listener hears a(transition) then.
package app.model;

import java.util.ArrayList;
import java.util.List;

public class Transition {

    /** TransitionListener: a(Transition) is onTransitionEnd */
    public interface Listener {
        void a(Transition transition);

        void a();

        void b();

        void c();
    }

    private final List<Listener> listeners = new ArrayList<>();

    /** addListener */
    public Transition a(Listener listener) {
        listeners.add(listener);
        return this;
    }

    /** removeListener */
    public Transition b(Listener listener) {
        listeners.remove(listener);
        return this;
    }

    public void end() {
        for (Listener listener : new ArrayList<>(listeners)) {
            listener.a(this);
        }
    }
}
