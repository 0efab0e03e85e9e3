/*
 * Makes LiveData's protected setValue public so holders can push values.
 */
package app.model;

import android.arch.lifecycle.LiveData;

public class MutableLiveData<T> extends LiveData<T> {

    @Override
    public void setValue(T value) {
        super.setValue(value);
    }

}
