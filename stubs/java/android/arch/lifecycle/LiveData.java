// Stand-in for the architecture-components LiveData: only setValue, under its obfuscated name a(T),
// which MutableData overrides. No observer API is called by the app.
package android.arch.lifecycle;

public class LiveData<T> {

    private T value;

    /** setValue */
    public void a(T value) {
        this.value = value;
    }
}
