// Stand-in for the payment SDKs (Alipay, WeChat Pay), written for this app: billing is not rebuilt
// here. pay() takes the signed pay order the backend returned and answers unpaid ("支付未完成"); it
// never decides by itself that an order was paid. Only a test may make it answer paid.
package com.mivonia.pay;

public class PayService {

    private static volatile boolean answerPaid = false;

    /** For tests only: makes pay() answer paid (true) or unpaid (false, the default). */
    public static void setAnswerPaidForTest(boolean paid) {
        answerPaid = paid;
    }

    /** Result of one payment: paid or not, and the message to show. */
    public static class PayResult {
        private final boolean paid;
        private final String message;

        public PayResult(boolean paid, String message) {
            this.paid = paid;
            this.message = message;
        }

        public boolean isPaid() {
            return paid;
        }

        public String getMessage() {
            return message;
        }
    }

    /** Pays the signed order; an empty order is never paid. */
    public static PayResult pay(String orderInfo) {
        if (orderInfo == null || orderInfo.isEmpty()) {
            return new PayResult(false, "支付信息错误");
        }
        return answerPaid ? new PayResult(true, "支付成功") : new PayResult(false, "支付未完成");
    }
}
