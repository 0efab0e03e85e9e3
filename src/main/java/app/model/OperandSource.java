/*
 * A bindable operation that also exposes the tensor it produces.
 */
package app.model;

public interface OperandSource extends Bindable {
    Tensor getOperand();
}
