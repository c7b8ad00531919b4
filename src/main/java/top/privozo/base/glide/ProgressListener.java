package top.privozo.base.glide;

interface ProgressListener {
    /**
     * 进度；done 为 true 表示已读完
     */
    void onProgress(long progress, long total, boolean done);
}
