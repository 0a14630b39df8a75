// Stand-in for the backend (not available): the instalment, order, bill and repayment endpoints (notes/api.md §5, §6).
// Orders live in State.orders: "id", "mobile", "status" (0 unpaid, 1 repaying, 2 finished, -2 canceled), the
// order's fields and "fenqis" (its periods, each "id", "periods", "money", "returnMoneyDate", "status" 1 to repay
// / 2 repaid). A repayment covers chosen periods; it is paid when orderQuery is asked about it with the order
// time its pay parameters gave the payer: the app asks only after the payer answered paid.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

class OrderApi {
    /** The monthly service fee, a share of the amount; the daily penalty, a share of an overdue period. */
    static final double FEE_RATE = 0.006, PENALTY_RATE = 0.001;
    static final double MIN_MONEY = 2000, MAX_MONEY = 50000;
    static final String PARTNER = "201600000000001";
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"),
            DT_ORDER = DateTimeFormatter.ofPattern("yyyyMMddHHmmss");
    static final List<Map<String, Object>> repayments = new ArrayList<>();

    static void register() {
        State.monthDue = mobile -> {
            double due = 0;
            for (Map<String, Object> b : monthBills(mobile)) due += (Double) b.get("money");
            return round(due);
        };

        // ---- §5 instalments and orders
        route("calcFenqiMoney.json", p -> {
            double money = money(p.get("money"));
            merchant(p.get("businessId"));
            Map<String, Object> d = new LinkedHashMap<>();
            for (int n : new int[]{3, 6, 9, 12}) {
                d.put("eachReturnMoney" + n, fmt(each(money, n)));
                d.put("eachServiceMoney" + n, fmt(fee(money)));
            }
            return d;
        });
        route("order/create.json", p -> {
            Map<String, Object> u = State.user(p);
            String periods = p.get("periods");
            if (!"3".equals(periods) && !"6".equals(periods) && !"9".equals(periods) && !"12".equals(periods)) {
                throw fail("请选择分期期数");
            }
            double money = money(p.get("money"));
            if (!"yes".equals(u.get("activate"))) throw fail("您尚未获得授信额度，请先认证");
            Map<String, Object> m = merchant(p.get("businessId"));
            Map<String, Object> o = new LinkedHashMap<>();
            o.put("id", String.valueOf(State.orders.size() + 1));
            o.put("mobile", u.get("mobile"));
            o.put("status", 0);
            o.put("ordersNumber", "FQ" + LocalDateTime.now().format(DT_ORDER) + State.random("0123456789", 6));
            o.put("businessId", String.valueOf(m.get("id")));
            o.put("name", m.get("name"));
            o.put("pic", String.valueOf(m.get("background")).split(",")[0]);
            o.put("money", money);
            o.put("periods", Integer.parseInt(periods));
            o.put("createTime", LocalDateTime.now().format(TIME));
            o.put("lat", p.get("lat"));
            o.put("lon", p.get("lon"));
            o.put("fenqis", new ArrayList<Map<String, Object>>());
            State.orders.add(o);
            return o.get("ordersNumber");
        });
        route("order/confirmContractInfo.json", p -> {
            unpaid(p).put("contractTime", LocalDateTime.now().format(TIME));
            return null;
        });
        route("order/getApplyFenqiInfo.json", p -> {
            Map<String, Object> o = unpaid(p), u = State.user(p);
            double money = (Double) o.get("money");
            int n = (Integer) o.get("periods");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("orderNumber", o.get("ordersNumber"));
            d.put("name", o.get("name"));
            d.put("money", fmt(money));
            d.put("hasMoney", fmt(((Number) u.get("hasMoney")).doubleValue()));
            d.put("periods", String.valueOf(n));
            d.put("eachReturnMoney", fmt(each(money, n)));
            d.put("eachServiceMoney", fmt(fee(money)));
            d.put("createTime", o.get("createTime"));
            d.put("businessId", o.get("businessId"));
            return d;
        });
        route("order/confirmFenqi.json", p -> {
            Map<String, Object> o = unpaid(p), u = State.user(p);
            if (u.get("payPassword") == null) throw fail("请先设置支付密码");
            if (!u.get("payPassword").equals(p.get("payPassword"))) throw fail("支付密码错误，请重新输入");
            double money = (Double) o.get("money"), has = ((Number) u.get("hasMoney")).doubleValue();
            if (money > has) throw fail("可用额度不足，请先提升额度", "1003");
            u.put("hasMoney", round(has - money));
            int n = (Integer) o.get("periods");
            LocalDate today = LocalDate.now();
            @SuppressWarnings("unchecked")
            List<Map<String, Object>> fenqis = (List<Map<String, Object>>) o.get("fenqis");
            for (int k = 1; k <= n; k++) {
                Map<String, Object> f = new LinkedHashMap<>();
                f.put("id", o.get("id") + "-" + k);
                f.put("periods", k);
                f.put("money", each(money, n));
                f.put("returnMoneyDate", today.plusMonths(k).toString());
                f.put("status", 1);
                fenqis.add(f);
            }
            o.put("status", 1);
            o.put("payTime", LocalDateTime.now().format(TIME));
            State.addMsg((String) o.get("mobile"), "分期成功",
                    "您在" + o.get("name") + "的分期订单" + o.get("ordersNumber") + "已支付，金额" + fmt(money) + "元，分" + n
                            + "期，首期还款日" + today.plusMonths(1) + "。");
            return o.get("id");
        });
        route("order/ordersDetail_V2_0.json", p -> {
            Map<String, Object> o = order(State.user(p), p.get("id"));
            List<Map<String, Object>> fenqis = new ArrayList<>();
            for (Map<String, Object> f : fenqis(o)) {
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("id", f.get("id"));
                r.put("periods", f.get("periods"));
                r.put("money", f.get("money"));
                r.put("returnMoneyDate", f.get("returnMoneyDate"));
                r.put("overdueDay", overdueDay(o, f));
                r.put("overdueMoney", penalty(o, f));
                r.put("status", f.get("status"));
                fenqis.add(r);
            }
            Map<String, Object> orders = new LinkedHashMap<>();
            for (String k : new String[]{"id", "businessId", "money", "name", "createTime", "ordersNumber", "periods", "status", "pic"}) {
                orders.put(k, o.get(k));
            }
            orders.put("eachReturnMoney", each((Double) o.get("money"), (Integer) o.get("periods")));
            orders.put("returnPeriods", repaid(o));
            orders.put("returnMoney", returned(o));
            orders.put("firstReturnDate", fenqis.isEmpty() ? "" : fenqis.get(0).get("returnMoneyDate"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("orders", orders);
            d.put("ordersFenqis", fenqis);
            return d;
        });
        route("order/ordersList_V2_0.json", p -> {
            String mobile = (String) State.user(p).get("mobile"), status = p.getOrDefault("status", "");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : newestFirst(mobile)) {
                int s = (Integer) o.get("status");
                if (s == 0 || !status.isEmpty() && !status.equals(String.valueOf(s))) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                for (String k : new String[]{"id", "pic", "name", "money", "status"}) r.put(k, o.get(k));
                r.put("periods", repaid(o));
                r.put("allPeriods", o.get("periods"));
                r.put("date", o.get("createTime"));
                rows.add(r);
            }
            return StubServer.page(rows, p.get("page"));
        });
        route("order/notPayOrders.json", p -> {
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> o : newestFirst((String) State.user(p).get("mobile"))) {
                if ((Integer) o.get("status") != 0) continue;
                Map<String, Object> r = new LinkedHashMap<>();
                for (String k : new String[]{"pic", "name", "periods", "createTime"}) r.put(k, o.get(k));
                r.put("money", fmt((Double) o.get("money")));
                r.put("orderNumber", o.get("ordersNumber"));
                rows.add(r);
            }
            return rows;
        });
        route("order/delNotPayOrders.json", p -> {
            unpaid(p).put("status", -2);
            return null;
        });

        // ---- §6 bills and repayment
        route("order/currentMonthBill.json", p -> {
            return monthBills((String) State.user(p).get("mobile"));
        });
        route("order/allBill_V2_0.json", p -> {
            List<List<Map<String, Object>>> groups = new ArrayList<>();
            for (Map<String, Object> o : newestFirst((String) State.user(p).get("mobile"))) {
                List<Map<String, Object>> g = new ArrayList<>();
                if ((Integer) o.get("status") == 1) {
                    for (Map<String, Object> f : fenqis(o)) if ((Integer) f.get("status") == 1) g.add(bill(o, f));
                }
                if (!g.isEmpty()) groups.add(g);
            }
            return groups;
        });
        route("returnMoney/applyReturnMoney.json", p -> {
            Map<String, Object> u = State.user(p);
            String ids = p.getOrDefault("id", "").trim();
            if (ids.isEmpty()) throw fail("请选择要还款的账单");
            List<String> covered = new ArrayList<>();
            double money = 0;
            for (String id : ids.split(",")) {
                Map<String, Object> o = order(u, id.split("-")[0]), f = null;
                for (Map<String, Object> x : fenqis(o)) if (x.get("id").equals(id.trim())) f = x;
                if (f == null) throw fail("账单不存在");
                if ((Integer) f.get("status") != 1 || covered.contains(id.trim())) throw fail("第" + f.get("periods") + "期已还清");
                covered.add(id.trim());
                money += (Double) f.get("money") + penalty(o, f);
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("id", String.valueOf(repayments.size() + 1));
            r.put("mobile", u.get("mobile"));
            r.put("returnMoneyNumber", "HK" + LocalDateTime.now().format(DT_ORDER) + State.random("0123456789", 6));
            r.put("fenqiIds", covered);
            r.put("money", round(money));
            r.put("paid", false);
            r.put("createTime", LocalDateTime.now().format(TIME));
            repayments.add(r);
            return r.get("id");
        });
        route("returnMoney/getReturnMoneyInfo.json", p -> {
            Map<String, Object> r = repayment(p, "id");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("money", fmt((Double) r.get("money")));
            d.put("returnOrderNumber", r.get("returnMoneyNumber"));
            return d;
        });
        route("returnMoney/getAppBankPayParam.json", p -> {
            Map<String, Object> r = repayment(p, "id"), u = State.user(p);
            if ((Boolean) r.get("paid")) throw fail("该笔还款已完成");
            if (u.get("bankCard") == null) throw fail("请先绑定银行卡");
            for (Object id : (List<?>) r.get("fenqiIds")) {
                for (Map<String, Object> f : fenqis(order(u, ((String) id).split("-")[0]))) {
                    if (f.get("id").equals(id) && (Integer) f.get("status") != 1) throw fail("第" + f.get("periods") + "期已还清");
                }
            }
            r.put("dtOrder", LocalDateTime.now().format(DT_ORDER));
            Map<String, String> d = new TreeMap<>();
            d.put("oid_partner", PARTNER);
            d.put("user_id", (String) u.get("mobile"));
            d.put("id_no", (String) u.get("idCard"));
            d.put("acct_name", (String) u.get("name"));
            d.put("card_no", (String) u.get("bankCard"));
            d.put("no_order", (String) r.get("returnMoneyNumber"));
            d.put("dt_order", (String) r.get("dtOrder"));
            d.put("money_order", fmt((Double) r.get("money")));
            d.put("name_goods", "分期还款");
            StringBuilder text = new StringBuilder();
            for (Map.Entry<String, String> e : d.entrySet()) {
                text.append(text.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("MD5").digest(text.toString().getBytes("UTF-8"))) {
                hex.append(String.format("%02x", b));
            }
            d.put("sign_type", "MD5");
            d.put("sign", hex.toString());
            return d;
        });
        route("order/orderQuery.json", p -> {
            Map<String, Object> r = repayment(p, "returnOrderNumber");
            if ((Boolean) r.get("paid")) return "SUCCESS";
            if (r.get("dtOrder") == null || !r.get("dtOrder").equals(p.get("returnOrderTime"))) throw fail("未查到该笔支付");
            Map<String, Object> u = State.user(p);
            for (Object id : (List<?>) r.get("fenqiIds")) {
                Map<String, Object> o = order(u, ((String) id).split("-")[0]);
                for (Map<String, Object> f : fenqis(o)) {
                    if (!f.get("id").equals(id) || (Integer) f.get("status") != 1) continue;
                    f.put("paidMoney", round((Double) f.get("money") + penalty(o, f)));
                    f.put("status", 2);
                    double money = (Double) o.get("money");
                    int n = (Integer) o.get("periods");
                    u.put("hasMoney", round(((Number) u.get("hasMoney")).doubleValue()
                            + ((Integer) f.get("periods") == n ? money - round(money / n) * (n - 1) : round(money / n))));
                }
                if (repaid(o) == (Integer) o.get("periods")) o.put("status", 2);
            }
            r.put("paid", true);
            r.put("createTime", LocalDateTime.now().format(TIME));
            State.addMsg((String) u.get("mobile"), "还款成功",
                    "您已成功还款" + fmt((Double) r.get("money")) + "元，还款编号" + r.get("returnMoneyNumber") + "。");
            return "SUCCESS";
        });
        route("returnMoney/returnMoneyList.json", p -> {
            Object mobile = State.user(p).get("mobile");
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Map<String, Object> r : repayments) {
                if (!r.get("mobile").equals(mobile) || !(Boolean) r.get("paid")) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                for (String k : new String[]{"id", "returnMoneyNumber", "money", "createTime"}) row.put(k, r.get(k));
                row.put("returnMoneyType", 1);
                rows.add(0, row);
            }
            return rows;
        });
        route("returnMoney/returnMoneyDetail.json", p -> {
            Map<String, Object> r = repayment(p, "id");
            Map<String, Object> d = new LinkedHashMap<>();
            for (String k : new String[]{"id", "createTime", "returnMoneyNumber", "money"}) d.put(k, r.get(k));
            d.put("returnMoneyType", 1);
            d.put("payType", "银行卡");
            d.put("size", ((List<?>) r.get("fenqiIds")).size());
            return d;
        });
        route("returnMoney/returnMoneyDetailList.json", p -> {
            Map<String, Object> r = repayment(p, "id"), u = State.user(p);
            List<Map<String, Object>> rows = new ArrayList<>();
            for (Object id : (List<?>) r.get("fenqiIds")) {
                Map<String, Object> o = order(u, ((String) id).split("-")[0]);
                for (Map<String, Object> f : fenqis(o)) {
                    if (!f.get("id").equals(id)) continue;
                    Map<String, Object> row = new LinkedHashMap<>();
                    row.put("name", o.get("name"));
                    row.put("ordersNumber", o.get("ordersNumber"));
                    row.put("periods", f.get("periods"));
                    row.put("allPeriods", o.get("periods"));
                    row.put("money", f.containsKey("paidMoney") ? f.get("paidMoney") : f.get("money"));
                    row.put("ordersId", o.get("id"));
                    row.put("returnMoneyDate", f.get("returnMoneyDate"));
                    rows.add(row);
                }
            }
            return rows;
        });

        // ---- stand-in only: the preconditions of a purchase that other jobs make (activation with a quota, a card
        // bound for a lender, a pay password; a user invited by a merchant when "huidao"): "mobile", "money", "bankroller", "payPassword"
        route("stub/order/prepare", p -> {
            Map<String, Object> u = State.users.get(p.get("mobile"));
            if (u == null) throw fail("用户不存在");
            double money = Double.parseDouble(p.getOrDefault("money", "20000"));
            u.put("activate", "yes");
            u.put("allMoney", money);
            u.put("hasMoney", money);
            u.put("bindingsBankroller", p.getOrDefault("bankroller", "1"));
            u.put("bankCard", "6222020200112233445");
            u.put("payPassword", p.get("payPassword"));
            u.put("isHuiDaoUser", p.containsKey("huidao"));
            return null;
        });
        // an order made earlier: its times and due dates moved back until its first period is "overdue" days past due
        route("stub/order/age", p -> {
            for (Map<String, Object> o : State.orders) {
                if (!o.get("id").equals(p.get("id")) || fenqis(o).isEmpty()) continue;
                LocalDate due = LocalDate.parse((String) fenqis(o).get(0).get("returnMoneyDate"));
                long days = ChronoUnit.DAYS.between(LocalDate.now(), due) + Long.parseLong(p.get("overdue"));
                o.put("createTime", LocalDateTime.parse((String) o.get("createTime"), TIME).minusDays(days).format(TIME));
                for (Map<String, Object> f : fenqis(o)) {
                    f.put("returnMoneyDate", LocalDate.parse((String) f.get("returnMoneyDate")).minusDays(days).toString());
                }
                return null;
            }
            throw fail("订单不存在");
        });
        route("stub/order/orders", p -> {
            return newestFirst(p.get("mobile"));
        });
        route("stub/order/quota", p -> {
            return State.users.get(p.get("mobile")).get("hasMoney");
        });
    }

    /** The amount of an instalment, within the limits. */
    static double money(String s) {
        double money;
        try {
            money = Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            throw fail("请输入分期金额");
        }
        if (money < MIN_MONEY) throw fail("分期金额不能少于2000元");
        if (money > MAX_MONEY) throw fail("分期金额不能大于50000元");
        return money;
    }

    static double fee(double money) {
        return round(money * FEE_RATE);
    }

    /** One period's payment: its share of the amount plus the fee. */
    static double each(double money, int n) {
        return round(money / n + fee(money));
    }

    static double round(double d) {
        return Math.round(d * 100) / 100.0;
    }

    static String fmt(double d) {
        return String.format("%.2f", d);
    }

    @SuppressWarnings("unchecked")
    static Map<String, Object> merchant(String id) {
        Map<String, Object> shop = State.seed("shop");
        for (Object m : (List<Object>) shop.getOrDefault("merchants", Collections.emptyList())) {
            if (String.valueOf(((Map<String, Object>) m).get("id")).equals(id)) return (Map<String, Object>) m;
        }
        throw fail("商家不存在");
    }

    static List<Map<String, Object>> newestFirst(String mobile) {
        List<Map<String, Object>> mine = new ArrayList<>();
        for (Map<String, Object> o : State.orders) if (o.get("mobile").equals(mobile)) mine.add(0, o);
        return mine;
    }

    static Map<String, Object> order(Map<String, Object> u, String id) {
        for (Map<String, Object> o : State.orders) {
            if (o.get("id").equals(id) && o.get("mobile").equals(u.get("mobile"))) return o;
        }
        throw fail("订单不存在");
    }

    /** The user's unpaid order named by the form's orderNumber. */
    static Map<String, Object> unpaid(Map<String, String> p) {
        Object mobile = State.user(p).get("mobile");
        for (Map<String, Object> o : State.orders) {
            if (o.get("ordersNumber").equals(p.get("orderNumber")) && o.get("mobile").equals(mobile)) {
                if ((Integer) o.get("status") != 0) throw fail("订单已支付或已取消");
                return o;
            }
        }
        throw fail("订单不存在");
    }

    /** The user's repayment whose id (or number) the form field holds; "returnOrderNumber" holds the number only. */
    static Map<String, Object> repayment(Map<String, String> p, String field) {
        Object mobile = State.user(p).get("mobile");
        for (Map<String, Object> r : repayments) {
            boolean named = "returnOrderNumber".equals(field) ? r.get("returnMoneyNumber").equals(p.get(field))
                    : r.get("id").equals(p.get(field)) || r.get("returnMoneyNumber").equals(p.get(field));
            if (named && r.get("mobile").equals(mobile)) return r;
        }
        throw fail("还款记录不存在");
    }

    @SuppressWarnings("unchecked")
    static List<Map<String, Object>> fenqis(Map<String, Object> o) {
        return (List<Map<String, Object>>) o.get("fenqis");
    }

    static int repaid(Map<String, Object> o) {
        int n = 0;
        for (Map<String, Object> f : fenqis(o)) if ((Integer) f.get("status") == 2) n++;
        return n;
    }

    static double returned(Map<String, Object> o) {
        double m = 0;
        for (Map<String, Object> f : fenqis(o)) if ((Integer) f.get("status") == 2) m += (Double) f.get("paidMoney");
        return round(m);
    }

    /** Days past the due date of a period still to repay, by the server's clock. */
    static int overdueDay(Map<String, Object> o, Map<String, Object> f) {
        if ((Integer) f.get("status") != 1) return 0;
        long d = ChronoUnit.DAYS.between(LocalDate.parse((String) f.get("returnMoneyDate")), LocalDate.now());
        return (int) Math.max(0, d);
    }

    static double penalty(Map<String, Object> o, Map<String, Object> f) {
        return round((Double) f.get("money") * PENALTY_RATE * overdueDay(o, f));
    }

    /** A period to repay as a bill: its amount with any penalty. */
    static Map<String, Object> bill(Map<String, Object> o, Map<String, Object> f) {
        Map<String, Object> b = new LinkedHashMap<>();
        double penalty = penalty(o, f);
        b.put("orderId", o.get("id"));
        b.put("orderFenqiId", f.get("id"));
        b.put("name", o.get("name"));
        b.put("money", round((Double) f.get("money") + penalty));
        b.put("periods", f.get("periods"));
        b.put("date", f.get("returnMoneyDate"));
        b.put("overdue", overdueDay(o, f) > 0 ? "2" : "1");
        b.put("penalty", fmt(penalty));
        return b;
    }

    /** The periods to repay that fall due by the end of this month (overdue ones included). */
    static List<Map<String, Object>> monthBills(String mobile) {
        LocalDate end = LocalDate.now().withDayOfMonth(LocalDate.now().lengthOfMonth());
        List<Map<String, Object>> bills = new ArrayList<>();
        for (Map<String, Object> o : newestFirst(mobile)) {
            if ((Integer) o.get("status") != 1) continue;
            for (Map<String, Object> f : fenqis(o)) {
                if ((Integer) f.get("status") == 1 && !LocalDate.parse((String) f.get("returnMoneyDate")).isAfter(end)) {
                    bills.add(bill(o, f));
                }
            }
        }
        return bills;
    }
}
