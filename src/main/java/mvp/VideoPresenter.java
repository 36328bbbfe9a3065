package mvp;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.club.VideoData;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import observer.ViewObserver;

/**
 * Loads a club task video or a red-packet video and marks it hot, liked or shared. A reply with a
 * code other than 1 is shown to the user as a toast.
 */
public class VideoPresenter extends BasePresenter<VideoView> {

    /** The "type" of a POST likes request that likes (the endpoint shares its path with other likes). */
    static final int LIKE_TYPE = 1;
    /** The "dynamicType" of a video shared as a dynamic. */
    static final String SHARE_DYNAMIC_TYPE = "2";

    /** A club task video (GET taskSubmits/taskVideo). */
    public void loadClubVideo(String taskSubmitId) {
        load(api.getTaskVideo(taskSubmitId));
    }

    /** A red-packet video (GET redPackets/punishmentVideo). */
    public void loadVideo(String assignId) {
        load(api.getPunishmentVideo(assignId));
    }

    public void setClubVideoHot(String taskSubmitId, String clubId) {
        request(api.hotTaskSubmit(taskSubmitId, clubId), () -> view.onHotSuccess());
    }

    public void setVideoHot(String assignId, String clubId) {
        request(api.hotRedPacket(assignId, clubId), () -> view.onHotSuccess());
    }

    public void likeClubVideo(String taskSubmitId) {
        request(api.likeTaskSubmit(LIKE_TYPE, taskSubmitId), () -> view.onLikeSuccess());
    }

    public void likeVideo(String assignId) {
        request(api.likeRedPacket(LIKE_TYPE, assignId), () -> view.onLikeSuccess());
    }

    public void shareVideo(String assignId) {
        request(api.publishRedPacketDynamic(assignId, SHARE_DYNAMIC_TYPE), () -> view.showShareSuccess());
    }

    private void load(Observable<BaseData<VideoData>> call) {
        addDisposable(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<VideoData>>(view) {
                    @Override
                    public void onNext(BaseData<VideoData> baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1 && baseData.getData() != null) {
                            view.showVideoData(baseData.getData());
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }

    /** Runs onSuccess for a reply with code 1 while the view is attached. */
    private void request(Observable<BaseData> call, final Runnable onSuccess) {
        addDisposable(call.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData>(view) {
                    @Override
                    public void onNext(BaseData baseData) {
                        super.onNext(baseData);
                        if (view == null) {
                            return;
                        }
                        if (baseData.getCode() == 1) {
                            onSuccess.run();
                        } else {
                            view.showToast(baseData.getMsg());
                        }
                    }
                }));
    }
}
