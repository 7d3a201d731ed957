/*
 * Shows the expert teams, cached in the local database and refreshed from the server on every
 * resume. Each refresh first runs loadExpertTeams with no data, which only reads the cache, so the
 * stored teams appear at once. The network result is then written to the database and everything
 * is read back. Results go into the expertTeams map, keyed by district id, which the adapter reads
 * directly. Tapping one of the first six rows opens QueryListActivity for that area. The "my
 * query" button asks for login or registration before opening the user's own list.
 */
package com.ixdenix.android.yuanqing.query;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.database.DataBaseManager;
import com.ixdenix.android.yuanqing.database.daos.ExpertTeamDao;
import com.ixdenix.android.yuanqing.main.LoginActivity;
import com.ixdenix.android.yuanqing.main.RegisterActivity;
import com.ixdenix.android.yuanqing.models.ExpertTeam;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.QueryService;
import com.ixdenix.android.yuanqing.query.adapter.ExpertTeamAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MainQueryActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

    private TitleBar titleBar;
    private ListView lvTeams;
    private ExpertTeamAdapter teamAdapter;
    private ExpertTeamDao dao;
    /**
     * Shared with teamAdapter, so it must only change on the main thread before
     * notifyDataSetChanged. A team with a district id already present replaces the old entry.
     * Entries are never removed.
     */
    private Map<Integer, ExpertTeam> expertTeams = new HashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_query);

        dao = DataBaseManager.getInstance().getDaoSession().getExpertTeamDao();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to this screen, not only on first creation, so the list is
        // refreshed each time.
        getTeamDataFromNet();
    }

    private void initViews() {
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);

        lvTeams = (ListView) findViewById(R.id.lv_expert_team);
        lvTeams.setOnItemClickListener(this);
        teamAdapter = new ExpertTeamAdapter(this, expertTeams);
        lvTeams.setAdapter(teamAdapter);

        findViewById(R.id.btn_my_query).setOnClickListener(this);
    }

    private void getTeamDataFromNet() {
        // Null becomes an empty array. The background task then skips the write and just shows
        // what the database already holds.
        loadExpertTeams(null);
        QueryService.getInstance().getExpertTeams(new NetCallback<List<ExpertTeam>>() {
            @Override
            public void success(List<ExpertTeam> responseData) {
                loadExpertTeams(responseData);
            }

            // Failures are ignored. The cached teams loaded above stay on screen.
            @Override
            public void failure(int errorCode, String errorMsg) {
            }

            @Override
            public void internalFailure() {
            }
        });
    }

    private void loadExpertTeams(List<ExpertTeam> teams) {
        if (teams == null) teams = new ArrayList<>();
        new AsyncTask<ExpertTeam, Void, List<ExpertTeam>>() {

            @Override
            protected List<ExpertTeam> doInBackground(ExpertTeam... params) {
                // Inserts or replaces the downloaded teams in one transaction. Only after that
                // does it read back, so the reload includes them.
                if (params != null && params.length > 0) {
                    dao.insertOrReplaceInTx(params);
                }
                // Returns every cached row, not just the downloaded ones. Teams missing from a new
                // response still show.
                return dao.loadAll();
            }

            @Override
            protected void onPostExecute(List<ExpertTeam> teams) {
                // Runs on the main thread, so the shared map and the adapter are updated there.
                for (ExpertTeam team : teams) {
                    expertTeams.put(team.getDistrictId(), team);
                }
                teamAdapter.notifyDataSetChanged();
            }
        }.execute(teams.toArray(new ExpertTeam[0]));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Only rows 0 to 5 open a list. The area code is the row index plus one, so row 0 gives
        // area code 1.
        if (position < 6) {
            int areaCode = position + 1;
            Intent intent = new Intent(this, QueryListActivity.class);
            intent.putExtra("extra_area_code", areaCode);
            startActivity(intent);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (R.id.btn_my_query == id) {
            if (!UserUtils.getInstance().isLogin()) {
                // Not logged in: the left button opens registration and the right one opens login.
                showAlertDialog(getString(R.string.alert_login),getString(R.string.no_account),
                        getString(R.string.login), new CustomAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onAlertLeftClick() {
                        startActivity(new Intent(MainQueryActivity.this, RegisterActivity.class));
                    }

                    @Override
                    public void onAlertRightClick() {
                        startActivity(new Intent(MainQueryActivity.this, LoginActivity.class));
                    }
                });
            } else {
                startActivity(new Intent(this, MyQueryListActivity.class));
            }
        }
    }
}
