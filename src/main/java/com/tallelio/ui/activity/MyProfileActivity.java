/*
 * Shows the user's profile completion and service activation status on four rows, and submits the
 * profile for audit. On each resume it paints the rows from status flags cached in AppContext,
 * asks the server for the user's record, and resets shared draft state in AppContext and the local
 * database. When the reply arrives, the handler stores the teacher and translation status back
 * into AppContext and repaints those two rows. Row taps open the matching editing screens, while
 * the submit button checks the flags and sends an audit request whose index depends on which
 * services are not yet shown as activated.
 */
package com.tallelio.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Bind;

import com.activeandroid.query.Delete;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.AchievementModel;
import com.tallelio.db.ExperienceModel;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class MyProfileActivity extends BaseActivity implements View.OnClickListener{
	@Bind(R.id.one_textView)
	TextView oneText;
	@Bind(R.id.two_textView)
	TextView twoText;
	@Bind(R.id.three_textView)
	TextView threeText;
	@Bind(R.id.four_textView)
	TextView fourText;
	@Bind(R.id.btn_submit)
	Button btnSubmit;
	@Bind(R.id.layout_one)
	RelativeLayout layout_one;
	@Bind(R.id.layout_two)
	RelativeLayout layout_two;
	@Bind(R.id.layout_three)
	RelativeLayout layout_three;
	@Bind(R.id.layout_four)
	RelativeLayout layout_four;
	@Bind(R.id.show_layout)
	LinearLayout show_layout;

	/**
	 * Audit type sent by onSave; it is assigned only under conditions there and otherwise keeps
	 * its previous value.
	 */
	String index;
	/**
	 * Local copies of the two status codes, refreshed from AppContext in onResume and from the
	 * server reply in handler.
	 */
	String translate_auth;
	String teacher_auth;
	@Override
	protected int getLayoutId() {
		return R.layout.activity_my_profile;
	}
	/**
	 * The reply goes to handler, which updates AppContext and repaints rows three and four.
	 */
	private void requestData() {
		HttpApi.user.show(this, AppContext.getUid(),handler);
	}
	@Override
	protected void onResume() {
		super.onResume();
		requestData();
		// Comparing from the literal side means a null flag does not throw; it falls into the else
		// branch instead.
		if ("0".equals(AppContext.is_basic_info)) {
			if(oneText!=null){
				oneText.setText("未完成");
			}
		}else{
			if(oneText!=null){
				oneText.setText("已完成");
				oneText.setTextColor(getResources().getColor(R.color.black));
			}
		}
		if ("0".equals(AppContext.is_indentity_info)) {
			if(twoText!=null){
				twoText.setText("未完成");
			}
		}else{
			if(twoText!=null){
				twoText.setText("已完成");
				twoText.setTextColor(getResources().getColor(R.color.black));
			}
		}

		translate_auth=AppContext.translate_auth;
		teacher_auth=AppContext.teacher_auth;

		// The first pass maps teacher_auth "4", "2" and "3" to text; "0" and any other value leave
		// the row untouched until the combined checks below, which also read is_teacher_info.
		if(teacher_auth.equals("4")){
			threeText.setText("已开通");
			threeText.setTextColor(getResources().getColor(R.color.black));
		}else if(teacher_auth.equals("2")){
			threeText.setText("审核中");
		}else if(teacher_auth.equals("3")) {
			threeText.setText("审核失败");
			show_layout.setVisibility(View.VISIBLE);
		}

		// These checks run after the first chain, so for code "4" with is_teacher_info "0" the
		// text is written twice with the same value; red marks the states that still need action.
		if(teacher_auth.equals("0")&&AppContext.is_teacher_info.equals("1")) {
				threeText.setText("待审核");
				show_layout.setVisibility(View.VISIBLE);
				threeText.setTextColor(getResources().getColor(R.color.red));

		}else if(teacher_auth.equals("4")&&AppContext.is_teacher_info.equals("0")) {
				threeText.setText("已开通");

		}else if(teacher_auth.equals("0")&&AppContext.is_teacher_info.equals("0")) {
			threeText.setText("未开通");
			threeText.setTextColor(getResources().getColor(R.color.red));
			show_layout.setVisibility(View.VISIBLE);

		}


		// The translation row uses the same two-pass scheme, but checks fourText for null before
		// each change.
		if(translate_auth.equals("4")){
			if(fourText!=null){
				fourText.setText("已开通");
				fourText.setTextColor(getResources().getColor(R.color.black));
			}
		}else if(translate_auth.equals("2")){
			if(fourText!=null){
				fourText.setText("审核中");
			}
		}else if(translate_auth.equals("3")){
			if(fourText!=null){
				fourText.setText("审核失败");
				show_layout.setVisibility(View.VISIBLE);
			}
		}

		if(translate_auth.equals("0")&&AppContext.is_translate_info.equals("1")) {
				if(fourText!=null){
					fourText.setText("待审核");
					show_layout.setVisibility(View.VISIBLE);
					fourText.setTextColor(getResources().getColor(R.color.red));
				}
		}else if(translate_auth.equals("4")&&AppContext.is_translate_info.equals("0")) {
			if(fourText!=null){
				fourText.setText("未开通");
				fourText.setTextColor(getResources().getColor(R.color.red));
			}

		}else if(translate_auth.equals("0")&&AppContext.is_translate_info.equals("0")) {
			if(fourText!=null){
				fourText.setText("未开通");
				show_layout.setVisibility(View.VISIBLE);
				fourText.setTextColor(getResources().getColor(R.color.red));
			}

		}

		// Deletes this user's stored experience and achievement rows and resets the shared draft
		// fields in AppContext, so whatever the editing screens left there is discarded each time
		// this screen resumes.
		new Delete().from(ExperienceModel.class).where("Userid = " + AppContext.getUid()).execute();
		new Delete().from(AchievementModel.class).where("Userid = " + AppContext.getUid()).execute();
		AppContext.tagList.clear();
		AppContext.stuMap.clear();
		AppContext.picOne="";
		AppContext.picTwo="";
		AppContext.isOne="0";
		AppContext.isOnes="0";
		AppContext.scope2ModelMap.clear();
		AppContext.scopeModelMap.clear();
		AppContext.clickMap.clear();
		AppContext.soundFileName="";
		AppContext.soundTime="";
		AppContext.scope2ModelNameMap.clear();
		AppContext.scopeModelNameMap.clear();

	}

	/**
	 * On success this overwrites both the fields and the AppContext values before repainting, so
	 * the next onResume paints from the latest server data; in the teacher part every view is
	 * null-checked before use.
	 */
	private final ApiJsonResponse handler=new ApiJsonResponse() {
		@Override public void onApiSuccess(JSONObject response) {



				translate_auth=response.optString("translate_auth");
				teacher_auth=response.optString("teacher_auth");
				AppContext.translate_auth=translate_auth;
				AppContext.teacher_auth=teacher_auth;
				if(teacher_auth.equals("4")){
					if(threeText!=null){
						threeText.setText("已开通");
						threeText.setTextColor(getResources().getColor(R.color.black));
					}
				}else if(teacher_auth.equals("2")){
					if(threeText!=null){
						threeText.setText("审核中");
					}
				}else if(teacher_auth.equals("3")) {
					if(threeText!=null){
						threeText.setText("审核失败");
					}
					if(show_layout!=null){
						show_layout.setVisibility(View.VISIBLE);
						show_layout.setVisibility(View.VISIBLE);
					}
				}
				if(teacher_auth.equals("0")&&AppContext.is_teacher_info.equals("1")) {
					if(threeText!=null){
						threeText.setText("待审核");
					}
					if(show_layout!=null){
						show_layout.setVisibility(View.VISIBLE);
					}
					if(threeText!=null){
						threeText.setTextColor(getResources().getColor(R.color.red));
					}
				}else if(teacher_auth.equals("4")&&AppContext.is_teacher_info.equals("0")) {
					if(threeText!=null){
						threeText.setText("已开通");
					}
				}else if(teacher_auth.equals("0")&&AppContext.is_teacher_info.equals("0")) {
					if(threeText!=null){
						threeText.setText("未开通");
					}

					if(show_layout!=null){
						show_layout.setVisibility(View.VISIBLE);
					}
					if(threeText!=null){
						threeText.setTextColor(getResources().getColor(R.color.red));
					}

				}


				if(translate_auth.equals("4")){
					if(fourText!=null){
						fourText.setText("已开通");
						fourText.setTextColor(getResources().getColor(R.color.black));
					}
				}else if(translate_auth.equals("2")){
					if(fourText!=null){
						fourText.setText("审核中");
					}
				}else if(translate_auth.equals("3")){
					if(fourText!=null){
						fourText.setText("审核失败");
						show_layout.setVisibility(View.VISIBLE);
					}
				}

				if(translate_auth.equals("0")&&AppContext.is_translate_info.equals("1")) {
					if(fourText!=null){
						fourText.setText("待审核");
						show_layout.setVisibility(View.VISIBLE);
						fourText.setTextColor(getResources().getColor(R.color.red));
					}
				}else if(translate_auth.equals("4")&&AppContext.is_translate_info.equals("0")) {
					if(fourText!=null){
						fourText.setText("未开通");
						fourText.setTextColor(getResources().getColor(R.color.red));
					}

				}else if(translate_auth.equals("0")&&AppContext.is_translate_info.equals("0")) {
					if(fourText!=null){
						fourText.setText("未开通");
						show_layout.setVisibility(View.VISIBLE);
						fourText.setTextColor(getResources().getColor(R.color.red));
					}

				}

		}

		// A failure is ignored, leaving the rows as they were painted from the cached values.
		@Override public void onApiFailure(int errno, String message) {

		}
	};
	/**
	 * Checks run in order: basic info, then identity info, then at least one service; each failing
	 * check shows a toast and returns before any request is sent.
	 */
	public void onSave() {
		if (AppContext.is_basic_info.equals("0")) {
			AppContext.showToast("请完善基本资料");
			return;
		}
		if (AppContext.is_indentity_info.equals("0")) {
			AppContext.showToast("请完善资质认证");
			return;
		}
		if (AppContext.is_translate_info.equals("0")&&AppContext.is_teacher_info.equals("0")) {
			AppContext.showToast("至少开通一项服务后可提交");
			return;
		}

		// Each later check may overwrite index, so the last match wins. Example: both info flags
		// are "1" and neither row shows 已开通, so index becomes "1", then "2", then "3", and "3" is
		// sent. If only the teacher row shows 已开通, index ends as "2".
		if(AppContext.is_teacher_info.equals("1")){
			if (!threeText.getText().toString().equals("已开通")) {
				index ="1";
			}
		}
		if(AppContext.is_translate_info.equals("1")){
			if (!fourText.getText().toString().equals("已开通")) {
				index ="2";
			}
		}
		if(AppContext.is_translate_info.equals("1")&&AppContext.is_teacher_info.equals("1")){
			if (!fourText.getText().toString().equals("已开通")&&!threeText.getText().toString().equals("已开通")) {
				index ="3";
			}
		}


		HttpApi.address.submit_audit(AppContext.getUid(), index, auditHadler);
	}
	ApiJsonResponse auditHadler=new ApiJsonResponse() {


		@Override public void onApiFailure(int errno, String message) {
			AppContext.showToast(message);
		}

		// This overrides the JSONArray form of onApiSuccess, unlike handler above, which overrides
		// the JSONObject form.
		@Override
		public void onApiSuccess(JSONArray response) {
			AppContext.showToast("提交成功");
			finish();
		}
	};
	/**
	 * Dereferences the bound layouts without null checks, so it relies on binding having happened
	 * first; every tap is routed to this activity's onClick.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		View container = findViewById(R.id.container);
		initActionBar(container, "我的资料", "");
		layout_one.setOnClickListener(this);
		layout_two.setOnClickListener(this);
		layout_three.setOnClickListener(this);
		layout_four.setOnClickListener(this);
		btnSubmit.setOnClickListener(this);
	}
	@Override
	public void onClick(View v) {
		Intent intent=null;
		switch (v.getId()){
		case R.id.layout_one:
			intent=new Intent(this,UpdateProfileActivity.class);
			startActivity(intent);
			break;
		case R.id.layout_two:
			intent=new Intent(this,AccreditationActivity.class);
			startActivity(intent);
			break;
			// Opening either service screen requires basic and identity info; the return skips
			// both starting the screen and the break.
			case R.id.layout_three:
				if ("0".equals(AppContext.is_basic_info)) {
					AppContext.showToast("请完善基本资料");
					return;
				}
				if ("0".equals(AppContext.is_indentity_info)) {
					AppContext.showToast("请完善资质认证");
					return;
				}
			Intent intent2=new Intent(this,OpenTeacherServiceActivity.class);
			startActivity(intent2);
			break;
			case R.id.layout_four:
				if ("0".equals(AppContext.is_basic_info)) {
					AppContext.showToast("请完善基本资料");
					return;
				}
				if ("0".equals(AppContext.is_indentity_info)) {
					AppContext.showToast("请完善资质认证");
					return;
				}
			Intent intent3=new Intent(this,OpenTranslationServiceActivity.class);
				// Passes the translation row's current display text as the "index" extra, so the
				// next screen receives the status text rather than a status code.
				intent3.putExtra("index",fourText.getText().toString());
			startActivity(intent3);
			break;
		case R.id.btn_submit:
			onSave();
			break;
		}
	}
}
