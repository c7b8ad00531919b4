package top.privozo.app.utils;

import android.Manifest;
import android.os.Environment;

public class AppConstants {

    /** The app's folder on the shared storage; the FileProvider shares it with the camera app. */
    public static final String MEDIA_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/SelfieFortune";
    public static final String CAMERA_PHOTO_DIR = MEDIA_DIR + "/camera";
    public static final String COMPRESSED_IMAGE_DIR = MEDIA_DIR + "/compressed";
    /** The gallery leaves out the bucket of the app's own compressed copies. */
    public static final String EXCLUDED_MEDIA_DIR = COMPRESSED_IMAGE_DIR;

    public static final String[] STORAGE_PERMISSIONS = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] CAMERA_PERMISSIONS = {Manifest.permission.CAMERA,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String[] REQUIRED_PERMISSIONS = STORAGE_PERMISSIONS;
}
