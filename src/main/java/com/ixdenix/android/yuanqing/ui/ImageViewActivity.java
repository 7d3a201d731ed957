/*
 * Shows the image URIs passed in the launching intent as swipeable pages, with a "current/total"
 * label. When the intent's editable flag is set, the user can delete the shown image after
 * confirming in a dialog. pagerPosition is the shared cursor: the page listener, the delete
 * handler and the label all read or write it. The adapter holds the same list object as imgUris,
 * so a removal reaches the pager once the adapter is set again. The list that remains is returned
 * as the activity result on finish.
 */
package com.ixdenix.android.yuanqing.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

import java.util.ArrayList;
import java.util.List;

public class ImageViewActivity extends FragmentActivity implements View.OnClickListener, CustomAlertDialog.OnAlertClickListener {

    private ImagePagerAdapter mAdapter;
    private ViewPager mPager;

    /**
     * Taken from the PHOTO_URI extra and passed by reference to the adapter. Deletions edit this
     * list in place, and it is the list handed back from finish.
     */
    private ArrayList<String> imgUris;
    private int pagerPosition;
    private boolean editable = false;

    private TextView pageIndex;
    private CustomInfoDialog infoDialog;

    public static final String PHOTO_URI = "photo_uri";
    public static final String POSITION = "position";
    public static final String EDITABLE = "editable";
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        imgUris = getIntent().getStringArrayListExtra(PHOTO_URI);
        pagerPosition = getIntent().getIntExtra(POSITION, 0);
        editable = getIntent().getBooleanExtra(EDITABLE, false);
        this.pageIndex = (TextView) findViewById(R.id.page_index);
        // The delete button is wired only in editable mode, so onClick and the dialog callbacks
        // can only be reached then.
        if(editable) {
            findViewById(R.id.btn_img_del).setVisibility(View.VISIBLE);
            findViewById(R.id.btn_img_del).setOnClickListener(this);
        }
        mPager = (ViewPager) findViewById(R.id.pager);
        mPager.requestFocus();
        mAdapter = new ImagePagerAdapter(getSupportFragmentManager(), imgUris);
        mPager.setAdapter(mAdapter);
        mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                pagerPosition = position;
                // position + 1 is added before the string join, so page 0 of 3 reads "1/3".
                pageIndex.setText(position + 1 + "/" + imgUris.size());
            }

            @Override
            public void onPageScrolled(int arg0, float arg1, int arg2) {

            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        mPager.setCurrentItem(pagerPosition);
        // The label is written here directly, because selecting page 0 when it is already current
        // raises no page change.
        pageIndex.setText(pagerPosition + 1 + "/" + imgUris.size());
    }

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
            return picUris == null ? 0 : picUris.size();
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId(); 
        if (R.id.btn_img_del == id) {
            if (infoDialog == null) {
                infoDialog = new CustomInfoDialog(this);
                infoDialog.setContent(getString(R.string.delete_image), getString(R.string.info_delete_image), getString(R.string.delete), getString(R.string.cancel));
                infoDialog.setOnAlertClickListener(this);
            }
            infoDialog.show();
        }

    }

    @Override
    public void finish() {
        // Runs on every finish, including the one after the last image is deleted, so the caller
        // gets the possibly shortened list with RESULT_OK.
        Intent data = new Intent();
        data.putExtra(PHOTO_URI, imgUris);
        setResult(Activity.RESULT_OK, data);
        super.finish();
    }

    @Override
    public void onAlertLeftClick() {
        this.imgUris.remove(pagerPosition);
        if(imgUris.size() == 0) {
            this.finish();
        } else {
            // Deleting the last page leaves the cursor past the end, so it is clamped. With three
            // images, deleting index 2 leaves two, moves the cursor to 1 and shows "2/2".
            if(pagerPosition >= imgUris.size()) {
                pagerPosition = imgUris.size() - 1;
            }
            // Setting the same adapter again makes the pager rebuild its pages from the shorter
            // list.
            mPager.setAdapter(mAdapter);
            mPager.setCurrentItem(pagerPosition);
            pageIndex.setText(pagerPosition + 1 + "/" + imgUris.size());
        }
    }

    @Override
    public void onAlertRightClick() {
    }

}
