// Stand-in for the architecture-components LifecycleObserver marker interface (obfuscated name h).
package app.model;

public interface h {
}
