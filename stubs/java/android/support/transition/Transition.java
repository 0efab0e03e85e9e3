// Stand-in for the support library's Transition. The transitions here are instant: the fragment
// manager ends them once their fragment is in, and each listener hears onTransitionEnd then.
package android.support.transition;

import java.util.ArrayList;
import java.util.List;

public class Transition {

    /**
     * The no-argument a(), b() and c() keep their obfuscated names: the app's code does not show
     * which callbacks they are.
     */
    public interface TransitionListener {
        void onTransitionEnd(Transition transition);

        void a();

        void b();

        void c();
    }

    private final List<TransitionListener> listeners = new ArrayList<>();

    public Transition addListener(TransitionListener listener) {
        listeners.add(listener);
        return this;
    }

    public Transition removeListener(TransitionListener listener) {
        listeners.remove(listener);
        return this;
    }

    public void end() {
        for (TransitionListener listener : new ArrayList<>(listeners)) {
            listener.onTransitionEnd(this);
        }
    }
}
