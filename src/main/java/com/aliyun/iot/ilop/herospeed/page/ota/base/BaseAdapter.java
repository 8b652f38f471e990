/*
 * Generic RecyclerView adapter base whose items bind through BaseViewHolder<T>, sharing one
 * inflater built from the application context.
 */
package com.aliyun.iot.ilop.herospeed.page.ota.base;

import androidx.recyclerview.widget.RecyclerView;
import android.view.LayoutInflater;

import com.aliyun.iot.ilop.herospeed.HSApplication;

public abstract class BaseAdapter<T> extends RecyclerView.Adapter<BaseViewHolder<T>> {

    protected LayoutInflater inflater = LayoutInflater.from(HSApplication.getInstance());

}
