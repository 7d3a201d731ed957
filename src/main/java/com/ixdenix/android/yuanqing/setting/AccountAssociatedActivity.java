/*
 * Lists the accounts associated with the signed-in user and lets the user add, edit and delete
 * them. onCreate clones the stored user, builds the list with a footer that holds the add button
 * and the empty-state layout, then fetches the accounts from UserService with the user's token.
 * associatedUsers is the activity's working list. Each server success or returned result changes
 * it and hands it to the adapter through update. Add and modify both open
 * AddAssociatedAccountActivity for a result, told apart by request codes 1 and 2. The result
 * carries an AssociatedUser under the "associated_user" key.
 */
package com.ixdenix.android.yuanqing.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.ixdenix.android.yuanqing.R;
import com.ixdenix.android.yuanqing.base.BaseActivity;
import com.ixdenix.android.yuanqing.models.AssociatedUser;
import com.ixdenix.android.yuanqing.models.UserInfo;
import com.ixdenix.android.yuanqing.net.NetCallback;
import com.ixdenix.android.yuanqing.net.UserService;
import com.ixdenix.android.yuanqing.setting.adapter.AssociatedUserAdapter;
import com.ixdenix.android.yuanqing.sp.UserUtils;
import com.ixdenix.android.yuanqing.tools.CheckUtils;
import com.ixdenix.android.yuanqing.ui.CustomAlertDialog;
import com.ixdenix.android.yuanqing.ui.TitleBar;
import com.ixdenix.android.yuanqing.ui.ToastManager;

import java.util.ArrayList;
import java.util.List;

public class AccountAssociatedActivity extends BaseActivity implements
                                                            View.OnClickListener,
                                                            AssociatedUserAdapter.AssociatedListener {

    private TitleBar      titleBar;
    private TextView      mAccountTxt;
    private ImageView     mAddImg;
    private ListView      mListView;
    private LinearLayout  mNoAccountLayout;
    private View          footer;
    private AssociatedUserAdapter adapter;
    private UserInfo      userInfo;
    /**
     * Working copy of the associated accounts. It is refilled in place rather than replaced, so
     * every handler works on the same list.
     */
    private List<AssociatedUser> associatedUsers = new ArrayList<AssociatedUser>();
    public static final int ADD_ASSOCIATED_ACCOUNT = 1;
    public static final int MODIFY_ASSOCIATED_ACCOUNT = 2;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_associated);
        // The activity works on a clone of the user returned by loadUser, and reads its token and
        // phone from it.
        userInfo = UserUtils.getInstance().loadUser().clone();
        // initView must run before getData, because the network callbacks use the adapter and the
        // empty-state layout that it creates.
        initView();
        getData();
    }

    private void initView() {
        footer = LayoutInflater.from(this).inflate(R.layout.fotter_add_account, null);
        titleBar = (TitleBar) findViewById(R.id.title_bar);
        titleBar.setTitleBarActionListener(this);
        mAccountTxt = (TextView) findViewById(R.id.id_account_txt);
        mListView = (ListView) findViewById(R.id.id_accounts_list);
        mAddImg = (ImageView) footer.findViewById(R.id.id_add_account);
        // The empty-state layout lives in the footer, so it shows below the list rather than
        // replacing it.
        mNoAccountLayout = (LinearLayout) footer.findViewById(R.id.id_no_associated_layout);
        mAddImg.setOnClickListener(this);
        adapter = new AssociatedUserAdapter(this);
        mListView.setAdapter(adapter);
        mListView.addFooterView(footer);
        adapter.setListener(this);
        // Shows the user's own phone as returned by CheckUtils.hideMobileNum, not the raw number.
        mAccountTxt.setText(CheckUtils.hideMobileNum(userInfo.getPhone()));
    }

    private void getData() {
        UserService.getInstance().inquiryAssociatedUsers(userInfo.getToken(),
                new NetCallback<List<AssociatedUser>>() {

                    @Override
                    public void success(List<AssociatedUser> responseData) {
                        // Clearing and refilling keeps the same list object that the delete and
                        // result handlers change later.
                        associatedUsers.clear();
                        associatedUsers.addAll(responseData);
                        adapter.update(associatedUsers);
                        // The empty state follows the list here and after each add and delete.
                        if(associatedUsers.size() > 0) {
                            mNoAccountLayout.setVisibility(View.GONE);
                        } else{
                            mNoAccountLayout.setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void failure(int errorCode, String errorMsg) {
                        // A server-side failure shows the server's message. A transport failure,
                        // in internalFailure, shows the generic network string.
                        ToastManager.getInstance().showFail(errorMsg);
                    }

                    @Override
                    public void internalFailure() {
                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if(v.getId() == R.id.id_add_account) {
            startActivityForResult(new Intent(this, AddAssociatedAccountActivity.class), ADD_ASSOCIATED_ACCOUNT);
        }
    }

    @Override
    public void deleteAssociatedUser(final AssociatedUser info) {

        // Nothing is sent until the user confirms. Only the left button starts the delete request,
        // and the right button does nothing.
        showAlertDialog(getString(R.string.delete_associated_ensure),
                new CustomAlertDialog.OnAlertClickListener() {
                    @Override
                    public void onAlertLeftClick() {

                        // The loading dialog covers the request and is dismissed in each of the
                        // three callbacks, success and both failures.
                        showLoadingDialog(getString(R.string.deleting));
                        UserService.getInstance().deleteAssociatedUser(userInfo.getToken(),
                                info.getPhone(),
                                new NetCallback<Void>() {

                                    @Override
                                    public void success(Void responseData) {
                                        // The local list changes only after the server confirms
                                        // the delete. An empty list then shows the empty-state
                                        // layout again.
                                        associatedUsers.remove(info);
                                        adapter.update(associatedUsers);
                                        mNoAccountLayout.setVisibility(associatedUsers.size() > 0 ? View.GONE : View.VISIBLE);
                                        dismissLoadingDialog();
                                    }

                                    @Override
                                    public void failure(int errorCode, String errorMsg) {
                                        dismissLoadingDialog();
                                        ToastManager.getInstance().showFail(errorMsg);
                                    }

                                    @Override
                                    public void internalFailure() {
                                        dismissLoadingDialog();
                                        ToastManager.getInstance().showFail(getString(R.string.network_failed));
                                    }
                                });
                    }

                    @Override
                    public void onAlertRightClick() {

                    }
                });
    }

    @Override
    public void modifyAssociatedUser(AssociatedUser info) {
        Intent intent = new Intent(this, AddAssociatedAccountActivity.class);
        // The account to edit goes under the same key the edit screen's result is read from.
        intent.putExtra("associated_user", info);
        startActivityForResult(intent, MODIFY_ASSOCIATED_ACCOUNT);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // Results are ignored unless they come back with RESULT_OK, and a missing user in the
        // result leaves the list untouched.
        if(requestCode == ADD_ASSOCIATED_ACCOUNT && resultCode == RESULT_OK) {
            AssociatedUser newUser = (AssociatedUser) data.getSerializableExtra("associated_user");
            if(newUser != null) {
                associatedUsers.add(newUser);
                adapter.update(associatedUsers);
                // Adding an account makes the list non-empty, so the empty state is hidden without
                // checking the size.
                mNoAccountLayout.setVisibility(View.GONE);
            }
        } else if(requestCode == MODIFY_ASSOCIATED_ACCOUNT && resultCode == RESULT_OK){
            AssociatedUser modifyUser = (AssociatedUser) data.getSerializableExtra("associated_user");
            if(modifyUser != null) {
                // Accounts are matched by phone, which acts as the key. Only the nickname and
                // avatar are copied onto each match. A result whose phone matches no entry changes
                // nothing, but the list is still redrawn.
                for(AssociatedUser user: associatedUsers) {
                    if(user.getPhone().equals(modifyUser.getPhone())){
                        user.setNickName(modifyUser.getNickName());
                        user.setAvatarUrl(modifyUser.getAvatarUrl());
                    }
                }
                adapter.update(associatedUsers);
            }
        }
    }
}
