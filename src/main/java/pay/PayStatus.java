package pay;

/**
 * 支付状态 of a common order (v1/common/order/view "payStatus"); "0" is unpaid.
 */
public enum PayStatus {

    PAID(1);

    private final int code;

    PayStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
