/*
 * Fills a spinner with playlist titles, copied once in the constructor. Spinner position i is the
 * i-th playlist in the results' order at that time, and later Realm changes do not update the
 * strings.
 */
package app.ui.adapter;

import android.widget.ArrayAdapter;

import com.lanlevan.musicdownloader.app.activity.LibraryActivity;
import com.lanlevan.musicdownloader.app.model.PlaylistPost;

import io.realm.RealmResults;

/** The library's playlist spinner: each playlist by its title. */
public class PlaylistSpinnerAdapter extends ArrayAdapter<String> {

    public PlaylistSpinnerAdapter(LibraryActivity activity, RealmResults<PlaylistPost> playlists) {
        super(activity, android.R.layout.simple_spinner_item);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        for (PlaylistPost playlist : playlists) {
            add(playlist.getTitle());
        }
    }
}
