/*
 * Wraps a list, or an array seen through Arrays.asList, and offers forEach and first; both walk
 * the wrapped list itself in order, so changes made to it afterwards show through.
 */
package com.dravetix.battery.net.net;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Small list helper; a null array or list is taken as empty.
 */
public class Linq<T> {

    public interface Action<T> {
        void run(T item);
    }

    public interface Predicate<T> {
        boolean test(T item);
    }

    private final List<T> list;

    private Linq(List<T> list) {
        this.list = list == null ? new ArrayList<T>() : list;
    }

    public static <T> Linq<T> of(T[] array) {
        // Arrays.asList is a fixed-size view of the array, so later writes to the array show in
        // the wrapper.
        return new Linq<>(array == null ? null : Arrays.asList(array));
    }

    public static <T> Linq<T> of(List<T> list) {
        return new Linq<>(list);
    }

    public void forEach(Action<T> action) {
        for (T item : list) {
            action.run(item);
        }
    }

    /**
     * The first item that matches, or null.
     */
    public T first(Predicate<T> predicate) {
        for (T item : list) {
            if (predicate.test(item)) {
                return item;
            }
        }
        // Also null for an empty list, so a null return cannot tell "nothing matched" from a
        // matching null item.
        return null;
    }
}
