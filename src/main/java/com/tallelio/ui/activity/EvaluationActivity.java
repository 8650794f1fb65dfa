/*
 * Collects a star rating, free text and selected tags, and posts them as an evaluation. initView
 * reads ids and an index mode from the intent extras and links the rating bar to a label. It also
 * requests the tag list, which tagsHandler turns into CheckBoxes that each carry a tag id. The
 * action bar's right button calls submit, which needs a non-zero rating, joins the checked tag ids
 * and picks the API call by index. On success createHandler sets a result or updates a stored
 * message, depending on index, then shows a toast and finishes.
 */
package com.tallelio.ui.activity;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import butterknife.Bind;

import com.activeandroid.query.From;
import com.activeandroid.query.Select;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.MessageModel;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.wefika.flowlayout.FlowLayout;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EvaluationActivity extends BaseActivity {


	@Bind(R.id.fy_tags)
	FlowLayout viewTags;
	@Bind(R.id.start_raing)
	RatingBar startBar;
	@Bind(R.id.ed_content)
	EditText contentView;
	@Bind(R.id.txt_evalua)
	TextView evaluaView;

	String chatId;
	String teacherUid;
	String lessonId;
	String purchase_no;
	String course_name = "";
	String class_type = "";
	/**
	 * Sent back unchanged under "position" in the result intent on success.
	 */
	int position;//位置 从哪个点击进入
    /**
     * Id of a local MessageModel row, used only when index is "talk". getLong gives 0 when the
     * extra is absent.
     */
    long model_id;
	int type;
	String translationId;
	/**
	 * Mode string compared against "translation", "lesson" and "talk". It chooses both the create
	 * call and what success does.
	 */
	String index;


	@Override
	protected int getLayoutId() {
		return R.layout.activity_evaluation;
	}

	@Override
	protected void initView() {

		View container = findViewById(R.id.container);
		initActionBar(container, "评价", "发送");
		// getString returns null for missing keys, so course_name and class_type lose their ""
		// defaults when those extras are not passed.
		Bundle bundle = getIntent().getExtras();
		chatId = bundle.getString("chat_id");
		teacherUid = bundle.getString("teacher_uid");
		lessonId = bundle.getString("lesson_id");
		purchase_no = bundle.getString("purchase_no");
		class_type = bundle.getString("class_type");
		course_name = bundle.getString("course_name");
		position = bundle.getInt("position");
		model_id= bundle.getLong("model_id");
        type=bundle.getInt("type");
        translationId=bundle.getString("translation_id");
        index=bundle.getString("index");

		startBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

				TLog.log("rating" + rating);
				// The rating is truncated before choosing the label, e.g. 3.5 stars becomes 3.
				int value = (int) rating;
				evaluaView.setText(AppUtil.getEvaluaText(value));
			}
		});

		// Tags arrive later through tagsHandler. submit only sees the tags that have been added by
		// the time it runs.
		HttpApi.evaluation.tags(aty, 1, tagsHandler);
		TDevice.showSoftKeyboard(contentView);
	}


	@Override
	public void rightButton(View v) {
		super.rightButton(v);
		submit();
	}

	public void submit() {
		int rating = (int) startBar.getRating();
		// A rating of 0, including 0.5 truncated down, stops sending and asks the user to rate
		// instead.
		if (rating == 0) {
			AppContext.showToast("给学生打个评分吧！");
		} else {
			String content = contentView.getText().toString();
			StringBuffer sb = new StringBuffer();
			// Each child was added by tagsHandler as a CheckBox whose tag holds a server tag id.
			for (int i = 0; i < viewTags.getChildCount(); i++) {
				CheckBox box = (CheckBox) viewTags.getChildAt(i);
				if (box.isChecked()) {
					String tag = (String) box.getTag();
					sb.append(tag);
					sb.append(",");
				}
			}
			// Drops the trailing comma, e.g. checked ids 3 and 7 give "3,7," and then "3,7". With
			// none checked the string stays "".
			if (sb.length() > 0) {
				sb.delete(sb.length() - 1, sb.length());
			}
			// "translation" sends translationId. "lesson" passes lessonId in the last slot. Any
			// other index, including "talk", passes purchase_no there.
			if("translation".equals(index)){
				HttpApi.evaluation.createTranslationEval(aty,translationId,AppContext.getUid(), teacherUid,rating,content,sb.toString(), createHandler);
			}else if("lesson".equals(index)){
				HttpApi.evaluation.create(aty, 1, lessonId, chatId, AppContext.getUid(), teacherUid, rating, content, sb.toString(), course_name, class_type, lessonId, createHandler);
			}else{
				HttpApi.evaluation.create(aty, 1, lessonId, chatId, AppContext.getUid(), teacherUid, rating, content, sb.toString(), course_name, class_type, purchase_no, createHandler);
			}
		}
	}

	private final ApiJsonResponse createHandler = new ApiJsonResponse() {
		@Override
		public void onStart() {
			showWaitDialog("正在发送...");
		}

		@Override
		public void onFinish() {
			hideWaitDialog();
		}

		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}

		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("飞翔评价"+response.toString());
            if("lesson".equals(index)){
                Intent it=new Intent();
                it.putExtra("position",position);
                setResult(Activity.RESULT_OK,it);
            }else if("talk".equals(index)){
                // Finds the stored message by Id, sets is_teacher_eval to true in its JSON content
                // and saves it. If the row is missing or the JSON is malformed, that update is
                // skipped, but the result below is still set.
                From from=new Select().from(MessageModel.class).where("Id = ?", model_id);
                MessageModel model=(MessageModel)from.executeSingle();
                if(model!=null){
                    try {
						TLog.log("已评价老师"+model_id);
						JSONObject json = new JSONObject(model.content);
						json.put("is_teacher_eval", true);
						model.content = json.toString();
						model.save();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                Intent it=new Intent();
                it.putExtra("position",position);
                setResult(Activity.RESULT_OK, it);
            }else if("translation".equals(index)){
				// A position of -1 sets no result.
				if(position!=-1){
					Intent it=new Intent();
					it.putExtra("position", position);
					setResult(Activity.RESULT_OK, it);
				}
			}
			AppContext.showToast("评论完成");
			finish();
		}
	};


	private final ApiJsonResponse tagsHandler = new ApiJsonResponse() {
		@Override
		public void onStart() {
		}

		@Override
		public void onFinish() {
		}

		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}

		@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
		@Override
		public void onApiSuccess(JSONArray response) {

			try {
				FlowLayout.LayoutParams params;
				params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
						ViewGroup.LayoutParams.WRAP_CONTENT);
				// One params object is shared by every tag. setMargins takes pixels, so each tag
				// gets 5 px on every side.
				params.setMargins(5, 5, 5, 5);

				for (int i = 0; i < response.length(); i++) {
					JSONObject json = response.getJSONObject(i);
					CheckBox btn = (CheckBox) LayoutInflater.from(aty).inflate(R.layout.view_tag, null);
					btn.setLayoutParams(params);
					btn.setText(json.optString("content"));
					// This id is what submit joins into the request when the box is checked.
					btn.setTag(json.optString("id"));
					viewTags.addView(btn);
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}

		}
	};


}
