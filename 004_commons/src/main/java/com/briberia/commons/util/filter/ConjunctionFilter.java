/*
 * Combines several Filters into one, evaluated in array order and stopping at the first result
 * that decides: OR accepts as soon as any filter accepts, AND rejects as soon as any filter
 * rejects.
 */
package com.briberia.commons.util.filter;

public class ConjunctionFilter<V> implements Filter<V> {
    public enum Conjunction {AND, OR};

    private final Filter<V>[] filterList;
    private final Conjunction conjunction;

    public ConjunctionFilter(Conjunction conjunction, Filter<V>... filters) {
        assert(conjunction != null);

        this.filterList = filters;
        this.conjunction = conjunction;
    }

    public boolean accept(V value) {
        for (Filter<V> filter: filterList) {
            boolean accept = filter.accept(value);
            if (conjunction == Conjunction.OR) {
                if (accept) {
                    return true;
                }
            } else {
                if (!accept) {
                    return false;
                }
            }
        }
        // Reached only when no filter decided early, so an empty filter list makes AND accept and
        // OR reject.
        return conjunction == Conjunction.AND;
    }
}
