/* Stand-in for Realm's DynamicRealm (see Realm.java): the type a migration is handed. */
package io.realm;

public class DynamicRealm {
}
