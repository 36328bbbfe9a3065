package com.norviza.clubprogram.widget;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.norviza.clubprogram.application.MyApplication;
import com.norviza.clubprogram.entiy.BaseData;
import com.norviza.clubprogram.entiy.login.UserInfo;
import com.norviza.clubprogram.entiy.recharge.RechargeData;

import app.network.ApiRepository;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.observers.DisposableObserver;
import io.reactivex.schedulers.Schedulers;
import remote.ApiClient;
import tiantian.liao.app.R;
import v7.ApiFacade;

/**
 * The "top up diamonds" dialog: the user picks an amount and pays; the pay button creates a recharge order
 * (POST orders/v2 with the chosen pay template and the pay type given to {@link #newInstance}). A paid order closes
 * the dialog; otherwise the server's message is shown and the dialog stays.
 */
public class RechargeDialogFragment extends DialogFragment {
    private static final String ARG_PAY_TYPE = "payType";

    private final CompositeDisposable disposables = new CompositeDisposable();

    /** payType: the order's pay type ("0" at every caller); the no-arg constructor uses "0" too. */
    public static RechargeDialogFragment newInstance(String payType) {
        RechargeDialogFragment fragment = new RechargeDialogFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PAY_TYPE, payType);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_recharge, container, false);
        RadioGroup amounts = view.findViewById(R.id.rg_recharge_amounts);
        String[] labels = getResources().getStringArray(R.array.recharge_amounts);
        // A choice's id is its pay template id (1 for the first amount).
        for (int i = 0; i < labels.length; i++) {
            RadioButton button = new RadioButton(getContext());
            button.setId(i + 1);
            button.setText(labels[i]);
            amounts.addView(button);
        }
        amounts.check(1);
        view.findViewById(R.id.btn_recharge_pay).setOnClickListener(v -> pay(amounts.getCheckedRadioButtonId()));
        return view;
    }

    private void pay(int templateId) {
        String payType = getArguments() != null ? getArguments().getString(ARG_PAY_TYPE, "0") : "0";
        UserInfo user = MyApplication.getInstance().getUserInfo2();
        ApiFacade api = new ApiFacade(new ApiRepository(ApiClient.getService()));
        // The facade's parameter names do not match the endpoint; its order is userId, token, payTemplateId, payType.
        disposables.add(api.createRechargeOrder(user.getUserId(), user.getToken(), String.valueOf(templateId), payType)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeWith(new DisposableObserver<BaseData<RechargeData>>() {
                    @Override
                    public void onNext(BaseData<RechargeData> data) {
                        if (getContext() == null) {
                            return;
                        }
                        if (data.getCode() == 1) {
                            toast(getString(R.string.recharge_done));
                            dismissAllowingStateLoss();
                        } else {
                            toast(data.getMsg());
                        }
                    }

                    @Override
                    public void onError(Throwable e) {
                        if (getContext() != null) {
                            toast(getString(R.string.recharge_failed));
                        }
                    }

                    @Override
                    public void onComplete() {
                    }
                }));
    }

    private void toast(String text) {
        Toast.makeText(getContext(), text, Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onDestroyView() {
        disposables.clear();
        super.onDestroyView();
    }
}
