package com.ixrenia.stubserver;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Billing. Nothing can be paid here: every pay check answers with the pay sheet (a PayCheck; null
 * would mean "allowed") unless a test marked the user paid (UserStore.setPaid), orders are created
 * but querySuccessPay reports them paid only for such a user, and nobody may set VIP (vipSetPay).
 */
final class PayEndpoints {

    /** The checks whose null content lets the feature through. */
    private static final String[] CHECKS = {"checkPay", "checkBannerFacePay", "checkCategoryPay", "checkCategoryFacePay",
            "categoryAddNotePay", "turnEditPageDefaultPay", "backFillPay", "modifyTimePay", "synDevicePay",
            "checkWordStatisticPay", "wastebasketPay", "checkFontPay", "checkWorkFlowPay", "beyondImageCountPay"};
    private static final Object[][] VIP_ITEMS = {{1, "月", 9.8f, "月度会员"}, {2, "年", 50f, "年度会员"},
            {3, "永久", 96f, "百年会员"}};
    private static final Object[][] BUTLER_ITEMS = {{101, "月", 6f, "管家月卡"}, {201, "年", 60f, "管家年卡"},
            {301, "三年", 150f, "管家三年卡"}};

    private PayEndpoints() {
    }

    static void register(StubServer server) {
        UserStore users = server.users;
        for (String check : CHECKS) {
            server.route(check, params -> StubServer.ok(users.isPaid(params.get("userId")) ? null
                    : payCheck("开通会员，解锁全部功能", VIP_ITEMS, params.get("payLocation"))));
        }
        server.route("checkSimiverseButlerPay", params -> {
            if (users.isPaid(params.get("userId"))) {
                return StubServer.ok(Params.obj("vipStatus", 1, "showPayDialog", 0, "payLocation", "simiverse_butler"));
            }
            return StubServer.ok(payCheck("开通管家，守护你的地图与宠物", BUTLER_ITEMS, "simiverse_butler"));
        });
        server.route("getItemsPay", params -> StubServer.ok(items(VIP_ITEMS)));
        server.route("vipSetPay", params -> StubServer.fail("没有管理员权限"));
        Map<String, Map<String, Object>> orders = new HashMap<>();
        server.route("createOderPay", params -> {
            String platform = Params.text(params, "pay_platform");
            Object[] item = find(Params.num(params, "subject_type", -1));
            if (users.get(params.get("userId")) == null || item == null
                    || !("alipay".equals(platform) || "wechat".equals(platform))) {
                return StubServer.fail("创建订单失败");
            }
            long now = System.currentTimeMillis();
            String orderNo = "NB" + now + orders.size();
            Map<String, Object> order = Params.obj("orderNo", orderNo, "userId", params.get("userId"),
                    "subject", item[3], "subjectType", item[0], "price", item[2], "channel", Params.text(params, "channel"),
                    "payStatus", 0, "payPlatform", platform, "createTime", String.valueOf(now),
                    "expireTime", String.valueOf(now + 30 * 60 * 1000L));
            orders.put(orderNo, order);
            Map<String, Object> info = new HashMap<>(order);
            if ("alipay".equals(platform)) {
                info.put("typePay", Params.num(params, "type_pay", 1));
                info.put("orderInfoString", "out_trade_no=" + orderNo + "&total_amount=" + item[2] + "&subject=" + item[3]);
                return StubServer.ok(Params.obj("payPlatform", platform, "alipayOrderInfo", info));
            }
            info.put("partnerId", "");
            info.put("prepayId", "prepay_" + orderNo);
            info.put("packageValue", "Sign=WXPay");
            info.put("nonceStr", Params.newId());
            info.put("timeStamp", String.valueOf(now / 1000));
            info.put("sign", "");
            return StubServer.ok(Params.obj("payPlatform", platform, "wechatPayOrderInfo", info));
        });
        server.route("querySuccessPay", params -> {
            Map<String, Object> order = orders.get(params.get("orderNo"));
            if (order == null || !order.get("userId").equals(params.get("userId"))) {
                return StubServer.fail("订单不存在");
            }
            boolean paid = users.isPaid(params.get("userId"));
            order.put("payStatus", paid ? 1 : 0);
            return StubServer.ok(paid);
        });
    }

    private static Map<String, Object> payCheck(String title, Object[][] items, String payLocation) {
        return Params.obj("payTitle", title, "payItems", items(items), "showPayDialog", 1, "wechatPayShow", 1,
                "wechatPayVisible", 1, "wechatPayTurn", 0, "timeInterval", 10, "showRedNote", 1, "vipStatus", 0,
                "payLocation", payLocation, "historyCountVipPopupOncePerDay", 1, "historyCountVipPromptMode", 0);
    }

    private static List<Map<String, Object>> items(Object[][] items) {
        List<Map<String, Object>> result = new ArrayList<>();
        for (Object[] item : items) {
            result.add(Params.obj("type", item[0], "per", item[1], "price", item[2], "remark", item[3]));
        }
        return result;
    }

    private static Object[] find(int type) {
        for (Object[][] items : new Object[][][] {VIP_ITEMS, BUTLER_ITEMS}) {
            for (Object[] item : items) {
                if ((Integer) item[0] == type) {
                    return item;
                }
            }
        }
        return null;
    }
}
