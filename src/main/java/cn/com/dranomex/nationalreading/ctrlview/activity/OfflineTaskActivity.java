/*
 * Shows offline tasks in two swipeable pages, not uploaded and uploaded, each a fragment sharing
 * one UploadManager. A radio group and two underline views act as tabs, kept in step with the
 * pager in both directions through radioList, which maps each tab id to its page index. The
 * title-bar button asks the fragment on the visible page to select everything, and setAll and
 * setNull let other code change that button's label.
 */
package cn.com.dranomex.nationalreading.ctrlview.activity;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import cn.com.dranomex.nationalreading.R;
import cn.com.dranomex.nationalreading.adapter.MyFragmentPageAdapter;
import cn.com.dranomex.nationalreading.ctrlview.customview.TitleBarView;
import cn.com.dranomex.nationalreading.ctrlview.fragment.UnUploadFragment;
import cn.com.dranomex.nationalreading.ctrlview.fragment.UploadFragment;
import cn.com.dranomex.nationalreading.ctrlview.fragment.UploadedFragment;
import cn.com.dranomex.nationalreading.manage.utilManage.UploadManager;

import java.util.ArrayList;
import java.util.List;

public class OfflineTaskActivity extends BaseActivity {

    private TitleBarView titleBarView;
    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private MyFragmentPageAdapter adapter;
    private List<UploadFragment> fragmentList;
    /**
     * Tab ids in page order, so indexOf turns a checked id into a page and get turns a page into
     * an id.
     */
    private List<Integer> radioList;
    private UploadManager uploadManager;
    private View lineUnUpload;
    private View lineUpload;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offline_task);
        initView();
        titleBarView.setActivity(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            setStatusLine();
        }
        init();
    }

    private void initView() {
        lineUnUpload = findViewById(R.id.line_unupload);
        lineUpload = findViewById(R.id.line_upload);
        titleBarView = (TitleBarView) findViewById(R.id.title_bar);
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        radioGroup = (RadioGroup) findViewById(R.id.tab_group);
        // radioList is only filled in init(), which onCreate runs after initView, before any tab
        // is checked.
        radioGroup.setOnCheckedChangeListener((group, checkId) -> viewPager.setCurrentItem(radioList.indexOf(checkId)));
    }

    private void init() {
        // A single manager is shared by both fragments, so both pages act on the same upload
        // state.
        uploadManager = new UploadManager(this);
        fragmentList = new ArrayList<>();
        UploadFragment unUpload = new UnUploadFragment();
        unUpload.setUploadManager(uploadManager);
        fragmentList.add(unUpload);
        UploadFragment uploaded = new UploadedFragment();
        uploaded.setUploadManager(uploadManager);
        fragmentList.add(uploaded);
        radioList = new ArrayList<>();
        radioList.add(R.id.tab_unupload);
        radioList.add(R.id.tab_uploaded);
        adapter = new MyFragmentPageAdapter(getSupportFragmentManager(), fragmentList);
        viewPager.setAdapter(adapter);
        // With only two pages, a limit of 3 keeps both fragments alive, so switching tabs does not
        // rebuild either one.
        viewPager.setOffscreenPageLimit(3);
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Checking the tab fires the radio listener, which sets the pager to the page it
                // is already on, so the two listeners do not keep calling each other.
                radioGroup.check(radioList.get(position));
                if (position == 0) {
                    // The selected page's underline is red and the other is grey.
                    lineUnUpload.setBackgroundColor(Color.parseColor("#EA4E4F"));
                    lineUpload.setBackgroundColor(Color.parseColor("#6f6f6f"));
                } else {
                    lineUnUpload.setBackgroundColor(Color.parseColor("#6f6f6f"));
                    lineUpload.setBackgroundColor(Color.parseColor("#EA4E4F"));
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // This check makes the pager go to page 0, but the pager is already on 0 and
        // onPageSelected does not run, so the first underline is coloured directly below.
        radioGroup.check(radioList.get(0));
        lineUnUpload.setBackgroundColor(Color.parseColor("#EA4E4F"));
        titleBarView.getBtnSubmit().setOnClickListener((view) -> {
            int currentItem = viewPager.getCurrentItem();
            // Page 0 is the not-uploaded list and page 1 the uploaded list, matching the order
            // fragmentList was filled in.
            fragmentList.get(currentItem).selectAll();
        });
    }

    /**
     * Sets the title-bar button to "全否"; a public method, so code outside this activity can change
     * the label.
     */
    public void setAll(){
        titleBarView.getBtnSubmit().setText("全否");
    }

    /**
     * Sets the button back to "全选", the opposite label to setAll.
     */
    public void setNull(){
        titleBarView.getBtnSubmit().setText("全选");
    }


}
