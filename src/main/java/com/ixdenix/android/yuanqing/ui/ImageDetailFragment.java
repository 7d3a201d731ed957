/*
 * Shows one image full size inside a pager: newInstance stores the URI in the fragment arguments,
 * onCreate reads it back, onCreateView finds the ImageView, and onActivityCreated hands both to
 * the shared Universal Image Loader instance with memory and disk caching turned on.
 */
package com.ixdenix.android.yuanqing.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.ixdenix.android.yuanqing.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * 单张大图，用于图片浏览的 ViewPager。uri 可以是网络地址，也可以是 "file://" 开头的本地文件。
 */
public class ImageDetailFragment extends Fragment {

    private static final String EXTRA_URI = "uri";

    private String mImageUri;
    private ImageView mImageView;

    /**
     * The URI goes through arguments, which the system restores when it recreates the fragment.
     */
    public static ImageDetailFragment newInstance(String uri) {
        ImageDetailFragment fragment = new ImageDetailFragment();
        Bundle args = new Bundle();
        args.putString(EXTRA_URI, uri);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments mImageUri stays null.
        mImageUri = getArguments() != null ? getArguments().getString(EXTRA_URI) : null;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.image_detail_fragment, container, false);
        mImageView = (ImageView) view.findViewById(R.id.image);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so mImageView is set; ImageLoader.getInstance() has to have
        // been initialized with a configuration before this point.
        ImageLoader.getInstance().displayImage(mImageUri, mImageView, new DisplayImageOptions.Builder()
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .build());
    }
}
