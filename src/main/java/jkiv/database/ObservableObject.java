/*
 * Wraps one value so that every set stores it and notifies observers with a null argument, even
 * when the value is unchanged.
 */
package jkiv.database;

import java.util.Observable;

public class ObservableObject<T> extends Observable {
    T object = null;

    public ObservableObject(T o) {
        object = o;
    }

    public T get () {
        return object;
    }

    public void set(T o) {
        object = o;
        setChanged();
        notifyObservers();
    }
}
