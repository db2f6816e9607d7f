/* Stand-in for Realm's RealmObject (see Realm.java). */
package io.realm;

public abstract class RealmObject implements RealmModel {

    public void deleteFromRealm() {
        // For an object never stored this removes nothing and throws nothing; Realm throws for an
        // unmanaged object.
        Realm.remove(this);
    }
}
