package com.norviza.clubprogram.view.my.activity;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import tiantian.liao.app.R;

/**
 * Step 2 of the minor's refund, opened after step 1 was sent; the optional Serializable extra
 * "oldData" (RefundSubmitBean) is the request that was prefilled into step 1.
 */
public class TeenRefundPartTwoActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_teen_refund_part_two);
    }
}
