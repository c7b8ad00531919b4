/*
 * Runs the face-fortune scan screen. It reads a selfie path from the arguments, checks
 * permissions, and compresses the photo into AppConstants.COMPRESSED_IMAGE_DIR. It then loads the
 * photo with Glide at a third of the view size and looks for one face while a scanning bar
 * animates over it. When the animation ends with a face found, a number from 1 to 10 taken from
 * the eye distance goes to the result list screen. Otherwise a dialog offers a camera retake,
 * whose result re-enters the same load path through onActivityResult.
 */
package top.privozo.app.ui.facefortune;

import common.util.log.Logger;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.FaceDetector;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.navigation.fragment.NavHostFragment;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import top.privozo.R;
import top.privozo.base.base.BaseFragment;
import top.privozo.app.utils.AppConstants;
import top.privozo.app.utils.AppEvent;
import top.privozo.app.utils.ImageCompressor;

public class FaceFortuneScanFragment extends BaseFragment {
    private View mRootView;

    private ImageView mFaceFortuneScanBack;
    private ImageView mFaceFortuneScanImage;
    private TextView mFaceFortuneScanning;
    private ImageView scanningImage;
    private FaceDetectorManager faceDetectorManager;
    private TranslateAnimation animation;
    /**
     * Set by findFace only when exactly one face is found; the animation end handler navigates
     * only when it is non-null.
     */
    private FaceDetector.Face mFace;
    /**
     * Comes from the "photo_path" argument, or is replaced by the camera output path in
     * selectMediaFromCamera; deletion and compression both read it.
     */
    private String selfieMediaPath;
    private int REQUEST_GET_FROM_CAMERA = 1;
    /**
     * Whether deleteSelfie() may remove the photo; the argument can turn it off, and a successful
     * camera shot turns it back on because that file was written for this screen.
     */
    private boolean deleteSelfie = true;

    /**
     * Does nothing when deletion is off; a missing file is skipped and the delete result is
     * ignored.
     */
    private void deleteSelfie() {
        if (!deleteSelfie) {
            return;
        }
        File file = new File(selfieMediaPath);
        if (file.exists()) {
            file.delete();
        }
    }

    /**
     * Detects with room for a single face; a count other than 1, including 0, shows the retake
     * dialog instead of storing a face.
     */
    private void findFace(Bitmap bitmap) {
        faceDetectorManager = new FaceDetectorManager(bitmap, 1);
        int count = faceDetectorManager.detectFaces();
        Logger.debug("findFaceCount:" + count);
        if (count != 1) {
            showNoFace();
        } else {
            FaceDetector.Face[] faces = faceDetectorManager.getFaces();
            mFace = faces[0];
        }
    }

    /**
     * Removes the selfie before leaving and passes the fortune number under
     * "extra_face_fortune_number"; navigation happens only while getFragmentManager() is non-null.
     */
    private void goToResultPage(int faceResultNum) {
        deleteSelfie();
        showSplashAd();
        Bundle bundle = new Bundle();
        bundle.putInt("extra_face_fortune_number", faceResultNum);
        if (getFragmentManager() != null) {
            NavHostFragment.findNavController(this).navigate(R.id.face_result_list_frag, bundle);
        }
    }

    /**
     * Binds views, reads the path and deletion flag from the arguments, then starts loading at
     * once, so the arguments must be set before the view is created.
     */
    private void initView(View root) {
        mFaceFortuneScanBack = root.findViewById(R.id.face_fortune_scan_back);
        mFaceFortuneScanImage = root.findViewById(R.id.face_fortune_scanning_img);
        mFaceFortuneScanning = root.findViewById(R.id.face_fortune_scanning);
        mFaceFortuneScanBack.setOnClickListener(v -> NavHostFragment.findNavController(FaceFortuneScanFragment.this).navigateUp());
        scanningImage = root.findViewById(R.id.face_fortune_scanning_img_scanning);

        if (getArguments() != null) {
            selfieMediaPath = getArguments().getString("photo_path");
            deleteSelfie = getArguments().getBoolean("extra_face_fortune_delete_selfie", true);
        }
        Logger.debug("FaceFortuneScanFragment selfieMediaPath " + selfieMediaPath);

        tryLoadUserSelfie();
    }

    /**
     * Loads the compressed file as a bitmap; both listener methods return false, so Glide still
     * shows the bitmap in the ImageView on success.
     */
    private void loadSelfieImage(File file) {
        Glide.with(this)
                .asBitmap()
                .load(file)
                .apply(requestOptions())
                .listener(new RequestListener<Bitmap>() {
                    @Override
                    public boolean onResourceReady(Bitmap resource, Object model, Target<Bitmap> target, DataSource dataSource, boolean isFirstResource) {
                        Logger.debug("onResourceReady " + resource.getHeight() + " " + resource.getWidth());
                        startScanningAnimation();
                        // Detection runs synchronously in this callback after the animation
                        // starts, so mFace is settled before the animation can report its end.
                        findFace(resource);
                        return false;
                    }

                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Bitmap> target, boolean isFirstResource) {
                        showNoFace();
                        return false;
                    }
                })
                .into(mFaceFortuneScanImage);
    }

    /**
     * Disk caching is off, so Glide writes no copy of the selfie. RGB_565 is preferred because
     * android.media.FaceDetector only accepts that bitmap format. The size is cut to a third of
     * the root view, e.g. a 1080x1920 root gives a 360x640 target.
     */
    private RequestOptions requestOptions() {
        return RequestOptions.diskCacheStrategyOf(DiskCacheStrategy.NONE)
                .format(DecodeFormat.PREFER_RGB_565)
                .override(mRootView.getWidth() / 3, mRootView.getHeight() / 3);
    }

    /**
     * Leaves the screen when no path is known; otherwise makes sure the compression directory
     * exists, stopping with a log if it cannot be created, then compresses and passes the result
     * to loadSelfieImage.
     */
    private void realLoadUserSelfie() {
        if (TextUtils.isEmpty(selfieMediaPath)) {
            NavHostFragment.findNavController(FaceFortuneScanFragment.this).navigateUp();
            return;
        }

        File targetPath = new File(AppConstants.COMPRESSED_IMAGE_DIR);
        if (!targetPath.exists()) {
            if (!targetPath.mkdirs()) {
                Logger.error("create file failed:" + AppConstants.COMPRESSED_IMAGE_DIR);
                return;
            }
        }

        // onNext loads each non-null compressed file; a compression error shows the retake dialog,
        // while subscription and completion need no action.
        Observer<File> observer = new Observer<File>() {
            @Override
            public void onSubscribe(Disposable d) {
            }

            @Override
            public void onNext(File file) {
                if (file != null) {
                    Logger.debug("compressImage onNext:" + file);
                    loadSelfieImage(file);
                }
            }

            @Override
            public void onError(Throwable e) {
                Logger.debug("compressImage onError:" + e.getMessage());
                e.printStackTrace();
                showNoFace();
            }

            @Override
            public void onComplete() {
            }
        };

        ImageCompressor.compress(getActivity(), selfieMediaPath, AppConstants.COMPRESSED_IMAGE_DIR).subscribe(observer);
    }

    /**
     * Builds a SelfieFortune_ timestamped .jpg path in the camera directory and stores it in
     * selfieMediaPath before launching, so onActivityResult loads the same file the camera writes.
     */
    private void selectMediaFromCamera() {
        Intent intent = new Intent();
        String name = createSaveMediaName("");
        name += ".jpg";

        // 明确传达了要启动 Camera 应用
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        selfieMediaPath = AppConstants.CAMERA_PHOTO_DIR + "/" + name;
        File storeDir = new File(AppConstants.CAMERA_PHOTO_DIR);
        if (!storeDir.exists()) {
            storeDir.mkdirs();
        }
        Uri imageUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String authority = getContext().getPackageName() + ".fileProvider";
            imageUri = FileProvider.getUriForFile(getContext(), authority,
                    new File(selfieMediaPath));
        } else {
            imageUri = Uri.fromFile(new File(selfieMediaPath));
        }
        // 指定图片输出地址
        intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        // These grants let the camera app write the photo through the content URI.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION
                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            startActivityForResult(intent, REQUEST_GET_FROM_CAMERA);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(getActivity(), R.string.not_found_application, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Offers a retake or leaving, and either choice deletes the current selfie first; the scanning
     * bar is stopped and hidden as soon as the dialog shows.
     */
    private void showNoFace() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle("It may not a selfie, please take selfie again.")
                .setPositiveButton("OK", (dialog, which) -> {
                    deleteSelfie();
                    takeImage();
                    dialog.dismiss();
                })
                .setNegativeButton("Cancel", (dialog, which) -> {
                    deleteSelfie();
                    NavHostFragment.findNavController(FaceFortuneScanFragment.this).navigateUp();
                }).create().show();

        if (null != animation) {
            animation.cancel();
        }
        scanningImage.setVisibility(View.GONE);
    }

    private void showSplashAd() {

    }

    private void startScanningAnimation() {
        scanningImage.setVisibility(View.VISIBLE);
        animation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f, Animation.RELATIVE_TO_PARENT, 1.0f);
        // Repeat count 3 with REVERSE gives four 750 ms passes (down, up, down, up), about 3
        // seconds in all. Each pass runs from one own height above the start to the parent's full
        // height below it.
        animation.setRepeatCount(3);
        animation.setDuration(750);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                scanningImage.setVisibility(View.GONE);
                if (null != mFace) {
                    // The int cast applies before the modulo: an eyesDistance of 47.8 becomes 47,
                    // 47 % 10 = 7, plus 1 gives 8, so any non-negative distance maps to 1 to 10.
                    goToResultPage((int) mFace.eyesDistance() % 10 + 1);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
        scanningImage.setAnimation(animation);
        animation.start();
    }

    /**
     * Opens the camera when CAMERA is granted; otherwise requests AppConstants.CAMERA_PERMISSIONS
     * under request code 119.
     */
    private void takeImage() {
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA)) {
            selectMediaFromCamera();
        } else {
            EasyPermissions.requestPermissions(getActivity(), "Need Camera Permission.", 119, AppConstants.CAMERA_PERMISSIONS);
        }
    }

    /**
     * Loads only when all AppConstants.REQUIRED_PERMISSIONS are granted; otherwise requests them
     * under request code 120.
     */
    private void tryLoadUserSelfie() {
        if (EasyPermissions.hasPermissions(getActivity(), AppConstants.REQUIRED_PERMISSIONS)) {
            realLoadUserSelfie();
        } else {
            // Do not have permissions, request them now
            EasyPermissions.requestPermissions(getActivity(), getString(R.string.permisison_request_msg), 120, AppConstants.REQUIRED_PERMISSIONS);
        }
    }

    /**
     * The yyyyMMdd_HHmmss stamp has one-second resolution, so two names made in the same second
     * are equal.
     */
    public final String createSaveMediaName(final String suffix) {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());

        return "SelfieFortune_" + timeStamp + suffix;
    }

    /**
     * Receives AppEvent posts on the main thread while registered; null events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(AppEvent event) {
        if (event == null) {
            return;
        }
        event.getType();
    }

    /**
     * Any OK result reloads from selfieMediaPath, which selectMediaFromCamera set before
     * launching; the request code is not checked, and other result codes change nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            Logger.debug("onActivityResult " + selfieMediaPath);
            deleteSelfie = true;
            tryLoadUserSelfie();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; EventBus rejects a class without @Subscribe
        // methods, and handleEvent is this one's.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // mRootView is kept because requestOptions sizes the Glide request from it.
        mRootView = inflater.inflate(R.layout.fragment_face_fortune_scan, null);

        initView(mRootView);

        return mRootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);

        // Release only clears the manager's bitmap reference.
        if (null != faceDetectorManager) {
            faceDetectorManager.release();
        }
        if (null != animation) {
            animation.cancel();
        }
    }
}
