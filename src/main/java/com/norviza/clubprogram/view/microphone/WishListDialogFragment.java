/*
 * Loads one user's wishes through the API facade when the dialog's view is created and fills the
 * dialog with a count line and one text row per wish. newInstance stores the user id in the
 * arguments and onCreateView reads it back, so the dialog has to be built through newInstance. The
 * request runs on the IO scheduler and its result is handled on the main thread. The subscription
 * is held in a CompositeDisposable that is cleared when the view goes away.
 */
package com.norviza.clubprogram.view.microphone;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;

import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.WishData;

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
 * The partner's wish list (wishlists/getList): shows how many wishes the partner has and a row for each
 * (gift name and count). The listener's onWishChanged is for a wish fulfilled from here.
 */
public class WishListDialogFragment extends DialogFragment {

    public interface Listener {
        void onWishChanged();
    }

    /**
     * Each dialog instance builds its own facade over the shared service.
     */
    private final ApiFacade api = new ApiFacade(new ApiRepository(ApiClient.getService()));
    private final CompositeDisposable disposables = new CompositeDisposable();
    private Listener listener;

    public static WishListDialogFragment newInstance(String userId) {
        Bundle args = new Bundle();
        args.putString("userId", userId);
        WishListDialogFragment dialog = new WishListDialogFragment();
        dialog.setArguments(args);
        return dialog;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showDialog(FragmentManager manager) {
        show(manager, "WishListDialogFragment");
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The count line starts at 0, so the dialog shows a count of zero until the response
        // arrives. The last lambda only dismisses.
        View root = DialogViews.bind(inflater.inflate(R.layout.dialog_e_message, container, false),
                getString(R.string.e_wish_count, 0), null, null, v -> dismiss());
        TextView message = root.findViewById(R.id.tv_dialog_message);
        LinearLayout body = root.findViewById(R.id.ll_dialog_body);
        // requireArguments throws IllegalStateException when no arguments were set, which happens
        // if the fragment was created without newInstance.
        disposables.add(api.getWishes(requireArguments().getString("userId")).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new ViewObserver<BaseData<List<WishData>>>(null) {
                    @Override
                    public void onNext(BaseData<List<WishData>> baseData) {
                        // Only a code of 1 with a non-null list fills the dialog. Any other code,
                        // or a null list, leaves the count at 0 and the body empty. For example, a
                        // list of three wishes sets the count to 3 and appends three rows in list
                        // order.
                        if (baseData.getCode() == 1 && baseData.getData() != null) {
                            message.setText(getString(R.string.e_wish_count, baseData.getData().size()));
                            for (WishData wish : baseData.getData()) {
                                TextView row = new TextView(getContext());
                                row.setText(getString(R.string.e_wish_row, wish.getGiftName(), wish.getGiftCount()));
                                body.addView(row);
                            }
                        }
                    }
                }));
        return root;
    }

    @Override
    public void onDestroyView() {
        // clear() disposes the pending request but keeps the composite usable, so a recreated view
        // can add a new one. A response arriving after this no longer touches the old views.
        disposables.clear();
        super.onDestroyView();
    }
}
