/*
 * Base for MediaStore loader callbacks. Subclasses build the query in onCreateLoader and turn the
 * finished Cursor into MediaItem lists for the stored MediaLoadCallback. Reset needs no work
 * because no cursor is held.
 */
package top.privozo.app.ui.mediapicker;

import android.content.Context;
import android.database.Cursor;

import androidx.annotation.NonNull;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

public abstract class AbstractMediaLoader implements LoaderManager.LoaderCallbacks<Cursor> {
    protected Context mContext;

    protected MediaLoadCallback appLoaderCallback;

    /**
     * 创建一个媒体加载器.
     *
     * @param context  context
     * @param callback callback
     */
    public AbstractMediaLoader(Context context, MediaLoadCallback callback) {
        this.mContext = context;
        this.appLoaderCallback = callback;
    }

    /**
     * Each subclass returns its own code: FilesLoader 2, ImageLoader 0.
     */
    abstract int getRequestType();

    @Override
    public void onLoaderReset(@NonNull Loader loader) {
        // Ignore
    }
}
