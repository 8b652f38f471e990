/*
 * Lists the entries of the language_arrays resource and marks the choice saved as a string index
 * under "nlanguage_key", which defaults to "0". When a row is tapped, the index is saved and
 * applied through HSApplication. The open MainActivity is closed and a new one is started, and
 * then this screen finishes. The saved value is the list position, and the adapter shows position
 * 0 as the "auto" entry.
 */
package com.aliyun.iot.ilop.herospeed.page.language;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aliyun.iot.ilop.herospeed.HSApplication;
import com.aliyun.iot.ilop.herospeed.page.base.BaseActivity;
import com.aliyun.iot.ilop.herospeed.page.base.SkipActivityManager;
import com.aliyun.iot.ilop.herospeed.page.ilopmain.MainActivity;
import com.aliyun.iot.ilop.herospeed.utils.StringCache;
import com.aliyun.iot.ilop.herospeed.view.TitleView;
import com.rdsmart.bitpark.R;

import java.util.ArrayList;
import java.util.Collections;

public class LanguageActivtiy extends BaseActivity {
	private TitleView mTitle;
	private String[] mLanguagesId;
	private ArrayList<String> languages;
	private RecyclerView mRecycleView;
	private LanguageNewAdapter adapter;
	/**
	 * Stays -1 until a row is tapped.
	 */
	private int languagePos = -1;
	private int language;

	public static void start(Context context) {
		Intent intent = new Intent(context, LanguageActivtiy.class);
		context.startActivity(intent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBarTextColor(true);
		setContentView(R.layout.activity_language_setting);
		// The cached value must be a decimal integer string, or parseInt throws
		// NumberFormatException.
		language = Integer.parseInt(String.valueOf(StringCache.getInstance().queryCache("nlanguage_key", "0")));
		initView();
		setChoose();
	}

	private void setChoose() {
		if (adapter == null) {
			return;
		}
		// A saved -1 falls back to the first row, "auto".
		if (language != -1) {
			adapter.setChoosePosition(language);
		} else {
			adapter.setChoosePosition(0);
		}
	}

	private void initView() {
		mLanguagesId = getResources().getStringArray(R.array.language_arrays);
		languages = new ArrayList<>();
		Collections.addAll(languages, mLanguagesId);
		mTitle = findViewById(R.id.languageTitle);
		mRecycleView = findViewById(R.id.recyclerView);
		mTitle.setTitle(getString(R.string.mine_language));
		mTitle.setLeftButtonOnClickListener(view -> finish());
		mRecycleView.setLayoutManager(new LinearLayoutManager(this, RecyclerView.VERTICAL, false));
		adapter = new LanguageNewAdapter(this, languages);
		mRecycleView.setAdapter(adapter);
		adapter.setOnItemClickListener(new LanguageNewAdapter.OnItemClickListener() {
			@Override
			public void onItemClick(int position) {
				languagePos = position;
				setLanguage();
			}
		});
	}

	private void setLanguage() {
		// Runs only for a tapped row; the screen closes whether or not the language changed.
		if (languagePos >= 0 && languagePos <= languages.size()) {
			StringCache.getInstance().addCache("nlanguage_key", String.valueOf(languagePos));
			Log.e("language","setLanguage: " + languagePos);
			HSApplication.getInstance().updateLanguage(languagePos);
			// The existing MainActivity is closed before a new one is started, so only one main
			// screen remains.
			HSApplication.getInstance().destoryActivity(MainActivity.class);
			SkipActivityManager.startMainActivity(this);
		}
		finish();
	}
}
