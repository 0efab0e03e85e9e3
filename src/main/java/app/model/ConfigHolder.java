/*
 * Gives access to a NamedCache through getStateHolder, which implementers supply.
 */
package app.model;

public interface ConfigHolder {
    NamedCache getStateHolder();
}
