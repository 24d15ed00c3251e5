package d4;

/**
 * 订单类型. Two code spaces share this enum: the common orders (v1/common/order: AIGC 1,
 * CORRECTION 2, PPT 3, FORMAT 4) and the core orders paid in the app (v1/check/core/order:
 * REDUCE 1, MEMBER 2, UNLOCK 3). The code is what goes into the "orderType" parameter.
 */
public enum OrderType {

    AIGC(1), // AIGC检测

    CORRECTION(2), // 论文纠错

    PPT(3), // 答辩PPT

    FORMAT(4), // 格式排版

    REDUCE(1), // 智能降重

    MEMBER(2), // 开通会员

    UNLOCK(3); // 解锁报告

    private final int code;

    OrderType(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
