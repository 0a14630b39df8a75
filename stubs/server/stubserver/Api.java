// Stand-in for the backend's endpoints (not available): one route per path the app calls, with the rules of
// notes/api.md, plus stand-in-only /stub/... paths (GET or POST) that tests and tried runs use.
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import java.util.LinkedHashMap;
import java.util.Map;

class Api {
    private static final String PICTURE_CHARS = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";

    static void register() {
        // ---- codes: the picture code is drawn into the PNG, the SMS code goes to the log (the user's phone)
        route("getimgcode.json", p -> {
            String code = State.random(PICTURE_CHARS, 4);
            State.imageCodes.put(p.get("mobile"), code);
            return StubServer.png(StubServer.codeImage(code));
        });
        route("vcode.json", p -> {
            String mobile = p.get("mobile"), picture = State.imageCodes.get(mobile);
            if (picture == null || !picture.equalsIgnoreCase(p.get("imageCode"))) throw fail("图片验证码错误");
            String code = State.random("0123456789", 6);
            State.smsCodes.put(mobile + ":" + p.get("type"), code);
            System.out.println("[stub] SMS to " + mobile + " (type " + p.get("type") + "): 您的验证码是 " + code);
            return "验证码已发送";
        });
        route("stub/lastCode", p -> {
            String code = State.smsCodes.get(p.get("mobile") + ":" + p.get("type"));
            if (code == null) throw fail("没有发送过验证码");
            return code;
        });
        route("stub/lastImageCode", p -> {
            String code = State.imageCodes.get(p.get("mobile"));
            if (code == null) throw fail("没有图片验证码");
            return code;
        });

        // ---- stand-in only: the next call of a path answered broken, as a failing network or server would
        // ("path", "as": "error" for HTTP 500, the default, or "empty" for an empty HTTP 200)
        route("stub/breakNext", p -> {
            StubServer.BREAK_NEXT.put(p.get("path"), p.getOrDefault("as", "error"));
            return null;
        });

        // ---- stand-in only: a user made and logged in directly, for tests and tries ("mobile", "password")
        route("stub/newUser", p -> {
            String mobile = State.mobile(p);
            if (!State.users.containsKey(mobile)) State.newUser(mobile, p.getOrDefault("password", "abc123"));
            return State.login(mobile);
        });

        // ---- feedback
        route("feedback.json", p -> {
            String content = p.get("content") == null ? "" : p.get("content").trim();
            if (content.isEmpty()) throw fail("内容不能为空");
            Map<String, Object> f = new LinkedHashMap<>();
            f.put("content", content);
            f.put("mobile", State.tokens.get(p.get("token")));
            f.put("time", System.currentTimeMillis());
            State.feedback.add(f);
            return null;
        });
        route("stub/feedback", p -> {
            return State.feedback;
        });

        // ---- app version
        route("appUpgrade/android.json", p -> {
            return State.appVersion;
        });
        route("stub/appVersion", p -> {
            for (String k : new String[]{"title", "intro", "url", "status"}) {
                if (p.containsKey(k)) State.appVersion.put(k, p.get(k));
            }
            if (p.containsKey("versionCode")) State.appVersion.put("versionCode", Long.parseLong(p.get("versionCode")));
            return State.appVersion;
        });
    }
}
