/*
 * Loads the user's accost templates once in initData on an io thread, then, on the main thread,
 * adds one TextView row per template to ll_accost_templates. The intent extras decide both which
 * lists are used (the picture list, or the text list then the voice list) and whether rows are
 * filtered and clickable. A clickable row hands its template back through setResult and closes the
 * screen. The request's Disposable is kept so that onDestroy can cancel it.
 */
package com.norviza.clubprogram.view.club.activity;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norviza.clubprogram.base.activity.BaseActivity;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.club.AccostTemplateBean;
import com.norviza.clubprogram.entiy.club.AccostTemplateResultBean;

import java.util.List;

import app.network.ApiRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import observer.ViewObserver;
import remote.ApiClient;
import tiantian.liao.app.R;
import v7.ApiFacade;

/**
 * The user's accost templates (GET accosttemplates/list), one row each. Started with "select" it
 * lists the approved (status 2) text and voice templates, or with "pic" too the pictures, and a tap
 * returns the row: "type" (1 text, 2 voice, 3 picture), "content" and "templateId".
 */
public class AccostSettingActivity extends BaseActivity {

    /**
     * This is the pending template request. onDestroy disposes it so that a late reply does not
     * reach this screen.
     */
    private Disposable request;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_accost_setting;
    }

    @Override
    protected void initData() {
        request = new ApiFacade(new ApiRepository(ApiClient.getService())).getAccostTemplate()
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<AccostTemplateResultBean>>(this) {
                    @Override
                    public void onNext(BaseData<AccostTemplateResultBean> data) {
                        // A code other than 1 is a refused reply. Its message is shown as a toast
                        // and no rows are added.
                        if (data.getCode() != 1) {
                            showToast(data.getMsg());
                        } else if (getIntent().getBooleanExtra("pic", false)) {
                            // With "pic" set, only the picture list is used, tagged type 3, and
                            // the text and voice lists are ignored.
                            addRows(data.getData().getImage(), 3);
                        } else {
                            // Both calls append to the same layout, so text rows always come
                            // before voice rows.
                            addRows(data.getData().getText(), 1);
                            addRows(data.getData().getAudio(), 2);
                        }
                    }
                });
    }

    private void addRows(List<AccostTemplateBean> templates, int type) {
        // Without "select", every template is listed whatever its status, and rows get no click
        // handler.
        boolean select = getIntent().getBooleanExtra("select", false);
        LinearLayout list = findViewById(R.id.ll_accost_templates);
        // A null list in the reply is treated as empty, so that list adds no rows instead of
        // failing.
        for (AccostTemplateBean template : templates == null ? List.<AccostTemplateBean>of() : templates) {
            // In select mode only status 2 templates are offered. For example, a template with
            // status 1 is skipped.
            if (select && template.getStatus() != 2) {
                continue;
            }
            TextView row = new TextView(this);
            row.setText(template.getContent());
            if (select) {
                // The lambda captures this row's template and the type passed in, so each row
                // returns its own type, content and id.
                row.setOnClickListener(v -> {
                    setResult(RESULT_OK, new Intent().putExtra("type", type)
                            .putExtra("content", template.getContent())
                            .putExtra("templateId", template.getAccostTemplateId()));
                    finish();
                });
            }
            list.addView(row);
        }
    }

    @Override
    protected void initListener() {
    }

    @Override
    protected void onDestroy() {
        request.dispose();
        super.onDestroy();
    }
}
