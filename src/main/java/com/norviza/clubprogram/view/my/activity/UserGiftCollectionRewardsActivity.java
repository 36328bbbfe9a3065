/*
 * Lists gift-collection rewards for the user id passed in the targetUserId extra, and lets the
 * user open SubmitGiftCustomActivity from the list. initView places the title bar below the status
 * bar, reads the id and attaches the adapter. initData asks the presenter for the rewards, and
 * showRewards puts them into the adapter. After a successful return from the submit screen the
 * load runs again with the same id, so the list shows the submission.
 */
package com.norviza.clubprogram.view.my.activity;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.CollectionRewardsData;
import com.norviza.clubprogram.view.club.adapter.GiftCollectionRewardsAdapter;

import e8.UserGiftCollectionRewardsPresenter;
import e8.UserGiftCollectionRewardsView;

import h8.ChatSession;

import java.util.List;

import tiantian.liao.app.R;

/**
 * 礼物集齐奖励
 */
public class UserGiftCollectionRewardsActivity extends BaseMvpActivity<UserGiftCollectionRewardsPresenter>
        implements UserGiftCollectionRewardsView {

    @BindView(R.id.tv_left)
    TextView backTv;
    @BindView(R.id.recycle_content)
    RecyclerView contentRecyclerView;

    /**
     * Created in initView, and showRewards needs it to exist before the rewards arrive.
     */
    private GiftCollectionRewardsAdapter adapter;
    /**
     * Null if the extra is absent; it is passed to every load unchanged.
     */
    private String targetUserId;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_user_gift_collection_rewards;
    }

    @Override
    protected void initView() {
        super.initView();
        // Uses light status bar mode. The title layout is then moved down by the status bar height
        // so it is not drawn under the bar.
        ChatSession.setStatusBarLightMode(this, true);
        //设置沉浸式
        FrameLayout titleLayout = findViewById(R.id.include_title);
        int statusBarHeight = ChatSession.getStatusBarHeight(this);
        // These new params replace the layout's own: full width, the 44 dimension as height, and a
        // top margin equal to the status bar height. For example, a 24 px status bar puts the
        // title's top 24 px down.
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, getResources().getDimensionPixelOffset(R.dimen.dimen_44));
        params.setMargins(0, statusBarHeight, 0, 0);
        titleLayout.setLayoutParams(params);

        backTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        TextView title = findViewById(R.id.tv_title);
        title.setText("礼物集齐奖励");
        targetUserId = getIntent().getStringExtra("targetUserId");

        adapter = new GiftCollectionRewardsAdapter();
        adapter.setOnSubmitClickListener(new GiftCollectionRewardsAdapter.OnSubmitClickListener() {
            @Override
            public void onSubmitClick() {
                Intent intent = new Intent(UserGiftCollectionRewardsActivity.this, SubmitGiftCustomActivity.class);
                // onActivityResult checks the same request code to trigger the reload.
                startActivityForResult(intent, 100064);
            }
        });
        contentRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        contentRecyclerView.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled submit causes no reload.
        if (requestCode == 100064 && resultCode == RESULT_OK) {
            //提交成功，刷新列表
            presenter.loadCollectionRewards(targetUserId);
        }
    }

    @Override
    protected void initData() {
        presenter.loadCollectionRewards(targetUserId);
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected UserGiftCollectionRewardsPresenter createPresenter() {
        return new UserGiftCollectionRewardsPresenter();
    }

    @Override
    public void showRewards(List<CollectionRewardsData> rewards) {
        // setNewData replaces the whole list, so each load shows only the latest rewards.
        // loadMoreEnd then marks that no further pages will load.
        adapter.setNewData(rewards);
        adapter.loadMoreEnd();
    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

}
