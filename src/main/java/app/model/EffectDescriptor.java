/*
 * Pairs a display name with an effect class. The three-argument constructor marks the entry as a
 * stub, whatever byte is passed.
 */
package app.model;

public final class EffectDescriptor {
    public final Class<?> effectClass;
    final String name;
    final boolean isStub;

    EffectDescriptor(String name,Class<?> effectClass) {
        this.name = name;
        this.effectClass = effectClass;
        this.isStub = false;
    }
    EffectDescriptor(String name, Class<?> effectClass, byte isStub) {
        this.name = name;
        this.effectClass = effectClass;
        this.isStub = true;
    }
}
