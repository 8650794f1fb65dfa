/*
 * Shows one pager page per stored circle theme, with a ScrollTabBar kept in step with a ViewPager
 * of CircleTabFragment pages. initView wires the adapter, listeners and publish button, then asks
 * the server for the theme list. onResume rebuilds tabs and pages from the locally stored themes,
 * after a leading "全部" tab whose page has an empty theme id. The request handler replaces all
 * CircleThemeModel rows in one transaction and fills the bar if it holds only that leading tab.
 * The pager field carries the current position between scrolling, tab clicks and onResume.
 */
package com.tallelio.ui.circle;

import android.content.Intent;
import android.graphics.Bitmap;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Bind;

import com.activeandroid.ActiveAndroid;
import com.activeandroid.query.Delete;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.tallelio.AppContext;
import com.tallelio.api.HttpApi;
import com.tallelio.api.response.ApiJsonResponse;
import com.tallelio.base.BaseFragment;
import com.tallelio.db.CircleThemeModel;
import com.tallelio.ui.activity.LoginActivity;
import com.tallelio.ui.activity.ServiceMainActivity;
import com.tallelio.ui.widget.ScrollTabBar;
import com.tallelio.util.AppUtil;
import com.evnolor.R;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainCircleFragment extends BaseFragment {

    @Bind(R.id.tab_scroll)
    ViewPager viewPager;
    @Bind(R.id.tabbar)
    ScrollTabBar scrollTabBar;
    @Bind(R.id.btn_circle_publish)
    View btnCirclePublish;

    CircleTabAdapter circleTabAdapter;
    DisplayImageOptions options;
    /**
     * This is the same list instance the adapter receives, so the changes made in onResume and
     * onApiSuccess are handed back with setFragments; index 0 is the all-themes page.
     */
    ArrayList<CircleTabFragment> fragmentList = new ArrayList<CircleTabFragment>();

    /**
     * Set to "sd" when the category editor opens; the next onResume passes it to the adapter once
     * and then resets it.
     */
    String index = "";

    private final ApiJsonResponse listHandler = new ApiJsonResponse() {
        @Override
        public void onFinish() {

        }

        @Override
        public void onApiFailure(int code, String msg) {

        }

        @Override
        public void onApiSuccess(JSONArray json) {

            // The delete and the inserts share one transaction so the table is replaced as a
            // whole; endTransaction in finally commits only if setTransactionSuccessful was
            // reached, so a failing row also undoes the delete.
            ActiveAndroid.beginTransaction();

            try {

                new Delete().from(CircleThemeModel.class).execute();

                for (int i = 0; i < json.length(); i++) {

                    JSONObject data = json.optJSONObject(i);

                    CircleThemeModel circleEntity = new CircleThemeModel();

                    circleEntity.theme_id = data.optString("theme_id");
                    circleEntity.theme_name = data.optString("theme_name");

                    circleEntity.save();
                }

                ActiveAndroid.setTransactionSuccessful();

            } finally {
                ActiveAndroid.endTransaction();
            }

            // A single tab means only the leading tab exists, so the themes just stored are
            // appended as tabs and pages; with more tabs the bar waits for the next onResume
            // rebuild.
            if (scrollTabBar.getTabCount() == 1) {

                // Read after the transaction ends, so the rows just saved are visible.
                List<CircleThemeModel> list = CircleThemeUtils.getExistsTheme(AppContext.getUid());

                for (int i = 0; i < list.size(); i++) {
                    fragmentList.add(CircleTabFragment.getInstance(list.get(i).theme_id));
                    scrollTabBar.addTab(list.get(i).theme_name);
                }

                circleTabAdapter.setFragments(fragmentList,index);
            }

        }
    };

    @Override
    protected int getLayoutId() {
        return R.layout.activity_main_circle_v195;
    }

    @Override
    protected void initView(View view) {

        AppUtil.umengEvent(getActivity(),"umeng_follow_index");

        // RGB_565 uses two bytes per pixel instead of four, halving decoded bitmap memory; the
        // error image covers the loading, failure and empty-URI cases.
        options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.mipmap.load_img_error)
                .showImageOnFail(R.mipmap.load_img_error)
                .showImageForEmptyUri(R.mipmap.load_img_error)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        btnCirclePublish.setVisibility(View.VISIBLE);

        btnCirclePublish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;

                // The host must be a ServiceMainActivity or this cast throws; it switches back to
                // tab 0 before opening login.
                if (!AppContext.isLogin()) {

                    //让当前的 item 变回去
                    ((ServiceMainActivity)getActivity()).setCurrentTab(0);

                    intent = new Intent(getActivity(), LoginActivity.class);
                    startActivity(intent);
                } else {
                    intent = new Intent(getActivity(), NewCirclePublishActivity.class);
                    MainCircleFragment.this.startActivity(intent);
                }
            }
        });

        // The child fragment manager is used because the pages are nested inside this fragment.
        circleTabAdapter = new CircleTabAdapter(getChildFragmentManager(), fragmentList);
        viewPager.setAdapter(circleTabAdapter);
        viewPager.setCurrentItem(0);

        scrollTabBar.setScrollTabBarListener(getScrollTabBarListener());

        // Requested only after the adapter and tab bar are set up, since the handler touches both.
        requestData();

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                // During a drag, position is the leftmost visible page, so the highlight and the
                // saved position follow the page being left until the scroll settles.
                scrollTabBar.selectedTab(position);
                pager = position;
            }

            @Override
            public void onPageSelected(int position) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilt on every resume so that themes changed in the category editor show up on return;
        // page 0 pairs with the "全部" tab.
        fragmentList.clear();
        fragmentList.add(CircleTabFragment.getInstance(""));
        scrollTabBar.removeTab();

        List<CircleThemeModel> list = CircleThemeUtils.getExistsTheme(AppContext.getUid());
        scrollTabBar.addTab("全部");

        for (int i = 0 ; i < list.size(); i++){
            scrollTabBar.addTab(list.get(i).theme_name);

            fragmentList.add(CircleTabFragment.getInstance(list.get(i).theme_id));
        }

        scrollTabBar.updateView();
        viewPager.setCurrentItem(pager);

        circleTabAdapter.setFragments(fragmentList,index);
        // Cleared after use, so only the first resume after opening the editor passes "sd".
        index = "";
    }

    public void requestData() {
        HttpApi.circle.themeList(getContext(), listHandler);
    }

    public ScrollTabBar.ScrollTabBarListener getScrollTabBarListener() {
        return new ScrollTabBar.ScrollTabBarListener() {

            @Override
            public void onSelectTab(ScrollTabBar tabBar, View tabView, int position) {

            }

            @Override
            public void addTab(ScrollTabBar tabBar, View tabView) {

            }

            @Override
            public void removeTab(ScrollTabBar tabBar, View tabView) {

            }


            @Override
            public void onCLickMore(ScrollTabBar tabBar, View view) {
                index = "sd";
                Intent intent = new Intent(getContext(), EditCircleCategoryActivity.class);
                MainCircleFragment.this.startActivity(intent);
            }

            @Override
            public void onSelectViewPager(int pos) {

                // Tab-bar clicks move the pager and record the position so that onResume restores
                // it.
                viewPager.setCurrentItem(pos);
                pager = pos;
            }
        };
    }

    /**
     * Last page position, starting at the first tab.
     */
    int pager = 0;
}
