/*
 * Receives the media URL resolved for the selected image template. On success it hides the
 * progress and runs TemplateSendTask with that URL on the UI thread; on failure it shows "发送失败"
 * and hides the progress.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import h8.FileUploader;

class TemplateSendCallback implements FileUploader.MediaUrlCallback {
    final AccostsReplyDialogFragment fragment;
    final int selectedTemplateId;

    TemplateSendCallback(AccostsReplyDialogFragment fragment, int selectedTemplateId) {
        this.fragment = fragment;
        this.selectedTemplateId = selectedTemplateId;
    }

    @Override
    public void onSuccess(final String url) {
        fragment.dismissProgress();
        fragment.getActivity().runOnUiThread(new TemplateSendTask(this,url));
    }

    @Override
    public void onFailure() {
        fragment.showToast("发送失败");
        fragment.dismissProgress();
    }
}
