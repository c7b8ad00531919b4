/*
 * RecyclerView adapter over an append-only list of ad entities. Each entity's adType and showType
 * pair is mapped to a view type, that type chooses the layout to inflate, and binding passes the
 * item view to the ad helper for that type. Pairs with no layout show as an empty TextView.
 */
package top.privozo.base.activity.center;

import common.util.log.Logger;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.alsatec.fineadsdk.NativeAdViews;
import com.alsatec.fineadsdk.NoOpAdHelper;
import com.alsatec.fineadsdk.entities.FineAdEntity;

import java.util.ArrayList;
import java.util.List;

import top.privozo.base.R;

public class EventItemAdapter extends RecyclerView.Adapter<EventItemAdapter.ItemHolder> {

    /**
     * View type ids returned by getItemViewType. SHOW_MTG_NATIVE_BANNER has no layout or binding
     * branch, so those items get the same blank TextView as SHOW_UNKNOWN.
     */
    private static final int SHOW_UNKNOWN = 100;
    private static final int SHOW_FB_NATIVE = 101;
    private static final int SHOW_MTG_NATIVE = 102;
    private static final int SHOW_FB_NATIVE_BANNER = 103;
    private static final int SHOW_MTG_NATIVE_BANNER = 104;

    private Context mContext;
    /**
     * Only grows: entries are appended and never removed or replaced.
     */
    private List<FineAdEntity> contentList = new ArrayList<>();

    public EventItemAdapter(Context context) {
        this.mContext = context;
    }

    public void addContent(FineAdEntity ad) {
        // Logs the size before the add, so it shows the old count.
        Logger.info("addContent, size:" + contentList.size());
        contentList.add(ad);
        // Rebinds the whole list, not just the new item.
        notifyDataSetChanged();
    }

    public void addContentList(List<FineAdEntity> list) {
        Logger.info("addContentList, size:" + contentList.size());
        contentList.addAll(list);
        notifyDataSetChanged();
    }


    @Override
    public int getItemCount() {
        return contentList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Example: adType 2 with showType 10 gives SHOW_FB_NATIVE_BANNER; adType 8 with showType 5
        // matches no case and gives SHOW_UNKNOWN.
        int adType = contentList.get(position).adType;
        int showType = contentList.get(position).showType;
        if (adType == 2 //Facebook
                && showType == 1) {
            return SHOW_FB_NATIVE;
        }
        if (adType == 2 //Facebook
                && showType == 10) {
            return SHOW_FB_NATIVE_BANNER;
        }

        if (adType == 8 //MTG
                && showType == 1) {
            return SHOW_MTG_NATIVE;
        }

        if (adType == 8 //MTG
        && showType == 10) {
            return SHOW_MTG_NATIVE_BANNER;
        }

        return SHOW_UNKNOWN;
    }


    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        FineAdEntity content = contentList.get(position);
        // Recomputed from the entity; it matches the type the holder was created with, because
        // both come from the same list entry.
        int itemViewType = getItemViewType(position);
        if (itemViewType==SHOW_MTG_NATIVE) {
            // Item views of the types handled here are the inflated layouts, so the ViewGroup
            // casts hold; unknown types get no binding.
            NoOpAdHelper.prepare(mContext, content, (ViewGroup) holder.itemView);
        } else if (itemViewType==SHOW_FB_NATIVE) {
            NativeAdViews.bindNativeAd((ViewGroup) holder.itemView,content,R.id.ad_choice_fb,true);
        } else if (itemViewType==SHOW_FB_NATIVE_BANNER) {
            NativeAdViews.bindNativeBannerAd((ViewGroup) holder.itemView,content,R.id.ad_choice_group_fb,true);
        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View itemView = null;
        if (viewType == SHOW_MTG_NATIVE) {
            itemView = inflater.inflate(R.layout.check_in_item_detail_mtg, parent, false);
        } else if (viewType == SHOW_FB_NATIVE) {
            itemView = inflater.inflate(R.layout.check_in_item_detail_facebook, parent, false);
        } else if (viewType == SHOW_FB_NATIVE_BANNER) {
            itemView = inflater.inflate(R.layout.check_in_item_detail_facebook_banner, parent, false);
        } else {
            // A TextView with no text, so unmatched ads take up no visible content.
            itemView = new TextView(mContext);
        }
        return new ItemHolder(itemView);
    }

    public class ItemHolder extends RecyclerView.ViewHolder {

        public ItemHolder(View itemView) {
            super(itemView);
        }
    }


}
