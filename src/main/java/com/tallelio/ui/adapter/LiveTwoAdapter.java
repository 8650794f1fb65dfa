/*
 * Binds a list of LiveModel records to rows that show an image, an update time, a time range,
 * prices, a title and a state-dependent status with action buttons. Each button carries its row
 * position as a tag. onClick turns that position into a model and either opens
 * LivePublicationActivity for editing or sends a state change through HttpApi.course.changeState,
 * with a confirmation dialog first for delete and cancel. Every state request gets its own wrapper
 * from stateHandlerFor, which copies its action and model into the shared indexClick and
 * courseModel fields and then calls stateHandler. On success stateHandler updates the list or the
 * model and refreshes the adapter, and a cancel also refreshes AppContext.liveLimit through
 * checkPublishHandler.
 */
package com.tallelio.ui.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.db.LiveModel;
import com.tallelio.ui.activity.LivePublicationActivity;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TLog;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.util.List;

import org.json.JSONObject;

public class LiveTwoAdapter extends BaseAdapter implements View.OnClickListener {
    /**
     * Used to inflate rows, read colours, build dialogs, start the edit activity and call
     * checkPublish.
     */
    Context con;
    /**
     * The caller's list itself, since the constructor assigns it directly, so a successful delete
     * in stateHandler removes the item from that list.
     */
    List<LiveModel> data;

    public LiveTwoAdapter(Context con, List<LiveModel> data) {
        this.con = con;
        this.data = data;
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
        // Ids equal positions, so after a delete the rows below the removed one get new ids.
        return position;
    }

    /**
     * Scratch reference shared by every getView call; it only means something during the call that
     * set it.
     */
    ViewHolder holder;
    /**
     * Action name that a request's wrapper writes just before stateHandler reads it: "delete",
     * "putaway" or "cencal".
     */
    String indexClick;

    /**
     * Set by stateHandlerFor to the request's model so that stateHandler updates that model after
     * the request succeeds.
     */
    LiveModel courseModel;
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row looks up its views once and registers this adapter as the click listener on
        // all four buttons; a recycled row takes the holder back from the view's tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = View.inflate(con, R.layout.course_two_adapter_itme, null);
            holder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
            holder.courseDelete = (ImageView) convertView.findViewById(R.id.course_delete);
            holder.courseEdit = (ImageView) convertView.findViewById(R.id.course_edit);
            holder.coursePutaway = (ImageView) convertView.findViewById(R.id.course_putaway);
            holder.courseCancel = (ImageView) convertView.findViewById(R.id.course_cancel);
            holder.dateTime = (TextView) convertView.findViewById(R.id.date_time);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.price = (TextView) convertView.findViewById(R.id.price);
            holder.priceOld = (TextView) convertView.findViewById(R.id.price_old);
            holder.status = (TextView) convertView.findViewById(R.id.status);
            holder.courseDelete.setOnClickListener(this);
            holder.coursePutaway.setOnClickListener(this);
            holder.courseEdit.setOnClickListener(this);
            holder.courseCancel.setOnClickListener(this);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Positions are tagged again on every bind because a recycled row may now show a different
        // item, and onClick reads these tags.
        holder.courseDelete.setTag(position);
        holder.coursePutaway.setTag(position);
        holder.courseCancel.setTag(position);
        holder.courseEdit.setTag(position);
        LiveModel model = data.get(position);
        //使用框架，加载图片
        ImageLoader.getInstance().displayImage(model.getImageUrl(), holder.avatar);
        holder.dateTime.setText(model.getUpdatedAt());
        // The range is shown only when both times are non-empty; the end time keeps only its
        // characters from index 10 on, so an end time shorter than 10 characters throws
        // StringIndexOutOfBoundsException.
        if (!"".equals(model.getLiveStartTime()) && !"".equals(model.getLiveEndTime())) {
            holder.time.setText(model.getLiveStartTime() + "-" + model.getLiveEndTime().substring(10));
        }
        // Any discount fee other than "0" becomes the price, with the course fee as the
        // struck-through old price; with "0" the course fee is the price and the old-price text is
        // cleared, so a recycled row shows no old price left from before.
        if (!"0".equals(model.getDiscountFee())) {
            holder.price.setText("￥" + model.getDiscountFee());
            holder.priceOld.setText("原价￥" + model.getCourseFee());
        } else {
            holder.priceOld.setText("");
            holder.price.setText("￥" + model.getCourseFee());
        }
        holder.title.setText(model.getCourseName());
        // The state chooses the controls: "0" shows the status and only the cancel button, "1"
        // shows the status with delete and edit, and "2" or "3" hide the status and show delete,
        // edit and put-away.
        String state = model.getState();
        if ("0".equals(state)) {
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("审核中");
            holder.courseCancel.setVisibility(View.VISIBLE);
            holder.status.setTextColor(con.getResources().getColor(R.color.shenhezhong));
            holder.courseDelete.setVisibility(View.GONE);
            holder.courseEdit.setVisibility(View.GONE);
            holder.coursePutaway.setVisibility(View.GONE);
        } else if ("1".equals(state)) {
            holder.courseCancel.setVisibility(View.GONE);
            holder.status.setVisibility(View.VISIBLE);
            holder.status.setText("审核失败");
            holder.status.setTextColor(con.getResources().getColor(R.color.shenheshibai));
            holder.courseDelete.setVisibility(View.VISIBLE);
            holder.courseEdit.setVisibility(View.VISIBLE);
            holder.coursePutaway.setVisibility(View.GONE);
        } else if ("2".equals(state) || "3".equals(state)) {
            holder.status.setVisibility(View.GONE);
            holder.courseCancel.setVisibility(View.GONE);
            holder.courseDelete.setVisibility(View.VISIBLE);
            holder.courseEdit.setVisibility(View.VISIBLE);
            holder.coursePutaway.setVisibility(View.VISIBLE);
        }
        // OR-ing the strike-through flag keeps the other paint flags, and binding the row again
        // leaves the result unchanged.
        holder.priceOld.getPaint().setFlags(holder.priceOld.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG); //中划线;
        return convertView;
    }

    @Override
    public void onClick(View v) {
        // Each case first reads the row position from the tag set in getView.
        switch (v.getId()) {
            case R.id.course_delete:
                // Kept in a field because the dialog callback reads it later, after this method
                // has returned.
                clickPosition = (int) v.getTag();
                DialogUtil.getConfirmDialog(con, "", "确定要删除吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // The model is looked up only when the user confirms, using clickPosition
                        // as it stands at that moment.
                        LiveModel courseModel = data.get(clickPosition);
                        String courseno = courseModel.getCourseNo();
                        // The model goes to stateHandlerFor so the success handler removes this
                        // exact object, even if positions shift before the response arrives.
                        HttpApi.course.changeState(courseno, "3", stateHandlerFor("delete", courseModel));
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();


                break;
            case R.id.course_edit:
                // Editing opens LivePublicationActivity with the course number and an "index"
                // extra of "course"; no request is sent from here.
                clickPosition = (int) v.getTag();
                LiveModel m = data.get(clickPosition);
                String course = m.getCourseNo();
                Intent intent = new Intent(con, LivePublicationActivity.class);
                intent.putExtra("courseNo", course);
                intent.putExtra("index", "course");
                con.startActivity(intent);
                break;
            case R.id.course_putaway:
                clickPosition = (int) v.getTag();
                LiveModel modelPut = data.get(clickPosition);
                String courseNo = modelPut.getCourseNo();
                // Put-away sends its request at once with state "1", without a confirmation
                // dialog.
                HttpApi.course.changeState(courseNo, "1", stateHandlerFor("putaway", modelPut));
                break;
            case R.id.course_cancel:
                clickPosition = (int) v.getTag();
                DialogUtil.getConfirmDialog(con, "", "确定要取消吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        // This writes the shared courseModel field; when the response arrives, the
                        // wrapper from stateHandlerFor sets the field again from the model it
                        // captured.
                        courseModel = data.get(clickPosition);
                        String courseno = courseModel.getCourseNo();
                        // The action name must match the "cencal" branch in stateHandler exactly,
                        // or no branch runs.
                        HttpApi.course.changeState(courseno, "0", stateHandlerFor("cencal", courseModel));
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).show();
                break;
        }
    }

    /**
     * One handler serves all three actions and branches on indexClick. Each request restores its own
     * action and model before this runs. Failures are ignored and
     * leave the list unchanged.
     */
    private final ApiJsonResponse stateHandler= new ApiJsonResponse() {
        @Override
        public void onApiFailure(int errorCode, String errorMess) {
        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            // indexClick is set here because the wrapper from stateHandlerFor always assigns it
            // just before calling this method.
            if(indexClick.equals("delete")) {
                AppContext.showToast("删除完成");
                // List.remove(Object) matches by equals rather than by position, so the right
                // model is removed even if the list order changed after the click.
                data.remove(courseModel);
            } else if(indexClick.equals("putaway")) {
                AppContext.showToast("上架完成");
            } else if (indexClick.equals("cencal")) {
                // A cancel also asks the server for the publish limit again, and
                // checkPublishHandler stores that result separately. The state is set to "1"
                // locally so the row rebinds with delete and edit and no refetch is needed.
                HttpApi.teacher.checkPublish(con, AppContext.getUid(), checkPublishHandler);
                AppContext.showToast("审核已取消");
                courseModel.setState("1");
            }
            // Runs for every action, including put-away, which changes nothing locally.
            notifyDataSetChanged();
        }
    };

    /**
     * Returns a wrapper for one request that captures the action and model as final locals. On
     * success it stores them in indexClick and courseModel and calls stateHandler in the same
     * callback, so those fields match the response being handled. Failures go to stateHandler's
     * empty onApiFailure.
     */
    private ApiJsonResponse stateHandlerFor(final String action, final LiveModel model) {
        return new ApiJsonResponse() {
            @Override
            public void onApiFailure(int errorCode, String errorMess) {
                stateHandler.onApiFailure(errorCode, errorMess);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
                indexClick = action;
                courseModel = model;
                stateHandler.onSuccess(statusCode, headers, response);
            }
        };
    }
    /**
     * Position of the last tapped row; every onClick case writes it, and the dialog callbacks read
     * it later.
     */
    int clickPosition;
    /**
     * Stores the "data" string of the checkPublish response in AppContext.liveLimit. optString
     * does not throw when the key is absent, and a failed request leaves liveLimit unchanged.
     */
    private final ApiJsonResponse checkPublishHandler = new ApiJsonResponse() {
        @Override
        public void onApiFailure(int errorCode, String errorMess) {

        }

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            super.onSuccess(statusCode, headers, response);
            TLog.log("直播限制"+response.toString());
            String count = response.optString("data");
            AppContext.liveLimit = count;
        }
    };

    /**
     * Row views are cached in the row's tag so that findViewById runs only when a row is inflated.
     */
    class ViewHolder {
        ImageView avatar, courseDelete, courseEdit, coursePutaway, courseCancel;
        TextView dateTime, time, title, price, priceOld, status;
    }
}
