/*
 * Lists learning-record drafts for one teacher and student pair and posts them into the chat. The
 * "rid" intent extra picks one of two modes. With a non-empty rid, one record's content is loaded
 * into a local list, the send button is hidden, and no items can be sent. Otherwise the list is
 * the shared AppContext.draftModelList, which is reloaded on every resume. Sending a whole batch
 * ends in a type 1024 chat message, and sending a single item ends in a 1001, 1002 or 1003
 * message. Each chat send saves a MessageModel before the request, and its handler then updates
 * it, hands it to TalkActivity.adapter and IMChattingHelper, and closes the activity.
 */
package com.tallelio.ui.activity;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.Bind;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.db.DraftModel;
import com.tallelio.db.MessageModel;
import com.tallelio.ui.adapter.AddRecordAdapter;
import com.tallelio.util.AppUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;
import com.yuntongxun.IMChattingHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 已添加学习记录 发送
 */
public class AddRecordActivity extends BaseActivity {
	/**
	 * Read from the "tid" and "sid" extras, these are the sender and receiver ids for the per-item
	 * chat messages and the draft and record requests.
	 */
	String teacherId;
	String studentId;
	String tName;
	/**
	 * A non-empty rid selects the read-only mode in init and also suppresses the reload in
	 * onResume.
	 */
	String rid;
	/**
	 * sendHandler fills record_id and unread_count from the server reply, and createRecord reads
	 * them afterwards. content holds the last JSON that createRecord built.
	 */
	String record_id;
	String content;
	int unread_count;
	@Bind(R.id.listview)
	ListView listView;
	@Bind(R.id.empty_layout)
	LinearLayout emptyLayout;
	AddRecordAdapter adapter;

	/**
	 * Backs the adapter only in rid mode. The other mode uses the static AppContext.draftModelList
	 * instead.
	 */
	List<DraftModel> draftModelList = new ArrayList<DraftModel>();
	/**
	 * Handles the dan_content reply in rid mode by refilling draftModelList in place, one
	 * DraftModel per array element. An empty array shows the empty layout and hides the list.
	 */
	ApiJsonResponse chatDraftHandler = new ApiJsonResponse() {

		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("草稿 消息" + response.toString());

			draftModelList.clear();
			for (int i = 0; i < response.length(); i++) {
				JSONObject obj = response.optJSONObject(i);
				String record_id = obj.optString("record_id");
				String content = obj.optString("content");
				String title = obj.optString("title");
				String created_at = obj.optString("created_at");
				String type = obj.optString("type");

				DraftModel model = new DraftModel(content, created_at, title,
						type, record_id);

				draftModelList.add(model);

			}

			if (draftModelList.size() == 0) {
				// The view checks guard against a reply that arrives when a bound view is null.
				if (emptyLayout != null) {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				if (listView != null) {
					listView.setVisibility(View.GONE);
				}

			} else {
				if (emptyLayout != null) {
					emptyLayout.setVisibility(View.GONE);
				}
				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}

			}

			// The list object is reused rather than replaced, so the adapter is told to redraw.
			adapter.notifyDataSetChanged();

		}

		@Override
		public void onApiFailure(int code, String msg) {

		}
	};

	/**
	 * Handles the send_learning_record reply. The two fields must be stored before createRecord
	 * runs, because it copies them into the chat message.
	 */
	ApiJsonResponse sendHandler = new ApiJsonResponse() {

		@Override
		public void onApiSuccess(JSONObject response) {
			TLog.log("草稿发送成功" + response.toString());
			record_id = response.optString("record_id");
			unread_count = response.optInt("unread_count");

			// 自定义消息发送
			AppContext.showToast("发送成功");
			// The sent drafts are dropped from the shared list, so the adapter that shows that
			// list is refreshed to empty.
			AppContext.draftModelList.clear();
			adapter.notifyDataSetChanged();
			createRecord();
		}

		@Override
		public void onApiFailure(int code, String msg) {
			AppContext.showToast(msg);
		}

	};

	/**
	 * Same parsing as chatDraftHandler, but it fills AppContext.draftModelList, the list whose
	 * record ids sendRecord joins and posts.
	 */
	ApiJsonResponse draftHandler = new ApiJsonResponse() {

		@Override
		public void onApiSuccess(JSONArray response) {
			TLog.log("草稿 消息" + response.toString());

			AppContext.draftModelList.clear();
			for (int i = 0; i < response.length(); i++) {
				JSONObject obj = response.optJSONObject(i);
				String record_id = obj.optString("record_id");
				String content = obj.optString("content");
				String title = obj.optString("title");
				String created_at = obj.optString("created_at");
				String type = obj.optString("type");

				DraftModel model = new DraftModel(content, created_at, title,
						type, record_id);

				AppContext.draftModelList.add(model);

			}

			if (AppContext.draftModelList.size() == 0) {
				if (emptyLayout != null) {
					emptyLayout.setVisibility(View.VISIBLE);
				}
				if (listView != null) {
					listView.setVisibility(View.GONE);
				}

			} else {
				if (emptyLayout != null) {
					emptyLayout.setVisibility(View.GONE);
				}
				if (listView != null) {
					listView.setVisibility(View.VISIBLE);
				}

			}

			adapter.notifyDataSetChanged();

		}

		@Override
		public void onApiFailure(int code, String msg) {

		}
	};

	@Override
	protected int getLayoutId() {
		return R.layout.activity_add_record;
	}

	/**
	 * Reads the intent extras, then sets up the list in one of two modes. An adapter is created in
	 * both branches, which onPause relies on.
	 */
	@Override
	protected void init(Bundle savedInstanceState) {
		super.init(savedInstanceState);
		this.teacherId = getIntent().getStringExtra("tid");
		this.studentId = getIntent().getStringExtra("sid");
		this.tName = getIntent().getStringExtra("name");
		this.rid = getIntent().getStringExtra("rid");

		View container = findViewById(R.id.container);
		initActionBar(container, "已添加学习记录", "发送");
		// For example, rid "12" hides the send button, requests that record, and builds the
		// adapter with the "chat" flag and no item listener. A null or "" rid wires the send
		// button to sendRecord and per-item sends to getOnItemClick.
		if (rid != null && !"".equals(rid)) {
			rightTextView.setVisibility(View.GONE);
			HttpApi.address.dan_content(rid, chatDraftHandler);
			adapter = new AddRecordAdapter(this, draftModelList, "chat");
			listView.setAdapter(adapter);
		} else {
			rightTextView.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					sendRecord();

				}
			});

			adapter = new AddRecordAdapter(this, AppContext.draftModelList);
			
			adapter.setOnItemClickListener(getOnItemClick());
			
			listView.setAdapter(adapter);
			

		}
	}

	/**
	 * Returns true as soon as any network in CONNECTED state has type WIFI or MOBILE. It returns
	 * false when there is no connectivity service, no network info, or only other connected types.
	 */
	public boolean checkNetworkAvailable(Context context) {
	    boolean result = false;
	    ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
	    if (connectivity != null) {
	        NetworkInfo[] info = connectivity.getAllNetworkInfo();
	        if (info != null) {
	            for (int i = 0; i < info.length; i++) {
	                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
	                    switch (info[i].getType()) {
	                    case ConnectivityManager.TYPE_WIFI:
	                        // WIFI, 不限制
	                    	return true;
	                    case ConnectivityManager.TYPE_MOBILE:
	                        // Mobile, 不限制
	                    	return true;
	                    
	                    }
	                }
	            }
	        }
	    } 
	    return result;
	}
	
	
	/**
	 * Builds the per-item send callback. With no network it only shows a toast. Otherwise it takes
	 * the draft at the clicked position and posts it as a chat message whose kind depends on the
	 * draft type.
	 */
	public OnItemClickListener getOnItemClick(){
		return new OnItemClickListener(){
			
			
			@Override
			public void onSendClick(View v, int position) {
				if(!checkNetworkAvailable(AddRecordActivity.this)){
					AppContext.showToast("网络连接失败");
				}else{
					DraftModel sendModel = (DraftModel) adapter.getItem(position);
					String type = sendModel.getType();
					// Type "8" is sent as chat type 1003 with its content unchanged. Type "9" is
					// sent as 1002. Any other type goes through AppUtil.buildTalkContent and is
					// sent as 1001.
					if(type.equals("8")){
						String content = sendModel.getContent();
						MessageModel model = new MessageModel(teacherId, studentId, 1003, 3, content, getCurrentTime());
						// The model is saved before the request so a local row exists. The handler
						// gets it back through setUserData and updates that same row.
						model.save();
						ApiJsonResponse handler = createSendSoundHandler();
						handler.setUserData(model);
						HttpApi.chat.create(aty, teacherId, studentId, 1003, content,
								handler);
						
						
					}else if(type.equals("9")){
						String content = sendModel.getContent();
						try {
							// The local copy stores the draft JSON wrapped as {"data": ...}, while
							// the server is sent the unwrapped content. If the content is not
							// valid JSON, nothing is saved or sent.
							JSONObject data = new JSONObject(content);
							JSONObject json = new JSONObject();
							json.put("data", data);
							MessageModel model = new MessageModel(teacherId, studentId, 1002, 3, json.toString(), getCurrentTime());
							model.save();
							ApiJsonResponse handler = createSendImageHandler();
							handler.setUserData(model);
							HttpApi.chat.create(aty, teacherId, studentId, 1002, content,
									handler);
							
						} catch (JSONException e) {
							e.printStackTrace();
						}
						
					}else{
						String content = AppUtil.buildTalkContent(sendModel.getContent());
						MessageModel model = new MessageModel(teacherId, studentId, 1001, 3, content, getCurrentTime());
						model.save();
						ApiJsonResponse sendTextHandler = createSendTextHandler();
						sendTextHandler.setUserData(model);
						HttpApi.chat.create(AddRecordActivity.this, teacherId, studentId, 1001, content,
								sendTextHandler);
						
					}
				}
			}

		};
	}
	
	/**
	 * On success, rebuilds the local content from the reply's "content" using the same {"data":
	 * ...} wrapping as the item click. It then sets state to 1, takes created_at and the chat id
	 * from the reply, saves, appends the model to TalkActivity.adapter, passes it to
	 * IMChattingHelper and finishes.
	 */
	public ApiJsonResponse createSendImageHandler() {
		ApiJsonResponse sendImageHandler = new ApiJsonResponse() {

			@Override
			public void onApiSuccess(JSONObject response) {
				TLog.log("发送图片成功" + response.toString());
				try {
					JSONObject data = new JSONObject();
					String content = response.optString("content");
					JSONObject json = new JSONObject(content);
					data.put("data", json);
					response.optString("sender_uid");
					response.optString("receiver_uid");
					String chatId = response.optString("chat_id");
					long time = response.optLong("create_at");
					MessageModel model = (MessageModel) getUserData();
					model.state = 1;
					
					model.created_at = time;
					model.content = data.toString();
					model.setChatId(chatId);
					model.save();
					TalkActivity.adapter.addDataSource(model);
					
					TalkActivity.adapter.notifyDataSetChanged();
					IMChattingHelper.sendChatMessage(model);
					AddRecordActivity.this.finish();
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			// On failure, state becomes 2 and the chat list is redrawn without the model being
			// appended. The activity stays open so another send can be tried.
			@Override
			public void onApiFailure(int code, String msg) {
				AppUtil.umengEvent(aty, "umeng_qa_msg_failed");
				AppContext.showToastShort(msg);
				MessageModel model = (MessageModel) getUserData();
				model.state = 2;
				model.save();
				TalkActivity.adapter.notifyDataSetChanged();
			}
		};
		return sendImageHandler;
	}
	
	
	/**
	 * Succeeds like the image handler but keeps the content as sent. Unlike the text and image
	 * failure paths, its failure path also appends the failed model to TalkActivity.adapter.
	 */
	public ApiJsonResponse createSendSoundHandler() {
		ApiJsonResponse sendSoundHandler = new ApiJsonResponse() {

			@Override
			public void onApiSuccess(JSONObject response) {
				response.optString("content");
				response.optString("sender_uid"); 
				response.optString("receiver_uid");
				long time = response.optLong("create_at");
				String chatId = response.optString("chat_id");
				TLog.log("发送语音成功");
				MessageModel model = (MessageModel) getUserData();
				model.state = 1;
				model.created_at = time;
				model.setChatId(chatId);
				model.save();
				TalkActivity.adapter.addDataSource(model);
				TalkActivity.adapter.notifyDataSetChanged();
				IMChattingHelper.sendChatMessage(model);
				AddRecordActivity.this.finish();
			}

			@Override
			public void onApiFailure(int code, String msg) {
				AppUtil.umengEvent(aty, "umeng_qa_msg_failed");
				AppContext.showToastShort(msg);
				AppContext.showToastShort(msg);
				MessageModel model = (MessageModel) getUserData();
				model.state = 2;
				model.save();
				TalkActivity.adapter.addDataSource(model);
				TalkActivity.adapter.notifyDataSetChanged();
			}
		};
		return sendSoundHandler;
	}
	
	
	/**
	 * The 1001 text handler. On success it stamps server time and chat id, saves, appends and
	 * finishes. On failure it marks state 2 and only redraws the chat list.
	 */
	public ApiJsonResponse createSendTextHandler() {
		ApiJsonResponse sendTextHandler = new ApiJsonResponse() {

			@Override
			public void onApiSuccess(JSONObject response) {
				TLog.log("发送文本成功");
				response.optString("content");
				String chatId = response.optString("chat_id");
				long time = response.optLong("create_at");
				MessageModel model = (MessageModel) getUserData();
				model.state = 1;
				model.created_at = time;
				model.setChatId(chatId);
				model.save();
				TalkActivity.adapter.addDataSource(model);
				TalkActivity.adapter.notifyDataSetChanged();
				IMChattingHelper.sendChatMessage(model);
				AddRecordActivity.this.finish();
			}

			@Override
			public void onApiFailure(int code, String msg) {
				AppUtil.umengEvent(AddRecordActivity.this, "umeng_qa_msg_failed");
				TLog.log("发送文本失败");
				AppContext.showToast(msg);
				MessageModel model = (MessageModel) getUserData();
				model.state = 2;
				model.save();
				TalkActivity.adapter.notifyDataSetChanged();
			}
		};
		return sendTextHandler;
	}
	
	/**
	 * Joins the shared drafts' record ids with commas and drops the trailing comma. For example,
	 * ids "5" and "7" build "5,7," and send "5,7". Because every draft appends a comma even when
	 * its id is empty, the buffer is empty only when there are no drafts.
	 */
	public void sendRecord() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < AppContext.draftModelList.size(); i++) {
			DraftModel model = AppContext.draftModelList.get(i);
			String id = model.getRecord_id();
			
			sb.append(id + ",");
		}
		if (sb.length() == 0) {
			AppContext.showToast("去添加学习记录吧");
		} else {
			sb.deleteCharAt(sb.length() - 1);
			HttpApi.address.send_learning_record(teacherId, studentId,
					sb.toString(), sendHandler);
		}
	}
	
	
	/**
	 * Builds the 1024 confirmation message from the record_id and unread_count saved by
	 * sendHandler. The sender here is AppContext.getUid() rather than teacherId. The model is
	 * saved first and is then updated by createSendCoursewareHandler.
	 */
	public void createRecord() {

		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("btn_label", "查看");
			jsonObj.put("content", "您编辑的学习记录已经成功发送");
			jsonObj.put("record_id", record_id);
			jsonObj.put("unread_count", unread_count);
			this.content = jsonObj.toString();
			MessageModel model = new MessageModel(AppContext.getUid(),
					studentId, 1024, 3, content,
					getCurrentTime());
			model.save();
			ApiJsonResponse sendCoursewareHandler = createSendCoursewareHandler();
			sendCoursewareHandler.setUserData(model);
			HttpApi.chat.create(aty, AppContext.getUid(), studentId, 1024,
					content, sendCoursewareHandler);
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Succeeds like the text handler. On failure it saves state 2 without touching the chat list
	 * and still finishes the activity.
	 */
	public ApiJsonResponse createSendCoursewareHandler() {
		ApiJsonResponse sendCoursewareHandler = new ApiJsonResponse() {

			@Override
			public void onApiSuccess(JSONObject response) {
				TLog.log("发送文本成功");
				response.optString("content");
				long time = response.optLong("create_at");
				String chatId = response.optString("chat_id");

				MessageModel model = (MessageModel) getUserData();
				model.state = 1;
				model.created_at = time;
				model.setChatId(chatId);
				model.save();
				TalkActivity.adapter.addDataSource(model);
				TalkActivity.adapter.notifyDataSetChanged();
				IMChattingHelper.sendChatMessage(model);
				AddRecordActivity.this.finish();
			}

			@Override
			public void onApiFailure(int code, String msg) {
				AppUtil.umengEvent(aty, "umeng_qa_msg_failed");
				TLog.log("发送文本失败");
				AppContext.showToast(msg);
				MessageModel model = (MessageModel) getUserData();
				model.state = 2;
				model.save();
				AddRecordActivity.this.finish();
			}
		};
		return sendCoursewareHandler;
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reloads on every resume so drafts added elsewhere show up, but only when no rid or an
		// empty one was passed.
		if (rid == null || "".equals(rid)) {
			HttpApi.address.record_draft_list(teacherId, studentId, draftHandler);
		}

	}

	/**
	 * Stops any audio the adapter is playing and cancels its toast, so neither outlasts the
	 * visible screen. adapter is always set by init, so it is never null here.
	 */
	@Override
	protected void onPause() {
		super.onPause();

		if (adapter.soundPlayer != null) {
			adapter.soundPlayer.stopPlay();
		}
		
		if (adapter.toast != null) {
			adapter.toast.cancel();
		}

	}

	/**
	 * Epoch milliseconds used as a message's initial time. The success handlers overwrite
	 * created_at with the server's "create_at".
	 */
	public long getCurrentTime(){
		return System.currentTimeMillis();
	}
	
	/**
	 * Implemented by getOnItemClick and given to the adapter only in the no-rid mode. position is
	 * the adapter index passed to getItem.
	 */
	public interface OnItemClickListener{
		void onSendClick(View v, int position);
	}
}
