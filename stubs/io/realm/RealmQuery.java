/* Stand-in for Realm's RealmQuery (see Realm.java): filters the stored objects by field name. */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Predicate;

public class RealmQuery<E> {

    private final Class<E> clazz;
    private final List<Predicate<Object>> conditions = new ArrayList<>();
    private long limit = Long.MAX_VALUE;

    RealmQuery(Class<E> clazz) {
        this.clazz = clazz;
    }

    static Object read(Object object, String fieldName) {
        for (Class<?> c = object.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(fieldName);
                f.setAccessible(true);
                return f.get(object);
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalArgumentException("Invalid field name: " + fieldName);
    }

    public RealmQuery<E> equalTo(String field, Object value) {
        // A misspelled field fails only when findAll runs the condition through read; Realm
        // rejects it when the condition is added.
        conditions.add(o -> Objects.equals(read(o, field), value));
        return this;
    }

    public RealmQuery<E> greaterThan(String field, long value) {
        conditions.add(o -> ((Number) read(o, field)).longValue() > value);
        return this;
    }

    /** Case-insensitive substring match, as Realm's contains(field, value, Case.INSENSITIVE). */
    public RealmQuery<E> contains(String field, String value) {
        String needle = value.toLowerCase();
        conditions.add(o -> {
            Object v = read(o, field);
            return v != null && v.toString().toLowerCase().contains(needle);
        });
        return this;
    }

    public RealmQuery<E> limit(long limit) {
        this.limit = limit;
        return this;
    }

    @SuppressWarnings("unchecked")
    public RealmResults<E> findAll() {
        // The results are a snapshot taken now; Realm's RealmResults update live as stored objects
        // change.
        RealmResults<E> results = new RealmResults<>();
        synchronized (Realm.class) {
            for (Object o : Realm.table(clazz)) {
                if (results.size() < limit && conditions.stream().allMatch(c -> c.test(o))) {
                    results.add((E) o);
                }
            }
        }
        return results;
    }

    public E findFirst() {
        RealmResults<E> results = findAll();
        return results.isEmpty() ? null : results.get(0);
    }
}
