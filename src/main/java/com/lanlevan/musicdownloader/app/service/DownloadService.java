/*
 * Downloads audio tracks into an app-named folder under the public Downloads directory when one of
 * two local broadcasts arrives, and reports each result by a broadcast and a notification.
 * onCreate creates the notification channel and registers both receivers. Each receiver checks
 * write permission, skips items that already have a saved download, posts a progress notification
 * and starts a download request whose listeners keep updating that notification. On completion the
 * download is recorded, passed to the media scanner and inserted into the media store. On error
 * only the failure is reported. The single and bulk paths differ mainly in the first
 * notification's text and priority.
 */
package com.lanlevan.musicdownloader.app.service;

import android.Manifest;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Binder;
import android.os.Environment;
import android.os.IBinder;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

import androidx.core.app.NotificationChannelCompat;
import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.content.ContextCompat;

import com.downloader.Error;
import com.downloader.OnDownloadListener;
import com.downloader.OnPauseListener;
import com.downloader.OnProgressListener;
import com.downloader.OnStartOrResumeListener;
import com.downloader.Progress;
import com.downloader.request.DownloadRequest;
import com.downloader.request.DownloadRequestBuilder;
import com.lanlevan.musicdownloader.app.helper.AppConfigHelper;
import com.lanlevan.musicdownloader.app.model.Download;
import com.lanlevan.musicdownloader.app.model.MediaItem;
import com.lanlevan.musicdownloader.app.util.AppUtils;
import com.mp3downloader.musicdownloader.waptrick.android.R;

import java.io.File;
import java.util.Date;

/**
 * Bound service that downloads tracks when it gets local broadcasts. builder, notificationManager
 * and currentMediaItem hold only the latest request; each request's callbacks use its own item
 * and notification builder.
 */
public class DownloadService extends Service {


    public static final int BULKDOWNLOADER_NOTIFICATION_ID = 42224;

    /**
     * These are the actions of the two start requests and of the result broadcast. The receivers
     * below register for the first two, and the private sendBroadcast tags every result with the
     * third.
     */
    public static final String BROADCAST_START_DOWNLOAD_FILE = "start_download_file_mp3downloader_waptrick" ;
    public static final String BROADCAST_START_BULK_DOWNLOAD_FILE = "start_bulk_download_file_mp3downloader_waptrick" ;
    public static final String BROADCAST_RECEIVE_DOWNLOAD_FILE = "receive_download_file_mp3downloader_waptrick" ;

    /**
     * These are the extras of the result broadcast: BROADCAST_MESSAGE holds either the success or
     * the failed value, and MEDIA_ITEM carries the item. MEDIA_ITEM is also the key both start
     * receivers read the item from.
     */
    public static final String BROADCAST_MESSAGE = "message_waptrick" ;
    public static final String BROADCAST_MESSAGE_SUCCESS = "success_waptrick" ;
    public static final String BROADCAST_MESSAGE_FAILED = "failed_waptrick" ;
    public static final String MEDIA_ITEM = "media_item";



    public MediaItem currentMediaItem;
    public NotificationCompat.Builder builder;
    public NotificationManagerCompat notificationManager;

    /**
     * Every bind returns the same MyBinder, through which clients in this process reach the
     * service instance.
     */
    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    /**
     * This field is initialised when the service object is constructed, so it is already set by
     * the time any bind reaches onBind.
     */
    public final IBinder mBinder = new MyBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // This channel ID must equal the one both notification builders use, or their
        // notifications don't show on Android 8 and later. A low-importance channel posts without
        // sound.
        NotificationManagerCompat.from(this).createNotificationChannel(new NotificationChannelCompat.Builder("music_downloader_waptrick", NotificationManagerCompat.IMPORTANCE_LOW).setName("Downloads").build());
        // The receivers are registered for the service's whole lifetime, and onDestroy unregisters
        // them.
        register_startDownloadFile();
        register_startBulkDownloadFile();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // unregisterReceiver throws for a receiver that was never registered, which can happen
        // because registration errors are swallowed. That exception is ignored.
        try {
            unregisterReceiver(startDownloadFile);
        }catch (Exception ignored){}

        try {
            unregisterReceiver(startBulkDownloadFile);
        }catch (Exception ignored){}
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // START_NOT_STICKY means the system does not recreate the service after killing it; the
        // service's work comes from bindings and broadcasts, not start commands.
        return START_NOT_STICKY;
    }

    public boolean checkPermission(){
        // Only write access to external storage is checked. Both receivers refuse to download and
        // show a toast when it is not granted.
        int permissionCheck = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return permissionCheck == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Handles one download request. Precondition: the intent carries a MediaItem under MEDIA_ITEM.
     * The file goes to Downloads/<app name>/ under a name built from the title and artist.
     */
    public BroadcastReceiver startDownloadFile = new BroadcastReceiver() {
        @Override public void onReceive(Context context, Intent intent) {
            if (!checkPermission()) {
                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();
            }else {
                final MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);
                currentMediaItem = mediaItem;
                String url = currentMediaItem.getTrackUrl();
                // The path keeps a trailing separator, for example <Downloads>/<app name>/. mkdir
                // creates only that last folder, so the Downloads directory itself must already
                // exist.
                String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + getResources().getString(R.string.app_name) + File.separator;
                File file = new File(downloadsPath);
                if(!file.exists()) new File(downloadsPath).mkdir();
                // Name is formatFileName plus ".mp3", the path recordDownload records.
                String fileName = AppUtils.formatFileName(mediaItem.getTitle(), mediaItem.getArtist())+".mp3";
                // A saved download for this media ID sends the request to the final else, which
                // only shows an "already downloaded" toast.
                Download download = AppConfigHelper.getDownload(mediaItem.getMediaId());

                if(download==null){
                    try {
                        // addNotificationProgress replaces the shared builder field. The next line
                        // copies it into a local final right away, so this request's callbacks
                        // keep their own builder even after another request starts.
                        addNotificationProgress(currentMediaItem);
                        final NotificationCompat.Builder builder = DownloadService.this.builder;
                        //Creating a new download request builder
                        DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder(url, downloadsPath,fileName);
                        //Building the download request
                        DownloadRequest downloadRequest = requestBuilder.build();
                        //Setting up callbacks
                        downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                            // Nothing on screen changes on start, resume or pause, so these two
                            // listeners are empty.
                            @Override
                            public void onStartOrResume() { //Callback for when download is started or resumed
                            }
                        });

                        downloadRequest.setOnPauseListener(new OnPauseListener() {
                            @Override
                            public void onPause() { //Callback for then download is paused
                            }
                        });

                        //Cancel callback, not attached to the request
                        new Object() {
                            public void onCancel() {
                            }
                        };

                        downloadRequest.setOnProgressListener(new OnProgressListener() {
                            @Override
                            public void onProgress(Progress progress) { //Callback for when there's progress
                                // The builder is checked for null because this listener reads the
                                // captured local.
                                if(builder!=null) {
                                    // setProgress takes (max, progress, indeterminate). Byte
                                    // counts are cast to int, so the bar is accurate only while
                                    // sizes fit in an int. For example, 5,000,000 total bytes and
                                    // 1,250,000 current bytes show a quarter-filled bar.
                                    builder.setProgress((int) progress.totalBytes, (int) progress.currentBytes, false);
                                    builder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
                                    //Send updated data to the system ui using notify method with the same notification id as above
                                    notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                                }
                            }
                        });


                        // start returns the library's id for this request. The callbacks run after
                        // onReceive returns, with this request's mediaItem and builder.
                        int downloadId = downloadRequest.start(new OnDownloadListener() { //Listener for when the download is completed, failed or another error occurs.
                            @Override
                            public void onDownloadComplete() {
                                // The result broadcast carries this request's item and the success
                                // value, so listeners can tell which download finished.
                                sendBroadcast(mediaItem,BROADCAST_MESSAGE_SUCCESS);
                                builder.setContentText("Download successfull");
                                // A title longer than 21 characters is cut to its first 20 plus
                                // "..". A 25-character title becomes 22 characters, and a title of
                                // exactly 21 is kept whole.
                                builder.setContentTitle(mediaItem.getTitle().length()>21?mediaItem.getTitle().substring(0,20)+"..":mediaItem.getTitle());
                                builder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
                                // The fixed values 100 of 100 draw a full bar, whatever the real
                                // byte counts were.
                                builder.setProgress(100, 100, false);
                                notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                                // The download is recorded only after the success notification.
                                // The scan and media store steps below take the file path from
                                // mediaItem.getDownload(context).
                                AppConfigHelper.recordDownload(DownloadService.this,mediaItem);

                                // The media scanner indexes the new file as audio/mpeg. Its
                                // callback only logs the scanned path and the resulting URI.
                                MediaScannerConnection.scanFile(context, new String[] { mediaItem.getDownload(context).getFilePath() }, new String[] { "audio/mpeg" }, new MediaScannerConnection.OnScanCompletedListener() {
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.i("ExternalStorage", "Scanned " + path + ":");
                                        Log.i("ExternalStorage", "-> uri=" + uri);
                                    }

                                });
                                // The media store row holds the file path, title and artist, marks
                                // the file as music, and stores DATE_ADDED as the text form of the
                                // current date.
                                ContentValues values = new ContentValues();
                                values.put(MediaStore.Audio.Media.DATE_ADDED, new Date().toString());
                                values.put(MediaStore.MediaColumns.DATA, mediaItem.getDownload(context).getFilePath());
                                values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                                values.put(MediaStore.MediaColumns.TITLE, mediaItem.getTitle());
                                values.put(MediaStore.Audio.Media.ARTIST, mediaItem.getArtist());

                                // An insert failure is caught and dropped. It leaves the completed
                                // download, its record and the success notification as they are.
                                try {
                                    getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                                } catch (Exception e) {
                                }
                            }
                            @Override
                            public void onError(Error error) {
                                // The error path sends the failed value and updates the
                                // notification text, but it leaves the progress bar at its last
                                // value. recordDownload is not called here.
                                sendBroadcast(mediaItem,BROADCAST_MESSAGE_FAILED);
                                builder.setContentText("Download failed. Try again please.");
                                builder.setContentTitle(mediaItem.getTitle().length()>21?mediaItem.getTitle().substring(0,20)+"..":mediaItem.getTitle());
                                builder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
                                notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                            } //Callback for when an error occurs
                        });

                        // start has already returned and the download runs afterwards. Its id is
                        // saved on the item, which is still this request's item because
                        // currentMediaItem has not been reassigned since this receiver set it.
                        currentMediaItem.setDownloadId(downloadId);

                    }catch (Exception e){
                        // Catches errors from building or starting the request. The progress
                        // notification posted earlier is taken down.
                        NotificationManagerCompat.from(DownloadService.this).cancel(mediaItem.getNotificationId());
                        // The toast includes the exception's message, so the user sees why
                        // building or starting the request failed.
                        Toast.makeText(DownloadService.this, "Nothing to download. = "+e.getLocalizedMessage()+".\n Try again later, please!",Toast.LENGTH_LONG).show();
                    }
                }else{
                    // No notification is posted in this case, so nothing needs to be cancelled.
                    Toast.makeText(DownloadService.this,mediaItem.getTitle()+" - File already downloaded.",Toast.LENGTH_LONG).show();
                }
            }
        }
    };


    /**
     * Builds the single-download notification, stores it in the builder field for the caller to
     * copy, and posts it under the item's notification ID. The progress and result updates reuse
     * that ID, so they replace this notification instead of adding new ones.
     */
    private void addNotificationProgress(MediaItem mediaItem) {

        // This channel ID is not Constants.DOWNLOAD_CHANNEL_ID. On Android 8 and later, a notification
        // shows only if a channel with exactly this ID exists.
        // onCreate creates it.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "music_downloader_waptrick");

//Add Data To Notification Builder
        builder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
        builder.setContentText("Downloading");
        builder.setContentTitle(mediaItem.getTitle());
        // This is default priority, while the bulk variant uses low priority. On Android 8 and
        // later the channel's importance governs instead.
        builder.setPriority(NotificationCompat.PRIORITY_DEFAULT);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        // Only the first notify for this ID alerts. Later progress updates refresh the
        // notification silently.
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);

        // A pattern holding only a zero delay has no on-periods, so the device does not vibrate.
        long[] vibrate = {0};
        builder.setVibrate(vibrate);
        this.builder = builder;

//Start The Initial Notification
        notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(mediaItem.getNotificationId(), builder.build());
    }

    /**
     * Bulk variant of the same flow, each item under its own notification ID.
     */
    public BroadcastReceiver startBulkDownloadFile = new BroadcastReceiver() {
        // Same as the single path up to the saved-download check. The item must be carried under
        // MEDIA_ITEM.
        @Override public void onReceive(Context context, Intent intent) {
            if (!checkPermission()) {
                Toast.makeText(context, "Please allow the files permission. Download operation require file permission.", Toast.LENGTH_SHORT).show();
            }else {
            final MediaItem mediaItem = intent.getParcelableExtra(MEDIA_ITEM);
            currentMediaItem = mediaItem;
            String url = currentMediaItem.getTrackUrl();
            String downloadsPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS) + File.separator + getResources().getString(R.string.app_name) + File.separator;
            File file = new File(downloadsPath);
            if(!file.exists()) new File(downloadsPath).mkdir();
            String fileName = AppUtils.formatFileName(mediaItem.getTitle(), mediaItem.getArtist())+".mp3";
            Download download = AppConfigHelper.getDownload(mediaItem.getMediaId());

            if(download==null){
                // Unlike the single path, the notification is posted before the try, so the try
                // guards only building and starting the request. Its catch still cancels this
                // notification.
                addNotificationProgressBulk(currentMediaItem);
                // The local copy of the builder keeps this request's notification separate from
                // any later bulk or single request.
                final NotificationCompat.Builder builder = DownloadService.this.builder;
                try {
                    //Creating a new download request builder
                    DownloadRequestBuilder requestBuilder = new DownloadRequestBuilder(url, downloadsPath,fileName);
                    //Building the download request
                    DownloadRequest downloadRequest = requestBuilder.build();
                    //Setting up callbacks
                    downloadRequest.setOnStartOrResumeListener(new OnStartOrResumeListener() {
                        @Override
                        public void onStartOrResume() { //Callback for when download is started or resumed
                        }
                    });

                    downloadRequest.setOnPauseListener(new OnPauseListener() {
                        @Override
                        public void onPause() { //Callback for then download is paused
                        }
                    });

                    //Cancel callback, not attached to the request
                    new Object() {
                        public void onCancel() {
                        }
                    };

                    downloadRequest.setOnProgressListener(new OnProgressListener() {
                        @Override
                        public void onProgress(Progress progress) { //Callback for when there's progress
                            if(builder!=null) {
                                // The progress handling is the same as in the single path, with
                                // the same int casts of the byte counts.
                                builder.setProgress((int) progress.totalBytes, (int) progress.currentBytes, false);
                                builder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
                                //Send updated data to the system ui using notify method with the same notification id as above
                                notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                            }
                        }
                    });


                    int downloadId = downloadRequest.start(new OnDownloadListener() { //Listener for when the download is completed, failed or another error occurs.
                        @Override
                        public void onDownloadComplete() {
                            sendBroadcast(mediaItem,BROADCAST_MESSAGE_SUCCESS);
                            builder.setContentText("Download successfull");
                            // Titles are shortened the same way as in the single path: over 21
                            // characters becomes the first 20 plus "..".
                            builder.setContentTitle(mediaItem.getTitle().length()>21?mediaItem.getTitle().substring(0,20)+"..":mediaItem.getTitle());
                            builder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
                            builder.setProgress(100, 100, false);
                            notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                            // The download is recorded only on success, before the scan and the
                            // media store insert that read its file path.
                            AppConfigHelper.recordDownload(DownloadService.this,mediaItem);

                            MediaScannerConnection.scanFile(context, new String[] { mediaItem.getDownload(context).getFilePath() }, new String[] { "audio/mpeg" }, new MediaScannerConnection.OnScanCompletedListener() {
                                public void onScanCompleted(String path, Uri uri) {
                                    Log.i("ExternalStorage", "Scanned " + path + ":");
                                    Log.i("ExternalStorage", "-> uri=" + uri);
                                }

                            });
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Audio.Media.DATE_ADDED, new Date().toString());
                            values.put(MediaStore.MediaColumns.DATA, mediaItem.getDownload(context).getFilePath());
                            values.put(MediaStore.Audio.Media.IS_MUSIC, true);
                            values.put(MediaStore.MediaColumns.TITLE, mediaItem.getTitle());
                            values.put(MediaStore.Audio.Media.ARTIST, mediaItem.getArtist());
                            // As in the single path, an insert failure is caught and dropped.
                            try {
                                getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
                            } catch (Exception e) {
                            }
                        }
                        @Override
                        public void onError(Error error) {
                            // Failure is reported by broadcast and notification only, and the
                            // progress bar keeps its last value.
                            sendBroadcast(mediaItem,BROADCAST_MESSAGE_FAILED);
                            builder.setContentText("Download failed. Try again please.");
                            builder.setContentTitle(mediaItem.getTitle().length()>21?mediaItem.getTitle().substring(0,20)+"..":mediaItem.getTitle());
                            builder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
                            notificationManager.notify(mediaItem.getNotificationId(), builder.build());
                        } //Callback for when an error occurs
                    });

                    // Saves the library's id on this request's item, as the single path does.
                    currentMediaItem.setDownloadId(downloadId);

                }catch (Exception e){
                    NotificationManagerCompat.from(DownloadService.this).cancel(mediaItem.getNotificationId());
                    Toast.makeText(DownloadService.this, "Nothing to download. = "+e.getLocalizedMessage()+".\n Try again later, please!",Toast.LENGTH_LONG).show();
                }
            }else{
                Toast.makeText(DownloadService.this,mediaItem.getTitle()+" - File already downloaded.",Toast.LENGTH_LONG).show();
            }
            }
        }
    };

    /**
     * Low priority, under the item's own ID as its progress and result.
     */
    private void addNotificationProgressBulk(MediaItem mediaItem) {
        // Uses the same channel ID that onCreate creates.
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, "music_downloader_waptrick");

//Add Data To Notification Builder
        builder.setSmallIcon(R.drawable.ic_file_download_black_24dp);
        builder.setContentText("Bulk Downloading");
        builder.setContentTitle(mediaItem.getTitle());
        // Low priority keeps bulk items less intrusive than single downloads on devices that use
        // per-notification priority.
        builder.setPriority(NotificationCompat.PRIORITY_LOW);
        builder.setDefaults(Notification.DEFAULT_LIGHTS);
        builder.setOnlyAlertOnce(true);
        builder.setAutoCancel(true);

        long[] vibrate = {0};
        builder.setVibrate(vibrate);
        this.builder = builder;

//Start The Initial Notification
        notificationManager = NotificationManagerCompat.from(this);
        notificationManager.notify(mediaItem.getNotificationId(), builder.build());
    }

    /**
     * RECEIVER_NOT_EXPORTED limits the receiver to broadcasts from this app. A registration
     * failure is swallowed, which leaves bulk requests unhandled without any sign.
     */
    private void register_startBulkDownloadFile() {
// Register the bulk download receiver.
        try {
            IntentFilter intentFilter = new IntentFilter(BROADCAST_START_BULK_DOWNLOAD_FILE);
            ContextCompat.registerReceiver(this, startBulkDownloadFile, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }catch (Exception ignored){}
    }

    /**
     * This is registered the same way as the bulk receiver, not exported, and errors are swallowed
     * as well.
     */
    private void register_startDownloadFile() {
// Register the single download receiver.
        try {
            IntentFilter intentFilter = new IntentFilter(BROADCAST_START_DOWNLOAD_FILE);
            ContextCompat.registerReceiver(this, startDownloadFile, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }catch (Exception ignored){}
    }

    /**
     * Binding works only within this process: getService returns the running instance so clients
     * can call it directly.
     */
    public class MyBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    /**
     * The one-argument sendBroadcast at the end is Context's own method, not this helper. No
     * package is set on the intent, so any receiver registered for BROADCAST_RECEIVE_DOWNLOAD_FILE
     * gets it.
     */
    private void sendBroadcast(MediaItem mediaItem, String message) {
        Intent intent = new Intent();
        intent.setAction(BROADCAST_RECEIVE_DOWNLOAD_FILE);
        intent.putExtra(MEDIA_ITEM, mediaItem);
        intent.putExtra(BROADCAST_MESSAGE, message);
        sendBroadcast(intent);
    }
}
