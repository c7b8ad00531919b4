package top.privozo.app.ui.mediapicker;

import java.util.List;

public interface MediaLoadCallback {
    void onMediaLoaded(List<MediaItem> items);
}
