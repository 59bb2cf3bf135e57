/*
 * Holds one media-store video row read from a cursor and formats its date, duration and size;
 * being Serializable lets video lists travel in a bundle.
 */
package com.dorrobex.Chine.Models;

import android.database.Cursor;

import com.dorrobex.Chine.Utils.TheUtility;

import java.io.Serializable;
import java.text.DateFormat;

public class Video implements Serializable {

    private long id;
    private String data;
    private String title;
    private String name;
    private long dateAdded;
    private String mime;
    private String resolution;
    private long duration;
    private long size;

    /**
     * Reads columns by position, so the query's projection must keep this order.
     */
    public Video(Cursor cursor) {

        id = cursor.getLong(0);
        data = cursor.getString(1);
        title = cursor.getString(2);
        name = cursor.getString(3);
        dateAdded = cursor.getLong(4);
        mime = cursor.getString(5);
        resolution = cursor.getString(6);
        duration = cursor.getLong(7);
        size = cursor.getLong(8);
    }

    public long get_ID() {
        return id;
    }

    public String getData() {
        return data;
    }

    public String getTitle() {
        return title;
    }

    public String getName() {
        return name;
    }

    public String getDateAdded() {
        // date_added is in seconds; multiplying by 1000 gives the milliseconds DateFormat expects,
        // shown in the default locale and time zone.
        return DateFormat.getDateTimeInstance().format(dateAdded * 1000);
    }

    public String getMime() {
        return mime;
    }

    public String getResolution() {
        return resolution;
    }

    public String getDuration() {
        // Duration is in milliseconds: 65000 gives 1 minute and 5 seconds, "1:05"; minutes are not
        // wrapped into hours.
        return String.format("%d:%02d", duration / 60000, duration / 1000 % 60);
    }

    public long getSize() {
        return size;
    }

    public String getSizeReadable() {
        return TheUtility.humanReadableByteCount(size, false);
    }
}
