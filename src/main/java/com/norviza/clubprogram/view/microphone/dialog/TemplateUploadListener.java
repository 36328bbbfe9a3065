/*
 * Finishes a voice accost that has an image. When the voice upload succeeds, it calls quickAccost
 * with type 2, the uploaded voice URL as content and the image URL from TemplateSendTask.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import h8.FileUploader2;

class TemplateUploadListener implements FileUploader2.UploadCallback {
    final TemplateSendTask task;

    TemplateUploadListener(TemplateSendTask task) {
        this.task = task;
    }

    @Override
    public void onFailure() {
        task.callback.fragment.dismissProgress();
        task.callback.fragment.showToast("发送失败");
    }

    @Override
    public void onSuccess(String url) {
        task.callback.fragment.dismissProgress();

        String finalUrl = task.url;
        // Adds the same template-id suffix as TemplateSendTask, and skips it for id 0.
        if (task.callback.selectedTemplateId != 0) {
            finalUrl = finalUrl + "?templateId=" + task.callback.selectedTemplateId;
        }
        task.callback.fragment.mPresenter.quickAccost(task.callback.fragment.targetUserId, task.callback.fragment.templateId, finalUrl, 2, url);
    }

    @Override
    public void onProgress(int progress) {

    }
}
