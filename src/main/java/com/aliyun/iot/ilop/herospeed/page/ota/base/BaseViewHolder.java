/*
 * Abstract view holder for item type T; subclasses fill the item view in bindData, which also gets
 * a selection flag.
 */
package com.aliyun.iot.ilop.herospeed.page.ota.base;

import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

public abstract class BaseViewHolder<T> extends RecyclerView.ViewHolder {

    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public abstract void bindData(T entity, boolean isSelection);

}
