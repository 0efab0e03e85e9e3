// Stand-in for the library state holder that ConfigHolder names; nothing in the app uses its members.
package app.model;

public interface NamedCache {
}
