/*
 * Screen where a user picks translation fields and up to three languages and then turns the
 * translation service on or off. init requests the user's current settings. teacherHandeler fills
 * checkList and the three language labels, then requests the field list. fieldsHadler builds
 * translationMap and tagList and draws one checkbox per field. Each of the three language rows
 * opens a picker popup whose choice goes into the matching label. The "完成" action runs onSave,
 * which sends the selected field ids and language codes. The submit button sends the "turn off"
 * request. translateHadler updates the AppContext flags and closes the screen on success.
 */
package com.tallelio.ui.activity;

import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.ui.view.PickerView;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 开通翻译服务页面
 */
public class OpenTranslationServiceActivity extends BaseActivity implements
		View.OnClickListener {
	@Bind(R.id.btn_one)
	RelativeLayout btnOne;
	@Bind(R.id.btn_two)
	RelativeLayout btnTwo;
	@Bind(R.id.btn_three)
	RelativeLayout btnThree;
	@Bind(R.id.btn_submit)
	Button btn_submit;
	@Bind(R.id.one_textView)
	TextView oneText;
	@Bind(R.id.two_textView)
	TextView twoText;
	@Bind(R.id.three_textView)
	TextView threeText;
	@Bind(R.id.content_layout)
	LinearLayout contentLayout;

	@Bind(R.id.fy_tags)
	FlowLayout fy_tags;
	/**
	 * Field names in translationMap key order, one checkbox each; HashMap iteration means this is
	 * not the server's order.
	 */
	List<String> tagList = new ArrayList<String>();
	/**
	 * Maps a field's display name to its id string; onSave uses it to turn checked names into ids.
	 */
	Map<String, String> translationMap = new HashMap<String, String>();
	/**
	 * Names of the checked fields, first seeded from the server response and then changed by
	 * checkbox clicks.
	 */
	List<String> checkList = new ArrayList<String>();

	PopupWindow popupWindow;

	List<String> getlanguageLists = new ArrayList<String>();

	/**
	 * Picker choice pending confirmation; an empty value means nothing was scrolled to yet.
	 */
	String countryText;

	AlertDialog dialog;
	/**
	 * Handles the user's current settings. Field names go to checkList and language names go to
	 * getlanguageLists. Only the first three languages are shown, in order, in oneText, twoText
	 * and threeText. The field list is requested only after checkList is filled, because showLable
	 * decides each checkbox's checked state from checkList.
	 */
	ApiJsonResponse teacherHandeler = new ApiJsonResponse() {

		public void onApiSuccess(JSONObject response) {
			TLog.log("教师信息" + response.toString());
			JSONArray typeArray = response.optJSONArray("translate_field");
			JSONArray langArr = response.optJSONArray("translate_language");
			for (int i = 0; typeArray != null && i < typeArray.length(); i++) {
				JSONObject obj = typeArray.optJSONObject(i);
				obj.optString("id");
				String name = obj.optString("name");
				checkList.add(name);
			}
			for (int a = 0; langArr != null && a < langArr.length(); a++) {
				JSONObject obj = langArr.optJSONObject(a);
				obj.optString("id");
				String name = obj.optString("name");
				getlanguageLists.add(name);
			}

			for (int b = 0; b < getlanguageLists.size(); b++) {
				if (b == 0) {
					String text = getlanguageLists.get(b);
					if (oneText != null) {
						oneText.setText(text);
					}

				}
				if (b == 1) {
					String text = getlanguageLists.get(b);
					if (twoText != null) {
						twoText.setText(text);
					}
				}
				if (b == 2) {
					String text = getlanguageLists.get(b);
					if (threeText != null) {
						threeText.setText(text);
					}
				}
			}
			HttpApi.address.get_fields(fieldsHadler);
		}

		@Override
		public void onApiFailure(int errorNo, String strMsg) {
			AppContext.showToast(strMsg);
		}
	};

	/**
	 * Chooses how translateHadler reads a success: onSave sets 1 (enable) and the submit button
	 * sets 2 (disable).
	 */
	int settingIndex = 0;

	/** 设置（关闭）开启翻译服务接口 */
	ApiJsonResponse translateHadler = new ApiJsonResponse() {

		// A value of 2 means the service was turned off, so the submit button is hidden and the
		// flags are cleared. Any other value marks the service as on. Both paths close the
		// progress dialog and finish the activity.
		public void onApiSuccess(JSONArray response) {
			if (settingIndex == 2) {
				if (btn_submit != null) {
					btn_submit.setVisibility(View.GONE);
				}
				AppContext.is_translate_info = "0";
				AppContext.isTransfer = false;
				AppContext.showToast("关闭成功");
			} else {
				AppContext.is_translate_info = "1";
				AppContext.isTransfer = true;
				AppContext.showToast("保存成功");
			}
			if (dialog != null) {
				dialog.cancel();
			}
			finish();
		}

		@Override
		public void onApiFailure(int errorNo, String strMsg) {
			// On failure the activity stays open so the user can retry, and only the dialog is
			// closed.
			AppContext.showToast(strMsg);
			if (dialog != null) {
				dialog.cancel();
			}
		}
	};
	String sblangstring = "";
	String tagstring = "";
	ApiJsonResponse saveHadler = new ApiJsonResponse() {

		public void onApiSuccess(JSONObject response) {
			TLog.log("保存类型" + response.toString());
			AppContext.translate_auth = "1";
		}

		@Override
		public void onApiFailure(int errorNo, String strMsg) {
			AppContext.showToast(strMsg);
		}
	};
	/**
	 * Which language row (1, 2 or 3) opened the picker; the popup's confirm button writes to that
	 * row's label.
	 */
	int index = 0;

	@Override
	protected int getLayoutId() {
		return R.layout.activity_open_translation_service;
	}

	@Override
	protected void init(Bundle savedInstanceState) {
		getIntent().getStringExtra("index");

		// The close-service button appears only when translate_auth is "4" and is_translate_info
		// is "1".
		if (AppContext.translate_auth.equals("4")
				&& AppContext.is_translate_info.equals("1")) {
			btn_submit.setVisibility(View.VISIBLE);

		} else {

			// 隐藏button

			btn_submit.setVisibility(View.GONE);
		}

		View view = findViewById(R.id.container);
		initActionBar(view, "开通翻译服务", "");
		rightTextView.setText("完成");
		rightTextView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onSave();
			}
		});
		btnOne.setOnClickListener(this);
		btnTwo.setOnClickListener(this);
		btnThree.setOnClickListener(this);
		btn_submit.setOnClickListener(this);
		HttpApi.address.teacherShow(AppContext.getUid(), teacherHandeler);
	}

	/**
	 * Opens a progress dialog first and closes it again if validation fails. Checked names without
	 * an id in translationMap are skipped. For example, checkList ["A","B"] with A→"3" and B→"7"
	 * builds "3,7," and then trims it to "3,7". Language labels are mapped to codes through
	 * AppContext.languageMaps in the same way. When a list comes out empty, a toast is shown and
	 * no request is sent. Otherwise the service is enabled with "1" and the fields and languages
	 * are saved as two separate requests.
	 */
	public void onSave() {
		settingIndex = 1;
		AlertDialog.Builder builder = new AlertDialog.Builder(aty,
				R.style.CustomDialog);
		View infoView = LayoutInflater.from(aty).inflate(R.layout.layout_save,
				null);

		builder.setView(infoView);
		dialog = builder.show();

		StringBuffer sbTag = new StringBuffer();
		for (int i = 0; i < checkList.size(); i++) {
			String tag = checkList.get(i);
			String value = translationMap.get(tag);
			if (value != null) {
				sbTag.append(value + ",");
			}
		}
		if (sbTag.length() == 0) {
			tagstring = sbTag.toString();
			AppContext.showToast("至少选择一个翻译领域");
			dialog.cancel();
		} else {
			tagstring = sbTag.deleteCharAt(sbTag.length() - 1).toString();
			StringBuffer sblang = new StringBuffer();
			String one = AppContext.languageMaps.get(oneText.getText()
					.toString());
			String two = AppContext.languageMaps.get(twoText.getText()
					.toString());
			String three = AppContext.languageMaps.get(threeText.getText()
					.toString());
			if (one != "" && one != null) {
				sblang.append(one + ",");
			}
			if (two != "" && two != null) {
				sblang.append(two + ",");
			}
			if (three != "" && three != null) {
				sblang.append(three + ",");
			}
			if (sblang.length() == 0) {
				sblangstring = sblang.toString();
				AppContext.showToast("请选择翻译语言");
				dialog.cancel();
			} else {
				sblangstring = sblang.deleteCharAt(sblang.length() - 1)
						.toString();
				HttpApi.address.setting_translate_service(AppContext.getUid(),
						"1", translateHadler);
				HttpApi.address.save_translate_info(AppContext.getUid(),
						tagstring, sblangstring, saveHadler);
			}

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_submit:
			settingIndex = 2;
			HttpApi.address.setting_translate_service(AppContext.getUid(), "0",
					translateHadler);
			break;
		case R.id.btn_one:
			index = 1;
			// Nulling the popup first makes getPopupWindow build a fresh one, so the picker never
			// reuses a popup left over from another row.
			popupWindow = null;
			getPopupWindow();
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_two:
			index = 2;
			popupWindow = null;
			getPopupWindow();
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		case R.id.btn_three:
			index = 3;
			popupWindow = null;
			getPopupWindow();
			popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
			break;
		default:
			break;
		}
	}

	public void showLayout() {
		if (contentLayout != null) {
			contentLayout.setVisibility(View.VISIBLE);
		}

	}

	public void goneLayout() {
		// Unlike showLayout, this does not check contentLayout for null before using it.
		contentLayout.setVisibility(View.GONE);
	}

	/** 获取翻译类型 标签 接口 */
	ApiJsonResponse fieldsHadler = new ApiJsonResponse() {

		// Fills translationMap name→id; if two entries share a name, the later id replaces the
		// earlier one.
		public void onApiSuccess(JSONArray response) {
			TLog.log("翻译类型" + response.toString());
			for (int i = 0; i < response.length(); i++) {
				JSONObject obj = response.optJSONObject(i);
				obj.optString("count");
				String id = obj.optString("id");
				String name = obj.optString("name");
				translationMap.put(name, id);
			}
			Iterator iterator = (Iterator) translationMap.keySet().iterator();
			while (iterator.hasNext()) {

				String key = (String) iterator.next();
				tagList.add(key);
			}
			showLable();
		}

		@Override
		public void onApiFailure(int errorNo, String strMsg) {
			AppContext.showToast(strMsg);
		}
	};

	/**
	 * Shows the tag container only when there are tags, then rebuilds the checkboxes from scratch.
	 * The same LayoutParams object, with 10 on every side, is shared by every checkbox.
	 */
	public void showLable() {
		if (tagList.size() > 0) {
			showLayout();
		} else {
			goneLayout();
		}
		if (fy_tags != null) {
			fy_tags.removeAllViews();
		}
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		params.setMargins(10, 10, 10, 10);
		for (int i = 0; i < tagList.size(); i++) {
			final CheckBox checkBox = (CheckBox) LayoutInflater.from(aty)
					.inflate(R.layout.view_tag, null);
			checkBox.setLayoutParams(params);
			checkBox.setText(tagList.get(i));
			boolean yes = checkList.contains(tagList.get(i));
			if (yes) {
				checkBox.setChecked(true);
			} else {
				checkBox.setChecked(false);
			}
			// A click has already toggled the box, so isChecked gives the new state and checkList
			// is updated to match.
			checkBox.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					String string = checkBox.getText().toString();
					if (checkBox.isChecked()) {
						checkList.add(string);
					} else {
						checkList.remove(string);
					}

				}
			});
			if (fy_tags != null) {
				fy_tags.addView(checkBox);
			}
		}
	}

	/**
	 * Builds the language picker popup from AppContext.languageLists and resets countryText so an
	 * earlier choice does not carry over.
	 */
	protected void initPopuptWindow() {
		countryText = "";
		View popupWindow_view = getLayoutInflater().inflate(
				R.layout.layout_pview_dialog, null, false);
		final PickerView pickerView = (PickerView) popupWindow_view
				.findViewById(R.id.pickerView);
		TextView cancel = (TextView) popupWindow_view
				.findViewById(R.id.cancel);
		TextView sure = (TextView) popupWindow_view.findViewById(R.id.sure);
		pickerView.setData(AppContext.languageLists);
		pickerView.setOnSelectListener(new PickerView.onSelectListener() {

			@Override
			public void onSelect(String text) {
				countryText = text;
			}
		});
		// 创建一个PopuWidow对象
		popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT, true);

		cancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				popupWindow.dismiss();
			}
		});

		sure.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// If the user confirms without scrolling, countryText is empty, so the picker's
				// current selection is used instead. countryText is then cleared for the next use.
				if (index == 1) {
					if (countryText == null || countryText.equals("")) {
						countryText = pickerView.getSelctedName();
					}
					oneText.setText(countryText);

				} else if (index == 2) {
					if (countryText == null || countryText.equals("")) {
						countryText = pickerView.getSelctedName();
					}
					twoText.setText(countryText);
				} else if (index == 3) {
					if (countryText == null || countryText.equals("")) {
						countryText = pickerView.getSelctedName();
					}
					threeText.setText(countryText);
				}
				countryText = "";
				popupWindow.dismiss();
			}
		});

		// 设置动画效果
		popupWindow.setAnimationStyle(R.style.AnimationFades);
		// 点击其他地方消失
		popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
			// Any touch on the popup's content dismisses it and drops the reference. Returning
			// false lets the touch continue to child views.
			public boolean onTouch(View v, MotionEvent event) {
				if (popupWindow != null && popupWindow.isShowing()) {
					popupWindow.dismiss();
					popupWindow = null;
				}
				return false;
			}
		});

	}

	/**
	 * Creates the popup only when none exists; an existing one is dismissed instead, leaving the
	 * field unchanged.
	 */
	private void getPopupWindow() {
		if (null != popupWindow) {
			popupWindow.dismiss();
			return;
		} else {
			initPopuptWindow();
		}
	}
}
