/*
 * Wraps one ListIterator over a node-tuple list to step through it in both directions, and reports
 * the list size and cursor indices; reset swaps in a new iterator.
 */
package nl.ru.donders.multilink.tasks.shortlist;

import java.util.Iterator;
import java.util.List;
import java.util.ListIterator;

public class ShortlistIterator implements Iterator<NodeTuple> {
    List<NodeTuple> shortlist;
    ListIterator<NodeTuple> iterator;
    public ShortlistIterator(List<NodeTuple> shortlist) {
        this.shortlist = shortlist;
        this.iterator  = this.shortlist.listIterator();
    }
    public int num() {
        return this.shortlist.size();
    }
    public boolean hasPrevious() {
        return this.iterator.hasPrevious();
    }
    public NodeTuple previous() {
        return this.iterator.previous();
    }
    public int previousIndex() {
        return this.iterator.previousIndex();
    }
    @Override
    public boolean hasNext() {
        return this.iterator.hasNext();
    }
    @Override
    public NodeTuple next() {
        return this.iterator.next();
    }
    public int nextIndex() {
        return this.iterator.nextIndex();
    }
    /**
     * A fresh list iterator starts at index 0, so hasPrevious is false and next returns the first
     * tuple again.
     */
    public void reset() {
        this.iterator = this.shortlist.listIterator();
    }
}
