/*
 * A Realm transaction that writes one SavedmixedItem when it is passed to executeTransaction.
 */
package com.lanlevan.musicdownloader.app.activity;

import com.lanlevan.musicdownloader.app.model.SavedmixedItem;

import io.realm.Realm;

/** Saves a song of the new mix for the Saved list, replacing an earlier save of the same song. */
public class SaveMixedTransaction implements Realm.Transaction {
    public final SavedmixedItem item;

    public SaveMixedTransaction(SavedmixedItem item) {
        this.item = item;
    }

    @Override
    public void execute(Realm realm) {
        // copyToRealmOrUpdate relies on SavedmixedItem's primary key. An existing row with the
        // same key is overwritten rather than duplicated.
        realm.copyToRealmOrUpdate(item);
    }
}
