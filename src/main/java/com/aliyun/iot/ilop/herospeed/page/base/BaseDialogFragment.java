/*
 * Serves as a dialog fragment base that, on API level 27 and below, rescales display density when
 * attached and on configuration change, ignores repeated show requests, and reports dismissal to
 * an optional listener; it also sets levels on a TextView's compound drawables.
 */
package com.aliyun.iot.ilop.herospeed.page.base;

import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

public class BaseDialogFragment extends DialogFragment {

    /**
     * One instance per fragment, so the original density it keeps is captured on this fragment's
     * first rescale.
     */
    private ScreenDensity screenDensity = new ScreenDensity();

    private onDismissListener onDismissListener;

    public interface onDismissListener {
        public void onDismissCallback(DialogFragment dialogFragment);
    }

    public void setOnDismissListener(onDismissListener onDismissListener) {
        this.onDismissListener = onDismissListener;
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (Build.VERSION.SDK_INT <= 27){
            // Recomputes from the current metrics, so after rotation the shorter side still serves
            // as the base width.
            screenDensity.setCustomDensity(requireActivity(), (Application) requireContext().getApplicationContext());
        }

    }


    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (Build.VERSION.SDK_INT <= 27){
            screenDensity.setCustomDensity(requireActivity(), (Application) requireContext().getApplicationContext());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        // Skips showing when this instance is already added, when any fragment already holds the
        // tag, or when its dialog is visible, so a repeated call adds no duplicate.
        if (isAdded()) {
            return;
        }
        Fragment fragment = manager.findFragmentByTag(tag) ;
        if (fragment != null) {
            return;
        }
        if (getDialog() != null && getDialog().isShowing()) {
            return;
        }
        super.show(manager, tag);
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        super.onDismiss(dialog);
        if (onDismissListener != null) {
            onDismissListener.onDismissCallback(this);
        }
    }

    /**
     * index follows the getCompoundDrawables order left, top, right, bottom and must be 0 to 3;
     * the level selects a state in a level-list drawable.
     */
    public void setImageLevel(TextView textView, int level, int index){
        Drawable[] drawables = textView.getCompoundDrawables();
        if (drawables != null && drawables[index] != null) {
            drawables[index].setLevel(level);
        }
        // Start and end drawables are updated too, since drawables set as relative ones may be
        // absent from the absolute array.
        if (index == 0 || index == 2) {
            drawables = textView.getCompoundDrawablesRelative();
            if (drawables != null && drawables[index] != null)
                drawables[index].setLevel(level);
        }
    }

    public void setImageLevel(TextView textView, int level) {
        setImageLevel(textView, level, 1);
    }
}
