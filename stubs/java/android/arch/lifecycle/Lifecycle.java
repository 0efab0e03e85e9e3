// Stand-in for the architecture-components Lifecycle together with its LifecycleRegistry. It keeps
// the owner's state and, for each event, calls the observers' methods annotated with
// OnLifecycleEvent; an observer added late first gets the events it missed.
package android.arch.lifecycle;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class Lifecycle {

    public enum State {
        DESTROYED, INITIALIZED, CREATED, STARTED, RESUMED;

        public boolean isAtLeast(State state) {
            return compareTo(state) >= 0;
        }
    }

    public enum Event {
        ON_CREATE, ON_START, ON_RESUME, ON_PAUSE, ON_STOP, ON_DESTROY
    }

    private final List<LifecycleObserver> observers = new CopyOnWriteArrayList<>();
    private State state = State.INITIALIZED;

    public void addObserver(LifecycleObserver observer) {
        observers.add(observer);
        if (state.isAtLeast(State.CREATED)) dispatch(observer, Event.ON_CREATE);
        if (state.isAtLeast(State.STARTED)) dispatch(observer, Event.ON_START);
        if (state.isAtLeast(State.RESUMED)) dispatch(observer, Event.ON_RESUME);
    }

    public State getCurrentState() {
        return state;
    }

    /**
     * Every event reaches every observer even when the state stays the same, whereas the library's
     * registry skips an event that leaves its state unchanged.
     */
    public void handleLifecycleEvent(Event event) {
        switch (event) {
            case ON_CREATE: case ON_STOP: state = State.CREATED; break;
            case ON_START: case ON_PAUSE: state = State.STARTED; break;
            case ON_RESUME: state = State.RESUMED; break;
            case ON_DESTROY: state = State.DESTROYED; break;
            default: break;
        }
        for (LifecycleObserver observer : observers) {
            dispatch(observer, event);
        }
    }

    private static void dispatch(LifecycleObserver observer, Event event) {
        for (Class<?> type = observer.getClass(); type != null; type = type.getSuperclass()) {
            for (Method method : type.getDeclaredMethods()) {
                OnLifecycleEvent annotation = method.getAnnotation(OnLifecycleEvent.class);
                if (annotation != null && annotation.value() == event) {
                    method.setAccessible(true);
                    try {
                        // Only no-argument methods are invoked; the library also calls annotated
                        // methods that take the LifecycleOwner, which fail here.
                        method.invoke(observer);
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    } catch (InvocationTargetException e) {
                        throw new RuntimeException(e.getCause());
                    }
                }
            }
        }
    }
}
