/*
 * Wraps a list so that reads and iteration go straight through, while every change first compares
 * the calling thread with the thread captured at construction. A mismatch only logs a warning, and
 * the change still goes ahead, so a race is reported but never stopped. The single-element add(T)
 * inherited from AbstractList calls add(size(), element), so it is checked as well.
 */
package flipboard.gui.section;

import flipboard.util.Log;

import java.util.AbstractList;
import java.util.Iterator;
import java.util.List;

/**
 * A list that is meant to be changed from one thread only, the one that created it (the main
 * thread for the page lists of a section). A change from any other thread is logged, so a race
 * shows up in the log before it shows up as a missing or doubled page. Reads are free, and the
 * iterator is the wrapped list's own, so a copy-on-write list can be changed while it is walked.
 */
public class ListSingleThreadWrapper<T> extends AbstractList<T> {
    private static final Log log = Log.getLog("ListSingleThreadWrapper");
    private final List<T> list;
    private final Thread owner;

    public ListSingleThreadWrapper(List<T> list) {
        this.list = list;
        // The owner is whichever thread runs the constructor, so the wrapper has to be built on
        // the thread that will change it.
        this.owner = Thread.currentThread();
    }

    private void checkThread() {
        if (Thread.currentThread() != owner) {
            // This is only a warning: the caller's change below still runs.
            log.warning("List changed on %s, but it belongs to %s", Thread.currentThread().getName(), owner.getName());
        }
    }

    @Override
    public T get(int index) {
        return list.get(index);
    }

    @Override
    public int size() {
        return list.size();
    }

    @Override
    public Iterator<T> iterator() {
        return list.iterator();
    }

    @Override
    public T set(int index, T element) {
        checkThread();
        return list.set(index, element);
    }

    @Override
    public void add(int index, T element) {
        checkThread();
        list.add(index, element);
    }

    @Override
    public T remove(int index) {
        checkThread();
        return list.remove(index);
    }

    @Override
    public boolean remove(Object o) {
        checkThread();
        return list.remove(o);
    }

    @Override
    public void clear() {
        checkThread();
        list.clear();
    }
}
