/*
 * Reuses objects up to a cap: obtain pops the most recently stored object or builds one with
 * newObject, and attaches this pool to Poolable objects. free resets and detaches a Poolable
 * object, then stores it unless max objects are already held. The constructor calls newObject, so
 * it runs before a subclass's own fields are set.
 */
package com.belnenex.airportcontrol2.common.utils;

import java.util.ArrayList;

public abstract class PoolX<T> {
    private final ArrayList<T> array;
    private final int max;
    public PoolX(int initialSize, int initialObjects, int maxSize) {
        max = maxSize;
        array = new ArrayList<>(initialSize);
        for (int i = 0; i < initialObjects; i++)
            array.add(newObject());
    }

    public T obtain() {
        int size = array.size();
        T object = size > 0 ? array.remove(size-1) : newObject();
        if (object instanceof Poolable) {
            ((Poolable<T>) object).setPool(this);
        }
        return object;
    }

    public void free(T object) {
        if (object instanceof Poolable) {
            Poolable<T> poolable = (Poolable<T>) object;
            poolable.resetObj();
            poolable.setPool(null);
        }

        // An object freed while the pool is full is simply dropped.
        if (array.size() >= max) {
            return;
        }
        array.add(object);
    }

    protected abstract T newObject();
    public interface Poolable<T> {
        void setPool(PoolX<T> pool);
        void resetObj();
        void free();
    }
}
