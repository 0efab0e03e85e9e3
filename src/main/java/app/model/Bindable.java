/*
 * Contract for binding a model matrix with input and output texture ids.
 */
package app.model;

public interface Bindable extends Releasable {

    void bind(float[] modelMatrix, int[] inputTextures, int[] outputTextures);

}
