// Stand-in for the backend's database (not available): the stand-in server's in-memory state, and its seed
// data read from stubs/data.json (or the file named by -Dstub.data). Touched only on the server's one thread.
package stubserver;

import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.google.gson.reflect.TypeToken;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class State {
    private static final Map<String, Object> SEED = load();
    private static final SecureRandom RANDOM = new SecureRandom();

    /** mobile -> the user's fields. */
    public static final Map<String, Map<String, Object>> users = new HashMap<>();
    /** token -> mobile. */
    public static final Map<String, String> tokens = new HashMap<>();
    /** mobile -> last picture code; mobile + ":" + type -> last SMS code. */
    public static final Map<String, String> imageCodes = new HashMap<>(), smsCodes = new HashMap<>();
    /** image path on port 8082 (e.g. "/user/headicon/x.jpg") -> uploaded bytes, served before any placeholder. */
    public static final Map<String, byte[]> images = new HashMap<>();
    public static final List<Map<String, Object>> feedback = new ArrayList<>();
    public static final Map<String, Object> appVersion = seed("appVersion");

    /** Shared across areas. Orders: each a map with at least "id", "mobile", "status" (OrderApi owns the rest). */
    public static final List<Map<String, Object>> orders = new ArrayList<>();
    /** A user's messages: "id", "mobile", "title", "content", "createTime", "status" (1 unread, 2 read). */
    public static final List<Map<String, Object>> messages = new ArrayList<>();
    /** This month's due of a user (mobile -> money), as the order area computes it; OrderApi sets it. */
    public static java.util.function.Function<String, Double> monthDue = mobile -> 0.0;

    private static Map<String, Object> load() {
        String file = System.getProperty("stub.data", "stubs/data.json");
        try (Reader r = Files.newBufferedReader(Paths.get(file), StandardCharsets.UTF_8)) {
            // whole numbers stay whole (an int field of the app's beans refuses "1.0")
            return new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LONG_OR_DOUBLE).create()
                    .fromJson(r, new TypeToken<Map<String, Object>>() {}.getType());
        } catch (IOException e) {
            throw new RuntimeException("stand-in server: cannot read seed data " + Paths.get(file).toAbsolutePath(), e);
        }
    }

    /** A top-level entry of the seed data, as parsed (objects are Map<String,Object>, arrays List, numbers Long/Double); mutable. */
    @SuppressWarnings("unchecked")
    public static <T> T seed(String key) {
        return (T) SEED.get(key);
    }

    /** The user whose token the form carries, or a business error. */
    public static Map<String, Object> user(Map<String, String> p) {
        String mobile = tokens.get(p.get("token"));
        if (mobile == null || !users.containsKey(mobile)) throw StubServer.fail("登录已失效，请重新登录");
        return users.get(mobile);
    }

    /** Refuses an SMS code that is not the last one sent to the mobile for this type; a code that passes is used up. */
    public static void checkSms(String mobile, String type, String vcode) {
        String code = smsCodes.get(mobile + ":" + type);
        if (code == null || !code.equals(vcode)) throw StubServer.fail("短信验证码错误");
        smsCodes.remove(mobile + ":" + type);
    }

    /** A new user with the fields every area reads; each area adds its own fields to the map. */
    public static Map<String, Object> newUser(String mobile, String password) {
        Map<String, Object> u = new HashMap<>();
        u.put("mobile", mobile);
        u.put("password", password);
        u.put("nickname", "");
        u.put("headIcon", "");
        u.put("name", "");
        u.put("idCard", "");
        u.put("activate", "no");
        u.put("allMoney", 0.0);
        u.put("hasMoney", 0.0);
        u.put("bindingsBankroller", "");
        users.put(mobile, u);
        return u;
    }

    /** Logs the user in: a new token. */
    public static String login(String mobile) {
        String token = random("abcdefghijklmnopqrstuvwxyz0123456789", 32);
        tokens.put(token, mobile);
        return token;
    }

    /** Mobiles are 11 digits starting with 1. */
    public static String mobile(Map<String, String> p) {
        String m = p.get("mobile");
        if (m == null || !m.matches("1\\d{10}")) throw StubServer.fail("请输入正确的手机号");
        return m;
    }

    /** A message to a user, from the server's own events (an order paid, a repayment made, ...). */
    public static void addMsg(String mobile, String title, String content) {
        Map<String, Object> m = new HashMap<>();
        m.put("id", String.valueOf(messages.size() + 1));
        m.put("mobile", mobile);
        m.put("title", title);
        m.put("content", content);
        m.put("createTime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm").format(new java.util.Date()));
        m.put("status", 1);
        messages.add(m);
    }

    public static String random(String alphabet, int length) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) sb.append(alphabet.charAt(RANDOM.nextInt(alphabet.length())));
        return sb.toString();
    }
}
