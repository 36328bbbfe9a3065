/*
 * Shows a three-column grid of games loaded by the presenter and opens a game's detail screen when
 * a cell is tapped. initView reads the "type" and "username" extras and builds the adapter.
 * initData then asks the presenter for the list, and the presenter delivers it back through
 * showGameList. The adapter must exist before that callback runs, because showGameList writes
 * straight into it. Each tap forwards the tapped item's game id, together with the same type and
 * username, to GameDetailActivity, so values passed in here reach the detail screen unchanged.
 */
package com.norviza.clubprogram.view.main.activity;

import mvp.GameListPresenter;
import mvp.GameListView;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.norviza.clubprogram.base.activity.BaseMvpActivity;
import com.norviza.clubprogram.entiy.GameInfoData;
import com.norviza.clubprogram.view.club.adapter.GameListAdapter;
import com.norviza.clubprogram.widget.GridSpaceItemDecoration;

import h8.TitleBarHelper;

import java.util.List;

import tiantian.liao.app.R;

public class GameListActivity extends BaseMvpActivity<GameListPresenter> implements GameListView {
    @BindView(R.id.recycler_view)
    RecyclerView recycleView;

    private GameListAdapter adapter;
    /**
     * Starts at -1 but is always overwritten in initView, where a missing "type" extra falls back
     * to 7 rather than -1.
     */
    private int gameType = -1;
    private String userName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_game_list;
    }

    @Override
    protected void initData() {
        presenter.loadGameList();
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected GameListPresenter createPresenter() {
        return new GameListPresenter();
    }

    @Override
    protected void initView() {
        super.initView();
        new TitleBarHelper(this).setTitle("选择游戏");
        gameType = getIntent().getIntExtra("type", 7);
        userName = getIntent().getStringExtra("username");
        adapter = new GameListAdapter();
        recycleView.setLayoutManager(new GridLayoutManager(this, 3));
        recycleView.addItemDecoration(new GridSpaceItemDecoration(3,0,0));
        recycleView.setAdapter(adapter);
        // The listener's adapter parameter shadows the field; getItem(position) is cast to
        // GameInfoData, which holds because showGameList only ever supplies GameInfoData lists.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                Intent intent = new Intent(GameListActivity.this, GameDetailActivity.class);
                intent.putExtra("gameId", ((GameInfoData) adapter.getItem(position)).getGameId());
                intent.putExtra("type",gameType);
                intent.putExtra("username",userName);
                startActivity(intent);
            }
        });

    }

    @Override
    public void showMessage(String message) {
        showToast(message);
    }

    @Override
    public void showGameList(List<GameInfoData> gameInfoDataList) {
        // A null or empty result leaves whatever the grid already shows. Any non-empty list
        // replaces it wholesale, and loadMoreEnd then marks the list as complete, so the adapter
        // never asks for a further page.
        if (gameInfoDataList != null && gameInfoDataList.size() != 0) {
            adapter.setNewData(gameInfoDataList);
            adapter.loadMoreEnd();
        }
    }

}
