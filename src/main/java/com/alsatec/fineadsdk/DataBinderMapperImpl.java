package com.alsatec.fineadsdk;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(0);

    public DataBinderMapperImpl() {
    }

    public List<DataBinderMapper> collectDependencies() {
        return new ArrayList<>(1);
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (localizedLayoutId > 0) {
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch(localizedLayoutId) {
                    default:
                        return null;
                }
            }
        } else {
            return null;
        }
    }

    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        if (views != null && views.length != 0) {
            int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
            if (localizedLayoutId > 0) {
                Object tag = views[0].getTag();
                if (tag == null) {
                    throw new RuntimeException("view must have a tag");
                } else {
                    switch(localizedLayoutId) {
                        default:
                            return null;
                    }
                }
            } else {
                return null;
            }
        } else {
            return null;
        }
    }

    public int getLayoutId(String tag) {
        if (tag == null) {
            return 0;
        } else {
            Integer layoutId = LayoutIdHolder.layoutIds.get(tag);
            return layoutId == null ? 0 : layoutId;
        }
    }

    public String convertBrIdToString(int localId) {
        return BrIdHolder.brIds.get(localId);
    }

    private static class BrIdHolder {
        static final SparseArray<String> brIds = new SparseArray(1);

        static {
            brIds.put(0, "_all");
        }
    }

    private static class LayoutIdHolder {
        static final HashMap<String, Integer> layoutIds = new HashMap(0);

        private LayoutIdHolder() {
        }
    }
}
