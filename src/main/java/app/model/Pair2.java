package app.model;

/**
 * Two values kept together, read through the public fields.
 */
public final class Pair2<F, S> {
    public final F first;
    public final S second;

    public Pair2(F first, S second) {
        this.first = first;
        this.second = second;
    }
}
