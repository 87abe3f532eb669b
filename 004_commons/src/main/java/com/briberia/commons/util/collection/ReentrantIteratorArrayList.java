/*
 * A list whose iterator() always hands back one shared cursor object and rewinds it to zero on
 * each call. add, remove and clear move that cursor so an iteration in progress keeps its place
 * when elements are inserted or removed before it. The list's own monitor guards the mutators and
 * each hasNext and next step. Bulk additions, removeAll and removal through the iterator throw
 * instead.
 */
package com.briberia.commons.util.collection;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public class ReentrantIteratorArrayList<E> extends ArrayList<E> {
    private final ReentrantIterator iterator = new ReentrantIterator();
    private final Object iteratorLock = new Object();

    public ReentrantIteratorArrayList() {
        super();
    }

    public boolean addAll(Collection<? extends E> c) {
        throw new RuntimeException("Not supported");
    }

    public boolean addAll(int index, Collection<? extends E> c) {
        throw new RuntimeException("Not supported");
    }

    public synchronized boolean add(E o) {
        boolean b = super.add(o);
        int index = size() - 1;
        // The new element always takes the last index. For example, after all three elements have
        // been read the cursor is 3, the new item gets index 3, the cursor stays put, and the
        // iteration goes on to return it.
        if (index < iterator.currentIndex) {
            iterator.currentIndex++;
        }
        return b;
    }

    public synchronized void add(int index, E element) {
        super.add(index, element);
        if (index < iterator.currentIndex) {
            iterator.currentIndex++;
        }
    }

    public synchronized E remove(int index) {
        E e = super.remove(index);
        // Removing an element the cursor has already passed moves the cursor back one, so the
        // element that slides into the freed slot is not skipped: cursor 2 plus remove(0) gives
        // cursor 1.
        if (index < iterator.currentIndex) {
            iterator.currentIndex--;
        }
        return  e;
    }

    public synchronized boolean remove(Object o) {
        // The index is looked up first because super.remove(o) does not report a position; indexOf
        // finds the first equal element, the same one super.remove drops.
        int index = super.indexOf(o);
        if(!(index == -1)){
          if (index < iterator.currentIndex) {
             iterator.currentIndex--;
          }
        }
        return super.remove(o);
    }

    public boolean removeAll(Collection<?> c){
        throw new RuntimeException("Not supported");
    }

    public synchronized void clear(){
        super.clear();
        iterator.currentIndex = 0;
    }

    /**
     * The list never locks this monitor itself; callers can hold it to make a whole loop
     * exclusive.
     */
    public Object getIteratorLock() {
        return iteratorLock;
    }

    public synchronized Iterator<E> iterator() {
        // Rewinding the single shared cursor restarts any traversal already in progress, not only
        // the new one.
        iterator.currentIndex = 0;
        return iterator;
    }

    private class ReentrantIterator implements Iterator<E> {
        public int currentIndex = 0;

        public boolean hasNext() {
            synchronized (ReentrantIteratorArrayList.this) {
                return currentIndex != size();
            }
        }

        public E next() {
            synchronized (ReentrantIteratorArrayList.this) {
                E e = get(currentIndex);
                currentIndex++;
                return e;
            }
        }

        public void remove() {
            throw new RuntimeException("Not supported");
        }
    }
}
