/*
 * Tracks the state of one file download: its URL, target path, expected size, status code and last
 * activity time. A caller builds it in the INIT state, moves it through start, setStatus and
 * completed, and can reset it with update for a new request. isFinished checks the recorded state
 * against the real file on disk, and isTimeout flags downloads that have gone stale.
 */
package top.privozo.base.download;

import java.io.File;

import common.util.log.Logger;

class DownloadInfo {
    /**
     * Status codes run from INIT (0) to ERROR (5) and are stored in the status field.
     */
    public static final int DOWNLOAD_STATUS_INIT = 0;
    public static final int DOWNLOAD_STATUS_START = 1;
    public static final int DOWNLOAD_STATUS_PROGRESS = 2;
    public static final int DOWNLOAD_STATUS_COMPLETED = 3;
    public static final int DOWNLOAD_STATUS_PAUSED = 4;
    public static final int DOWNLOAD_STATUS_ERROR = 5;

    /**
     * Type codes use a separate 101-based range so they can't be mixed up with status codes.
     */
    public static final int DOWNLOAD_TYPE_BACKGROUND = 101;
    public static final int DOWNLOAD_TYPE_SYSTEM = 102;

    int status = DOWNLOAD_STATUS_INIT;
    int progress;
    long fileSize;
    /**
     * -1 means no download id has been assigned; completed only clears updateTime when the id is
     * positive.
     */
    long downloadId = -1;
    int type;
    boolean isWifiRequired;
    String savePath;
    String url;
    String fileName;
    long updateTime;


    public DownloadInfo(int type, String url, String path, String saveName, boolean mustInWifi) {
        this.type = type;
        this.url = url;
        this.fileName = saveName;
        this.isWifiRequired = mustInWifi;
        this.savePath = path;
        this.fileSize = 0;
        this.updateTime = System.currentTimeMillis();
        this.progress = 0;
    }

    /**
     * A non-null saveName that differs from the stored name returns false at once, and a null
     * saveName skips the name check. Otherwise the result is true only if the size is known, the
     * status is COMPLETED and the file on disk is at least as large, e.g. fileSize 1000 with a
     * 1200-byte file passes, a 900-byte one fails.
     */
    public boolean isFinished(String saveName) {
        if (saveName != null && !saveName.equals(this.fileName)) {
            Logger.warn("isFinished change save name, " + this.fileName);
            return false;
        }
        File file = new File(savePath);
        Logger.debug("isFinished, status: " + status + ", size:" + fileSize + ", real:" + file.length());
        return fileSize > 0 && status == DownloadInfo.DOWNLOAD_STATUS_COMPLETED && file.exists() && file.isFile() && file.length() >= fileSize;
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    /**
     * The size is taken as an int here but widened into the long field.
     */
    public void start(int fileSize) {
        status = DOWNLOAD_STATUS_START;
        this.fileSize = fileSize;
    }

    public void completed(String savedPath, long fileSize) {
        this.savePath = savedPath;
        status = DOWNLOAD_STATUS_COMPLETED;
        this.fileSize = fileSize;
        // Setting updateTime to 0 turns off isTimeout for this entry, because isTimeout requires
        // updateTime > 0.
        if (downloadId > 0) {
            updateTime = 0;
        }
    }

    public boolean isTimeout() {
        // The limit is 1000 * 60 * 60 = 3,600,000 ms, one hour since the last setUpdateTime or
        // construction.
        return status != DOWNLOAD_STATUS_COMPLETED && updateTime > 0 && System.currentTimeMillis() - updateTime > 1000 * 60 * 60;
    }

    public boolean getIsWifiRequired() {
        return isWifiRequired;
    }

    /**
     * Returns this for chaining. The stored fileName must be non-null or the equals call throws.
     * Size and save path are reset only when the name changes, so re-requesting the same file
     * keeps its known size and path.
     */
    public DownloadInfo update(String url, String saveDir, String saveName, boolean mustInWifi) {
        this.url = url;
        this.isWifiRequired = mustInWifi;
        if (!this.fileName.equals(saveName)) {
            this.fileName = saveName;
            fileSize = 0;
            savePath = saveDir;
        }
        status = DOWNLOAD_STATUS_INIT;
        progress = 0;

        return this;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setUpdateTime() {
        updateTime = System.currentTimeMillis();
    }

    public String getSavePath() {
        return savePath;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "DownloadInfo{" +
                "type=" + type +
                "savePath=" + savePath +
                ", url=" + url +
                ", fileSize=" + fileSize +
                ", downloadId=" + downloadId +
                '}';
    }
}
