package mvp;

import com.norviza.clubprogram.entiy.club.VideoData;

import ui.BaseView;

/** The video detail screen as its presenter sees it. */
public interface VideoView extends BaseView {

    void showVideoData(VideoData videoData);

    void onHotSuccess();

    void onLikeSuccess();

    void showShareSuccess();
}
