/*
 * Shared helpers for the Robolectric tests. waitFor polls a condition while advancing the paused
 * main looper, and every other helper that waits goes through it. The row helpers force a
 * RecyclerView to lay out all its rows so their views can be read. titleFollowsTheQueue captures
 * the first song change to check a screen's title against the player.
 */
package com.lanlevan.musicdownloader.app;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.lanlevan.musicdownloader.app.service.AudioPlayerService;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import java.util.function.BooleanSupplier;

/**
 * Waits for answers that arrive on other threads and are posted to the main looper, moving the
 * main looper's clock on so that the player's delayed work runs too.
 */
public final class TestUtil {

    public static void waitFor(BooleanSupplier condition) {
        // Deadline in wall-clock time: 20 seconds. Each pass also advances the looper's clock by
        // 50 ms, so main-thread tasks posted with a delay run far sooner than in real time.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            // Checked right after idling, so work that background threads posted before this pass
            // is seen in the same pass.
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out waiting");
            }
            try {
                // A short real sleep lets the background network and player threads make progress
                // between passes.
                Thread.sleep(5);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /**
     * Listens for the queue's first move to another song (not to a new list). The check returned
     * waits for that move and asserts that the title view, whose screen listens to the player
     * first, showed the new song by then.
     */
    public static Runnable titleFollowsTheQueue(AudioPlayerService service, TextView title) {
        // Written from the player's callback and read by the returned check; it stays empty until
        // the first qualifying transition, then holds exactly two texts.
        List<String> seen = new ArrayList<>();
        service.getPlayer().addListener(new Player.EventListener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                // Moves caused by setting a new list are skipped, and only the first other move is
                // kept. At that moment it records the service's title first and the view's text
                // second.
                if (reason != Player.MEDIA_ITEM_TRANSITION_REASON_PLAYLIST_CHANGED && seen.isEmpty()) {
                    seen.add(service.getTitleSongNowPlaying());
                    seen.add(title.getText().toString());
                }
            }
        });
        return () -> {
            waitFor(() -> !seen.isEmpty());
            // The view's text need only end with the song title, so a prefix before it is allowed;
            // on failure the message shows the view's text.
            assertTrue(seen.get(1), seen.get(1).endsWith(seen.get(0)));
        };
    }

    /** A row's view, the list laid out on a large screen first so that every row is bound. */
    public static View row(RecyclerView list, int position) {
        // Made 10000 px tall so every row of the short test lists is laid out and bound. A row
        // left unbound would make findViewHolderForAdapterPosition return null and this line throw
        // a NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(10000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 10000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /** The text of one view of every row. */
    public static List<String> texts(RecyclerView list, int id) {
        List<String> texts = new ArrayList<>();
        // A list with no adapter yields an empty result. Each call to row lays the list out again
        // before reading that row.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            texts.add(text(row(list, i), id));
        }
        return texts;
    }
}
