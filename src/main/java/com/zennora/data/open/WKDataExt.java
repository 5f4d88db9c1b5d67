/*
 * Builds business analytics events for payments, roles, login and virtual currency, and sends each
 * one through WKData.trackEvent. A payment start stores its parameter map under the order id in
 * payOrders. A later cancel, error or success for that id merges the stored map into its own event
 * and removes the entry, so the start details are attached to at most one outcome. Server id, role
 * id and role name sit in static fields that are cleared on sign-off. Most events add $uid from
 * SessionManager when a user id is set, and sign-in and sign-off set and clear that id.
 */
package com.zennora.data.open;

import android.text.TextUtils;

import java.util.HashMap;
import java.util.Map;

public class WKDataExt {
    /**
     * These codes are passed in as paySource and written as a number under "source".
     */
    public static final class PaySource {
        public static final int Alipay = 2;
        public static final int ChinaMobile = 5;
        public static final int ChinaTelecom = 7;
        public static final int ChinaUnicom = 6;
        public static final int GooglePlay = 1;
        public static final int Paypal = 8;
        public static final int Shengpay = 9;
        public static final int Tenpay = 4;
        public static final int Unipay = 3;
    }

    /**
     * Plain HashMap with no locking. An entry stays until an outcome is reported for its id, and a
     * second start with the same id replaces the first.
     */
    private static Map<String, Map<String, String>> payOrders = new HashMap<>();
    public static String serverId = null;
    public static String roleId = null;
    public static String roleName = null;

    /**
     * Drops the call if amount is negative or the order id is empty. amount goes to "cy". charge
     * picks either "vcy" or "number". For example, onPayStart("A1",600,"CNY","gem",0,1) stores
     * cy=600, cy_t=CNY, item=gem, number=1, source=1, orderId=A1.
     */
    private static void recordPayment(String orderId, int amount, String currencyType, String item,
                                      int number, int vcy, int source, boolean charge) {
        if (amount < 0)
            return;
        if (TextUtils.isEmpty(orderId))
            return;

        Map<String, String> params = new HashMap<>(6);
        params.put("cy", String.valueOf(amount));
        if (!TextUtils.isEmpty(currencyType))
            params.put("cy_t", currencyType);
        if (!TextUtils.isEmpty(item))
            params.put("item", item);
        if (charge) {
            params.put("vcy", String.valueOf(vcy));
        } else {
            // A count of 0 is reported as 1.
            if (number == 0) {
                params.put("number", "1");
            } else {
                params.put("number", String.valueOf(number));
            }
        }
        params.put("source", String.valueOf(source));
        params.put("orderId", orderId);
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("$uid", userId);
        }

        // Stored before tracking so that the outcome calls can merge these details.
        payOrders.put(orderId, params);

        WKData.trackEvent("$paystart", params);
    }

    /**
     * Both fields are assigned first and then cleared when the id is empty, so an empty id also
     * wipes a stored role name.
     */
    public static void loginRole(String roleID, String roleName) {
        WKDataExt.roleId = roleID;
        WKDataExt.roleName = roleName;
        if (TextUtils.isEmpty(roleID)) {
            WKDataExt.roleId = null;
            WKDataExt.roleName = null;
            return;
        }
        Map<String, String> args = new HashMap<>(3);
        args.put("$rid", roleID);
        if (!TextUtils.isEmpty(roleName))
            args.put("$r", roleName);

        WKData.trackEvent("$login_role", args);
    }

    public static void newRole(String roleId) {
        newRole(roleId, null);
    }

    /**
     * The stored map is merged after orderId and $uid, so its values win on shared keys. For
     * example, a start made under user u1 and cancelled after signing in as u2 still reports $uid
     * u1.
     */
    public static void onPayCancel(String orderID) {
        if (TextUtils.isEmpty(orderID))
            return;

        Map<String, String> params = new HashMap<String, String>(2);
        params.put("orderId", orderID);
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("$uid", userId);
        }

        if (payOrders.containsKey(orderID)) {
            Map<String, String> p = payOrders.get(orderID);
            if (p != null)
                params.putAll(p);
            payOrders.remove(orderID);
        }

        WKData.trackEvent("$paycancel", params);
    }

    public static void onPayError(String orderID, String errorMessage) {
        if (TextUtils.isEmpty(orderID))
            return;

        Map<String, String> params = new HashMap<String, String>(3);
        params.put("orderId", orderID);
        // A null message is kept as a null value, which HashMap accepts.
        params.put("label", errorMessage);
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("$uid", userId);
        }

        if (payOrders.containsKey(orderID)) {
            Map<String, String> p = payOrders.get(orderID);
            if (p != null)
                params.putAll(p);
            payOrders.remove(orderID);
        }

        WKData.trackEvent("$payerror", params);
    }

    public static void onPaySuccess(String orderID) {
        if (TextUtils.isEmpty(orderID))
            return;

        Map<String, String> params = new HashMap<String, String>(2);
        params.put("orderId", orderID);
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("$uid", userId);
        }

        if (payOrders.containsKey(orderID)) {
            Map<String, String> p = payOrders.get(orderID);
            if (p != null)
                params.putAll(p);
            payOrders.remove(orderID);
        }

        WKData.trackEvent("$paysuccess", params);
    }

    /**
     * The event is sent before the session user id is set, so $login carries the id explicitly.
     */
    public static void onProfileSignIn(String provider, String userID) {
        if (TextUtils.isEmpty(userID))
            return;
        Map<String, String> params = new HashMap<String, String>(2);
        if (!TextUtils.isEmpty(provider))
            params.put("provider", provider);
        params.put("$uid", userID);
        WKData.trackEvent("$login", params);

        SessionManager.getInstance().setUserId(userID);
    }

    public static void onProfileSignOff() {
        Map<String, String> params = new HashMap<String, String>(1);
        // $uid is put even when no user id is set.
        params.put("$uid", SessionManager.getInstance().getUserId());
        if (!TextUtils.isEmpty(serverId)) {
            params.put("$sg", serverId);
            serverId = null;
        }
        if (!TextUtils.isEmpty(roleId)) {
            params.put("$rid", roleId);
            roleId = null;
        }
        if (!TextUtils.isEmpty(roleName)) {
            params.put("$r", roleName);
            roleName = null;
        }

        WKData.trackEvent("$logout", params);

        // Logout runs after the event so the event could read the id first.
        SessionManager.getInstance().logout();
    }

    public static void onPurchase(String item, int number, int vcy) {
        if (TextUtils.isEmpty(item))
            return;
        // Only vcy is checked for negative values; number is sent as given.
        if (vcy < 0)
            return;
        Map<String, String> params = new HashMap<String, String>(4);
        params.put("item", item);
        params.put("number", String.valueOf(number));
        params.put("vcy", String.valueOf(vcy));
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("$uid", userId);
        }

        WKData.trackEvent("$purchase", params);
    }


    public static void onRegister(String provider, String userID) {
        if (TextUtils.isEmpty(userID))
            return;
        Map<String, String> params = new HashMap<String, String>(2);
        if (!TextUtils.isEmpty(provider))
            params.put("provider", provider);
        params.put("$uid", userID);

        WKData.trackEvent("$register", params);
    }

    public static void onReward(int vcy, String reason) {
        if (vcy < 0) {
            return;
        }
        Map<String, String> params = new HashMap<String, String>(3);
        // reason is stored as given, even if null.
        params.put("reason", reason);
        params.put("vcy", String.valueOf(vcy));
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("$uid", userId);
        }

        WKData.trackEvent("$reward", params);
    }

    public static void onUse(String item, int number) {
        if (TextUtils.isEmpty(item))
            return;
        Map<String, String> params = new HashMap<String, String>(3);
        params.put("item", item);
        params.put("number", String.valueOf(number));
        String userId = SessionManager.getInstance().getUserId();
        if (!TextUtils.isEmpty(userId)) {
            params.put("$uid", userId);
        }

        WKData.trackEvent("$use", params);
    }

    public static void newRole(String roleId, String roleName) {
        if (TextUtils.isEmpty(roleId)) {
            return;
        }
        Map<String, String> args = new HashMap<>(3);
        args.put("$rid", roleId);
        if (!TextUtils.isEmpty(roleName))
            args.put("$r", roleName);

        WKData.trackEvent("$new_role", args);
    }

    public static void loginRole(String roleID) {
        loginRole(roleID, null);
    }

    public static void onChargeCancel(String orderID) {
        onPayCancel(orderID);
    }

    public static void onChargeError(String orderID, String errorMessage) {
        onPayError(orderID, errorMessage);
    }

    /**
     * The second argument is recorded as "cy" and the fifth as "vcy"; number is ignored because
     * charge is true. For example, onChargeStart("C9",30,"USD","pack",300,8) gives cy=30, vcy=300,
     * source=8.
     */
    public static void onChargeStart(String orderID, int vcy, String currencyType, String item,
                                     int amount, int paySource) {
        recordPayment(orderID, vcy, currencyType, item, 0, amount, paySource, true);
    }

    public static void onChargeSuccess(String orderID) {
        onPaySuccess(orderID);
    }

    public static void onPayStart(String orderID, int price, String currencyType, String item,
                                  int amount, int paySource) {
        // price becomes "cy" and amount becomes "number"; the vcy slot is ignored because charge
        // is false.
        recordPayment(orderID, price, currencyType, item, amount, 0, paySource, false);
    }

    /**
     * The stored id is only read and cleared by onProfileSignOff.
     */
    public static void setCurrentServerId(String serverId) {
        WKDataExt.serverId = serverId;
    }
}
