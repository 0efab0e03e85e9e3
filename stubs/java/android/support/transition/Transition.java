// Stand-in for the support library's Transition, under the obfuscated member names the app calls:
// a(Listener) is addListener, b(Listener) removeListener. The transitions here are instant: the
// fragment manager ends them once their fragment is in, and each listener hears a(transition) then.
package android.support.transition;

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
