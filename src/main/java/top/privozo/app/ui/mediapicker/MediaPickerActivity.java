package top.privozo.app.ui.mediapicker;

import android.net.Uri;
import android.os.Bundle;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;

import androidx.loader.app.LoaderManager;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import top.privozo.R;
import top.privozo.base.base.BaseActivity;

/**
 * Lists the device's pictures (extra app_item_type 0) or pictures and videos (2) and returns the
 * picked one's uri.
 */
public class MediaPickerActivity extends BaseActivity implements MediaLoadCallback {

    private final List<MediaItem> items = new ArrayList<>();
    private BaseAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_media_picker);
        GridView grid = findViewById(R.id.media_picker_grid);
        adapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ImageView view = (ImageView) convertView;
                if (view == null) {
                    view = new ImageView(parent.getContext());
                    view.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, grid.getColumnWidth()));
                    view.setScaleType(ImageView.ScaleType.CENTER_CROP);
                }
                Glide.with(view).load(new File(items.get(position).getUrl())).into(view);
                return view;
            }
        };
        grid.setAdapter(adapter);
        grid.setOnItemClickListener((parent, view, position, id) -> {
            setResult(RESULT_OK, new Intent().setData(Uri.fromFile(new File(items.get(position).getUrl()))));
            finish();
        });
        AbstractMediaLoader loader = getIntent().getIntExtra("app_item_type", 0) == 2
                ? new FilesLoader(this, this) : new ImageLoader(this, this);
        LoaderManager.getInstance(this).initLoader(loader.getRequestType(), null, loader);
    }

    @Override
    public void onMediaLoaded(List<MediaItem> mediaItems) {
        items.clear();
        items.addAll(mediaItems);
        adapter.notifyDataSetChanged();
    }
}
