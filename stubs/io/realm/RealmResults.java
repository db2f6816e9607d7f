/* Stand-in for Realm's RealmResults (see Realm.java): the objects a query found, in a list. */
package io.realm;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class RealmResults<E> extends ArrayList<E> {

    RealmResults() {
    }

    RealmResults(List<E> items) {
        super(items);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public RealmResults<E> sort(String field, Sort sort) {
        Comparator<E> order = Comparator.comparing(o -> (Comparable) RealmQuery.read(o, field),
                Comparator.nullsFirst(Comparator.naturalOrder()));
        RealmResults<E> sorted = new RealmResults<>(this);
        sorted.sort(sort == Sort.DESCENDING ? order.reversed() : order);
        return sorted;
    }

    public E first() {
        return get(0);
    }

    /**
     * Always true, no write-transaction check; Realm returns false on empty results and throws
     * outside a transaction.
     */
    public boolean deleteAllFromRealm() {
        for (E e : this) {
            Realm.remove(e);
        }
        clear();
        return true;
    }
}
