/*
 * Declares the input width, height and depth, output offset and name setter a model exposes.
 */
package app.model;

public interface ModelSpec extends Bindable, Releasable {
    int getWidth();
    int getHeight();
    int getDepth();
    int getOutputOffset();
    void setName(String name);
}
