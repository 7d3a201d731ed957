/*
 * Shows a two-pane health knowledge browser. The left list holds topics from one string array; the
 * right list holds the selected topic's entries, loaded from arrays named health_sub_1 onward. The
 * selectItem field is the shared state: tapping a topic sets it and refreshes both adapters, which
 * read it to highlight the row and to pick the entry array. Tapping an entry opens
 * KnowledgeDetailActivity with the topic and entry positions as extras.
 */
package com.ixdenix.android.yuanqing.health;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.ArrayList;
import java.util.List;

public class HealthKnowledgeActivity extends BaseActivity {

    private String[] itemArray;
    private List<String[]> subItemArray = new ArrayList<>();

    private ListView lvItems, lvSubItems;
    private int selectItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_knowledge);
        // Data must load before the views, because both adapters read itemArray and subItemArray.
        initData();
        initViews();
    }

    private void initData() {
        selectItem = 0;
        itemArray = getResources().getStringArray(R.array.health_item);
        Resources res = getResources();
        // Array names are 1-based and list positions are 0-based, so topic position p maps to
        // health_sub_(p+1), stored at index p. Each topic's array is looked up by name at run
        // time.
        for (int i = 1; i <= itemArray.length; i++) {
            int resId = res.getIdentifier(getPackageName() + ":array/health_sub_" + i, null, null);
            String[] sub = res.getStringArray(resId);
            subItemArray.add(sub);
        }
    }

    private void initViews() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        lvItems = (ListView) findViewById(R.id.lv_item);
        lvItems.setAdapter(new ItemAdapter());
        lvItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both lists are refreshed: the left to move the highlight, and the right because
                // its count and items now come from the new topic.
                selectItem = position;
                ((ItemAdapter) lvItems.getAdapter()).notifyDataSetChanged();
                ((SubItemAdapter) lvSubItems.getAdapter()).notifyDataSetChanged();
            }
        });

        lvSubItems = (ListView) findViewById(R.id.lv_sub_item);
        lvSubItems.setAdapter(new SubItemAdapter());
        lvSubItems.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent detailIntent = new Intent(HealthKnowledgeActivity.this, KnowledgeDetailActivity.class);
                // The detail screen receives indices rather than text, so it must resolve the same
                // resource arrays in the same order.
                detailIntent.putExtra("position", selectItem);
                detailIntent.putExtra("sub_position", position);
                startActivity(detailIntent);
            }
        });
    }

    /**
     * Builds a separate Drawable from the constant state, so each row gets its own instance
     * instead of the list's. A null drawable, or one with no constant state, is returned as is.
     */
    private static Drawable copyOf(Drawable d) {
        if (d == null || d.getConstantState() == null) {
            return d;
        }
        return d.getConstantState().newDrawable();
    }

    class ItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return itemArray.length;
        }

        @Override
        public String getItem(int position) {
            return itemArray[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View root = LayoutInflater.from(HealthKnowledgeActivity.this)
                    .inflate(R.layout.layout_health_item, parent, false);

            TextView tvHk = (TextView) root.findViewById(R.id.tv_hk);
            // The selected topic takes the right list's background and the others take the left
            // list's, with the selected state set to match.
            if(selectItem == position) {
                tvHk.setSelected(true);
                tvHk.setBackground(copyOf(lvSubItems.getBackground()));
            } else {
                tvHk.setSelected(false);
                tvHk.setBackground(copyOf(lvItems.getBackground()));
            }
            tvHk.setText(getItem(position));

            return root;
        }
    }

    class SubItemAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Count and items always follow the current selectItem, so this adapter shows the new
            // topic's data after each tap without being replaced.
            return subItemArray.get(selectItem).length;
        }

        @Override
        public String getItem(int position) {
            return subItemArray.get(selectItem)[position];
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View root = LayoutInflater.from(HealthKnowledgeActivity.this)
                    .inflate(R.layout.layout_sub_health_item, parent, false);

            TextView tvItemContent = (TextView) root.findViewById(R.id.tv_item_content);
            tvItemContent.setText(getItem(position));
            return root;
        }
    }
}
