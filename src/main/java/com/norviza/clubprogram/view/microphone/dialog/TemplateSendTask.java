/*
 * Sends the accost once the image URL is known, using the fragment's current text or voice. Voice
 * is uploaded first, and TemplateUploadListener finishes that send; text is sent at once as type
 * 1.
 */
package com.norviza.clubprogram.view.microphone.dialog;

import f7.AppConstants;

import h8.FileUploader2;
import h8.GameCacheDir;
import h8.StringUtils;

class TemplateSendTask implements Runnable {
    final TemplateSendCallback callback;
    final String url;

    TemplateSendTask(TemplateSendCallback callback, String url) {
        this.callback = callback;
        this.url = url;
    }

    @Override
    public void run() {
        if (!StringUtils.isEmpty(callback.fragment.voicePath)) {
            callback.fragment.showProgress("发送中");
            String voiceLocalPath = GameCacheDir.getPath(callback.fragment.getActivity(), AppConstants.VOICE_DIR) + "/" + System.currentTimeMillis();
            FileUploader2.getInstance().upload(callback.fragment.voicePath, voiceLocalPath, new TemplateUploadListener(this));
        } else if (!StringUtils.isEmpty(callback.fragment.textContent)) {

            String finalUrl = url;
            // A nonzero template id is added as a query, so id 7 gives url + "?templateId=7";
            // default images carry 0 and add nothing.
            if (callback.selectedTemplateId != 0) {
                finalUrl = finalUrl + "?templateId=" + callback.selectedTemplateId;
            }
            callback.fragment.mPresenter.quickAccost(callback.fragment.targetUserId, callback.fragment.templateId, finalUrl, 1, callback.fragment.textContent);
        }
    }
}
