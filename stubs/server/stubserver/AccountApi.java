// Stand-in for the backend (not available): the account endpoints: register, log in, passwords, pay password, profile (notes/api.md §1, §2.2).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import java.util.Base64;
import java.util.HashMap;
import java.util.Map;

class AccountApi {
    static void register() {
        route("checkUserExist.json", p -> State.users.containsKey(State.mobile(p)) ? "exist" : "notExist");
        route("register.json", p -> {
            String mobile = State.mobile(p), password = p.getOrDefault("password", "");
            if (State.users.containsKey(mobile)) throw fail("该手机号已注册，请直接登录");
            if (password.isEmpty()) throw fail("请输入登录密码");
            State.checkSms(mobile, "2", p.get("vcode"));
            Map<String, Object> u = State.newUser(mobile, password);
            String code = p.getOrDefault("invitationCode", "");
            if (!code.isEmpty()) {
                Map<String, Object> invitation = DiscoverApi.invitation(code);
                u.put("invitationCode", code);
                u.put("invitationType", p.getOrDefault("invitationType", ""));
                u.put("isHuiDaoUser", invitation != null);
                u.put("invitedBusinessId", invitation == null ? null : invitation.get("businessId"));
            }
            return State.login(mobile);
        });
        route("login.json", p -> {
            Map<String, Object> u = existing(p);
            if (!u.get("password").equals(p.get("password"))) throw fail("密码错误");
            return State.login(State.mobile(p));
        });
        route("loginByVcode.json", p -> {
            existing(p);
            State.checkSms(State.mobile(p), "1", p.get("vcode"));
            return State.login(State.mobile(p));
        });
        route("findPassword.json", p -> {
            Map<String, Object> u = existing(p);
            if (p.getOrDefault("password", "").isEmpty()) throw fail("请输入新密码");
            State.checkSms(State.mobile(p), "3", p.get("vcode"));
            u.put("password", p.get("password"));
            return null;
        });
        route("user/modifyPassword.json", p -> {
            Map<String, Object> u = State.user(p);
            if (!u.get("password").equals(p.get("oldPassword"))) throw fail("原密码错误");
            if (p.getOrDefault("newPassword", "").isEmpty()) throw fail("请输入新密码");
            u.put("password", p.get("newPassword"));
            return null;
        });

        // ---- the mine tab and the profile
        route("user.json", p -> {
            Map<String, Object> u = State.user(p);
            String mobile = (String) u.get("mobile");
            Map<String, Object> d = new HashMap<>();
            d.put("headIcon", u.get("headIcon"));
            d.put("nickName", u.get("nickname"));
            d.put("userName", mobile);
            d.put("userMsgCount", State.messages.stream()
                    .filter(m -> mobile.equals(m.get("mobile")) && ((Number) m.get("status")).intValue() == 1).count());
            d.put("ordersCount", State.orders.stream().filter(o -> mobile.equals(o.get("mobile"))).count());
            d.put("currentMonthMoney", String.format(java.util.Locale.ROOT, "%.2f", State.monthDue.apply(mobile)));
            return d;
        });
        route("checkNickname.json", p -> nicknameTaken(p.get("nickname"), null) ? "exist" : "notExist");
        route("user/modifyNickname.json", p -> {
            Map<String, Object> u = State.user(p);
            String nickname = p.getOrDefault("nickname", "").trim();
            if (nickname.isEmpty()) throw fail("请输入昵称");
            if (nicknameTaken(nickname, u)) throw fail("该昵称已被使用");
            u.put("nickname", nickname);
            return null;
        });
        route("user/modifyHeadIcon.json", p -> {
            Map<String, Object> u = State.user(p);
            byte[] jpeg;
            try {
                jpeg = Base64.getDecoder().decode(p.getOrDefault("headIcon", ""));
            } catch (IllegalArgumentException e) {
                throw fail("头像图片格式不正确");
            }
            if (jpeg.length < 3 || (jpeg[0] & 0xff) != 0xFF || (jpeg[1] & 0xff) != 0xD8) throw fail("头像图片格式不正确");
            String name = State.random("abcdefghijklmnopqrstuvwxyz0123456789", 16) + ".jpg";
            State.images.remove("/user/headicon/" + u.get("headIcon"));
            State.images.put("/user/headicon/" + name, jpeg);
            u.put("headIcon", name);
            return name;
        });

        // ---- pay password: six digits; wrong old one is data "no" (the client reads "yes")
        route("user/setPayPassword.json", p -> {
            Map<String, Object> u = State.user(p);
            if (u.get("payPassword") != null) throw fail("已设置支付密码，如需更改请修改支付密码");
            u.put("payPassword", sixDigits(p.get("payPassword")));
            return null;
        });
        route("user/checkPayPassword.json", p -> payPassword(State.user(p)).equals(p.get("payPassword")) ? "yes" : "no");
        route("user/modifyPayPassword.json", p -> {
            Map<String, Object> u = State.user(p);
            if (!payPassword(u).equals(p.get("oldPassword"))) throw fail("原支付密码错误");
            u.put("payPassword", sixDigits(p.get("newPassword")));
            return null;
        });
        route("user/findPayPassword.json", p -> {
            Map<String, Object> u = State.user(p);
            if (!u.get("mobile").equals(p.get("mobile"))) throw fail("手机号与登录账号不一致");
            String idCard = (String) u.get("idCard");
            if (idCard == null || idCard.isEmpty()) throw fail("您还没有通过实名认证");
            if (!idCard.equalsIgnoreCase(p.getOrDefault("idCard", "").trim())) throw fail("身份证号与实名认证信息不一致");
            String password = sixDigits(p.get("newPayPassword"));
            State.checkSms((String) u.get("mobile"), "4", p.get("vcode"));
            u.put("payPassword", password);
            return null;
        });

        // ---- stand-in only: a user's stored fields; the verified ID number (set by identity verification); a message
        route("stub/account/user", p -> State.users.get(p.get("mobile")));
        route("stub/account/idCard", p -> {
            Map<String, Object> u = State.users.get(p.get("mobile"));
            if (u == null) throw fail("用户不存在");
            u.put("idCard", p.get("idCard"));
            return null;
        });
        route("stub/account/addMsg", p -> {
            State.addMsg(State.mobile(p), p.getOrDefault("title", "通知"), p.getOrDefault("content", ""));
            return null;
        });
    }

    private static Map<String, Object> existing(Map<String, String> p) {
        Map<String, Object> u = State.users.get(State.mobile(p));
        if (u == null) throw fail("该手机号尚未注册，请先注册");
        return u;
    }

    private static boolean nicknameTaken(String nickname, Map<String, Object> self) {
        for (Map<String, Object> u : State.users.values()) {
            if (u != self && nickname != null && !nickname.trim().isEmpty() && nickname.trim().equals(u.get("nickname"))) return true;
        }
        return false;
    }

    private static String payPassword(Map<String, Object> u) {
        if (u.get("payPassword") == null) throw fail("您还没有设置支付密码");
        return (String) u.get("payPassword");
    }

    private static String sixDigits(String password) {
        if (password == null || !password.matches("\\d{6}")) throw fail("支付密码须为6位数字");
        return password;
    }
}
