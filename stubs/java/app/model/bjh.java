// Stand-in for the Play services OnCompleteListener (obfuscated name bjh).
package app.model;

public interface bjh<T> {
    void a(bjl<T> task);
}
