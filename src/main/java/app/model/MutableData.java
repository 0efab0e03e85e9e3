package app.model;

import android.arch.lifecycle.LiveData;

public class MutableData<T> extends LiveData<T> {

    /**
     * Adds no behaviour; the value goes straight to the superclass.
     */
    @Override
    public void a(T value) {
        super.a(value);
    }

}
