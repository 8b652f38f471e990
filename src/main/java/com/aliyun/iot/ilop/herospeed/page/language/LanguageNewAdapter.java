/*
 * Binds each language name to a row that has a check image. Row 0 shows the "auto" string in place
 * of its array entry. IMG_SHOW_POSITION holds the selected row, and -1 means none. A tap moves the
 * selection, tells the listener and rebinds every row, so only one row shows the selected image.
 */
package com.aliyun.iot.ilop.herospeed.page.language;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.rdsmart.bitpark.R;

import java.util.ArrayList;

public class LanguageNewAdapter extends RecyclerView.Adapter<LanguageNewAdapter.ViewHolder> {

	private OnItemClickListener onItemClickListener;
	private ArrayList<String> datas;
	private Context mContext;
	/**
	 * -1 means no row is marked.
	 */
	private int IMG_SHOW_POSITION = -1;

	public LanguageNewAdapter(Context mContext, ArrayList<String> datas) {
		this.mContext = mContext;
		this.datas = datas;
	}

	public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
		this.onItemClickListener = onItemClickListener;
	}

	/**
	 * Negative values are ignored, so this method cannot clear an existing selection.
	 */
	public void setChoosePosition(int position) {
		if (position < 0) {
			return;
		}
		IMG_SHOW_POSITION = position;
		notifyDataSetChanged();
	}

	public int getChoosePosition() {
		return IMG_SHOW_POSITION;
	}


	@NonNull
	@Override
	public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.language_select_item, null);
		return new ViewHolder(view);
	}

	@SuppressLint("NotifyDataSetChanged")
	@Override
	public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
		// The row position is stored in the tag so that the click handler can read which row was
		// tapped.
		holder.languageRel.setTag(position);
		holder.chooseImg.setTag(position);
		if (position == 0) {
			holder.name.setText(mContext.getText(R.string.auto));
		} else {
			holder.name.setText(datas.get(position));
		}
		// A row shows the selected image only when its position matches a real selection.
		if (IMG_SHOW_POSITION == position && IMG_SHOW_POSITION != -1) {
			holder.chooseImg.setImageResource(R.drawable.choose_click);
		} else {
			holder.chooseImg.setImageResource(R.drawable.choose_normal);
		}
		holder.languageRel.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NotifyDataSetChanged")
			@Override
			public void onClick(View view) {
				// For example, if row 2 is selected and row 4 is tapped, the selection becomes 4
				// and the listener receives 4; the rebind then gives row 2 the normal image and
				// row 4 the selected one.
				final int position = (int) view.getTag();
				IMG_SHOW_POSITION = position;
				// The listener must be set before any tap, because it is called without a null
				// check.
				onItemClickListener.onItemClick(position);
				notifyDataSetChanged();
			}
		});
	}

	@Override
	public int getItemCount() {
		// A null list shows no rows.
		return datas == null ? 0 : datas.size();
	}

	/**
	 * Holds the three row views found by id once when a row is created, so rebinding does not
	 * search for them again.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		RelativeLayout languageRel;
		ImageView chooseImg;
		TextView name;

		public ViewHolder(@NonNull View itemView) {
			super(itemView);
			languageRel = itemView.findViewById(R.id.language_layout);
			chooseImg = itemView.findViewById(R.id.language_choose);
			name = itemView.findViewById(R.id.language_name);
		}
	}

	public interface OnItemClickListener {
		void onItemClick(int position);
	}
}
