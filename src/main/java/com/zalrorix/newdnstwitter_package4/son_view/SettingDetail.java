/*
 * Restores each control from the "setting" preferences before attaching its listener. Every
 * listener then commits the change and updates the matching Constants field.
 */
package com.zalrorix.newdnstwitter_package4.son_view;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zalrorix.newdnstwitter_package4.R;
import com.zalrorix.newdnstwitter_package4.constant.Constants;

/**
 * 设置：字号、点击正文全屏、翻页阅读，改动即存入 "setting" 并放入 Constants
 */
public class SettingDetail extends Activity {
	/** 文章字号，"setting" 中的 textSize 是它的下标 */
	public static int[] fontSize = { 14, 16, 18 };
	private SharedPreferences pref;
	private CheckBox full;
	private CheckBox turn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		pref = getSharedPreferences("setting", MODE_PRIVATE);
		RadioGroup size = (RadioGroup) findViewById(R.id.text_size);
		((RadioButton) size.getChildAt(pref.getInt("textSize", 1))).setChecked(true);
		size.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// The index of the checked child, 0 to 2, is both saved and used to pick the size;
				// for example, index 2 gives 18.
				int index = group.indexOfChild(group.findViewById(checkedId));
				pref.edit().putInt("textSize", index).commit();
				Constants.textSize = fontSize[index];
			}
		});
		full = (CheckBox) findViewById(R.id.full_screen);
		full.setChecked(pref.getBoolean("full_screen", false));
		full.setOnCheckedChangeListener(clickCheck);
		turn = (CheckBox) findViewById(R.id.page_turning);
		turn.setChecked(pref.getBoolean("page_turning", false));
		turn.setOnCheckedChangeListener(clickCheck);
	}

	/**
	 * One listener serves both boxes. The changed box picks its preference key, then both
	 * Constants flags are refreshed from the two boxes. The field is set at construction, before
	 * onCreate attaches it, and it reads pref, full and turn only when fired.
	 */
	private CompoundButton.OnCheckedChangeListener clickCheck = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton button, boolean isChecked) {
			pref.edit().putBoolean(button == full ? "full_screen" : "page_turning", isChecked).commit();
			Constants.isFull = full.isChecked();
			Constants.isTurn = turn.isChecked();
		}
	};
}
