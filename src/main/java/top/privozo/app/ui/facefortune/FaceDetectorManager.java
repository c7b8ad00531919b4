/*
 * Wraps android.media.FaceDetector for one bitmap. The constructor sizes the detector to the
 * bitmap. detectFaces fills a new array of up to maxFaces results and returns how many were found,
 * and getFaces runs detection first if it has not run yet.
 */
package top.privozo.app.ui.facefortune;

import android.graphics.Bitmap;
import android.media.FaceDetector;

public class FaceDetectorManager {
    private Bitmap bitmap;
    private FaceDetector detector;
    private FaceDetector.Face[] faces;
    private int maxFaces;

    public FaceDetectorManager(Bitmap bitmap, int maxFaces) {
        detector = new FaceDetector(bitmap.getWidth(), bitmap.getHeight(), maxFaces);
        this.bitmap = bitmap;
        this.maxFaces = maxFaces;
    }

    /**
     * Only drops the bitmap reference; the detector and the last results stay in place.
     */
    public void release() {
        bitmap = null;
    }

    public int detectFaces() {
        faces = new FaceDetector.Face[maxFaces];
        return detector.findFaces(bitmap, faces);
    }

    public FaceDetector.Face[] getFaces() {
        if (null == faces) {
            detectFaces();
        }
        return faces;
    }
}
