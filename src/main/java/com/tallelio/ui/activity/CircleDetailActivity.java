/*
 * Shows one circle post with its paged comment thread and lets the user like it, reply to it or to
 * a comment, and share it to WeChat; the post's author can also edit or delete it. init copies the
 * post from the intent's JSON extra into fields, initView renders them in the list header and
 * requests page 0, and requestData appends later pages to CircleDetailAdapter. Reply actions store
 * a reply target in followId, parentId, parentUserId, parentUserName, commentLevel and
 * parentIndex. The reply bar's send callback turns that target into a ReplyModel, uploading any
 * recording before posting.
 */
package com.tallelio.ui.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.Bind;
import butterknife.OnClick;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.api.response.ApiTextReponse;
import com.tallelio.base.BaseActivity;
import com.tallelio.chat.InputHelper;
import com.tallelio.chat.OnSendReplyListener;
import com.tallelio.chat.bean.Emojicon;
import com.tallelio.chat.bean.Faceicon;
import com.tallelio.chat.widget.ReplyChatKeyboard;
import com.tallelio.db.ReplyModel;
import com.tallelio.ui.adapter.CircleDetailAdapter;
import com.tallelio.ui.circle.CircleDetailGridViewAdapter;
import com.tallelio.ui.circle.NewCirclePublishActivity;
import com.tallelio.ui.view.SoundFileView;
import com.tallelio.ui.view.SoundMessageView;
import com.tallelio.ui.widget.LoadMoreListView;
import com.tallelio.ui.widget.ShareWeixinPopupWindow;
import com.tallelio.util.AppUtil;
import com.tallelio.util.DialogUtil;
import com.tallelio.util.TDevice;
import com.tallelio.util.TLog;
import com.tallelio.util.WeixinShareManager;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.evnolor.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own swipe-refresh and load-more listener. onRefresh restarts at page 0 and loadMore
 * advances page, and both go through requestData.
 */
public class CircleDetailActivity extends BaseActivity implements SwipeRefreshLayout.OnRefreshListener, LoadMoreListView.OnLoadMore {

    /**
     * Post fields keep their empty or 0 defaults for any key the intent's JSON lacks, since
     * optString and optInt fall back to "" and 0.
     */
    String topic_id = "";//话题ID
    String title = "";//标题
    String user_id = "";//用户ID
    String user_name = "";//用户昵称
    String profile_image_url = "";//用户头像地址
    String time = "";//时间
    int follow_count = 0;//回复数量
    String image_url = "";//图片
    int like_count = 0;//已赞数量
    String voice_url = "";//声音地址
    int voice_time = 0;//声音时长
    int type = 0;//类型
    String content = "";
    /**
     * An is_like above 0 means the current user likes the post. updateLink renders it, and like()
     * flips it together with like_count after each successful request.
     */
    int is_like = 0;
    /**
     * sharelink stays "" unless the extra provides shareLink, and both share buttons refuse to
     * share while it is empty.
     */
    String sharelink = "";
    String created_at = "";
    String replyId = "0";//回复ID
    int commentLevel = 1;//评论层级，1为一级评论，2为二级评论，即发第一条回复 的评论级别是1。回复该评论下的回复级别是2
    /**
     * followId, parentId, parentUserId, parentUserName, commentLevel and parentIndex together form
     * the current reply target. reply(), onCommentClick and onReplyClick overwrite it, and send()
     * copies it into the ReplyModel, so a send uses whichever target was chosen last.
     */
    String followId = "0";//跟随ID
    String parentId = "0";//父ID
    String parentUserId = "0";//父用户ID
    public String parentUserName;
    /**
     * Position in the adapter's data source of the top-level comment being replied to; reply()
     * leaves it unchanged.
     */
    int parentIndex;

    TextView nameView;
    TextView timeView;
    TextView titleView;
    TextView contentView;
    ImageView imageView;
    ImageView photoView;
    SoundFileView soundFileView;
    TextView followCountView;
    CircleDetailAdapter adapter;
    String targetName;
    String targetId;
    String rootId;
    private GridView gridView;
    private CircleDetailGridViewAdapter circleDetailGridViewAdapter;
    /**
     * The raw pic array from the extra. init copies its strings into picList, which the grid
     * adapter, the image viewer and the edit screen all read.
     */
    private JSONArray picArray;

    @Bind(R.id.swipe_ly)
    SwipeRefreshLayout swRefreshLayout;
    @Bind(R.id.listview)
    LoadMoreListView listView;

    @Bind(R.id.bottom_tool_bar)
    View bottomToolBar;
    @Bind(R.id.bottom_replay_bar)
    ReplyChatKeyboard bottomReplyBar;
    @Bind(R.id.bottom_like)
    CheckBox bottomLike;
    @Bind(R.id.more_textview)
    TextView moreTextView;
    @Bind(R.id.title_bar_right_imageview1)
    ImageView rightImageView;

    ShareWeixinPopupWindow shareWeixinPopupWindow;

    private IWXAPI api;
    /**
     * Zero-based comment page. loadMore raises it before a request and a failed request lowers it
     * again, so the same page is retried.
     */
    private int page = 0;
    private ArrayList<String> picList = new ArrayList<>();
    /**
     * A null value means the menu is built on the next tap of moreTextView. The dismiss handlers
     * reset it to null, but the back-key handler does not.
     */
    private PopupWindow popupWindow = null;
    private TextWatcher emojiWatcher;
    /**
     * Counts the replies posted from this screen; it is added to follow_count for the shown reply
     * total.
     */
    int followCount = 0;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_circle_detail;
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The watcher from the previous resume is replaced by a new one.
        final EditText ed = bottomReplyBar.getEditTextBox();
        // 监听文字框
        ed.removeTextChangedListener(emojiWatcher);
        emojiWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start,
                                          int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                                      int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // 去掉光标前刚输入的表情字符
                int start = ed.getSelectionStart();
                // Only the char just before the cursor is tested, which is the one typed or pasted
                // last. With the cursor at 0, pos is -1 and nothing is checked.
                int pos = start - 1;
                if (pos >= 0) {
                    char ch = editable.charAt(start - 1);
                    if (isEmojiCharacter(ch)) {
                        Editable edit = ed.getText();
                        // Deleting from the Editable fires afterTextChanged again, so the new char
                        // before the cursor is checked in turn. A surrogate pair is therefore
                        // removed one half per call.
                        edit.delete(pos, pos + 1);
                    }
                }

            }
        };
        ed.addTextChangedListener(emojiWatcher);


    }

    @Override
    protected void init(Bundle savedInstanceState) {
        super.init(savedInstanceState);
        AppUtil.umengEvent(aty, "umeng_follow_detail");
        api = WXAPIFactory.createWXAPI(this, "YOUR_WEIXIN_APP_ID", true);
        api.registerApp("YOUR_WEIXIN_APP_ID");
        // The post arrives as a JSON string under the data extra. If it does not parse, the
        // JSONException is printed and all fields keep their defaults.
        String data = getIntent().getExtras().getString("data");
        try {
            JSONObject json = new JSONObject(data);
            topic_id = json.optString("topic_id");
            title = json.optString("title");
            user_id = json.optString("user_id");
            user_name = json.optString("user_name");
            profile_image_url = json.optString("profile_image_url");
            time = json.optString("time");
            follow_count = json.optInt("follow_count");
            image_url = json.optString("image_url");
            like_count = json.optInt("like_count");
            voice_url = json.optString("voice_url");
            voice_time = json.optInt("voice_time");
            type = json.optInt("type");
            content = json.optString("content");
            is_like = json.optInt("is_like");
            sharelink = json.optString("shareLink");
            created_at = json.optString("created_at");
            picArray = json.optJSONArray("pic");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The null check covers a missing pic key, where optJSONArray returns null and picList
        // stays empty.
        for (int i = 0; picArray != null && i < picArray.length(); i++) {
            picList.add(picArray.optString(i));
        }

        // The post's author sees the more menu with edit, share and delete, while anyone else sees
        // only the share icon.
        if (user_id.equals(AppContext.getUid())) {
            rightImageView.setVisibility(View.GONE);
            moreTextView.setVisibility(View.VISIBLE);
        } else {
            rightImageView.setVisibility(View.VISIBLE);
            moreTextView.setVisibility(View.GONE);
        }

        moreTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getPopupWindow either builds a new window or dismisses the existing one. Either
                // way the field is non-null here, and the window is shown at the bottom.
                getPopupWindow();
                popupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
            }
        });
    }

    /**
     * Builds the author's bottom menu as a focusable full-width window and wires its four actions.
     * Edit, delete and cancel close the menu and set popupWindow to null, so the next tap on
     * moreTextView rebuilds it.
     */
    public void initPopupWindow() {
        View popupWindow_view = getLayoutInflater().inflate(R.layout.circle_detail_activity_dialog_layout, null, false);
        popupWindow = new PopupWindow(popupWindow_view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setAnimationStyle(R.style.AnimationFades);
        TextView cancel = (TextView) popupWindow_view.findViewById(R.id.cancel);
        TextView delete = (TextView) popupWindow_view.findViewById(R.id.delete_text);
        TextView edit = (TextView) popupWindow_view.findViewById(R.id.edit_text);
        TextView share = (TextView) popupWindow_view.findViewById(R.id.share_text);

        //编辑
        edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }

                // Hands the post's pictures, title, content, voice length and URL, and its topicId
                // to the publish screen. It then finishes this screen, so going back does not
                // return here.
                Intent intent = new Intent(CircleDetailActivity.this, NewCirclePublishActivity.class);
                intent.putExtra("imageArray", picList);
                intent.putExtra("title", title);
                intent.putExtra("content", content);
                intent.putExtra("profile_play_total_time", voice_time);
                intent.putExtra("voice_url", voice_url);
                intent.putExtra("topicId", topic_id);
                startActivity(intent);
                finish();
            }
        });

        //分享
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs the WeChat app installed and a non-empty sharelink, and a toast
                // names whichever is missing. The menu stays open while the share dialog shows.
                if (api.isWXAppInstalled() == false) {
                    AppContext.showToast("手机中没有安装微信客户端");
                } else if ("".equals(sharelink)) {
                    AppContext.showToast("没有加载完成数据，稍后再试！");
                } else {
                    shareWeixinPopupWindow.show(getFragmentManager(), "shareDialog");
                }
            }
        });

        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                // The delete request starts only after the user confirms. The wait dialog is
                // hidden in onFinish; success closes the screen, while failure shows the server's
                // message.
                DialogUtil.getConfirmDialog(aty, "确定删除这个圈子吗？", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        showWaitDialog("正在删除");
                        HttpApi.circle.deleteTopic(aty, AppContext.getUid(), topic_id, new ApiJsonResponse() {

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
                                AppContext.showToast("删除完成");
                                finish();
                            }
                        });
                    }
                }).show();
            }
        });

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
            }
        });

        // A touch on the menu's root view closes it, and returning false leaves the event
        // unconsumed.
        popupWindow_view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                return false;
            }
        });

        popupWindow_view.setFocusable(true);
        popupWindow_view.setFocusableInTouchMode(true);
        // The menu view takes focus so it receives the back key. This handler dismisses the menu
        // but keeps popupWindow non-null, so the next tap on moreTextView takes the
        // dismiss-then-show path.
        popupWindow_view.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && popupWindow != null) {
                    popupWindow.dismiss();
                }
                return false;
            }
        });
    }

    /**
     * Builds a window when there is none. When one exists it only dismisses it, and the caller
     * then shows that same window again.
     */
    private void getPopupWindow() {
        if (null != popupWindow) {
            popupWindow.dismiss();
            return;
        } else {
            initPopupWindow();
        }
    }

    /**
     * Builds the list header from the fields init filled, attaches the comment adapter and its
     * listeners, and makes the first request. The createPlayer call here is paired with
     * destoryPlayer in onDestroy.
     */
    @Override
    protected void initView() {
        initActionBar();
        SoundMessageView.createPlayer();
        circleDetailGridViewAdapter = new CircleDetailGridViewAdapter(this, picList);
        leftImageView.setVisibility(View.VISIBLE);
        // For non-authors the title-bar icon becomes the share button. It makes the same two
        // checks as the menu's share action.
        rightImageView.setImageResource(R.mipmap.circle_share);
        rightImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (api.isWXAppInstalled() == false) {
                    AppContext.showToast("手机中没有安装微信客户端");
                } else if ("".equals(sharelink)) {
                    AppContext.showToast("没有加载完成数据，稍后再试！");
                } else {
                    shareWeixinPopupWindow.show(getFragmentManager(), "shareDialog");
                }
            }
        });
        // One share dialog instance serves both share buttons, and getShareClick supplies its
        // friend and moments callbacks.
        shareWeixinPopupWindow = ShareWeixinPopupWindow.newInstance();
        shareWeixinPopupWindow.setSharePopupListener(getShareClick());
        View headerView = LayoutInflater.from(aty).inflate(R.layout.item_circle_deatil_header, null);
        // The header is added as a non-selectable item, so the post area itself is not a clickable
        // list row.
        listView.addHeaderView(headerView, null, false);
        nameView = (TextView) headerView.findViewById(R.id.txt_name);

        timeView = (TextView) headerView.findViewById(R.id.txt_time);
        titleView = (TextView) headerView.findViewById(R.id.txt_title);
        contentView = (TextView) headerView.findViewById(R.id.txt_content);
        imageView = (ImageView) headerView.findViewById(R.id.image);
        photoView = (ImageView) headerView.findViewById(R.id.photo);
        followCountView = (TextView) headerView.findViewById(R.id.txt_follow_count);
        soundFileView = (SoundFileView) headerView.findViewById(R.id.circle_sound_view);
        gridView = (GridView) headerView.findViewById(R.id.gv);
        gridView.setAdapter(circleDetailGridViewAdapter);
        // Fixes the grid's height once from picList, which already holds the extra's pictures at
        // this point.
        setListViewHeightBasedOnChildren(gridView);
        circleDetailGridViewAdapter.notifyDataSetChanged();
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The viewer gets every picture URL plus the tapped position.
                String[] toBeStored = picList.toArray(new String[picList.size()]);
                Intent intent = new Intent(CircleDetailActivity.this,ImageBowerActivity.class);
                intent.putExtra("url",toBeStored);
                intent.putExtra("index",position);
                startActivity(intent);
            }
        });
        titleView.setText(title);
        contentView.setText(content);
        nameView.setText(user_name);
        timeView.setText(time);
        // Shows "共N条回复" (N replies in total) using the count from the extra.
        // getCommentCircleListener later adds this screen's own replies to it.
        followCountView.setText("共" + follow_count + "条回复");
        // Sets the like button's label and checked state from like_count and is_like.
        updateLink();

        // An empty voice URL hides the player, but its time and path are still passed to it.
        if (voice_url.equals("")) {
            soundFileView.setVisibility(View.GONE);
        } else {
            soundFileView.setVisibility(View.VISIBLE);
        }
        soundFileView.setTime(voice_time);
        soundFileView.setPath(voice_url);
        // The avatar falls back to icon_head when the URL is empty, while loading and on failure.
        // The post photo below has no fallback image. RGB_565 uses half the bitmap memory of
        // ARGB_8888.
        ImageLoader.getInstance().displayImage(profile_image_url, imageView, new DisplayImageOptions.Builder()
                .showStubImage(R.mipmap.icon_head)
                .showImageForEmptyUri(R.mipmap.icon_head)
                .showImageOnLoading(R.mipmap.icon_head)
                .showImageOnFail(R.mipmap.icon_head)
                .showImageForEmptyUri(R.mipmap.icon_head)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build());
        ImageLoader.getInstance().displayImage(image_url, photoView, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .resetViewBeforeLoading(true).build());
        // The bitmap that photoView ends up showing is also the thumbnail sent when sharing.
        photoView.setOnClickListener(getPhotoViewClick());


        headerView.findViewById(R.id.view_profile).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The author area opens that user's circle page with their id, name and avatar.
                Intent intent = new Intent(aty, FriendCircleActivity.class);
                intent.putExtra("uid", user_id);
                intent.putExtra("username", user_name);
                intent.putExtra("head", profile_image_url);
                startActivity(intent);
            }
        });
        adapter = new CircleDetailAdapter(this);
        listView.setAdapter(adapter);
        // Row callbacks from the adapter come back through getItemClick, with positions into
        // adapter.getDataSource().
        adapter.setOnItemClickListener(getItemClick());

        listView.setLoadMoreListen(this);
        swRefreshLayout.setOnRefreshListener(this);
        listView.setOnTouchListener(getOnTouchListener());
        bottomReplyBar.setOnSendReplyListener(getOnSendReplyListener());
        // page is 0 here, so the first response replaces the adapter's data.
        requestData();

    }

    /**
     * Releases the shared player created in initView before the base teardown.
     */
    @Override
    protected void onDestroy() {
        SoundMessageView.destoryPlayer();
        super.onDestroy();
    }

    /**
     * Sets a four-column grid's height to the sum of one measured item per row, measuring the
     * first item of each row with an unspecified size. For example, 6 pictures of 100 px each
     * measure items 0 and 4, giving 200 px; with no pictures the height becomes 0. The column
     * count 4 is fixed here and not read from the grid. Nothing happens when the grid has no
     * adapter.
     */
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        // 获取ListView对应的Adapter
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter != null) {
            int totalHeight = 0;
            int col = 4;
            for (int i = 0; i < listAdapter.getCount(); i += col) { // listAdapter.getCount()返回数据项的数目
                View listItem = listAdapter.getView(i, null, listView);
                listItem.measure(0, 0); // 计算子项View 的宽高
                totalHeight += listItem.getMeasuredHeight(); // 统计每行的总高度
            }
            ViewGroup.LayoutParams params = listView.getLayoutParams();
            params.height = totalHeight;
            // params.height最后得到整个ListView完整显示需要的高度
            listView.setLayoutParams(params);
        }
    }

    /**
     * Stops the header's voice playback and closes the reply panel and keyboard before the screen
     * leaves the foreground.
     */
    @Override
    protected void onPause() {
        soundFileView.onPause();
        bottomReplyBar.hideLayout();
        bottomReplyBar.hideKeyboard(aty);
        super.onPause();
    }

    /**
     * Back first closes the reply bar, whether its extra panel is showing or only the bar is
     * visible. It then restores the tool bar and consumes the key. Only when the reply bar is gone
     * does Back reach the default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && bottomReplyBar.isShow()) {
            bottomReplyBar.hideLayout();
            showBottomToolBar();
        } else if (keyCode == KeyEvent.KEYCODE_BACK && bottomReplyBar.getVisibility() == View.VISIBLE) {
            bottomReplyBar.hideLayout();
            showBottomToolBar();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    /**
     * Any touch on the comment list closes the reply bar and keyboard and brings back the tool
     * bar, which also calls clear on the reply bar. Returning false lets the list still scroll and
     * take clicks.
     */
    private View.OnTouchListener getOnTouchListener() {
        return new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (bottomReplyBar != null) {
                    bottomReplyBar.hideLayout();
                    bottomReplyBar.hideKeyboard(aty);
                }
                showBottomToolBar();
                return false;
            }
        };
    }

    /**
     * Fetches the current page of comments for topic_id. Page 0 replaces the adapter's data and
     * later pages are appended. An empty later page shows "没有更多了" and detaches load-more until
     * onRefresh reattaches it.
     */
    public void requestData() {
        HttpApi.circle.commentList(aty, AppContext.getUid(), topic_id, page, new ApiJsonResponse() {
            @Override
            public void onFinish() {
                // This runs whether the request succeeds or fails. It stops the refresh spinner,
                // re-enables swiping and resets the list's load-more state, skipping all of this
                // when the bound views have been cleared.
                if (swRefreshLayout != null) {
                    swRefreshLayout.setVisibility(View.VISIBLE);
                    swRefreshLayout.setRefreshing(false);
                    swRefreshLayout.setEnabled(true);
                    listView.onLoadComplete();
                }
            }

            @Override
            public void onApiFailure(int code, String msg) {
                TLog.log(msg);
                // For example, if page 2 fails, page drops to 1 and the next loadMore asks for
                // page 2 again. Page 0 is never lowered.
                if (page > 0) {
                    page--;
                }
            }

            @Override
            public void onApiSuccess(JSONArray response) {
                if (page == 0) {
                    adapter.setDataSource(response);
                } else {
                    if (response.length() == 0) {
                        AppContext.showToast("没有更多了");
                        // This return skips the onLoadComplete call below.
                        listView.setLoadMoreListen(null);
                        return;
                    }
                    adapter.addDataSource(response);
                }
                if (listView != null)
                    listView.onLoadComplete();
            }
        });
    }

    /**
     * The list calls this when it needs more rows. page is raised first so requestData sends the
     * new value.
     */
    @Override
    public void loadMore() {
        page++;
        requestData();
    }

    @Override
    public void onRefresh() {
        // Resets to page 0 and re-registers load-more, which an empty page may have removed.
        swRefreshLayout.setRefreshing(true);
        page = 0;
        listView.setLoadMoreListen(this);
        requestData();
    }

    public View.OnClickListener getPhotoViewClick() {
        return new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the viewer on the single post photo. When image_url is empty, the tap does
                // nothing.
                if (!"".equals(image_url)) {
                    Intent intent = new Intent(aty, ImageBowerActivity.class);
                    String[] url = new String[]{image_url};
                    intent.putExtra("url", url);
                    startActivity(intent);
                }
            }
        };
    }

    public ShareWeixinPopupWindow.ShareWeixinPopupWindowListener getShareClick() {
        return new ShareWeixinPopupWindow.ShareWeixinPopupWindowListener() {
            @Override
            public void sendFriend() {
                TLog.log("分享好友");
                WeixinShareManager wsm = WeixinShareManager.getInstance(aty);
                // The shared thumbnail is whatever photoView currently shows; with no picture none
                // is sent.
                Bitmap bitmap = photoView.getDrawable() == null ? null : ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                // Content longer than 100 chars is cut to its first 100, so a 250-char post sends
                // chars 0 to 99. sendFriend passes 0 to share and sendCircle passes 1; otherwise
                // the two callbacks are the same.
                String shareContent = content;
                if (shareContent.length() > 100) {
                    shareContent = shareContent.substring(0, 100);
                }
                wsm.share(0, sharelink,title ,  shareContent, bitmap);
            }

            @Override
            public void sendCircle() {
                TLog.log("分享朋友圈");
                WeixinShareManager wsm = WeixinShareManager.getInstance(aty);

                Bitmap bitmap = photoView.getDrawable() == null ? null : ((BitmapDrawable) photoView.getDrawable()).getBitmap();
                String shareContent = content;
                if (shareContent.length() > 100) {
                    shareContent = shareContent.substring(0, 100);
                }
                wsm.share(1, sharelink,title ,  shareContent, bitmap);
            }
        };
    }


    /**
     * Handles actions on comment rows. position indexes adapter.getDataSource(), and childPosition
     * indexes that row's children array.
     */
    public OnItemClickListener getItemClick() {
        return new OnItemClickListener() {

            @Override
            public void onSoundClick(View view, int position) {
                // Nothing is played here. During a real-time call the tap only shows a toast, and
                // otherwise it is just logged.
                if (AppContext.isRealAudio()) {
                    AppContext.showToast("实时语音通话中，请挂断后使用");
                } else {
                    TLog.log("点击播放跟读声音");
                }
            }

            @Override
            public void onLikeClick(final View view, int position) {
                // The row's JSONObject is edited in place on success, so notifyDataSetChanged
                // redraws it with the new values. For example, is_like 0 and like_count 4 become 1
                // and 5. Comment likes pass 2 where the post's own like passes 1.
                final JSONObject json = adapter.getDataSource().optJSONObject(position);
                if (!AppContext.isLogin()) {
                    Intent intent = new Intent(aty, LoginActivity.class);
                    startActivity(intent);
                } else {

                    if (json.optInt("is_like") == 0) {
                        HttpApi.circle.like(aty, AppContext.getUid(), json.optString("id"), 2, new ApiJsonResponse() {
                            @Override
                            public void onApiSuccess(JSONArray response) {
                                try {
                                    json.put("is_like", 1);
                                    int count = json.optInt("like_count");
                                    json.put("like_count", count + 1);
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    } else {
                        // Unliking reverses it, so 1 and 5 become 0 and 4. The row changes only in
                        // onApiSuccess.
                        HttpApi.circle.deleteLike(aty, AppContext.getUid(), json.optString("id"), 2, new ApiJsonResponse() {
                            @Override
                            public void onApiSuccess(JSONArray response) {
                                try {
                                    json.put("is_like", 0);
                                    int count = json.optInt("like_count");
                                    json.put("like_count", count - 1);
                                    adapter.notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        });
                    }
                }
            }

            @Override
            public void onCommentClick(View view, int position) {
                // This replies to a top-level comment. followId and parentId are both that
                // comment's id, the parent user is its replier, and the level is 2.
                parentIndex = position;

                JSONObject json = adapter.getDataSource().optJSONObject(position);
                followId = json.optString("id");
                parentId = json.optString("id");
                parentUserId = json.optString("replierId");
                parentUserName = json.optString("replierName");
                commentLevel = 2;

                showBottomReplyBar();
            }

            @Override
            public void onReplyClick(View view, int position, int childPosition) {
                TLog.log("position==" + position + "childPosition" + childPosition);
                // This replies to a comment inside a thread. followId stays the top-level
                // comment's id, while parentId and the parent user come from the child at
                // childPosition, and the level is 3.
                parentIndex = position;
                JSONObject json = adapter.getDataSource().optJSONObject(position);
                JSONArray array = json.optJSONArray("children");
                JSONObject object = array.optJSONObject(childPosition);
                followId = json.optString("id");
                parentId = object.optString("id");
                parentUserId = object.optString("replierId");
                parentUserName = object.optString("replierName");
                commentLevel = 3;
                showBottomReplyBar();
            }
        };
    }

    /**
     * Turns a send from the reply bar into a ReplyModel and posts it. Apart from send, only
     * selectedEmoji does anything.
     */
    public OnSendReplyListener getOnSendReplyListener() {
        return new OnSendReplyListener() {
            @Override
            public void send(String soundPath, int soundTime, String content) {
                if (!AppContext.isLogin()) {
                    Intent intent = new Intent(aty, LoginActivity.class);
                    startActivity(intent);
                } else {
                    TLog.log("soundPath:" + soundPath);
                    TLog.log("content:" + content);
                    // Nothing is sent when both the recording and the text are empty. Text over
                    // 500 chars is refused with a toast. Both of these returns leave the reply bar
                    // open.
                    if (TextUtils.isEmpty(soundPath) && TextUtils.isEmpty(content)) {
                        return;
                    }
                    if (content.length() > 500) {
                        AppContext.showToast("字符长度不能超过500");
                        return;
                    }
                    String comment = "";
                    // Text goes through AppUtil.buildTalkContent only when present, so a
                    // voice-only reply carries an empty comment.
                    if (content.length() > 0) {
                        comment = AppUtil.buildTalkContent(content);
                    }
                    ReplyModel model = new ReplyModel();
                    model.uid = AppContext.getUid();
                    model.topicId = topic_id;
                    model.followId = followId;
                    model.soundPath = soundPath;
                    model.soundTime = soundTime;
                    model.level = commentLevel;
                    model.comment = comment;
                    model.parentId = parentId;
                    model.parentUserId = parentUserId;
                    model.targetName = parentUserName;
                    model.parentIndex = parentIndex;
                    model.replierName = AppContext.getName();
                    model.replierUrl = AppContext.getAvatar();
                    // Text-only replies are posted at once. With a recording, the file is uploaded
                    // first and getUploadSoundListener posts the reply with the uploaded URL. If
                    // the file no longer exists, nothing is sent.
                    if (TextUtils.isEmpty(soundPath)) {
                        sendReply(model);
                    } else {
                        File file = new File(soundPath);
                        if (file.exists()) {
                            try {
                                HttpApi.file.soundUpload(file, soundTime + "", getUploadSoundListener(model));
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The bar closes right after the request starts, before any result arrives.
                    bottomReplyBar.hideKeyboard(aty);
                    bottomReplyBar.hideLayout();
                }
            }

            @Override
            public void send(String soundPath) {
            }

            @Override
            public void selectedFace(Faceicon content) {
            }

            @Override
            public void selectedEmoji(Emojicon emoji) {
                EditText editText = bottomReplyBar.getEditTextBox();
                InputHelper.input2OSC(editText, emoji);
            }

            @Override
            public void selectedBackSpace(Emojicon back) {
            }

            @Override
            public void selectedFunction(int index) {
            }
        };
    }

    /**
     * Posts the model's request params, and the listener adds the model to the list on success.
     */
    public void sendReply(ReplyModel model) {
        HttpApi.circle.commentCircle(this, model.toRequestParams(), getCommentCircleListener(model));
    }

    /**
     * onStart and onFinish bracket the upload with the "发布中..." wait dialog. On success, the url
     * from the server's JSON replaces the local soundPath before sendReply. An unparsable body is
     * only printed, and nothing is posted.
     */
    public ApiTextReponse getUploadSoundListener(final ReplyModel model) {
        return new ApiTextReponse() {
            @Override
            public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                AppContext.showToast("发送失败");
                throwable.printStackTrace();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String responseString) {
                try {
                    JSONObject json = new JSONObject(responseString);
                    model.soundPath = json.optString("url");
                    sendReply(model);
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                TLog.log("语音上传:" + bytesWritten + "/" + totalSize);
            }

            @Override
            public void onStart() {
                super.onStart();
                showWaitDialog("发布中...");
            }

            @Override
            public void onFinish() {
                hideWaitDialog();
            }
        };
    }

    public ApiJsonResponse getCommentCircleListener(final ReplyModel model) {

        return new ApiJsonResponse() {
            @Override
            public void onApiFailure(int code, String msg) {
                AppContext.showToast(msg);
            }

            // The shown total becomes follow_count plus this screen's replies, so 5 from the extra
            // plus two sends shows 共7条回复. The model gets the server's reply_id before the adapter
            // adds it.
            @Override
            public void onApiSuccess(JSONObject response) {
                AppContext.showToast("回复成功");
                followCount += 1;
                int ds = follow_count + followCount;
                followCountView.setText("共" + ds + "条回复");
                model.replyId = response.optString("reply_id");
                adapter.addReplyModel(model);
            }
        };
    }

    /**
     * Toggles the post's like. The CheckBox has already flipped itself on tap, so it is reset to
     * unchecked here, and updateLink sets the real state after a response.
     */
    @OnClick(R.id.bottom_like)
    public void like(final View view) {
        TLog.log("圈子点赞");
        bottomLike.setChecked(false);
        if (!AppContext.isLogin()) {
            Intent intent = new Intent(aty, LoginActivity.class);
            startActivity(intent);
        } else {
            try {
                if (is_like == 0) {
                    // The button is disabled from onStart to onFinish, so a second tap cannot
                    // start a parallel request.
                    HttpApi.circle.like(aty, AppContext.getUid(), topic_id, 1, new ApiJsonResponse() {
                        @Override
                        public void onStart() {
                            bottomLike.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {
                            bottomLike.setEnabled(true);
                        }

                        // On failure is_like and like_count are unchanged, so updateLink puts the
                        // button back to its earlier state.
                        @Override
                        public void onApiFailure(int code, String msg) {
                            AppContext.showToast(msg);
                            updateLink();
                        }

                        @Override
                        public void onApiSuccess(JSONArray response) {
                            // For example, like_count 3 becomes 4 and the checked label reads
                            // 赞(4).
                            is_like = 1;
                            like_count++;
                            updateLink();
                        }
                    });
                } else {
                    HttpApi.circle.deleteLike(aty, AppContext.getUid(), topic_id, 1, new ApiJsonResponse() {
                        @Override
                        public void onStart() {
                            bottomLike.setEnabled(false);
                        }

                        @Override
                        public void onFinish() {
                            bottomLike.setEnabled(true);
                        }

                        @Override
                        public void onApiFailure(int code, String msg) {
                            AppContext.showToast(msg);
                            updateLink();
                        }

                        @Override
                        public void onApiSuccess(JSONArray response) {
                            is_like = 0;
                            like_count--;
                            updateLink();
                        }
                    });
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    /**
     * This replies to the post itself. The ids reset to "0", the level is 1 and the parent user is
     * the post's author, while parentIndex keeps its last value.
     */
    @OnClick(R.id.toolbar_reply_btn)
    public void reply(View view) {
        followId = "0";
        parentId = "0";
        commentLevel = 1;
        parentUserId = user_id;
        parentUserName = user_name;
        showBottomReplyBar();
    }

    /**
     * The 赞(N) label shows like_count, and any positive is_like checks the box.
     */
    public void updateLink() {
        bottomLike.setText("赞(" + like_count + ")");
        if (is_like > 0) {
            bottomLike.setChecked(true);
        } else {
            bottomLike.setChecked(false);
        }
    }


    /**
     * Hides the reply bar, calls its clear, and shows the tool bar again.
     */
    public void showBottomToolBar() {
        bottomReplyBar.setVisibility(View.GONE);
        bottomReplyBar.clear();
        bottomToolBar.setVisibility(View.VISIBLE);

    }

    /**
     * Swaps in the reply bar, focuses its text box and opens the soft keyboard on it. Callers set
     * the reply target before calling this.
     */
    public void showBottomReplyBar() {
        bottomReplyBar.setVisibility(View.VISIBLE);
        bottomToolBar.setVisibility(View.GONE);
        bottomReplyBar.getEditTextBox().requestFocus();
        TDevice.showSoftKeyboard(bottomReplyBar.getEditTextBox());
    }

    // 返回true表示该字符需从输入框中去除
    private static boolean isEmojiCharacter(char codePoint) {
        // Because && binds tighter than ||, true means one of three cases: a control char below
        // 0x20 other than NUL, tab, LF and CR; a UTF-16 surrogate in 0xD800–0xDFFF; or a char in
        // the private-use range 0xE000–0xF8FF. For example, 0x01 and 0xD83D give true, while 'A'
        // and tab give false.
        return (codePoint != 0x0) && (codePoint != 0x9)
                && (codePoint != 0xA) && (codePoint != 0xD)
                && ((codePoint < 0x20) || ((codePoint > 0xD7FF) && (codePoint < 0xE000)))
                || ((codePoint >= 0xE000) && (codePoint <= 0xF8FF))
                || ((codePoint >= 0x10000) && (codePoint <= 0x10FFFF));
    }

    /**
     * These are the row callbacks passed to CircleDetailAdapter through setOnItemClickListener,
     * and getItemClick supplies this screen's implementation.
     */
    public interface OnItemClickListener {
        public void onSoundClick(View view, int position);

        public void onLikeClick(View view, int position);

        public void onCommentClick(View view, int position);

        public void onReplyClick(View view, int position, int childPosition);
    }
}
