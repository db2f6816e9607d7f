/*
 * Stand-in for Realm Java (io.realm), which runs only on a device: an in-memory object store with
 * the members this app calls. Objects are kept as they are given; queries read their fields by name.
 */
package io.realm;

import android.content.Context;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Realm implements java.io.Closeable {

    private static final Map<Class<?>, List<Object>> store = new HashMap<>();
    private static final Realm instance = new Realm();

    public interface Transaction {
        void execute(Realm realm);
    }

    /** Starts an empty store, as a fresh install would have. */
    public static synchronized void init(Context context) {
        store.clear();
    }

    public static void setDefaultConfiguration(RealmConfiguration configuration) {
    }

    public static Realm getDefaultInstance() {
        return instance;
    }

    @Override
    public void close() {
    }

    static synchronized List<Object> table(Class<?> clazz) {
        return store.computeIfAbsent(clazz, c -> new ArrayList<>());
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(clazz);
    }

    public synchronized void executeTransaction(Transaction transaction) {
        // An exception leaves changes already made in place, whereas Realm's executeTransaction
        // cancels the whole transaction.
        transaction.execute(this);
    }

    public <E extends RealmModel> E copyToRealm(E object) {
        synchronized (Realm.class) {
            // Adds even when an object with the same primary key is stored, and needs no open
            // transaction; Realm throws in both cases and returns a managed copy rather than the
            // object given.
            table(object.getClass()).add(object);
        }
        return object;
    }

    /** Replaces the stored object with the same primary key, or adds the object. */
    public <E extends RealmModel> E copyToRealmOrUpdate(E object) {
        Field key = primaryKey(object.getClass());
        synchronized (Realm.class) {
            List<Object> rows = table(object.getClass());
            if (key != null) {
                Object id = RealmQuery.read(object, key.getName());
                for (int i = 0; i < rows.size(); i++) {
                    if (id != null && id.equals(RealmQuery.read(rows.get(i), key.getName()))) {
                        rows.set(i, object);
                        return object;
                    }
                }
            }
            rows.add(object);
        }
        return object;
    }

    static void remove(Object object) {
        synchronized (Realm.class) {
            table(object.getClass()).removeIf(o -> o == object);
        }
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (f.isAnnotationPresent(io.realm.annotations.PrimaryKey.class)) {
                    return f;
                }
            }
        }
        return null;
    }
}
