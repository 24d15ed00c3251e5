package common;

/**
 * 核心订单状态 (v1/check/core/order "orderStatus"). 1 is unpaid, 4 error and 5 expired; the
 * screens compare only with DOING and DONE.
 */
public enum OrderStatus {

    DOING(2),

    DONE(3);

    private final int code;

    OrderStatus(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
