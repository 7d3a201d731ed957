/*
 * Custom title bar with a back button, a title, a left text and two right-side actions. It is
 * configured from styled attributes at inflation and from setters afterwards. Clicks on the back
 * button and on either right view go to one TitleBarActionListener, and both right views map to
 * the same callback. The right text view doubles as an image button: setRightImg puts the image in
 * its background and blanks the text, while setRightText clears the background.
 */
package com.ixdenix.android.yuanqing.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener {

    private View backBtn;
    private TextView tvTitle;
    private TextView tvRight;
    private TextView tvLeft;
    private TextView tvRightImg;

    private TitleBarActionListener listener;

    /**
     * This constructor inflates the child views with no attributes, so the defaults apply.
     */
    public TitleBar(Context context) {
        super(context);
        initView(null);
    }

    public TitleBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(attrs);
    }

    public TitleBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(attrs);
    }

    private void initView(AttributeSet attrs) {
        // Inflated unattached, then added to fill this layout, so the findViewById calls below
        // search its children.
        View root = LayoutInflater.from(getContext()).inflate(R.layout.layout_title_bar, this, false);
        addView(root, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        backBtn = findViewById(R.id.back_btn);
        backBtn.setOnClickListener(this);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.TitleBar);
        // Attributes are read by index: 0 title, 1 right text, 2 right image text, 3 left button
        // visible, 4 right buttons visible. Both visibility flags default to true.
        String title = ta.getString(0);
        String rightText = ta.getString(1);
        String rightTextImg = ta.getString(2);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        tvRight = (TextView)findViewById(R.id.tv_right);
        tvRight.setOnClickListener(this);
        tvLeft = (TextView)findViewById(R.id.tv_left);
        tvRightImg = (TextView)findViewById(R.id.tv_right_img);
        tvRightImg.setOnClickListener(this);
        if(title != null) {
            tvTitle.setText(title);
        }
        // Right text wins: the image text is applied only when no right text is given.
        if(rightText != null) {
        	tvRight.setText(rightText);
        }else if(rightTextImg != null) {
        	tvRightImg.setText(rightTextImg);
        }
        boolean leftButtonVisible = ta.getBoolean(3, true);
        boolean rightButtonVisible = ta.getBoolean(4, true);
        if(!leftButtonVisible) {
            backBtn.setVisibility(View.GONE);
        }
        if(!rightButtonVisible) {
            tvRight.setVisibility(View.GONE);
            tvRightImg.setVisibility(View.GONE);
        } else {
            tvRight.setVisibility(View.VISIBLE);
        }
        ta.recycle();
    }

    public void setRightText(String rightText) {
        tvRight.setText(rightText);
        tvRight.setBackgroundResource(0);
        tvRight.setVisibility(View.VISIBLE);
    }

    public void setLeftText(String leftText) {
        tvLeft.setText(leftText);
        tvLeft.setVisibility(View.VISIBLE);
        // The left text takes the place of the ib_left view, which is hidden.
        findViewById(R.id.ib_left).setVisibility(View.GONE);
    }

    public void setLeftVisibility(int visibility) {
        backBtn.setVisibility(visibility);
    }

    public void setRightImg(int resourceId) {
        tvRight.setBackgroundResource(resourceId);
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("");
    }

    public void setRightImgText(String rightTextImg) {
        tvRightImg.setText(rightTextImg);
        tvRightImg.setVisibility(View.VISIBLE);
    }

    public void setTitle(String title) {
        tvTitle.setText(title);
    }

    public String getTitle() {
        return (String)tvTitle.getText();
    }

    public void setTitleBarActionListener(TitleBarActionListener titleBarActionListener) {
        listener = titleBarActionListener;
    }

    @Override
    public void onClick(View v) {
        // Clicks are dropped when no listener is set.
        if(listener != null) {
            int id = v.getId(); 
            if (R.id.back_btn == id) {
                listener.leftButtonClick();
            } else if(R.id.tv_right == id) {
                listener.rightButtonClick();
            } else if(R.id.tv_right_img == id) {
                listener.rightButtonClick();
            }
        }
    }

    public interface TitleBarActionListener {
        public void leftButtonClick();
        public void rightButtonClick();
    }
}
