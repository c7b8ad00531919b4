/*
 * Start screen of the face fortune flow: the user takes a photo with the camera app or picks one
 * through the in-app media picker, and the file path goes to the next navigation destination.
 * Clicks lead to takeImage or chooseSelfie, which check runtime permissions first; a missing
 * permission triggers an EasyPermissions request whose grant re-enters the same method. Camera
 * capture relies on mediaPath set before the camera starts, while a gallery pick overwrites it
 * from the returned URI. onActivityResult then navigates with that path and a flag saying whether
 * the file is a capture.
 */
package top.privozo.app.ui.facefortune;

import common.util.log.Logger;

import android.Manifest;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;
import androidx.navigation.fragment.NavHostFragment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import pub.devrel.easypermissions.EasyPermissions;

import top.privozo.R;
import top.privozo.base.base.BaseFragment;
import top.privozo.app.ui.mediapicker.MediaPickerActivity;
import top.privozo.app.utils.AppConstants;
import top.privozo.app.utils.AppEvent;
import top.privozo.app.utils.UriUtils;
import top.privozo.base.activity.main.BaseMainActivity;

public class FaceFortuneIndexFragment extends BaseFragment implements View.OnClickListener {
    private View rootLayout;
    /**
     * These request codes are the only way onActivityResult tells camera and gallery results
     * apart.
     */
    private int REQUEST_GET_FROM_CAMERA = 1;
    private int REQUEST_GET_FROM_GALLERY = 2;
    /**
     * Carries the file path across the camera round trip: it is written before the capture intent
     * starts and read back in onActivityResult. A gallery pick overwrites it.
     */
    public String mediaPath;

    private ImageView mFaceFortuneIndexGallery;
    private ImageView mFaceFortuneIndexImage;
    private ImageView mFaceFortuneIndexTakePhoto;
    private TextView mFaceFortuneIndexTakeSelfie;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Paired with unregister in onDestroy. EventBus requires a registered object to have at
        // least one @Subscribe method, which handleEvent provides.
        EventBus.getDefault().register(this);
    }


    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Logger.info("MainFragment onActivityCreated");
        // The cast requires the hosting activity to be FaceFortuneActivity; any other host throws
        // ClassCastException.
        if (getActivity() != null) {
            ((FaceFortuneActivity) getActivity()).setMainLayoutId(
                    R.id.g4,
                    R.id.g3,
                    R.id.g7,
                    R.id.g6,
                    R.id.g5);

        }
    }


    private void initView(View rootView) {
        mFaceFortuneIndexImage = rootView.findViewById(R.id.el);
        mFaceFortuneIndexTakePhoto = rootView.findViewById(R.id.em);
        mFaceFortuneIndexTakeSelfie = rootView.findViewById(R.id.en);
        mFaceFortuneIndexTakePhoto.setOnClickListener(this);
        mFaceFortuneIndexTakeSelfie.setOnClickListener(this);
        mFaceFortuneIndexGallery = rootView.findViewById(R.id.ek);
        mFaceFortuneIndexGallery.setOnClickListener(this);
        // All four click sources, including this one, go to onClick, which dispatches on the view
        // id.
        rootView.findViewById(R.id.fm).setOnClickListener(this);
    }

    /**
     * 处理事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(AppEvent event) {
        if (event != null) {
            event.getType();
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null parent, so the root element's layout_ attributes are not resolved
        // against a container.
        rootLayout = inflater.inflate(R.layout.bg, null);
        initView(rootLayout);
        return rootLayout;
    }

    private void selectMediaFromCamera() {
        Intent intent = new Intent();
        // With the empty extension the name is SelfieFortune_ plus an 8-digit date, an underscore
        // and a 6-digit time, then .jpg. Two captures within the same second get the same name.
        String name = createSaveMediaName("") + ".jpg";
        intent.setAction(MediaStore.ACTION_IMAGE_CAPTURE);
        mediaPath = AppConstants.MEDIA_DIR + "/" + name;
        File pathFile = new File(AppConstants.MEDIA_DIR);
        // The directory is created up front so the output file's parent exists when the camera
        // writes to it.
        if (!pathFile.exists()) {
            pathFile.mkdirs();
        }
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? FileProvider.getUriForFile(getContext(), getContext().getPackageName() + ".fileProvider", new File(mediaPath)) : Uri.fromFile(new File(mediaPath)));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        try {
            // If no app handles the capture intent, only a toast is shown and mediaPath keeps the
            // new, unwritten path.
            startActivityForResult(intent, REQUEST_GET_FROM_CAMERA);
        } catch (ActivityNotFoundException anfe) {
            Toast.makeText(getActivity(), R.string.not_found_application, Toast.LENGTH_SHORT).show();
        }
    }

    public final String createSaveMediaName(String extension) {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
        String date = df.format(new Date());
        return "SelfieFortune_" + date + extension;
    }

    private void takeImage() {
        // Both camera and storage permissions must already be held; otherwise a request with code
        // 119 is made. On grant, onRequestPermissionsResult calls takeImage again, which re-checks
        // both before starting the camera.
        if (EasyPermissions.hasPermissions(getContext(), Manifest.permission.CAMERA) && EasyPermissions.hasPermissions(getContext(), AppConstants.STORAGE_PERMISSIONS)) {
            selectMediaFromCamera();
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permisison_request_msg), 119, AppConstants.CAMERA_PERMISSIONS);
        }
    }

    private void chooseSelfie() {
        Logger.debug("choosePicture");
        // Without storage permission a request with code 121 is made, and a grant re-enters this
        // method.
        if (EasyPermissions.hasPermissions(getContext(), AppConstants.STORAGE_PERMISSIONS)) {
            Intent intent = new Intent(getActivity(), MediaPickerActivity.class);
            intent.putExtra("app_item_type", 0);
            try {
                startActivityForResult(intent, REQUEST_GET_FROM_GALLERY);
            } catch (ActivityNotFoundException anfe) {
                Logger.info("ActivityNotFoundException, intent:" + intent.toString());
                Toast.makeText(getActivity(), R.string.not_found_application, Toast.LENGTH_SHORT).show();
            }
        } else {
            EasyPermissions.requestPermissions(this, getString(R.string.permisison_request_msg), 121, AppConstants.STORAGE_PERMISSIONS);
        }
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            // Starts true for the camera case, where this screen created the file. A gallery pick
            // sets it false because the path then points at an existing picked file.
            boolean deleteSelfie = true;
            // A gallery result with no Intent skips this block and reaches the mediaPath check, so
            // it uses any path left from an earlier capture, or returns if there is none. A result
            // with an Intent but no URI returns at once.
            if (requestCode == REQUEST_GET_FROM_GALLERY && data != null) {
                Uri selectedImage = data.getData();
                if (selectedImage != null) {
                    mediaPath = UriUtils.getPath(getContext(), selectedImage);
                    deleteSelfie = false;
                } else {
                    return;
                }
            }
            // Stops when the resolved or stored path is null or empty.
            if (TextUtils.isEmpty(mediaPath)) {
                return;
            }
            Bundle args = new Bundle();
            args.putString("photo_path", mediaPath);
            args.putBoolean("extra_face_fortune_delete_selfie", deleteSelfie);
            // Navigates only while the current destination is still R.id.eh. Navigation throws
            // IllegalArgumentException when the action cannot be reached from the current
            // destination.
            if (NavHostFragment.findNavController(FaceFortuneIndexFragment.this).getCurrentDestination() != null
                    && NavHostFragment.findNavController(FaceFortuneIndexFragment.this).getCurrentDestination().getId() == R.id.eh) {
                NavHostFragment.findNavController(FaceFortuneIndexFragment.this).navigate(R.id.ji, args);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        Logger.info("onRequestPermissionsResult, requestCode:" + requestCode);

        if (requestCode == 119) {
            // Only the first grant result is checked. On grant the original method runs again and
            // repeats its own permission check.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                takeImage();
            }
        } else if (requestCode == 121) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                chooseSelfie();
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.em:
            // Both views start the same camera capture.
            case R.id.en: {
                takeImage();
                break;
            }
            case R.id.fm: {
                BaseMainActivity.onInviteFriends(getActivity());
                break;
            }
            case R.id.ek: {
                chooseSelfie();
                break;
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
