package e8;

import ui.BaseView;

/**
 * The own-photo preview as its presenter sees it.
 */
public interface PreviewPhotoView extends BaseView {

    /** The server deleted the photo on the current page. */
    void onPhotoDeleted();
}
