/*
 * Abstract wrapper that keeps a network-specific ad object of type T alongside the common display
 * fields used to render it. Subclasses copy data out of the wrapped object in bindEntity and react
 * to clicks in handleClick, which onClick forwards to, so the entity can be set directly as a
 * view's click listener. They also describe the wrapped object for toString.
 */
package com.alsatec.fineadsdk.entities;

import android.view.View;

public abstract class FineAdEntity<T> implements View.OnClickListener {
    public String title = "";
    public String subTitle = "";
    public String describe = "";
    public String logoUrl = "";
    public String posterUrl = "";
    public String rating = "";
    public String adName;
    public String action = "";
    public int width = 0;
    public int height = 0;

    public int adType = 0;
    public int showType = 0;

    public T oriEntity;
    public View view;

    /**
     * Only stores the object and show type and does not call bindEntity, so the display fields
     * keep their defaults until a subclass binds.
     */
    public FineAdEntity(T oriEntity, int showType){
        this.oriEntity = oriEntity;
        this.showType = showType;
    }

    public abstract void bindEntity(T oriEntity);

    protected abstract void handleClick();

    @Override
    public void onClick(View v) {
        handleClick();
    }

    @Override
    public String toString() {
        return "FineAdEntity{" +
                "action='" + action + '\'' +
                ", oriEntity=" + describeOriEntity() +
                ", title='" + title + '\'' +
                ", subTitle='" + subTitle + '\'' +
                ", describe='" + describe + '\'' +
                ", logoUrl='" + logoUrl + '\'' +
                ", posterUrl='" + posterUrl + '\'' +
                ", rating='" + rating + '\'' +
                ", width='" + width + '\'' +
                ", height='" + height + '\'' +
                ", adType='" + adType + '\'' +
                ", showType='" + showType + '\'' +
                '}';
    }

    protected abstract String describeOriEntity();
}
