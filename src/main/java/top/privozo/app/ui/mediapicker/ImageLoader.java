/*
 * Queries external images for the picker, excluding the bucket named after EXCLUDED_MEDIA_DIR's
 * last path segment. Only the file path is read, with rows sorted newest first. onLoadFinished
 * maps each row in cursor order to a type 0 MediaItem and passes the list to the callback.
 */
package top.privozo.app.ui.mediapicker;

import common.util.log.Logger;

import android.content.Context;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.privozo.app.utils.AppConstants;

public class ImageLoader extends AbstractMediaLoader {


    /**
     * The single placeholder is bound to the excluded folder name in onCreateLoader.
     */
    private final String IMAGE_LOADER_SELECTION = "bucket_display_name <> ?";

    private final String[] IMAGE_LOADER_PROJECTION = new String[]{MediaStore.Images.ImageColumns.DATA};

    private final String IMAGE_LOADER_SORT_ORDER = MediaStore.MediaColumns.DATE_ADDED + " desc";

    public ImageLoader(Context context, MediaLoadCallback callback) {
        super(context, callback);
    }

    @NonNull
    @Override
    public Loader<Cursor> onCreateLoader(int id, @Nullable Bundle args) {

        CursorLoader cursorLoader = new CursorLoader(mContext);
        cursorLoader.setUri(MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        cursorLoader.setProjection(IMAGE_LOADER_PROJECTION);
        cursorLoader.setSelection(IMAGE_LOADER_SELECTION);
        cursorLoader.setSelectionArgs(new String[]{new File(AppConstants.EXCLUDED_MEDIA_DIR).getName()});

        cursorLoader.setSortOrder(IMAGE_LOADER_SORT_ORDER);
        return cursorLoader;
    }

    @Override
    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor data) {
        Logger.debug(" onLoadFinished " + loader + " " + data);
        List<MediaItem> mediaItems = new ArrayList<>();
        // The index is looked up once, since every row comes from the same single-table cursor.
        int index = data.getColumnIndex(MediaStore.Images.Media.DATA);
        // a cursor delivered again (after a configuration change) is read from its start
        data.moveToPosition(-1);
        while (data.moveToNext()) {
            String url = data.getString(index);
            MediaItem mediaItem = new MediaItem();
            // Type 0 marks an image, the same value FilesLoader gives rows without a duration.
            mediaItem.setType(0);
            mediaItem.setUrl(url);
            mediaItems.add(mediaItem);
        }
        if (appLoaderCallback != null) {
            appLoaderCallback.onMediaLoaded(mediaItems);
        }
    }

    @Override
    int getRequestType() {
        return 0;
    }

}
