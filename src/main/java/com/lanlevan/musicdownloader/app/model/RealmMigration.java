/*
 * Realm calls migrate when a stored file's schema version differs from the configured one, and
 * this body makes no schema changes.
 */
package com.lanlevan.musicdownloader.app.model;

import io.realm.DynamicRealm;

/**
 * Migration for the app's Realm file, schema version 5 (App). Every model of this build is
 * already at version 5, so there is no older schema to move from.
 */
public class RealmMigration implements io.realm.RealmMigration {

    @Override
    public void migrate(DynamicRealm realm, long oldVersion, long newVersion) {
    }
}
