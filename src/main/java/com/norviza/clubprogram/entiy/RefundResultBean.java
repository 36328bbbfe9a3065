package com.norviza.clubprogram.entiy;

/**
 * State of a refund request and the data submitted with it.
 */
public class RefundResultBean {

    private int refundStatus;
    private RefundSubmitBean submitData;

    public int getRefundStatus() {
        return refundStatus;
    }

    public RefundSubmitBean getSubmitData() {
        return submitData;
    }
}
