// Stand-in for the architecture-components LiveData: only setValue, which MutableLiveData overrides.
// No observer API is called by the app.
package android.arch.lifecycle;

public class LiveData<T> {

    private T value;

    protected void setValue(T value) {
        this.value = value;
    }
}
