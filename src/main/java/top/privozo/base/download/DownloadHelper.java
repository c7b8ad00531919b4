/*
 * Tracks file downloads run either through the platform DownloadManager or through the
 * FileDownloader library. It keeps one list of DownloadInfo records, saves it as JSON in a
 * preferences store and restores it when the singleton is built. The public download calls look up
 * a record by URL and do nothing when it is finished or still running; otherwise they replace it
 * and start a new download. System downloads are followed by a content observer that starts a
 * five-second polling task and by a broadcast receiver whose completion handler may launch an APK
 * install. Library downloads report back through a listener attached to each task, and a cache
 * sweep deletes untracked files and, once over a size budget, the oldest files.
 */
package top.privozo.base.download;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.reflect.TypeToken;
import com.liulishuo.filedownloader.BaseDownloadTask;
import com.liulishuo.filedownloader.FileDownloadSampleListener;
import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.connection.FileDownloadUrlConnection;
import com.liulishuo.filedownloader.services.DownloadMgrInitialParams;
import com.liulishuo.filedownloader.util.FileDownloadLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import common.util.log.Logger;
import top.privozo.base.App;
import top.privozo.base.R;
import top.privozo.base.firebase.FirebaseTracker;
import top.privozo.base.utils.IntentUtils;
import top.privozo.base.phone.SpStore;

/**
 * Process-wide singleton obtained through getInstance; the Context passed on the first call is the
 * only one kept.
 */
public class DownloadHelper {
    private static DownloadHelper instance;
    /**
     * The no-argument Handler binds to the looper of the thread that builds this object, and it is
     * the handler the ContentObserver delivers onChange on.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };
    /**
     * Set to null by release, after which saveDownloadTasks silently returns and the other
     * context-based calls cannot run.
     */
    private Context context;
    /**
     * Copy-on-write because the polling task on the scheduler thread reads it while other calls
     * add and remove entries; iterators see a snapshot.
     */
    private List<DownloadInfo> downloadInfos;
    private String downloadDir;
    /**
     * Ids of system downloads still being polled. The polling task reads it on the scheduler
     * thread while completion and restart paths remove ids.
     */
    private List<Long> pendingSystemIds = new CopyOnWriteArrayList<>();
    private DownloadCompleteReceiver downloadReceiver;
    private DownloadChangeObserver downloadObserver;
    /**
     * Created fresh in each DownloadChangeObserver constructor and shut down when that observer is
     * unregistered.
     */
    private ScheduledExecutorService scheduler;
    /**
     * Runs every five seconds once the observer has seen its first change, refreshing each pending
     * system download from DownloadManager.
     */
    private Runnable updateTask = new Runnable() {
        @Override
        public void run() {
            // iterate over a copy, the status update may remove ids from the list
            for (Long id : new ArrayList<>(pendingSystemIds)) {
                // An id with no matching record is skipped but stays in the pending list, so
                // polling continues until something else removes it.
                DownloadInfo downloadInfo = findDownloadInfoById(id);
                if (downloadInfo != null) {
                    updateSystemDownloadStatus(downloadInfo);
                }
            }
            // Once nothing is pending, polling stops by unregistering the observer, which also
            // shuts down the scheduler this task runs on.
            if (pendingSystemIds.size() == 0) {
                unregisterDownloadObserver();
            }
        }
    };
    private DownloadTaskListener downloadListener = new DownloadTaskListener();

    private DownloadHelper(Context context) {
        // Saved records are loaded before anything else because restoreDownloads and
        // autoCleanCache both work from this list.
        downloadInfos = new CopyOnWriteArrayList<>(loadDownloadTasks(context));
        downloadDir = IntentUtils.getDownloadDir(context);
        // The context must be assigned before restoreDownloads, which queries DownloadManager and
        // registers the observer and receiver through it.
        this.context = context;
        Logger.debug("start DownloadHelper, " + downloadInfos.size());

        if (downloadInfos.size() > 0) {
            restoreDownloads(downloadInfos);
        }
        // Non-forced sweep: untracked files are always removed, but old tracked files are only
        // trimmed when the directory holds at least 100 MB.
        autoCleanCache(100, downloadDir, false);
    }

    private void unregisterDownloadObserver() {
        if (downloadObserver != null) {
            context.getContentResolver().unregisterContentObserver(downloadObserver);
            downloadObserver = null;
            // The scheduler is shut down here and a later registerDownloadObserver builds a new
            // one through the observer constructor.
            scheduler.shutdown();
        }
    }

    private void registerDownloadObserver() {
        if (downloadObserver == null) {
            downloadObserver = new DownloadChangeObserver();
            // Observes only the exact downloads URI (notifyForDescendants is false); any change
            // notification starts the observer's polling.
            context.getContentResolver().registerContentObserver(
                    Uri.parse("content://downloads/my_downloads"), false, downloadObserver);
        }
    }

    /**
     * Returns the first record whose URL matches, or null when none does.
     */
    private DownloadInfo findDownloadInfoByUrl(String url) {
        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo.getUrl().equals(url)) {
                return downloadInfo;
            }
        }
        return null;
    }

    private void unregisterDownloadReceiver() {
        if (downloadReceiver != null) {
            context.unregisterReceiver(downloadReceiver);
            downloadReceiver = null;
        }
    }

    /**
     * FileDownloader has to be set up before getInstance, because the constructor can restart
     * saved background downloads through it. Connect and read timeouts are both 15,000 ms.
     */
    public static void initFileDownloader(Context context) {
        FileDownloadLog.NEED_LOG = false;
        DownloadMgrInitialParams.InitCustomMaker builder = FileDownloader.setupOnApplicationOnCreate(App.getInstance());
        FileDownloadUrlConnection.Configuration configuration = new FileDownloadUrlConnection.Configuration();
        configuration.connectTimeout(15 * 1000);
        configuration.readTimeout(15 * 1000);
        builder.connectionCreator(new FileDownloadUrlConnection.Creator(configuration));
        builder.commit();
        DownloadHelper.getInstance(context);
    }

    /**
     * Writes the whole record list as one JSON string, so each save replaces the previous saved
     * state entirely; serialization errors are only printed.
     */
    private void saveDownloadTasks() {
        if (context == null) {
            return;
        }
        Logger.info("saveDownloadTask size: " + downloadInfos.size());
        try {
            Gson gson = new Gson();
            String json = gson.toJson(downloadInfos);
            SpStore.putString(context, "common_config", "download_file"
                    , json);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Reads the one DownloadManager row for this record's id and copies its progress and status
     * into the record. A missing row marks the record as an error and stops polling it; any
     * exception is only logged and leaves the record unchanged.
     */
    private void updateSystemDownloadStatus(DownloadInfo downloadInfo) {
        Logger.debug("updateDownloadSystemBytesAndStatus, " + downloadInfo);
        Cursor cursor = null;
        try {
            DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
            DownloadManager.Query query = new DownloadManager.Query().setFilterById(new long[]{downloadInfo.downloadId});
            cursor = downloadManager.query(query);
            if (cursor != null && cursor.moveToFirst()) {
                // Byte counts are read with getInt, so values above Integer.MAX_VALUE do not fit
                // in these variables.
                int downloadBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_BYTES_DOWNLOADED_SO_FAR));
                int totalBytes = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_TOTAL_SIZE_BYTES));
                int downloadStatus = cursor.getInt(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_STATUS));

                String uri = cursor.getString(cursor.getColumnIndexOrThrow(DownloadManager.COLUMN_LOCAL_URI));

                // map the system status onto DownloadInfo's status codes
                if (downloadStatus == DownloadManager.STATUS_RUNNING) {
                    downloadInfo.start(totalBytes);
                    downloadInfo.status = DownloadInfo.DOWNLOAD_STATUS_PROGRESS;

                } else if (downloadStatus == DownloadManager.STATUS_SUCCESSFUL) {
                    // The local column holds a file URI; its path part becomes the record's
                    // finished file path.
                    downloadInfo.completed(Uri.parse(uri).getPath(), totalBytes);
                } else if (downloadStatus == DownloadManager.STATUS_PAUSED) {
                    downloadInfo.status = DownloadInfo.DOWNLOAD_STATUS_PAUSED;
                } else if (downloadStatus == DownloadManager.STATUS_FAILED) {
                    downloadInfo.status = DownloadInfo.DOWNLOAD_STATUS_ERROR;
                }
                Logger.verbose("info: " + downloadInfo);
                Logger.verbose("COLUMN_BYTES_DOWNLOADED_SO_FAR: " + downloadBytes);
                Logger.verbose("COLUMN_TOTAL_SIZE_BYTES: " + totalBytes);
                Logger.verbose("COLUMN_STATUS: " + downloadStatus);

            } else {
                Logger.debug("updateDownloadSystemBytesAndStatus, cursor null");
                downloadInfo.status = DownloadInfo.DOWNLOAD_STATUS_ERROR;
                pendingSystemIds.remove(downloadInfo.downloadId);
            }
        } catch (Exception e) {
            Logger.info("Exception, " + e.getLocalizedMessage());
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Sweeps the download directory in two steps. First it deletes every subdirectory and every
     * file that is neither named by a record nor ends in .temp. Then, when the remaining size
     * reaches reserveCache MB or forceClean is set, it deletes the kept files from oldest to
     * newest.
     */
    private void autoCleanCache(final int reserveCache, final String dirName, boolean forceClean) {
        List<String> existFilePaths = new ArrayList<String>();
        for (DownloadInfo downloadInfo : downloadInfos) {
            // Only bare file names are collected, so matching below compares against File.getName
            // rather than full paths.
            existFilePaths.add(downloadInfo.fileName);
        }

        if (TextUtils.isEmpty(dirName)) {
            Logger.debug("autoCleanCache, dirName null");
            return;
        }
        // Keyed by last-modified time, so when two kept files share a timestamp only the one
        // listed later stays a candidate for the size trim.
        final Map<Long, String> pathsByModifiedTime = new HashMap<Long, String>();

        try {
            File dir = new File(dirName);
            // listFiles returns null for a missing directory; the NullPointerException that
            // follows is caught below and leaves the map empty.
            File[] files = dir.listFiles();
            for (int i = 0, count = files.length; i < count; i++) {
                File file = files[i];
                if (file.isDirectory()) {
                    Logger.debug("delete: " + file);
                    IntentUtils.deleteFile(file);
                } else {
                    String fileName = file.getName();
                    Logger.debug("find: " + fileName);
                    if (!existFilePaths.contains(fileName) && !fileName.endsWith(".temp")) {
                        Logger.debug("delete: " + file);
                        IntentUtils.deleteFile(file);
                        continue;
                    }
                    pathsByModifiedTime.put(file.lastModified(), file.getAbsolutePath());
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The size is measured after the deletions above, so the budget check sees only what is
        // left.
        float cacheSize = getCacheSize(dirName);
        Logger.info("autoCleanCache cacheSize: " + cacheSize);
        if (!forceClean && cacheSize < reserveCache) {
            Logger.debug("safe space!");
            return;
        }
        // Target bytes to free = excess over the reserve plus a quarter of the reserve (integer
        // division). With 130 MB and reserve 100: 130 - 100 + 25 = 55 MB, which is 57,671,680
        // bytes. With a forced clean at 20 MB the target is negative, so the loop stops after the
        // oldest file.
        long targetSize = (long) ((cacheSize - reserveCache + reserveCache / 4) * 1024 * 1024);
        long cleanSize = 0;
        Object[] modifiedTimes = pathsByModifiedTime.keySet().toArray();
        // Sorting the boxed Long keys puts the oldest modification times first.
        Arrays.sort(modifiedTimes);
        for (Object modifiedTime : modifiedTimes) {
            File f = new File(pathsByModifiedTime.get(modifiedTime));
            cleanSize += f.length();
            IntentUtils.deleteFile(f);
            Logger.debug("delete " + f);
            // The check comes after each deletion, so the freed total can overshoot the target by
            // up to one file.
            if (cleanSize >= targetSize) {
                break;
            }
        }
        Logger.debug("clean by file update time, cleanSize:" + cleanSize);
    }

    /**
     * Drops every record with this URL, not only the first. For each one it clears any library
     * task state, deletes the saved file and then persists the shorter list.
     */
    public void removeDownload(String url) {
        Logger.info("removeDownload, url:" + url);
        List<DownloadInfo> needRemove = new ArrayList<>();
        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo.getUrl().equals(url)) {
                needRemove.add(downloadInfo);
            }
        }
        for (DownloadInfo downloadInfo : needRemove) {
            downloadInfos.remove(downloadInfo);
            Logger.debug("remove:" + downloadInfo);

            if (downloadInfo.type == DownloadInfo.DOWNLOAD_TYPE_BACKGROUND) {
                // The stored id comes from BaseDownloadTask.start, so narrowing it back to int
                // gives the library's own task id.
                FileDownloader.getImpl().clear((int) downloadInfo.downloadId, downloadInfo.getSavePath());
            }
            File file = new File(downloadInfo.getSavePath());
            if (file.exists()) {
                file.delete();
            }
        }
        saveDownloadTasks();
    }

    /**
     * A new system download starts unless an existing record for the URL is finished under this
     * file name, or is a system download still in progress and not timed out. A stale record is
     * removed together with its file before the new one is queued.
     */
    public void downloadBySystem(String url, String fileName, boolean wifi) {
        DownloadInfo downloadInfo = findDownloadInfoByUrl(url);
        if (downloadInfo != null && (downloadInfo.isFinished(fileName)
                || downloadInfo.type == DownloadInfo.DOWNLOAD_TYPE_SYSTEM
                && downloadInfo.status == DownloadInfo.DOWNLOAD_STATUS_PROGRESS
                && !downloadInfo.isTimeout())) {
            Logger.info("downloadSystem running or complete, status:" + downloadInfo.status + ", " + fileName);
        } else {
            if (downloadInfo != null) {
                removeDownload(url);
                if (downloadInfo.type == DownloadInfo.DOWNLOAD_TYPE_SYSTEM) {
                    // Also stops polling the old DownloadManager id so the update task no longer
                    // tracks the replaced record.
                    pendingSystemIds.remove(downloadInfo.downloadId);
                }
            }
            DownloadInfo newInfo = new DownloadInfo(DownloadInfo.DOWNLOAD_TYPE_SYSTEM, url,
                    resolveSavePath(fileName), fileName, wifi);
            downloadInfos.add(newInfo);
            startSystemDownload(newInfo);
            Logger.info("new downloadSystem! " + fileName + ", download:" + downloadInfos.size());
        }
    }

    /**
     * Returns an empty list when nothing is stored: Gson returns null for the empty default
     * string. Malformed JSON is printed and also gives an empty list.
     */
    private List<DownloadInfo> loadDownloadTasks(Context context) {
        List<DownloadInfo> downloadTask = null;
        try {
            String json = SpStore.getString(context,
                    "common_config",
                    "download_file",
                    "");
            Gson gson = new Gson();
            downloadTask = gson.fromJson(json, new TypeToken<List<DownloadInfo>>() {
            }.getType());
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
        }

        if (downloadTask == null) {
            downloadTask = new ArrayList<>();
        }
        return downloadTask;
    }

    /**
     * Directory size in MB rounded to two decimals. For example, 5,242,880 bytes gives 5.0, while
     * 3,000 bytes rounds to 0 and is then reported as 0.01, so a non-empty directory never reads
     * as zero.
     */
    private float getCacheSize(String path) {
        File file = new File(path);
        long cacheSize = computeDirSize(file);
        float sizeMb = Math.round(cacheSize / 1024f / 1024f * 100) / 100f;
        if (sizeMb == 0) {
            sizeMb = cacheSize == 0 ? 0f : 0.01f;
        }
        return sizeMb;
    }

    /**
     * Linear search by id; the first match wins.
     */
    private DownloadInfo findDownloadInfoById(long id) {
        for (DownloadInfo downloadInfo : downloadInfos) {
            if (downloadInfo.downloadId == id) {
                return downloadInfo;
            }
        }
        return null;
    }

    //用系统的DownloadManager
    private void startSystemDownload(DownloadInfo downloadInfo) {
        // The observer is registered before enqueueing, so the change notification from the new
        // row is not missed.
        registerDownloadObserver();

        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(downloadInfo.url));

        // Both mobile and Wi-Fi are allowed here, and roaming is turned off just below.
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE | DownloadManager.Request.NETWORK_WIFI);
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE);
        request.setTitle(context.getString(R.string.notification_downloading));

        request.setAllowedOverRoaming(false);

        //不显示下载界面
        request.setVisibleInDownloadsUi(false);
        // The file lands in the app's external files directory under the apk subfolder, named
        // after the record's file name.
        request.setDestinationInExternalFilesDir(context, "apk", downloadInfo.fileName);

        // enqueue returns the DownloadManager row id. It is stored on the record and added to the
        // pending list, which the observer's polling and the completion broadcast both use to find
        // the record.
        Long downloadId = downloadManager.enqueue(request);

        downloadInfo.setDownloadId(downloadId);
        pendingSystemIds.add(downloadId);

        registerReceiver();

        saveDownloadTasks();
        Logger.debug("doDownloadSystem, " + downloadInfo);
    }

    /**
     * Synchronized lazy creation; later calls return the same instance and ignore their argument.
     */
    public static synchronized DownloadHelper getInstance(Context appContext) {
        if (instance == null) {
            instance = new DownloadHelper(appContext);
        }
        return instance;
    }

    /**
     * Order matters here: the tasks are saved before the context is cleared, because
     * saveDownloadTasks does nothing once context is null. The forced sweep that follows does not
     * use the context.
     */
    public void release() {
        unregisterDownloadObserver();
        unregisterDownloadReceiver();
        FileDownloader.getImpl().pauseAll();

        saveDownloadTasks();
        context = null;
        autoCleanCache(100, downloadDir, true);
    }

    /**
     * The caller passes the live copy-on-write list. Its snapshot iterator is not disturbed when
     * downloadBackground removes and re-adds records during the loop.
     */
    private void restoreDownloads(List<DownloadInfo> downloadsInfos) {

        for (DownloadInfo downloadInfo : downloadsInfos) {
            Logger.debug("restoreDownload, " + downloadInfo);
            int type = downloadInfo.type;

            switch (type) {
                case DownloadInfo.DOWNLOAD_TYPE_BACKGROUND:
                    // An unfinished background record is restarted through the public entry point,
                    // which replaces the record with a fresh one for the same URL.
                    if (!downloadInfo.isFinished(null)) {
                        downloadBackground(downloadInfo.url, downloadInfo.fileName, downloadInfo.isWifiRequired);
                    }
                    break;
                case DownloadInfo.DOWNLOAD_TYPE_SYSTEM:
                    if (!downloadInfo.isFinished(null)) {
                        // A system download keeps running in DownloadManager across restarts, so
                        // the record is refreshed from it and polling and broadcasts are re-armed
                        // instead of enqueueing again.
                        updateSystemDownloadStatus(downloadInfo);
                        pendingSystemIds.add(downloadInfo.downloadId);
                        registerDownloadObserver();
                        registerReceiver();
                    }
                    break;
            }
        }
    }

    private void registerReceiver() {
        //注册广播监听系统的下载完成事件。
        if (downloadReceiver == null) {
            Logger.debug("registerBroadcast");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
            intentFilter.addAction(DownloadManager.ACTION_NOTIFICATION_CLICKED);
            downloadReceiver = new DownloadCompleteReceiver();
            context.registerReceiver(downloadReceiver, intentFilter);
        }
    }

    /**
     * Starts a library download unless the record for this URL is finished under this file name,
     * or is in progress and not timed out. Unlike downloadBySystem, the record's type is not
     * checked, and a replaced record's file is left on disk.
     */
    public void downloadBackground(String url, String fileName, boolean wifiRequested) {
        DownloadInfo downloadInfo = findDownloadInfoByUrl(url);
        if (downloadInfo != null && (downloadInfo.isFinished(fileName)
                || downloadInfo.status == DownloadInfo.DOWNLOAD_STATUS_PROGRESS && !downloadInfo.isTimeout())) {
            Logger.info("downloadBackground running or complete, status:" + downloadInfo.status + ", " + fileName);
        } else {

            if (downloadInfo != null) {
                downloadInfos.remove(downloadInfo);
                // The old task's status is read only for logging; nothing here clears or cancels
                // the old library task.
                byte status = FileDownloader.getImpl().getStatus((int) downloadInfo.downloadId, downloadInfo.getSavePath());
                Logger.info("status: " + status);
            }
            DownloadInfo newInfo = new DownloadInfo(DownloadInfo.DOWNLOAD_TYPE_BACKGROUND, url,
                    resolveSavePath(fileName), fileName, wifiRequested);
            downloadInfos.add(newInfo);
            startBackgroundDownload(newInfo);
            Logger.info("new downloadBackground! " + fileName);
        }
    }

    /**
     * Answers from the saved record first. For a system download that is not yet marked finished,
     * it refreshes the record from DownloadManager and checks again, so a completion not yet seen
     * by polling is still detected.
     */
    public boolean isDownloaded(String url, String fileName) {
        DownloadInfo downloadInfo = findDownloadInfoByUrl(url);
        Logger.debug("hasDownloaded, sameInfo:" + downloadInfo);

        if (downloadInfo != null) {
            if (downloadInfo.isFinished(fileName)) {
                Logger.debug("already download! " + fileName);
                return true;
            }

            int type = downloadInfo.type;
            if (type == DownloadInfo.DOWNLOAD_TYPE_SYSTEM) {
                updateSystemDownloadStatus(downloadInfo);
                if (downloadInfo.isFinished(fileName)) {
                    Logger.debug("already download2! " + fileName);
                    return true;
                }
            }
        }
        Logger.debug("not download! " + fileName + ", download:" + downloadInfos.size());
        return false;
    }

    private void startBackgroundDownload(DownloadInfo downloadInfo) {
        // The record is set as the task's tag, so every listener callback updates that same record
        // object. The id returned by start replaces the record's download id.
        BaseDownloadTask task = FileDownloader.getImpl().create(downloadInfo.getUrl());
        task.setPath(downloadInfo.getSavePath(), false);
        // Asks for up to 300 progress callbacks over the whole download and a speed sample at most
        // every 5,000 ms.
        task.setCallbackProgressTimes(300);
        task.setMinIntervalUpdateSpeed(5000);
        task.setTag(downloadInfo);
        task.setWifiRequired(downloadInfo.getIsWifiRequired());
        task.setListener(downloadListener);
        downloadInfo.setDownloadId(task.start());

        saveDownloadTasks();
        Logger.debug("doDownloadBackground, " + downloadInfo);
    }

    /**
     * Persists the records first, then clears the library's stored state for the task.
     * Non-positive ids are skipped.
     */
    private void cancelBackgroundDownload(int downloadId) {
        saveDownloadTasks();
        if (downloadId > 0) {
            FileDownloader.getImpl().clear(downloadId, "");
        }
    }

    /**
     * Handles a DownloadManager completion broadcast. It refreshes and saves the record and stops
     * polling its id; if the final status is completed and the path contains .apk in either letter
     * case, it starts the install and logs a tracking event.
     */
    private void onSystemDownloadCompleted(long id) {
        Logger.info("downloadSystemCompleted, downloadId:" + id);
        DownloadInfo downloadInfo = findDownloadInfoById(id);
        if (downloadInfo != null) {

            updateSystemDownloadStatus(downloadInfo);
            saveDownloadTasks();
            pendingSystemIds.remove(downloadInfo.downloadId);
            // install the downloaded apk
            Logger.info("installApk, savePath:" + downloadInfo.savePath);
            if (downloadInfo.status == DownloadInfo.DOWNLOAD_STATUS_COMPLETED
                    && (downloadInfo.savePath.contains(".apk") || downloadInfo.savePath.contains(".APK"))) {
                IntentUtils.installApk(context, downloadInfo.savePath);
                Bundle bundle = new Bundle();
                bundle.putString("event_data", downloadInfo.fileName);
                FirebaseTracker.logEvent(context, "APK_Install_Later", bundle);
            }
        } else {
            // Broadcasts for ids with no record here, including the -1 default for a missing
            // extra, end at this branch.
            Logger.info("not find same download id " + id);
        }
    }

    /**
     * Joins the configured download directory and the file name; no check is made that the name is
     * non-empty or free of path separators.
     */
    public String resolveSavePath(String fileName) {
        return downloadDir + "/" + fileName;
    }

    //计算目录下文件和文件夹（递归）的总大小
    private long computeDirSize(File dir) {
        long size = 0;
        long length;
        try {
            File[] files = dir.listFiles();
            for (int i = 0, count = files.length; i < count; i++) {
                if (files[i].isDirectory()) {
                    length = computeDirSize(files[i]);
                } else {
                    length = files[i].length();
                }
                size += length;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * Only the completion action is handled; notification-click broadcasts are received because of
     * the filter but match no case.
     */
    private class DownloadCompleteReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            //获取广播类型
            long id = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
            String action = intent.getAction();
            //调用相应得方法
            switch (action) {
                case DownloadManager.ACTION_DOWNLOAD_COMPLETE:
                    onSystemDownloadCompleted(id);
                    break;
            }
        }
    }

    /**
     * Library callbacks for background tasks. Each one casts the task tag back to the DownloadInfo
     * set in startBackgroundDownload and updates its status.
     */
    class DownloadTaskListener extends FileDownloadSampleListener {
        @Override
        protected void completed(BaseDownloadTask task) {
            super.completed(task);
            ((DownloadInfo) task.getTag()).completed(task.getTargetFilePath(), task.getLargeFileTotalBytes());
            // Completion persists the updated record and then clears the finished task from the
            // library's store.
            cancelBackgroundDownload(task.getId());
            Logger.debug("completed, Large:" + task.getLargeFileTotalBytes() + ", Small:" + task.getSmallFileTotalBytes());
        }

        @Override
        protected void warn(BaseDownloadTask task) {
            super.warn(task);
            Logger.debug("warn");
        }

        @Override
        protected void progress(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.progress(task, soFarBytes, totalBytes);
            ((DownloadInfo) task.getTag()).setStatus(DownloadInfo.DOWNLOAD_STATUS_PROGRESS);
            ((DownloadInfo) task.getTag()).setUpdateTime();
            Logger.debug("progress, soFarBytes:" + soFarBytes + ", totalBytes:" + totalBytes + ", speed:" + task.getSpeed());
        }

        @Override
        protected void pending(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.pending(task, soFarBytes, totalBytes);

            Logger.debug("pending, soFarBytes:" + soFarBytes + ", totalBytes:" + totalBytes + ", getFilename:" + task.getFilename());
        }

        @Override
        protected void connected(BaseDownloadTask task, String etag, boolean isContinue, int soFarBytes, int totalBytes) {
            super.connected(task, etag, isContinue, soFarBytes, totalBytes);
            ((DownloadInfo) task.getTag()).start(totalBytes);
            Logger.debug("connected, soFarBytes:" + soFarBytes + ", totalBytes:" + totalBytes);
        }

        @Override
        protected void error(BaseDownloadTask task, Throwable e) {
            super.error(task, e);
            ((DownloadInfo) task.getTag()).setStatus(DownloadInfo.DOWNLOAD_STATUS_ERROR);
            // Errors are persisted immediately; progress and pause changes are only saved by the
            // next call that saves.
            saveDownloadTasks();
            Logger.debug("error, :" + e.getLocalizedMessage());
        }

        @Override
        protected void paused(BaseDownloadTask task, int soFarBytes, int totalBytes) {
            super.paused(task, soFarBytes, totalBytes);
            ((DownloadInfo) task.getTag()).setStatus(DownloadInfo.DOWNLOAD_STATUS_PAUSED);
            Logger.debug("paused, soFarBytes:" + soFarBytes + ", totalBytes:" + totalBytes);
        }
    }

    //监听系统下载进度
    private class DownloadChangeObserver extends ContentObserver {
        /**
         * Per-observer flag, so each observer schedules the update task at most once no matter how
         * many changes arrive.
         */
        private boolean scheduled = false;

        public DownloadChangeObserver() {
            super(handler);
            // Each new observer replaces the shared scheduler field; unregisterDownloadObserver
            // shuts down the one currently stored.
            scheduler = Executors.newSingleThreadScheduledExecutor();
        }

        @Override
        public void onChange(boolean selfChange) {
            Logger.info("DownloadChangeObserver change: " + selfChange);
            if (!scheduled) {
                scheduled = true;
                // The first refresh runs immediately and then every five seconds until updateTask
                // finds no pending ids.
                scheduler.scheduleAtFixedRate(updateTask, 0, 5, TimeUnit.SECONDS);
            }
        }
    }
}
