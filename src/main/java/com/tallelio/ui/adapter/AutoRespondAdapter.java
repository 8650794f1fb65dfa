/*
 * Binds a list of auto-reply messages to rows that show either a default or a custom text followed
 * by an inline image, and lets the user edit, save or restore each one through HTTP calls. getView
 * fills each row and records its views in four position-keyed maps, and the click handlers and the
 * image span look views up in those maps by position. The onClick branches store the clicked row
 * in index and its server type in type, show a wait dialog and send a request. The two response
 * handlers later read those same fields to update the row and its model. The html and imgGetter
 * fields set in getView are reused by the handlers to append the image again after rewriting the
 * text.
 */
package com.tallelio.ui.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.db.AutoRespondModel;
import com.tallelio.util.DialogUtil;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xml.sax.XMLReader;

public class AutoRespondAdapter extends BaseAdapter implements View.OnClickListener {

    private List<AutoRespondModel> data;
    private Context context;
    /**
     * Refers to the holder of the row most recently bound in getView; each call reassigns it.
     */
    private ViewHolder holder;

    /**
     * Set in getView and reused by the response handlers to rebuild the trailing image.
     */
    String html;
    Html.ImageGetter imgGetter;

    /**
     * Built-in texts for rows 0 to 3, written back into the model and the row when
     * resetReplyHandler succeeds for that row.
     */
    private String content1 = "您好，我当前不在线。可以先留言给我哦！告诉我你可以上课的时间或者希望上课的方式等,我上线后一定会第一时间回复您~",
            content2 = "同学您好，感谢你购买了我的课程；如果我当前没有在线，可以留言告诉我你的空闲时间，我会尽快回复；如果我当前在线，可以直接向我发起上课申请，接下来就让我们一起开启美妙的学习之旅吧！",
            content3 = "已经成功建立连接，可以开始上课了",
            content4 = "我已成功接到您的订单，正在抓紧翻译中... 有任何需要都可以直接告诉我，我会尽可能为您提供100%满意的服务！";

    /**
     * Each map is keyed by the row position as a string and holds a view from the last bind of
     * that position: the edit layout, the content text, the editor and the restore button, in the
     * order of the four maps.
     */
    private Map<String, Object> layoutMap = new HashMap<String, Object>();
    private Map<String, Object> contentMap = new HashMap<String, Object>();
    private Map<String, Object> editMap = new HashMap<String, Object>();
    private Map<String, Object> textMap = new HashMap<String, Object>();


    /**
     * Each click that sends a request replaces this dialog, and both response handlers cancel it.
     */
    private ProgressDialog _waitDialog;
    /**
     * index and type carry the clicked row and its server type from onClick to the asynchronous
     * handlers; a second click before a response arrives overwrites them.
     */
    private int index;
    private String type;

    public AutoRespondAdapter(Context con, List<AutoRespondModel> list) {
        this.context = con;
        this.data = list;

    }

    @Override
    public int getCount() {

        return data.size();
    }

    @Override
    public Object getItem(int position) {

        return data.get(position);
    }

    @Override
    public long getItemId(int position) {

        // The id is just the position, so it does not stay with an item if the list changes.
        return position;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {

        // Inflates and wires the row only when there is no recycled view; the adapter itself
        // listens to all three buttons, and onClick tells them apart by view id.
        if (convertView == null) {

            convertView = View.inflate(context,
                    R.layout.auto_respond_adapter_item, null);
            holder = new ViewHolder();
            holder.content = (TextView) convertView
                    .findViewById(R.id.content_text);
            holder.title = (TextView) convertView.findViewById(R.id.title_text);
            holder.restore_defaults = (TextView) convertView
                    .findViewById(R.id.restore_defaults);
            holder.ok = (TextView) convertView.findViewById(R.id.queding);
            holder.cencal = (TextView) convertView.findViewById(R.id.quxiao);
            holder.editText = (EditText) convertView
                    .findViewById(R.id.edit_content);
            holder.edit_layout = (LinearLayout) convertView
                    .findViewById(R.id.edit_layout);

            holder.restore_defaults.setOnClickListener(this);
            holder.ok.setOnClickListener(this);
            holder.cencal.setOnClickListener(this);

            convertView.setTag(holder);
        } else {

            holder = (ViewHolder) convertView.getTag();
        }

        // Registers this row's views under the position on every bind, so the maps follow
        // whichever position a recycled view now shows.
        layoutMap.put(position + "", holder.edit_layout);
        contentMap.put(position + "", holder.content);
        editMap.put(position + "", holder.editText);
        textMap.put(position + "", holder.restore_defaults);

        // Each clickable view carries its position as an Integer tag, which onClick casts back to
        // find the row.
        holder.restore_defaults.setTag(position);

        holder.edit_layout.setTag(position);
        holder.content.setTag(position);
        holder.ok.setTag(position);
        holder.cencal.setTag(position);

        // Every bind resets the row to display mode, which closes any editor left open on a
        // recycled view.
        holder.edit_layout.setVisibility(View.GONE);
        holder.content.setVisibility(View.VISIBLE);

        // 设置点击事件
        html = "<img src='2130903367'/>";
        // Parses the img src as a numeric drawable resource id and gives the drawable its
        // intrinsic bounds, which Html needs before it can draw the image.
        imgGetter = new Html.ImageGetter() {
            @Override
            public Drawable getDrawable(String source) {

                int id = Integer.parseInt(source);
                // 根据id从资源文件中获取图片对象
                Drawable d = context.getResources().getDrawable(id);
                d.setBounds(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
                return d;
            }
        };

        // Builds a fresh span for each row; the MTagHandler carries the position so that a tap on
        // the image opens the editor for this row.
        CharSequence charSequence = Html.fromHtml(html, imgGetter,
                new MTagHandler(context, position));

        AutoRespondModel model = data.get(position);

        // An empty type marks a default message, so the restore button is hidden; any other type
        // is custom and shows the button.
        if ("".equals(model.getType())) {

            holder.restore_defaults.setVisibility(View.GONE);
            holder.content.setText("默认消息：" + model.getContent());

            holder.content.append(charSequence);
            // LinkMovementMethod is what routes taps on the text to ClickableSpans such as MSpan.
            holder.content.setClickable(true);
            holder.content
                    .setMovementMethod(LinkMovementMethod.getInstance());

        } else {

            holder.restore_defaults.setVisibility(View.VISIBLE);
            holder.content.setText("自定义消息：" + model.getContent());
            holder.content.append(charSequence);

            holder.content.setClickable(true);
            holder.content
                    .setMovementMethod(LinkMovementMethod.getInstance());

        }

        holder.title.setText(model.getTitle());

        return convertView;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {

            case R.id.restore_defaults:

                index = (Integer) v.getTag();
                _waitDialog = DialogUtil.getWaitDialog(context, "保存中...");
                _waitDialog.show();

                // Maps positions 0 to 3 to server types "1" to "4"; for example, row 2 sends type
                // "3" and, on success, resetReplyHandler writes content3 back.
                if (index == 0) {

                    type = "1";

                } else if (index == 1) {

                    type = "2";
                } else if (index == 2) {

                    type = "3";
                } else if (index == 3) {

                    type = "4";
                }

                // The result arrives in resetReplyHandler, which reads index again to find the
                // row.
                HttpApi.teacher.resetReply(context, AppContext.getUid(), type,
                        resetReplyHandler);

                break;

            case R.id.queding:

                // Showing and then hiding the soft keyboard with the button's window token closes
                // whatever keyboard is open before saving.
                InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);// 取得键盘管理器对象
                imm.showSoftInput(v, InputMethodManager.SHOW_FORCED); // 强制显示键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); // 强制隐藏键盘
                index = (Integer) v.getTag();
                _waitDialog = DialogUtil.getWaitDialog(context, "保存中...");
                _waitDialog.show();

                if (index == 0) {

                    type = "1";

                } else if (index == 1) {

                    type = "2";
                } else if (index == 2) {

                    type = "3";
                } else if (index == 3) {

                    type = "4";
                }
                // The editor is looked up by position in editMap rather than through holder, since
                // holder may belong to another row.
                EditText editText = (EditText) editMap.get(index + "");
                // Sends the edited text; addReplyHandler updates the model only after the server
                // accepts it.
                HttpApi.teacher.addReply(context, AppContext.getUid(), type,
                        editText.getText().toString(), addReplyHandler);
                break;

            case R.id.quxiao:
                InputMethodManager imm1 = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);// 取得键盘管理器对象
                imm1.showSoftInput(v, InputMethodManager.SHOW_FORCED); // 强制显示键盘
                imm1.hideSoftInputFromWindow(v.getWindowToken(), 0);// 强制隐藏键盘

                // Cancel only swaps the visibility back; the editor text and the model stay as
                // they are, and the next tap on the image reloads the text from the model.
                int pos = (Integer) v.getTag();
                View layoutView = (View) layoutMap.get(pos + "");
                View contentView = (View) contentMap.get(pos + "");

                layoutView.setVisibility(View.GONE);
                contentView.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }

    }

    /**
     * Caches the row's subviews so that recycled rows skip findViewById.
     */
    class ViewHolder {

        TextView content;
        TextView title;
        TextView ok;
        TextView cencal;
        EditText editText;
        TextView restore_defaults;
        LinearLayout edit_layout;

    }

    /**
     * Records the text offsets of an img tag while Html parses and covers them with an MSpan bound
     * to one row position.
     */
    public class MTagHandler implements Html.TagHandler {
        /**
         * sIndex is set on the opening tag and eIndex on the closing tag, so a span is added only
         * once both have been seen.
         */
        private int sIndex = 0;
        private int eIndex = 0;
        private int pos = 0;

        private final Context mContext;

        public MTagHandler(Context context, int pos) {
            this.mContext = context;
            this.pos = pos;
        }

        @Override
        public void handleTag(boolean opening, String tag,
                              Editable output, XMLReader xmlReader) {
            if (tag.toLowerCase().equals("img")) {
                if (opening)
                    sIndex = output.length();
                else {
                    eIndex = output.length();
                    output.setSpan(new MSpan(), sIndex, eIndex,
                            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        /**
         * ClickableSpan and View.OnClickListener both declare onClick(View), so one method serves
         * both.
         */
        private class MSpan extends ClickableSpan implements
                android.view.View.OnClickListener {
            @Override
            public void onClick(View v) {

                // Copies the stored content into the editor and switches the row to edit mode; pos
                // comes from the enclosing handler.
                AutoRespondModel model = data.get(pos);

                View layoutView = (View) layoutMap.get(pos + "");
                View contentView = (View) contentMap.get(pos + "");
                EditText editText = (EditText) editMap.get(pos + "");
                editText.setText(model.getContent());

                layoutView.setVisibility(View.VISIBLE);
                contentView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Response to the restore request; both callbacks cancel the wait dialog first.
     */
    private final ApiJsonResponse resetReplyHandler = new ApiJsonResponse() {


        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            if (_waitDialog != null)
                _waitDialog.cancel();

            AppContext.showToast(strMsg);
        }

        @Override
        public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {

            super.onSuccess(i, headers, jsonObject);
            if (_waitDialog != null)
                _waitDialog.cancel();

            // Uses the row index saved by onClick to find the row's views and model.
            View layoutView = (View) layoutMap.get(index + "");
            TextView contentView = (TextView) contentMap.get(index + "");
            TextView restore_defaults = (TextView) textMap.get(index + "");
            EditText text = (EditText) editMap.get(index + "");
            AutoRespondModel model = data.get(index);

            layoutView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            restore_defaults.setVisibility(View.GONE);


            // A new image span is needed because setText below discards the one appended earlier.
            CharSequence charSequence = Html.fromHtml(html, imgGetter,
                    new MTagHandler(context, index));

            if (index == 0) {

                contentView.setText("默认消息:" + content1);

                model.setContent(content1);
                // An empty type marks the row as default again, so later binds hide the restore
                // button.
                model.setType("");


            } else if (index == 1) {

                contentView.setText("默认消息:" + content2);
                model.setContent(content2);
                model.setType("");
            } else if (index == 2) {

                contentView.setText("默认消息:" + content3);

                model.setType("");
                model.setContent(content3);
            } else if (index == 3) {

                model.setType("");
                contentView.setText("默认消息:" + content4);
                model.setContent(content4);
            }
            contentView.append(charSequence);

            AppContext.showToast("保存成功");

        }
    };

    /**
     * Response to the save request; both callbacks cancel the wait dialog first.
     */
    private final ApiJsonResponse addReplyHandler = new ApiJsonResponse() {


        @Override
        public void onApiFailure(int errorNo, String strMsg) {
            if (_waitDialog != null)
                _waitDialog.cancel();

            AppContext.showToast(strMsg);
        }

        @Override
        public void onSuccess(int i, Header[] headers, JSONObject jsonObject) {

            super.onSuccess(i, headers, jsonObject);
            if (_waitDialog != null)
                _waitDialog.cancel();

            View layoutView = (View) layoutMap.get(index + "");
            TextView contentView = (TextView) contentMap.get(index + "");
            EditText editText = (EditText) editMap.get(index + "");
            TextView restore_defaults = (TextView) textMap.get(index + "");

            layoutView.setVisibility(View.GONE);
            contentView.setVisibility(View.VISIBLE);
            restore_defaults.setVisibility(View.VISIBLE);

            AutoRespondModel model = data.get(index);

            CharSequence charSequence = Html.fromHtml(html, imgGetter,
                    new MTagHandler(context, index));

            // Stores the edited text and the type sent with it, so later binds take the custom
            // branch and show the restore button.
            model.setContent(editText.getText().toString());
            model.setType(type);

            contentView.setText("自定义消息：" + editText.getText().toString());
            contentView.append(charSequence);

            AppContext.showToast("保存成功");

        }
    };

}
