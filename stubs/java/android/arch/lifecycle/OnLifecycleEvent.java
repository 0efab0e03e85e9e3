// Stand-in for the lifecycle library's OnLifecycleEvent annotation.
package android.arch.lifecycle;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Kept at runtime so it can be read by reflection. It tags a method with a Lifecycle event.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface OnLifecycleEvent {
    Lifecycle.Event value();
}
