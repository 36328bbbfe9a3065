/*
 * Builds the dialog in two steps. onCreateView sets up the recharge and close actions, then
 * requests the gift scene templates and adds one button per template when the reply arrives. A tap
 * goes to send, which picks the endpoint by whether the arguments hold "chatOrderId", meaning
 * newPubInstance made the dialog. Both replies end in onSent. Every request goes into one
 * CompositeDisposable that onDestroyView clears, so replies arriving after the view is gone are
 * not delivered.
 */
package com.norviza.clubprogram.view.microphone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.PubGiftResultBean;
import com.norviza.clubprogram.entiy.club.GiftSceneTemplateData;
import com.norviza.clubprogram.entiy.club.GiftSendData;
import com.norviza.clubprogram.entiy.club.GiftTemplateData;

import java.util.List;

import app.network.ApiRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import observer.ViewObserver;
import remote.ApiClient;
import tiantian.liao.app.R;
import v7.ApiFacade;
import z8.DialogViews;

/**
 * Gift picker: lists the gift templates of every scene; tapping one sends one of it to the receiver
 * (private chat and calls: giftTemplates/v6; pub chat: giftTemplates/pub with the chat order) and
 * reports it to the listener. "Recharge" closes it and calls onRecharge.
 */
public class GiftDialogFragment extends DialogFragment {

    /**
     * Both methods are called only after the dialog has been dismissed.
     */
    public interface Listener {
        void onRecharge();

        /** giftSendData is null for a pub gift (its reply carries no intimacy). */
        void onGiftSent(GiftTemplateData giftTemplateData, int num, GiftSendData giftSendData);
    }

    /**
     * One API facade per dialog, built on the shared service; it serves the template list and both
     * send calls.
     */
    private final ApiFacade api = new ApiFacade(new ApiRepository(ApiClient.getService()));
    /**
     * Holds the template request and every send; clearing it in onDestroyView disposes any that
     * are still running.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Listener listener;

    /** A private gift; targetType is sent as the gift's target type, sourceType 0. */
    public static GiftDialogFragment newInstance(String receiverId, String receiverId2, int targetType, boolean single) {
        return newInstance(receiverId, receiverId2, targetType, single, 0);
    }

    /** A private gift; sourceType tells where the chat came from (the chat's fromType). */
    public static GiftDialogFragment newInstance(String receiverId, String receiverId2, int targetType, boolean single, int sourceType) {
        // Only receiverId, targetType and sourceType go into the arguments, and send reads exactly
        // these three in its private branch.
        Bundle args = new Bundle();
        args.putString("receiverId", receiverId);
        args.putInt("targetType", targetType);
        args.putInt("sourceType", sourceType);
        GiftDialogFragment dialog = new GiftDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    /** A gift in a pub chat, charged to the chat order. */
    public static GiftDialogFragment newPubInstance(long targetUserId, long chatOrderId) {
        // The presence of "chatOrderId" routes send to the pub endpoint, so a private instance
        // must not carry that key.
        Bundle args = new Bundle();
        args.putLong("targetUserId", targetUserId);
        args.putLong("chatOrderId", chatOrderId);
        GiftDialogFragment dialog = new GiftDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = DialogViews.bind(inflater.inflate(R.layout.dialog_e_message, container, false), null,
                getString(R.string.e_recharge), v -> {
                    dismiss();
                    if (listener != null) {
                        listener.onRecharge();
                    }
                }, v -> dismiss());
        // The request runs on an io thread and delivers on the main thread, so buttons can be
        // added to the layout directly in onNext.
        disposables.add(api.getGiftSceneTemplates().subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<List<GiftSceneTemplateData>>>(null) {
                    @Override
                    public void onNext(BaseData<List<GiftSceneTemplateData>> baseData) {
                        // With a code other than 1 or a missing list, no gift buttons are added.
                        if (baseData.getCode() != 1 || baseData.getData() == null) {
                            return;
                        }
                        // Scenes are flattened: every template of every scene becomes its own
                        // button, in reply order.
                        for (GiftSceneTemplateData scene : baseData.getData()) {
                            for (GiftTemplateData gift : scene.getGiftTemplates()) {
                                Button button = DialogViews.addButton(root, R.string.e_send_gift, v -> send(gift));
                                // The label is replaced by name and price joined with two spaces;
                                // for example, a gift named Rose priced 10 shows "Rose  10".
                                button.setText(gift.getName() + "  " + gift.getPrice());
                            }
                        }
                    }
                }));
        return root;
    }

    private void send(GiftTemplateData gift) {
        Bundle args = requireArguments();
        // containsKey decides rather than the value, so a chat order id of 0 still takes the pub
        // path.
        if (args.containsKey("chatOrderId")) {
            // Quantity is fixed at 1, the same count later reported to onGiftSent.
            disposables.add(api.publishGiftTemplate(args.getLong("targetUserId"), gift.getId(), 1, gift.getName(), args.getLong("chatOrderId"))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ViewObserver<BaseData<PubGiftResultBean>>(null) {
                        @Override
                        public void onNext(BaseData<PubGiftResultBean> baseData) {
                            onSent(baseData, gift, null);
                        }
                    }));
        } else {
            disposables.add(api.sendGiftByTemplate(args.getString("receiverId"), gift.getId(), 1, args.getInt("targetType"),
                    gift.getName(), args.getInt("sourceType"))
                    .subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
                    .subscribeWith(new ViewObserver<BaseData<GiftSendData>>(null) {
                        @Override
                        public void onNext(BaseData<GiftSendData> baseData) {
                            // getData may be null on a refused send; onSent returns before passing
                            // it on in that case.
                            onSent(baseData, gift, baseData.getData());
                        }
                    }));
        }
    }

    /** A refused send shows the server's message; a sent gift closes the dialog and is reported. */
    private void onSent(BaseData<?> baseData, GiftTemplateData gift, GiftSendData giftSendData) {
        // A refusal leaves the dialog open, so the user can pick another gift or recharge.
        if (baseData.getCode() != 1) {
            Toast.makeText(requireContext(), baseData.getMsg(), Toast.LENGTH_SHORT).show();
            return;
        }
        dismiss();
        if (listener != null) {
            listener.onGiftSent(gift, 1, giftSendData);
        }
    }

    @Override
    public void onDestroyView() {
        // clear, unlike dispose, leaves the container usable, so a recreated view can add new
        // requests to it.
        disposables.clear();
        super.onDestroyView();
    }
}
