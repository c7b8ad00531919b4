/*
 * Loads external images and videos for the picker. onCreateLoader builds one query per media
 * table, each excluding the bucket named after EXCLUDED_MEDIA_DIR's last path segment. It wraps
 * both in MergeCursorLoader, which runs them on its worker thread and joins the cursors.
 * onLoadFinished turns each row into a MediaItem, marks video rows by their duration column,
 * re-sorts newest first and hands the list to the callback.
 */
package top.privozo.app.ui.mediapicker;

import common.util.log.Logger;

import android.content.Context;
import android.database.Cursor;
import android.database.MergeCursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import top.privozo.app.utils.AppConstants;

/**
 * 获取所有本地媒体资源.
 */
public class FilesLoader extends AbstractMediaLoader {

    public FilesLoader(Context context, MediaLoadCallback callback) {
        super(context, callback);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        CursorLoader imgCursorLoader = new CursorLoader(mContext);
        imgCursorLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        imgCursorLoader.setProjection(new String[]{MediaStore.Images.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED});
        imgCursorLoader.setSelection("bucket_display_name <> ?");
        // getName() keeps only the last path segment, since bucket_display_name holds a folder
        // name rather than a full path.
        imgCursorLoader.setSelectionArgs(new String[]{new File(AppConstants.EXCLUDED_MEDIA_DIR).getName()});

        imgCursorLoader.setSortOrder(MediaStore.MediaColumns.DATE_ADDED + " desc");

        CursorLoader videoCursorLoader = new CursorLoader(mContext);
        videoCursorLoader.setUri(MediaStore.Video.Media.EXTERNAL_CONTENT_URI);
        // Only the video projection carries DURATION, which onLoadFinished uses to tell video rows
        // from image rows.
        videoCursorLoader.setProjection(new String[]{MediaStore.Video.Media.DATA,
                MediaStore.Images.Media.DATE_ADDED, MediaStore.Video.Media.DURATION});
        videoCursorLoader.setSortOrder(MediaStore.MediaColumns.DATE_ADDED + " desc");
        videoCursorLoader.setSelection("bucket_display_name <> ?");
        videoCursorLoader.setSelectionArgs(new String[]{new File(AppConstants.EXCLUDED_MEDIA_DIR).getName()});
        return new MergeCursorLoader(mContext, new CursorLoader[]{imgCursorLoader, videoCursorLoader});
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        Logger.debug("FilesLoader onLoadFinished " + loader + " " + data);
        List<MediaItem> mediaItems = new ArrayList<>();
        // a cursor delivered again (after a configuration change) is read from its start
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            MediaItem mediaItem = new MediaItem();
            // The image and video DATA constants name the same column, so one lookup serves both
            // row kinds.
            mediaItem.setUrl(data.getString(data.getColumnIndex(MediaStore.Video.Media.DATA)));
            mediaItem.setAddTime(data.getInt(data.getColumnIndex(MediaStore.MediaColumns.DATE_ADDED)));
            //视频时长
            int columnIndex = data.getColumnIndex(MediaStore.Video.Media.DURATION);
            // MergeCursor resolves column indexes against the cursor of the current row, so image
            // rows give -1 and become type 0, while video rows become type 1.
            if (columnIndex != -1) {
                long videoDuration = data.getLong(columnIndex);
                mediaItem.setDuration(videoDuration);
                mediaItem.setType(1);
            } else {
                mediaItem.setType(0);
            }
            mediaItems.add(mediaItem);
        }
        // Each query is sorted on its own and the merge places all images before all videos, so
        // the joined list is re-sorted by add time, newest first: times 200 and 100 yield 200
        // first.
        Collections.sort(mediaItems, (o1, o2) -> Integer.compare(o2.getAddTime(), o1.getAddTime()));

        if (appLoaderCallback != null) {
            appLoaderCallback.onMediaLoaded(mediaItems);
        }
    }

    @Override
    int getRequestType() {
        return 2;
    }

    /**
     * Runs the queries of several CursorLoaders directly instead of starting them as loaders; at
     * least one loader is required.
     */
    static class MergeCursorLoader extends CursorLoader {

        CursorLoader[] loaders;

        MergeCursorLoader(@NonNull Context context, CursorLoader[] loaders) {
            super(context);
            Logger.debug("MergeTaskLoader init");
            context.getApplicationContext();
            this.loaders = loaders;
            if (null == loaders || loaders.length == 0) {
                throw new IllegalArgumentException(" must have at last one loader");
            }
        }

        @Nullable
        @Override
        public Cursor loadInBackground() {
            Logger.debug("FilesLoader loadInBackground");
            Cursor[] cursors = new Cursor[loaders.length];
            int k = 0;
            for (CursorLoader loader : loaders) {
                // Each child query runs synchronously on this loader's background thread in array
                // order, so images precede videos in the merged cursor.
                cursors[k] = loader.loadInBackground();
                k++;
            }
            return new MergeCursor(cursors);
        }

    }
}
