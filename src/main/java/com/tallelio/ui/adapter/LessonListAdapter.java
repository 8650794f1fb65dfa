/*
 * Feeds a list view with lesson rows from a JSONArray, one JSON object per row. Callers replace
 * the array with setDataSource or append to it with addDataSource, and each calls
 * notifyDataSetChanged so the list asks getView again. getView inflates a row only when no
 * recycled view is given and keeps a ViewHolder and an OnEvaluaClick in the row's tags. It then
 * refills the row from the object at that position, setting both sides of each visibility choice
 * so a recycled row keeps no old state. The evaluate button reports its row position to the
 * listener given to setOnLessonItemClickListener, while taps on guoqi_layout open a confirm dialog
 * through this adapter's own onClick.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.ButterKnife;

import com.tallelio.ui.fragment.LessonFragment;
import com.tallelio.util.DialogUtil;
import com.evnolor.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.kymjs.kjframe.KJBitmap;

public class LessonListAdapter extends BaseAdapter implements View.OnClickListener {

	/**
	 * Loads the profile picture into each row's imageView in getView.
	 */
	private KJBitmap kjb;
	/**
	 * Starts empty, so getCount returns 0 before any data is set. setDataSource stores the
	 * caller's array itself, so later puts from addDataSource also change that caller's array.
	 */
	protected JSONArray data = new JSONArray();
	private Context ctx;
	private LayoutInflater mInflater;
	
	/**
	 * Handed to the row's OnEvaluaClick on every getView call, so a listener set later reaches
	 * each row the next time it is drawn.
	 */
	private LessonFragment.OnLessonItemClickListener listener;
	
	public void setOnLessonItemClickListener(LessonFragment.OnLessonItemClickListener listener) {
		this.listener = listener;
	}

    public LessonListAdapter(Context context) {
        super();
        this.ctx = context;
        kjb = new KJBitmap();
        mInflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setDataSource(JSONArray list) {
        data = list;
        this.notifyDataSetChanged();
    }

    /**
     * Appends objects one by one and notifies once at the end. An empty list returns without
     * notifying, and a null data array falls back to setDataSource. If an element is not a JSON
     * object, getJSONObject throws and the loop stops: for [obj, 5, obj] the first object stays
     * appended, the rest are skipped, and no notification is sent.
     */
    public void addDataSource(JSONArray list) {
        if (list.length() == 0) {
            return;
        }
        if (data == null) {
            setDataSource(list);
        } else {
            try {
                for (int i = 0; i < list.length(); i++) {
                    data.put(list.getJSONObject(i));
                }
                this.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public JSONArray getDataSource() {
        return data;
    }

    @Override
    public int getCount() {
        return data.length();
    }

    @Override
    public Object getItem(int position) {
        // Stays null when data.get throws, for example for a position past the end of the array.
        Object obj = null;
        try {
            obj = data.get(position);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj;
    }

    @Override
    public long getItemId(int position) {
        // The row position doubles as its id, so ids are not stable across reordering.
        return position;
    }
    
    /**
     * Holds a mutable position and callback so that one instance can stay with a row view and be
     * retargeted each time the view is recycled for another position.
     */
    static class OnLessonClick implements View.OnClickListener {
    	public int position;
    	public LessonFragment.OnLessonItemClickListener listener;
    	
    	public void setPosition(int position) {
    		this.position = position;
    	}
    	
    	public void setCallback(LessonFragment.OnLessonItemClickListener listener) {
    		this.listener = listener;
    	}

		/**
		 * The base handler does nothing; subclasses supply the action.
		 */
		@Override
		public void onClick(View v) {
		}
    }
    
    static class OnEvaluaClick extends OnLessonClick {

		@Override
		public void onClick(View v) {
			// Uses the position written by the most recent getView for this row view, not the
			// position at creation.
			listener.onEvalua(v, position);
		}
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        OnEvaluaClick evaluaClick = null;

        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.item_lesson_list, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
            evaluaClick = new OnEvaluaClick();
            holder.evaluaBtn.setOnClickListener(evaluaClick);
            // Stores the handler under the button's resource id; View.setTag with a key requires
            // an app resource id, which R.id values are.
            convertView.setTag(holder.evaluaBtn.getId(), evaluaClick);
            // The adapter itself is the shared listener for every row's expiry layout.
            holder.guoqi_layout.setOnClickListener(this);
        } else {
            // A recycled row already carries both tags set when it was created.
            holder = (ViewHolder) convertView.getTag();
            evaluaClick = (OnEvaluaClick) convertView.getTag(holder.evaluaBtn.getId());
        }

        JSONObject json = data.optJSONObject(position);
        String class_type = json.optString("class_type");
        String deadline = json.optString("deadline");
        // optString returns an empty string for a missing key, so an absent deadline hides the
        // layout. Otherwise the text is the deadline value followed by a fixed suffix.
        if ("".equals(deadline) || deadline == null) {
        	holder.guoqi_layout.setVisibility(View.GONE);
        } else {
        	holder.deadlineText.setText(deadline + "天后到期");
        	holder.guoqi_layout.setVisibility(View.VISIBLE);
        }
        String has_new_order = json.optString("has_new_order");
        // Only the exact string "0" hides the icon; a missing key yields an empty string and shows
        // it.
        if (has_new_order.equals("0")) {
        	holder.orderNewIcon.setVisibility(View.GONE);
        } else {
        	holder.orderNewIcon.setVisibility(View.VISIBLE);
        }
        String teaching_way=json.optString("teaching_way");
        // Other teaching_way values clear typeView so a recycled row shows no stale text.
        if ("0".equals(teaching_way)) {
			holder.typeView.setText("1V1课");
		}else if ("2".equals(teaching_way)) {
			holder.typeView.setText("直播课");
		} else {
			holder.typeView.setText("");
		}
        holder.nameView.setText(json.optString("name"));
        // total_price is shown as given after a fixed prefix, with no number formatting.
        holder.priceView.setText("+￥"+json.optString("total_price"));
        holder.lessonTimeView.setText(json.optString("content"));
        holder.createTimeView.setText(json.optString("created_at"));
        kjb.display(holder.imageView, json.optString("profile_image_url"));
        // pay_state is read twice: as text for display and as an int for the comparison. For
        // class_type "1", pay_state "3" gives i = 3 and the text "3" plus a suffix; "0", a missing
        // key or a non-numeric value gives i = 0 and a fixed text.
        String pay_state = json.optString("pay_state");
        int i = json.optInt("pay_state");
        String state_code = json.optString("state_code");
        if ("1".equals(class_type)) {
        	if (i <= 0) {
        		holder.account_time.setText("已到账");
        	} else {
        		holder.account_time.setText(pay_state + "天后到账");
        	}
        } else {
        	// Other class types show the server's state text directly.
        	holder.account_time.setText(json.optString("state"));
        }
        // State "4" shows exactly one of the two evaluate buttons: evaluaBtn only when
        // is_teacher_eval is "0", otherwise evaluaBtn2, including when the key is missing. Every
        // other state hides both.
        if ("4".equals(state_code)) {
        if (!"0".equals(json.optString("is_teacher_eval"))) {
        	holder.evaluaBtn.setVisibility(View.GONE);
        	holder.evaluaBtn2.setVisibility(View.VISIBLE);
        } else {
        	holder.evaluaBtn.setVisibility(View.VISIBLE);
        	holder.evaluaBtn2.setVisibility(View.GONE);
        }
        } else {
        	holder.evaluaBtn.setVisibility(View.GONE);
        	holder.evaluaBtn2.setVisibility(View.GONE);
        }
        
        // Must run on every call because the handler travels with the recycled view and would
        // otherwise report the previous position.
        evaluaClick.setPosition(position);
        evaluaClick.setCallback(listener);
        return convertView;
    }
    
    /**
     * Its fields are package-private so the binder class in this package can assign them.
     */
    static class ViewHolder {
        @Bind(R.id.image)
        ImageView imageView;

        @Bind(R.id.type_textView)
		TextView typeView;
        
        @Bind(R.id.order_new_icon)
        ImageView orderNewIcon;
        
        @Bind(R.id.txt_lesson_time)
        TextView lessonTimeView;
        
        @Bind(R.id.txt_name)
        TextView nameView;
        
        @Bind(R.id.account_time)
        TextView account_time;
        
        @Bind(R.id.txt_price)
        TextView priceView;
        
        @Bind(R.id.btn_evalua2)
        ImageView evaluaBtn2;
        
        @Bind(R.id.time)
        TextView createTimeView;
        
        @Bind(R.id.btn_delete)
        ImageView deleteBtn;
        
        @Bind(R.id.btn_evalua)
        ImageView evaluaBtn;
        
        @Bind(R.id.deadline)
        ImageView deadlineImage;
        
        @Bind(R.id.guoqi_time)
        TextView deadlineText;
        
        @Bind(R.id.guoqi_layout)
        LinearLayout guoqi_layout;

        public ViewHolder(View view) {
            ButterKnife.bind(this, view);
        }
    }

	/**
	 * Only taps on guoqi_layout are handled and the row position is not used, so every row shows
	 * the same dialog, whose button just cancels it.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.guoqi_layout:
			DialogUtil.getConfirmDialog(ctx, "课程过期", "为了保证服务质量,有效期内若没有上完，剩余课时将被注销，请抓紧时间完成课程", new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.cancel();
				}
			}).show();
			break;

		default:
			break;
		}
	}

}
