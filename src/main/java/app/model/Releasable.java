/*
 * Contract for objects that free the resources they hold in release().
 */
package app.model;

public interface Releasable {
    void release();
}
