// Stand-in for the backend (not available): the credit endpoints: user info, verification steps, activation, quota raising (notes/api.md §2.1, §2.3, §4).
// It also plays the outside services these steps talk to (the Zhima credit score, the LianLian card signing, the Limu data
// service), plainly: each checks what it is given and answers by the rules below, with no real account behind it.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.awt.image.BufferedImage;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

class CreditApi {
    private static final Map<String, Object> SEED = State.seed("credit");
    /** The key the stand-in Zhima service signs its authorisation params with (per server run). */
    private static final String ZHIMA_KEY = State.random("abcdefghijklmnopqrstuvwxyz0123456789", 24);
    /** The base verification steps, in order, with the message that refuses what needs them. */
    private static final String[][] STEPS = {{"tongdun", "请先完成身份认证"}, {"contact", "请先完成联系人认证"},
            {"zhima", "请先完成芝麻信用认证"}, {"bank", "请先绑定银行卡"}};
    /** Limu bizType -> the AuthInfo flag it sets. */
    private static final Map<String, String> FLAGS = new LinkedHashMap<>();
    /** limuToken -> session: mobile, bizType, username, password, area, state, smsCode, scanned, saved. */
    static final Map<String, Map<String, Object>> limu = new HashMap<>();

    static {
        String[] f = {"mobile", "phone", "taobao", "taobao", "jd", "jd", "diditaxi", "didiTaxi", "education", "education",
                "socialsecurity", "socialSecurity", "housefund", "houseFund"};
        for (int i = 0; i < f.length; i += 2) FLAGS.put(f[i], f[i + 1]);
    }

    static void register() {
        // ---- user info (§2.1, §2.3)
        route("user/getUserInfo.json", p -> {
            Map<String, Object> u = State.user(p);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("activate", u.get("activate"));
            d.put("isHuiDaoUser", Boolean.TRUE.equals(u.get("isHuiDaoUser")));
            d.put("setPayPassword", u.get("payPassword") == null ? "no" : "yes");
            d.put("mobile", u.get("mobile"));
            d.put("name", u.get("name"));
            d.put("identity", mask((String) u.get("idCard"), 3, 4));
            d.put("bindingsBankroller", u.get("bindingsBankroller"));
            d.put("hasMoney", money(u.get("hasMoney")));
            d.put("allMoney", money(u.get("allMoney")));
            d.put("currentMonthMoney", money(State.monthDue.apply((String) u.get("mobile"))));
            d.put("returnMoneyDate", returnDate());
            d.put("headIcon", u.get("headIcon"));
            d.put("nickname", u.get("nickname"));
            return d;
        });
        route("user/getUserAuthInfo.json", p -> {
            Map<String, Object> u = State.user(p);
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("activate", u.get("activate"));
            d.put("allMoney", money(u.get("allMoney")));
            d.put("hasMoney", money(u.get("hasMoney")));
            // what the items not yet done can still raise
            double more = 0;
            for (Map.Entry<String, String> e : FLAGS.entrySet()) {
                if (flag(u, e.getValue()) == 0) more += ((Number) raises().get(e.getKey())).doubleValue();
            }
            d.put("upgradeMoney", money(Math.max(0, Math.min(more, num("maxQuota") - ((Number) u.get("allMoney")).doubleValue()))));
            for (String[] s : STEPS) d.put(s[0], flag(u, s[0]));
            for (String k : FLAGS.values()) d.put(k, flag(u, k));
            return d;
        });

        // ---- base verification (§4.1)
        route("auth/identity.json", p -> {
            Map<String, Object> u = State.user(p);
            String name = trim(p.get("name")), id = trim(p.get("identity")).toUpperCase();
            if (!name.matches("[\\u4e00-\\u9fa5·]{2,20}")) throw fail("请输入真实姓名");
            // The identity step checks only the name's characters and the ID number's form, birth
            // date and check digit. No outside source confirms that the name and number belong to
            // one person, as a real identity check would.
            if (!isIdCard(id)) throw fail("身份证号码格式不正确");
            if (flag(u, "tongdun") == 1) throw fail("身份信息已认证");
            u.put("name", name);
            u.put("idCard", id);
            u.put("tongdun", 1);
            return null;
        });
        route("auth/contactIdentity.json", p -> {
            Map<String, Object> u = State.user(p);
            need(u, 1);
            for (int i = 1; i <= 2; i++) {
                String who = i == 1 ? "亲属" : "朋友";
                if (trim(p.get("contactName" + i)).isEmpty()) throw fail("请选择" + who + "联系人");
                String phone = trim(p.get("contactPhone" + i)).replaceAll("[\\s-]", "").replaceFirst("^\\+?86", "");
                if (!phone.matches("\\d{7,12}")) throw fail(who + "联系人的电话号码不正确");
                if (phone.equals(u.get("mobile"))) throw fail("联系人不能是本人");
                Map<String, Object> types = seed(i == 1 ? "relatives" : "friends");
                if (!types.containsKey(trim(p.get("contactType" + i)))) throw fail("请选择与" + who + "联系人的关系");
            }
            if (trim(p.get("contactPhone1")).equals(trim(p.get("contactPhone2")))) throw fail("两位联系人不能是同一人");
            List<Map<String, String>> contacts = new ArrayList<>();
            for (int i = 1; i <= 2; i++) {
                Map<String, String> c = new LinkedHashMap<>();
                for (String k : new String[]{"Name", "Phone", "Type"}) c.put(k.toLowerCase(), trim(p.get("contact" + k + i)));
                contacts.add(c);
            }
            u.put("contacts", contacts);
            u.put("contact", 1);
            return null;
        });
        route("auth/zhimaApply.json", p -> {
            Map<String, Object> u = State.user(p);
            need(u, 2);
            String json = "{\"identity_type\":\"2\",\"cert_type\":\"IDENTITY_CARD\",\"name\":\"" + u.get("name")
                    + "\",\"cert_no\":\"" + u.get("idCard") + "\",\"state\":\"" + State.random("0123456789", 8) + "\"}";
            String params = Base64.getUrlEncoder().withoutPadding().encodeToString(json.getBytes(StandardCharsets.UTF_8));
            u.put("zhimaParams", params);
            // The params here are only base64url-encoded JSON, signed with HMAC-SHA256 under the
            // per-run ZHIMA_KEY. Zhima's own open API encrypts the params and signs them with RSA
            // keys, so this URL and sign only mean something to this server's callback check.
            return seed("zhimaUrl") + "?app_id=" + seed("zhimaAppId") + "&charset=UTF-8&params=" + params + "&sign=" + zhimaSign(params);
        });
        route("auth/appZhimaCallBack.json", p -> {
            Map<String, Object> u = State.user(p);
            String params = trim(p.get("params"));
            if (params.isEmpty() || !params.equals(u.get("zhimaParams")) || !zhimaSign(params).equals(p.get("sign"))) {
                throw fail("芝麻信用授权校验失败，请重新授权");
            }
            u.put("zhimaAuthorized", true);
            return null;
        });
        route("auth/zhimaCreditWatchlistGet.json", p -> {
            Map<String, Object> u = State.user(p);
            if (!Boolean.TRUE.equals(u.get("zhimaAuthorized"))) throw fail("请先完成芝麻信用授权");
            // the stand-in Zhima score: 550..749, from the ID number
            int sum = 0;
            for (char c : ((String) u.get("idCard")).toCharArray()) sum += Character.isDigit(c) ? c - '0' : 10;
            // Real Zhima scores span 350 to 950. Here the score can only fall from 550 to 749, so
            // activate() always sees a score at least 50 points above 500.
            u.put("zhimaScore", 550 + (sum * 37) % 200);
            u.put("zhima", 1);
            return null;
        });
        route("auth/appSignApply.json", p -> {
            Map<String, Object> u = State.user(p);
            need(u, 3);
            String card = trim(p.get("bankCardNo")).replace(" ", "");
            // The card is judged only by its length, the Luhn check and a bin prefix in the seed's
            // bank list. No bank or LianLian account is asked whether the card exists or belongs
            // to the user.
            if (!card.matches("\\d{16,19}") || !luhn(card)) throw fail("银行卡号有误，请核对后重新输入");
            Map<String, Object> bank = bankOf(card);
            if (bank == null) throw fail("暂不支持该银行的储蓄卡");
            Map<String, Object> lender = lender(p.get("bankrollerId"));
            Map<String, String> d = new TreeMap<>();
            d.put("oid_partner", (String) lender.get("oidPartner"));
            d.put("user_id", (String) u.get("mobile"));
            d.put("id_no", (String) u.get("idCard"));
            d.put("acct_name", (String) u.get("name"));
            d.put("card_no", card);
            d.put("sign_type", "MD5");
            d.put("sign", md5(sorted(d) + "&key=" + lender.get("key")));
            Map<String, Object> sign = new HashMap<>();
            sign.put("card", card);
            sign.put("lender", lender.get("id"));
            u.put("signApply", sign);
            return d;
        });
        route("auth/checkBankcard.json", p -> {
            Map<String, Object> u = State.user(p);
            @SuppressWarnings("unchecked")
            Map<String, Object> sign = (Map<String, Object>) u.get("signApply");
            Map<String, Object> lender = lender(p.get("bankrollerId"));
            // Binding counts as done as soon as a sign apply for the same lender was made. The
            // user never confirms the signing with the bank, as LianLian's real card signing
            // requires.
            if (sign == null || !lender.get("id").equals(sign.get("lender"))) throw fail("未查询到签约信息，请重新绑卡");
            String card = (String) sign.get("card");
            Map<String, Object> bank = bankOf(card);
            u.put("bankCard", card);
            u.put("bankCode", bank.get("code"));
            u.put("bankName", bank.get("name"));
            String ids = (String) u.get("bindingsBankroller");
            if (!("," + ids + ",").contains("," + lender.get("id") + ",")) {
                u.put("bindingsBankroller", ids.isEmpty() ? lender.get("id") : ids + "," + lender.get("id"));
            }
            u.put("bank", 1);
            u.remove("signApply");
            return null;
        });
        route("user/getUserBankInfo.json", p -> {
            Map<String, Object> u = State.user(p);
            if (u.get("bankCard") == null) return null;
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("code", u.get("bankCode"));
            d.put("name", u.get("bankName"));
            d.put("number", mask((String) u.get("bankCard"), 6, 4));
            return d;
        });
        route("auth/apply.json", p -> {
            Map<String, Object> u = State.user(p);
            if (!"yes".equals(u.get("activate"))) {
                need(u, STEPS.length);
                activate(u);
            }
            return money(u.get("allMoney"));
        });

        // ---- quota raising: the Limu data service (§4.2)
        route("auth/limuMobileApply.json", p -> limuApply(p, "mobile", (String) State.user(p).get("mobile"), p.get("servicePassword")));
        route("auth/more/limuJDApply.json", p -> limuApply(p, "jd", p.get("username"), p.get("password")));
        route("auth/more/limuDiditaxiApply.json", p -> limuApply(p, "diditaxi", p.get("username"), p.get("password")));
        route("auth/more/limuEducationApply.json", p -> limuApply(p, "education", p.get("username"), p.get("password")));
        route("auth/more/limuTaobaoApplyByqr.json", p -> limuApply(p, "taobao", "qr", "qr"));
        route("auth/more/limuHousefundApply.json", p -> {
            elements("housefund", p.get("area"));
            return limuApply(p, "housefund", p.get("username"), p.get("password"));
        });
        route("auth/more/limuSocialsecurityApply.json", p -> {
            elements("socialsecurity", p.get("area"));
            return limuApply(p, "socialsecurity", p.get("username"), p.get("password"));
        });
        route("auth/limuStatus.json", p -> {
            Map<String, Object> s = session(p);
            Map<String, Object> d = new LinkedHashMap<>();
            String state = (String) s.get("state");
            if ("taobao".equals(s.get("bizType")) && !"done".equals(state)) {
                state = Boolean.TRUE.equals(s.get("scanned")) ? "done" : "qr";
                s.put("state", state);
            } else if ("login".equals(state)) {
                s.put("state", "check");
            } else if ("check".equals(state)) {
                String pwd = (String) s.get("password");
                // The login is judged only by the password's shape: six digits for the carrier,
                // six or more characters otherwise. The real Limu service logs in to the carrier
                // or site with the given account, and nothing here contacts one.
                boolean right = "mobile".equals(s.get("bizType")) ? pwd.matches("\\d{6}") : pwd.length() >= 6;
                state = !right ? "wrong" : "mobile".equals(s.get("bizType")) && s.get("smsCode") == null ? "sms" : "done";
                s.put("state", state);
                if ("sms".equals(state)) {
                    String code = State.random("0123456789", 6);
                    s.put("smsCode", code);
                    State.smsCodes.put(s.get("mobile") + ":limu", code);
                    // The carrier's code is only printed to standard output and kept in
                    // State.smsCodes under "mobile:limu". A real carrier sends it to the phone by
                    // SMS.
                    System.out.println("[stub] SMS to " + s.get("mobile") + " (carrier): 您的验证码是 " + code);
                }
            }
            String[] codeMsg = "done".equals(state) ? new String[]{"0000", "认证成功"} : "wrong".equals(state)
                    ? new String[]{"1102", "账号或密码错误"} : "sms".equals(state) || "qr".equals(state)
                    ? new String[]{"0006", "sms".equals(state) ? "请输入短信验证码" : "请扫描二维码"} : new String[]{"0100", "正在登录"};
            d.put("code", codeMsg[0]);
            d.put("msg", codeMsg[1]);
            if ("0006".equals(codeMsg[0])) {
                Map<String, Object> input = new LinkedHashMap<>();
                input.put("type", state);
                input.put("value", "qr".equals(state) ? qr((String) s.get("qrText")) : "");
                d.put("input", input);
            }
            return d;
        });
        route("auth/limuInput.json", p -> {
            Map<String, Object> s = session(p);
            if (!"sms".equals(s.get("state"))) throw fail("当前无需输入验证码");
            if (!String.valueOf(s.get("smsCode")).equals(trim(p.get("value")))) throw fail("短信验证码错误");
            s.put("state", "done");
            return "0009";
        });
        route("auth/limuGetResultAndSaveData.json", p -> {
            Map<String, Object> s = session(p);
            if (!"done".equals(s.get("state")) || !s.get("bizType").equals(p.get("bizType"))) throw fail("认证尚未完成");
            if (Boolean.TRUE.equals(s.get("saved"))) throw fail("认证数据已保存");
            s.put("saved", true);
            Map<String, Object> u = State.user(p);
            u.put(FLAGS.get(s.get("bizType")), 1);
            return money(raise(u, (String) s.get("bizType")));
        });
        route("auth/upgrade.json", p -> {
            Map<String, Object> u = State.user(p);
            if (!"yes".equals(u.get("activate"))) throw fail("请先完成基础认证并激活额度");
            // the raises of completed items not yet given
            double total = 0;
            for (Map.Entry<String, String> e : FLAGS.entrySet()) {
                if (flag(u, e.getValue()) == 1) total += raise(u, e.getKey());
            }
            if (total <= 0) throw fail("暂无可提升的额度");
            return money(total);
        });
        for (String biz : new String[]{"housefund", "socialsecurity"}) {
            String name = biz.equals("housefund") ? "Housefund" : "Socialsecurity";
            route("auth/more/limu" + name + "Getareas.json", p -> {
                State.user(p);
                return wrap(seed(biz + "Areas"));
            });
            route("auth/more/limu" + name + "Getloginelements.json", p -> {
                State.user(p);
                return wrap(elements(biz, p.get("areaCode")));
            });
        }

        // ---- stand-in only: the user scans the Taobao QR code with the phone's Taobao app (the latest session of a mobile)
        route("stub/limuScan", p -> {
            for (Map<String, Object> s : limu.values()) {
                if (s.get("mobile").equals(p.get("mobile")) && "taobao".equals(s.get("bizType"))) s.put("scanned", true);
            }
            return null;
        });
        // ---- stand-in only: a user (made by stub/newUser) verified and activated at once, as the steps above
        // would leave them: name, ID number, two contacts, a credit score, a card bound for lender 1
        route("stub/activate", p -> {
            Map<String, Object> u = State.users.get(p.get("mobile"));
            if (u == null) throw fail("用户不存在");
            if (!"yes".equals(u.get("activate"))) {
                u.put("name", p.getOrDefault("name", "张三"));
                u.put("idCard", p.getOrDefault("idCard", "440602199003071233"));
                u.put("contacts", new ArrayList<>());
                u.put("zhimaScore", 650);
                u.put("bankCard", p.getOrDefault("card", "6222021002003007"));
                u.put("bankCode", bankOf((String) u.get("bankCard")).get("code"));
                u.put("bankName", bankOf((String) u.get("bankCard")).get("name"));
                u.put("bindingsBankroller", "1");
                for (String[] step : STEPS) u.put(step[0], 1);
                activate(u);
            }
            return money(u.get("allMoney"));
        });
        // ---- stand-in only: what the server holds for a user (flags, quota, card, contacts)
        route("stub/creditUser", p -> {
            Map<String, Object> u = new HashMap<>(State.users.get(p.get("mobile")));
            u.remove("password");
            u.remove("payPassword");
            return u;
        });
    }

    /** Grants the quota: a base plus so much a point of the credit score above 500, in hundreds, at most the maximum. */
    private static void activate(Map<String, Object> u) {
        double q = num("baseQuota") + num("quotaPerScorePoint") * (((Number) u.get("zhimaScore")).intValue() - 500);
        q = Math.min(num("maxQuota"), Math.floor(q / 100) * 100);
        u.put("allMoney", q);
        u.put("hasMoney", q);
        u.put("activate", "yes");
    }

    // ---- Limu

    private static Object limuApply(Map<String, String> p, String bizType, String username, String password) {
        Map<String, Object> u = State.user(p);
        if (!"yes".equals(u.get("activate"))) throw fail("请先完成基础认证并激活额度");
        if (flag(u, FLAGS.get(bizType)) == 1) throw fail("该项已认证");
        if (trim(username).isEmpty()) throw fail("请输入登录账号");
        if (trim(password).isEmpty()) throw fail("mobile".equals(bizType) ? "请输入手机服务密码" : "请输入登录密码");
        String token = State.random("abcdefghijklmnopqrstuvwxyz0123456789", 32);
        Map<String, Object> s = new HashMap<>();
        s.put("mobile", u.get("mobile"));
        s.put("bizType", bizType);
        s.put("username", trim(username));
        s.put("password", password);
        s.put("state", "login");
        // The QR text is made up from the session token, not issued by Taobao. Scanning it does
        // nothing; only stub/limuScan marks the session as scanned.
        s.put("qrText", "https://login.taobao.example/qrcode?lgToken=" + token);
        limu.put(token, s);
        return token;
    }

    private static Map<String, Object> session(Map<String, String> p) {
        Map<String, Object> u = State.user(p);
        Map<String, Object> s = limu.get(p.get("limuToken"));
        if (s == null || !s.get("mobile").equals(u.get("mobile"))) throw fail("认证会话不存在，请重新认证");
        return s;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> elements(String biz, String area) {
        List<Object> l = ((Map<String, List<Object>>) seed(biz + "Elements")).get(area);
        if (l == null) throw fail("暂不支持该地区");
        return l;
    }

    /** Gives an item's raise once (never past the maximum quota); returns what was raised. */
    private static double raise(Map<String, Object> u, String bizType) {
        if (u.put("raised:" + bizType, true) != null) return 0;
        double all = ((Number) u.get("allMoney")).doubleValue();
        double r = Math.max(0, Math.min(((Number) raises().get(bizType)).doubleValue(), num("maxQuota") - all));
        u.put("allMoney", all + r);
        u.put("hasMoney", ((Number) u.get("hasMoney")).doubleValue() + r);
        return r;
    }

    private static Map<String, Object> raises() {
        return seed("raises");
    }

    /** A QR code of the text, as a base64 PNG (no data: prefix). */
    private static String qr(String text) throws Exception {
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage img = new BufferedImage(m.getWidth(), m.getHeight(), BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < m.getWidth(); x++) {
            for (int y = 0; y < m.getHeight(); y++) img.setRGB(x, y, m.get(x, y) ? 0x000000 : 0xFFFFFF);
        }
        return Base64.getEncoder().encodeToString(StubServer.png(img));
    }

    // ---- helpers

    /** Refuses unless the first n base steps are done, naming the first missing one. */
    private static void need(Map<String, Object> u, int n) {
        for (int i = 0; i < n; i++) {
            if (flag(u, STEPS[i][0]) != 1) throw fail(STEPS[i][1]);
        }
    }

    private static int flag(Map<String, Object> u, String key) {
        return ((Number) u.getOrDefault(key, 0)).intValue();
    }

    @SuppressWarnings("unchecked")
    private static <T> T seed(String key) {
        return (T) SEED.get(key);
    }

    private static double num(String key) {
        return ((Number) SEED.get(key)).doubleValue();
    }

    private static Map<String, Object> wrap(Object list) {
        Map<String, Object> d = new LinkedHashMap<>();
        d.put("data", list);
        return d;
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> lender(String id) {
        List<Map<String, Object>> lenders = seed("lenders");
        if (id == null) return lenders.get(0);
        for (Map<String, Object> l : lenders) {
            if (l.get("id").equals(id)) return l;
        }
        throw fail("资金方不存在");
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> bankOf(String card) {
        for (Map<String, Object> b : (List<Map<String, Object>>) seed("banks")) {
            if (card.startsWith((String) b.get("bin"))) return b;
        }
        return null;
    }

    static String money(Object v) {
        return String.format("%.2f", v == null ? 0.0 : ((Number) v).doubleValue());
    }

    /** This month's repayment day, or next month's once it has passed. */
    private static String returnDate() {
        Calendar c = Calendar.getInstance();
        int day = ((Number) SEED.get("returnDay")).intValue();
        if (c.get(Calendar.DAY_OF_MONTH) > day) c.add(Calendar.MONTH, 1);
        c.set(Calendar.DAY_OF_MONTH, day);
        return new java.text.SimpleDateFormat("yyyy-MM-dd").format(c.getTime());
    }

    private static String trim(String s) {
        return s == null ? "" : s.trim();
    }

    private static String mask(String s, int head, int tail) {
        if (s == null || s.length() <= head + tail) return s;
        StringBuilder b = new StringBuilder(s.substring(0, head));
        for (int i = head; i < s.length() - tail; i++) b.append('*');
        return b.append(s.substring(s.length() - tail)).toString();
    }

    /** 18 characters: a birth date not after today and the check digit of GB 11643. */
    static boolean isIdCard(String id) {
        if (!id.matches("[1-9]\\d{16}[0-9X]")) return false;
        try {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyyMMdd");
            f.setLenient(false);
            if (f.parse(id.substring(6, 14)).after(new java.util.Date()) || id.substring(6, 10).compareTo("1900") < 0) return false;
        } catch (java.text.ParseException e) {
            return false;
        }
        int[] w = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
        int sum = 0;
        for (int i = 0; i < 17; i++) sum += (id.charAt(i) - '0') * w[i];
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }

    private static boolean luhn(String card) {
        int sum = 0;
        for (int i = 0; i < card.length(); i++) {
            int d = card.charAt(card.length() - 1 - i) - '0';
            if (i % 2 == 1) d = d * 2 > 9 ? d * 2 - 9 : d * 2;
            sum += d;
        }
        return sum % 10 == 0;
    }

    private static String sorted(Map<String, String> m) {
        StringBuilder b = new StringBuilder();
        for (Map.Entry<String, String> e : m.entrySet()) {
            if (!e.getKey().equals("sign")) b.append(b.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
        }
        return b.toString();
    }

    private static String zhimaSign(String params) throws Exception {
        Mac mac = Mac.getInstance("HmacSHA256");
        mac.init(new SecretKeySpec(ZHIMA_KEY.getBytes(StandardCharsets.UTF_8), "HmacSHA256"));
        return hex(mac.doFinal(params.getBytes(StandardCharsets.UTF_8)));
    }

    private static String md5(String s) throws Exception {
        return hex(MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)));
    }

    private static String hex(byte[] b) {
        StringBuilder h = new StringBuilder();
        for (byte x : b) h.append(String.format("%02x", x));
        return h.toString();
    }
}
