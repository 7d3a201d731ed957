/*
 * Shows the articles of one health topic as pages of local HTML, with prev and next buttons and a
 * page-number label. The topic index from the intent picks the title and a string array whose
 * length is the page count. The adapter builds one WebView per page up front, each loading an
 * asset file named from the topic and page numbers. Page changes update the label and hide the
 * button at each end.
 */
package com.ixdenix.android.yuanqing.health;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class KnowledgeDetailActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener {

    public static final String EXTRA_POSITION = "position";
    public static final String EXTRA_SUB_POSITION = "sub_position";

    private ViewPager viewPager;

    /**
     * position is the topic index, subPosition is the page shown first, and size is the page count
     * shared with the adapter.
     */
    private int position;
    private int subPosition;
    private int size;

    private TextView tvIndex;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge_detail);
        position = getIntent().getIntExtra(EXTRA_POSITION, 0);
        subPosition = getIntent().getIntExtra(EXTRA_SUB_POSITION, 0);
        initViews();
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        titleBar.setTitle(getResources().getStringArray(R.array.health_item)[position]);
        // Looks up the sub-array by name; for example, position 2 resolves array/health_sub_3.
        // size must be set before the adapter is built, because the adapter's constructor loops
        // over getCount, which returns size.
        int rid = getResources().getIdentifier(getPackageName() + ":" + "array/health_sub_" + (position + 1), null, null);
        size = getResources().getStringArray(rid).length;
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        viewPager.setOnPageChangeListener(this);
        viewPager.setAdapter(new TextPagerAdapter());
        findViewById(R.id.tv_pre).setOnClickListener(this);
        findViewById(R.id.tv_next).setOnClickListener(this);
        tvIndex = (TextView) findViewById(R.id.tv_page_index);
        viewPager.setCurrentItem(subPosition);
        // The label is set here directly, since it is otherwise updated only when a page is
        // selected.
        tvIndex.setText((subPosition + 1) + "/" + size);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (R.id.tv_pre == id) {
            // No bounds check is made here; ViewPager clamps the index, and onPageSelected hides
            // the button at each end.
            viewPager.setCurrentItem(viewPager.getCurrentItem() - 1);
        } else if (R.id.tv_next == id) {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        tvIndex.setText((position + 1) + "/" + size);
        // The last-page test runs first, so a topic with one page hides next and shows prev.
        if (position + 1 == size) {
            findViewById(R.id.tv_next).setVisibility(View.INVISIBLE);
            findViewById(R.id.tv_pre).setVisibility(View.VISIBLE);
        } else if (position == 0) {
            findViewById(R.id.tv_next).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_pre).setVisibility(View.INVISIBLE);
        } else {
            findViewById(R.id.tv_next).setVisibility(View.VISIBLE);
            findViewById(R.id.tv_pre).setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    class TextPagerAdapter extends PagerAdapter {

        private List<View> views = new ArrayList<View>();

        public TextPagerAdapter() {
            // Every page's WebView is created and starts loading at construction. position here is
            // the activity's topic field; for example, topic 0, page index 1 loads
            // health_1_2.html.
            for (int i = 0; i < getCount(); i++) {
                WebView webView = new WebView(KnowledgeDetailActivity.this);
                webView.loadUrl("file:///android_asset/health_common_sense/health_" + (position + 1) + "_" + (i + 1) + ".html");
                webView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                views.add(webView);
            }
        }

        @Override
        public int getCount() {
            return size;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page view itself is returned as the key, so the identity check in
            // isViewFromObject matches it. destroyItem only detaches the view, which stays in the
            // list for reuse.
            container.addView(views.get(position));
            return views.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(views.get(position));
        }
    }
}
