/*
 * Full-screen pager over a list of image URIs passed in the PHOTO_URI extra. It opens at the
 * POSITION extra and shows a "current/total" counter. ImagePagerAdapter builds one
 * ImageDetailFragment per URI.
 */
package com.ixdenix.android.yuanqing.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.ImageDetailFragment;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class PhotoViewerActivity extends BaseActivity {
    /**
     * Extra keys that callers use for the URI list and the starting index; the index defaults to
     * 0.
     */
    public static final String PHOTO_URI = "photo_uri";
    public static final String POSITION = "position";
	private TextView pageIndex;
	private ViewPager mPager;
	private ImagePagerAdapter mAdapter;
	private int pagerPosition;
	private ArrayList<String> imgUris;

    @Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.photo_viewer);
        TitleBar titleBar = (TitleBar)this.findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
		imgUris = getIntent().getStringArrayListExtra(PHOTO_URI);
		pagerPosition = getIntent().getIntExtra(POSITION, 0);
		pageIndex = (TextView) findViewById(R.id.page_index);
		mPager = (ViewPager) findViewById(R.id.pager);
		mPager.requestFocus();
		mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgUris);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				pagerPosition = position;
				// The addition happens before the string join, so position 2 of 5 images shows
				// "3/5".
				pageIndex.setText(position + 1 + "/" + imgUris.size());
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
			}

			@Override
			public void onPageScrollStateChanged(int arg0) {
			}
		});
		// The counter for the starting page is written here; swiping to another page updates it in
		// onPageSelected.
		mPager.setCurrentItem(pagerPosition);
		pageIndex.setText(pagerPosition + 1 + "/" + mAdapter.getCount());
	}

	/**
	 * As a FragmentStatePagerAdapter, it may destroy off-screen page fragments and keep only their
	 * saved state, so each page is rebuilt from its URI when needed.
	 */
	private class ImagePagerAdapter extends FragmentStatePagerAdapter {
		List<String> picUris;
		public ImagePagerAdapter(FragmentManager fm, List<String> picUris) {
			super(fm);
			this.picUris = picUris;
		}

		@Override
		public Fragment getItem(int position) {
			return ImageDetailFragment.newInstance(picUris.get(position));
		}

		@Override
        public int getCount() {
			// A missing extra leaves the list null, and the page count is then 0.
			return picUris == null ? 0 : picUris.size();
		}
	}
}
