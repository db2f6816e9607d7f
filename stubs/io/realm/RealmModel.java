/* Stand-in for Realm's RealmModel (see Realm.java): the mark of a stored class. */
package io.realm;

public interface RealmModel {
}
