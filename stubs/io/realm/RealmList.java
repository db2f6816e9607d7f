/* Stand-in for Realm's RealmList (see Realm.java): a list field of a stored object. */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {

    public RealmResults<E> sort(String field, Sort sort) {
        RealmResults<E> results = new RealmResults<>(this);
        return results.sort(field, sort);
    }
}
