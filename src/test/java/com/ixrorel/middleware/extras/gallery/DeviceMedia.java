package com.ixrorel.middleware.extras.gallery;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The device's media store, which Robolectric does not have: lists the pictures and videos in the
 * DCIM folder of Robolectric's external storage (path, date added, mime type from the name, and a
 * video's duration as the test gives it).
 */
public class DeviceMedia extends ContentProvider {

    public static File folder() {
        File dcim = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
        dcim.mkdirs();
        return dcim;
    }

    public static void install() {
        inserted.clear();
        durations.clear();
        Robolectric.setupContentProvider(DeviceMedia.class, MediaStore.AUTHORITY);
    }

    /** Videos' durations in ms, by path (a media store reads them from the file). */
    public static final Map<String, Long> durations = new HashMap<>();

    /** Paths the app registered (a camera shot's file, before the camera app writes it). */
    public static final List<String> inserted = new ArrayList<>();

    @Override
    public boolean onCreate() {
        return true;
    }

    private static String mime(String name) {
        String n = name.toLowerCase();
        if (n.endsWith(".png")) return "image/png";
        if (n.endsWith(".gif")) return "image/gif";
        if (n.endsWith(".jpg") || n.endsWith(".jpeg")) return "image/jpeg";
        if (n.endsWith(".mp4")) return "video/mp4";
        return "application/octet-stream";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        File[] files = folder().listFiles();
        Arrays.sort(files, Comparator.comparingLong(File::lastModified).reversed()); // date added, newest first
        MatrixCursor rows = new MatrixCursor(projection);
        for (File f : files) {
            if (selectionArgs != null && !Arrays.asList(selectionArgs).contains(mime(f.getName()))) continue;
            Object[] row = new Object[projection.length];
            for (int i = 0; i < projection.length; i++) {
                if (MediaStore.MediaColumns.DATA.equals(projection[i])) row[i] = f.getAbsolutePath();
                else if (MediaStore.MediaColumns.DATE_ADDED.equals(projection[i])) row[i] = f.lastModified() / 1000;
                else if (MediaStore.MediaColumns.MIME_TYPE.equals(projection[i])) row[i] = mime(f.getName());
                else if (MediaStore.Video.VideoColumns.DURATION.equals(projection[i])) row[i] = durations.get(f.getAbsolutePath());
            }
            rows.addRow(row);
        }
        return rows;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        inserted.add(values.getAsString(MediaStore.MediaColumns.DATA));
        return ContentUris.withAppendedId(uri, inserted.size());
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
