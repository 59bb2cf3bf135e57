/*
 * Reads video rows from the device's external media store, optionally keeping only those whose
 * file sits directly in one folder, and deletes videos by id.
 */
package com.dorrobex.Chine.Utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Video.Media;

import com.dorrobex.Chine.Models.Video;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class VideosAndFoldersUtility {

    private Context context;

    public VideosAndFoldersUtility(Context context) {
        this.context = context;
    }

    public ArrayList<Video> fetchAllVideos() {
        return fetchVideosByFolder(null);
    }

    public ArrayList<Video> fetchVideosByFolder(String path) {

        ArrayList<Video> videos = new ArrayList<>();

        // The order must match the column indexes read by the Video constructor.
        String[] projection = {Media._ID, Media.DATA, Media.TITLE, Media.DISPLAY_NAME, Media.DATE_ADDED,
                Media.MIME_TYPE, Media.RESOLUTION, Media.DURATION, Media.SIZE};

        Cursor cursor = context.getContentResolver().query(Media.EXTERNAL_CONTENT_URI, projection, null, null,
                Media.TITLE);

        while (cursor.moveToNext()) {

            // Column 1 is the file path, and matching is on the direct parent only, so "/v" keeps
            // /v/Alpha.mp4 but not /v/sub/Beta.mp4.
            if (path == null || new File(path).equals(new File(cursor.getString(1)).getParentFile())) {
                videos.add(new Video(cursor));
            }
        }

        cursor.close();

        return videos;
    }

    public void deleteVideos(List<Long> ids) {

        for (long id : ids) {
            // Each id becomes its own delete on that item's content URI.
            context.getContentResolver().delete(ContentUris.withAppendedId(Media.EXTERNAL_CONTENT_URI, id), null, null);
        }
    }
}
