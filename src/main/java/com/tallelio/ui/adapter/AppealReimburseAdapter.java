/*
 * Binds a list of AppealModel rows into item views. Each row shows an avatar, a nickname, a title
 * built from type and amount, a creation time, optional text, up to three pictures, and either
 * agree/refuse buttons or a status label chosen by state. The adapter is the click listener for
 * the five clickable views in every row. It finds the row from the position that getView stores as
 * each view's tag. A picture tap opens ImageBowerActivity with the row's non-empty URLs. Agree
 * confirms and then calls acceptAppeal, whose handler sets the model's state and redraws; refuse
 * opens RefusalAppealActivity and records the row position in AppContext.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.db.AppealModel;
import com.tallelio.ui.activity.ImageBowerActivity;
import com.tallelio.ui.activity.RefusalAppealActivity;
import com.tallelio.util.DialogUtil;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class AppealReimburseAdapter extends BaseAdapter implements View.OnClickListener {
    Context context;
    List<AppealModel> data;

    /**
     * Shared across all getView calls and reassigned at the start of each one, so between calls it
     * holds the holder of the row bound last.
     */
    ViewHolder holder;

    /**
     * The list is kept by reference, not copied; getCount, getItem, getView and onClick read it on
     * every call, so changes to it show after notifyDataSetChanged.
     */
    public AppealReimburseAdapter(Context con, List<AppealModel> list) {
        this.data = list;
        this.context = con;
    }

    @Override
    public int getCount() {
        return this.data.size();
    }

    @Override
    public Object getItem(int position) {
        return this.data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so an id names a different appeal once the list is
        // reordered or shortened.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // Listeners are attached only when a view is first inflated; recycled views keep them, and
        // the holder is stored as the view's tag so later binds skip the findViewById calls.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(this.context, R.layout.appeal_reimburse_adapter_item, null);
            holder.title = (TextView) convertView.findViewById(R.id.title_textview);
            holder.content = (TextView) convertView.findViewById(R.id.content_textview);
            holder.time = (TextView) convertView.findViewById(R.id.date_time_textview);
            holder.name = (TextView) convertView.findViewById(R.id.name_textview);
            holder.status = (TextView) convertView.findViewById(R.id.status_textview);
            holder.avatar = (ImageView) convertView.findViewById(R.id.image);
            holder.imageOne = (ImageView) convertView.findViewById(R.id.appeal_image1);
            holder.imageTwo = (ImageView) convertView.findViewById(R.id.appeal_image2);
            holder.imageThree = (ImageView) convertView.findViewById(R.id.appeal_image3);
            holder.imageLayout = (LinearLayout) convertView.findViewById(R.id.image_layout);
            holder.statusLayout = (LinearLayout) convertView.findViewById(R.id.status_layout);
            holder.appealAgreeBtn = (ImageView) convertView.findViewById(R.id.appeal_agree_btn);
            holder.appealRefuseBtn = (ImageView) convertView.findViewById(R.id.appeal_refuse_btn);
            holder.appealAgreeBtn.setOnClickListener(this);
            holder.appealRefuseBtn.setOnClickListener(this);
            holder.imageOne.setOnClickListener(this);
            holder.imageTwo.setOnClickListener(this);
            holder.imageThree.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Positions are rewritten on every bind because a recycled view may last have shown
        // another row; onClick reads these tags to find the model.
        holder.appealAgreeBtn.setTag(position);
        holder.appealRefuseBtn.setTag(position);
        holder.imageThree.setTag(position);
        holder.imageOne.setTag(position);
        holder.imageTwo.setTag(position);
        AppealModel model = this.data.get(position);
        ImageLoader.getInstance().displayImage(model.getProfileImageUrl(), holder.avatar);
        holder.name.setText(model.getNickName());
        // Type picks the title: "3" quotes the course name, e.g. course X with amount 50 gives
        // "\"X\"  50元", while "2" and "1" use fixed labels; any other type leaves the title as it
        // was, so a recycled view keeps its earlier text.
        String type = model.getType();
        if (type.equals("3")) {
            holder.title.setText("\"" + model.getCourseName() + "\"  " + model.getAmount() + "元");
        } else if (type.equals("2")) {
            holder.title.setText("\"翻译费\"  " + model.getAmount() + "元");
        } else if (type.equals("1")) {
            holder.title.setText("\"计时费\"  " + model.getAmount() + "元");
        }

        holder.time.setText(model.getCreateAt());
        // Content is hidden when it is empty or the literal text "null".
        if (!model.getContent().equals("") && !model.getContent().equals("null")) {
            holder.content.setVisibility(View.VISIBLE);
            holder.content.setText(model.getContent());
        } else {
            holder.content.setVisibility(View.GONE);
        }

        String url1 = model.getPicUrl1();
        String url2 = model.getPicUrl2();
        String url3 = model.getPicUrl3();

        // Together with the next check this makes the picture row visible when at least one URL is
        // set and gone when all three are empty.
        if (!url1.equals("") || !url2.equals("") || !url3.equals("")) {
            holder.imageLayout.setVisibility(View.VISIBLE);
        }

        if (url1.equals("") && url2.equals("") && url3.equals("")) {
            holder.imageLayout.setVisibility(View.GONE);
        }

        // Missing pictures become INVISIBLE rather than GONE, so the others keep their slot
        // places; with only url2 set, the first slot is blank space and the picture sits in the
        // second.
        if (!"".equals(url1)) {
            ImageLoader.getInstance().displayImage(url1, holder.imageOne);
            holder.imageOne.setVisibility(View.VISIBLE);
        } else {
            holder.imageOne.setVisibility(View.INVISIBLE);
        }

        if (!"".equals(url2)) {
            ImageLoader.getInstance().displayImage(url2, holder.imageTwo);
            holder.imageTwo.setVisibility(View.VISIBLE);
        } else {
            holder.imageTwo.setVisibility(View.INVISIBLE);
        }

        if (!"".equals(url3)) {
            ImageLoader.getInstance().displayImage(url3, holder.imageThree);
            holder.imageThree.setVisibility(View.VISIBLE);
        } else {
            holder.imageThree.setVisibility(View.INVISIBLE);
        }

        String state = model.getState();
        // State "0" shows the agree/refuse buttons and hides the label; "1" and "3" share one
        // label, "2" and "4" each have their own text and colour; other states leave the views as
        // the recycled row had them.
        if (state.equals("0")) {
            holder.statusLayout.setVisibility(View.VISIBLE);
            holder.status.setVisibility(View.GONE);
        } else if (state.equals("1") || state.equals("3")) {
            holder.statusLayout.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("退款成功");
            holder.status.setTextColor(this.context.getResources().getColor(R.color.color4));
        } else if (state.equals("2")) {
            holder.statusLayout.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("审核中");
            holder.status.setTextColor(this.context.getResources().getColor(R.color.shenhezhong));
        } else if (state.equals("4")) {
            holder.statusLayout.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("退款失败");
            holder.status.setTextColor(this.context.getResources().getColor(R.color.color3));
        }


        return convertView;
    }


    /**
     * Caches the views of one inflated row so binding does not search the layout again.
     */
    class ViewHolder {
        TextView title;
        TextView content;
        TextView time;
        TextView name;
        TextView status;
        ImageView avatar;
        ImageView imageOne;
        ImageView imageTwo;
        ImageView imageThree;
        LinearLayout imageLayout;
        LinearLayout statusLayout;
        ImageView appealAgreeBtn;
        ImageView appealRefuseBtn;
    }

    // Position of the item last clicked.
    int ps = -1;

    @Override
    public void onClick(View v) {
        // Every case first reads the row position from the tag that getView set on the clicked
        // view.
        switch (v.getId()) {
            case R.id.appeal_image1: {
                ps = (int) v.getTag();
                // The URL array keeps slot order and skips empty slots, so array indices can be
                // lower than slot numbers.
                List<String> urls = new ArrayList<String>();
                AppealModel model = this.data.get(ps);
                if (!"".equals(model.getPicUrl1())) {
                    urls.add(model.getPicUrl1());
                }
                if (!"".equals(model.getPicUrl2())) {
                    urls.add(model.getPicUrl2());
                }
                if (!"".equals(model.getPicUrl3())) {
                    urls.add(model.getPicUrl3());
                }

                String[] toBeStored = urls.toArray(new String[urls.size()]);

                Intent intent = new Intent(this.context, ImageBowerActivity.class);
                intent.putExtra("url", toBeStored);
                // The index is this button's position among the non-empty URLs, which the array
                // holds in slot order.
                intent.putExtra("index", 0);
                this.context.startActivity(intent);
            }
            break;
            case R.id.appeal_image2: {
                ps = (int) v.getTag();
                List<String> urls = new ArrayList<String>();
                AppealModel model = this.data.get(ps);
                if (!"".equals(model.getPicUrl1())) {
                    urls.add(model.getPicUrl1());
                }
                if (!"".equals(model.getPicUrl2())) {
                    urls.add(model.getPicUrl2());
                }
                if (!"".equals(model.getPicUrl3())) {
                    urls.add(model.getPicUrl3());
                }
                String[] toBeStored = urls.toArray(new String[urls.size()]);

                Intent intent = new Intent(this.context, ImageBowerActivity.class);
                intent.putExtra("url", toBeStored);
                // The second slot's picture is at index 0 when slot one is empty, else 1; e.g.
                // url1 and url2 set, url3 empty gives [url1, url2] and index 1.
                intent.putExtra("index", "".equals(model.getPicUrl1()) ? 0 : 1);
                this.context.startActivity(intent);
            }
            break;

            case R.id.appeal_image3: {
                ps = (int) v.getTag();
                List<String> urls = new ArrayList<String>();
                AppealModel model = this.data.get(ps);
                if (!"".equals(model.getPicUrl1()))
                    urls.add(model.getPicUrl1());
                if (!"".equals(model.getPicUrl2()))
                    urls.add(model.getPicUrl2());
                if (!"".equals(model.getPicUrl3()))
                    urls.add(model.getPicUrl3());
                String[] toBeStored = urls.toArray(new String[urls.size()]);

                Intent intent = new Intent(this.context, ImageBowerActivity.class);
                intent.putExtra("url", toBeStored);
                // The third slot's picture is always the last entry in the array; e.g. only url3
                // set gives a one-entry array and index 0.
                intent.putExtra("index", urls.size() - 1);
                this.context.startActivity(intent);
            }
            break;
            case R.id.appeal_agree_btn: {
                this.ps = (int) v.getTag();
                // Captured as final so the dialog listener and the response handler act on this
                // object; a later click that changes ps does not change which appeal gets updated.
                final AppealModel model = this.data.get(this.ps);
                // The request is sent only after the user confirms; dismissing the dialog sends
                // nothing.
                DialogUtil.getConfirmDialog(context, "同意申诉退款申请吗?", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Sends the current user's uid and the appeal number; the handler built
                        // below applies the result to this same model.
                        HttpApi.appeal.acceptAppeal(AppContext.getUid(), model.getAppealNo(), acceptHandlerFor(model));
                    }
                }).show();
            }
            break;

            case R.id.appeal_refuse_btn: {
                this.ps = (int) v.getTag();
                final AppealModel model = this.data.get(this.ps);
                Intent intent = new Intent(this.context, RefusalAppealActivity.class);
                intent.putExtra("appealId", model.getAppealNo());
                // Only the appeal number travels in the intent; the row position is written to the
                // AppContext field before the activity starts.
                AppContext.appealReimburseIndex = this.ps;
                this.context.startActivity(intent);
            }
            break;
        }
    }


    /**
     * Each call builds a handler bound to one model, so concurrent accepts for different rows
     * update their own rows.
     */
    private ApiJsonResponse acceptHandlerFor(final AppealModel model) {
        return new ApiJsonResponse() {

        @Override
        public void onApiFailure(int code, String msg) {
            // The message passed by ApiJsonResponse is shown to the user as is, and the model is
            // left unchanged.
            AppContext.showToast(msg);
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            // The superclass runs first, then the toast, the state change and the redraw follow in
            // that order.
            super.onSuccess(statusCode, headers, response);
            AppContext.showToast("已同意");
            // Updates the appeal this request accepted. State "1" turns the row into "退款成功" on
            // redraw.
            model.setState("1");
            AppealReimburseAdapter.this.notifyDataSetChanged();
        }
        };
    }
}
