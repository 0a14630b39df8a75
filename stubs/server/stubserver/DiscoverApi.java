// Stand-in for the backend (not available): the discover endpoints: banners, articles, merchant invitations (notes/api.md §3 row 10, §8).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class DiscoverApi {
    private static final Map<String, Object> SEED = State.seed("discover");
    private static final List<Map<String, Object>> BANNERS = list(SEED, "banners");
    private static final List<Map<String, Object>> ARTICLES = list(SEED, "articles");
    private static final List<Map<String, Object>> INVITATIONS = list(SEED, "invitations");
    /** banner id -> clicks since the server started. */
    static final Map<String, Long> clicks = new LinkedHashMap<>();

    static void register() {
        route("bannerList_V2_0.json", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> b : BANNERS) {
                out.add(pick(b, "id", "bannerImg", "title", "type", "link", "businessId", "articleId"));
            }
            return out;
        });
        route("bannerUpdateClickCount_V2_0.json", p -> {
            String id = p.get("id");
            if (find(BANNERS, "id", id) == null) throw fail("轮播图不存在");
            clicks.merge(id, 1L, Long::sum);
            return clicks.get(id);
        });
        route("stub/bannerClicks", p -> {
            return clicks.getOrDefault(p.get("id"), 0L);
        });

        // newest first, 10 a page; the list rows carry no body
        route("articleList_V2_0.json", p -> {
            List<Map<String, Object>> all = new ArrayList<>();
            for (Map<String, Object> a : ARTICLES) {
                all.add(pick(a, "id", "title", "articlePic", "abstracts", "releaseTime", "readCount"));
            }
            Collections.sort(all, (x, y) -> String.valueOf(y.get("releaseTime")).compareTo(String.valueOf(x.get("releaseTime"))));
            return StubServer.page(all, p.get("page"));
        });
        // a read counts; the related merchants are the online ones of the article's list, as the merchants now are
        route("articleDetails_V2_0.json", p -> {
            Map<String, Object> a = find(ARTICLES, "id", p.get("id"));
            if (a == null) throw fail("文章不存在或已下线");
            a.put("readCount", ((Number) a.get("readCount")).longValue() + 1);
            Map<String, Object> out = pick(a, "id", "articleType", "type", "title", "articlePic", "abstracts",
                    "articleLink", "releaseTime", "createTime", "status", "content", "readCount");
            List<Map<String, Object>> about = new ArrayList<>();
            for (Object businessId : (List<?>) a.get("businessIds")) {
                Map<String, Object> m = merchant(String.valueOf(businessId));
                if (m == null || !online(m)) continue;
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("businessId", m.get("id"));
                row.put("businessName", m.get("name"));
                row.put("pic", firstBackground(m));
                row.put("townAndArea", townAndArea(m));
                about.add(row);
            }
            out.put("aboutBusinessList", about);
            return out;
        });

        // the merchant an invitation code belongs to (the code printed in the merchant's QR code)
        route("getBusinessByInvitationCode.json", p -> {
            String code = p.get("invitationCode");
            if (code == null || code.trim().isEmpty()) throw fail("邀请码不能为空");
            Map<String, Object> inv = find(INVITATIONS, "code", code.trim());
            if (inv == null) throw fail("邀请码无效");
            Map<String, Object> m = merchant(String.valueOf(inv.get("businessId")));
            if (m == null || !online(m)) throw fail("该商家暂未上线，敬请期待");
            return pick(m, "id", "logo", "name");
        });
    }

    /** The invitation a code names ("code", "type", "businessId"), or null; for registering with a code. */
    static Map<String, Object> invitation(String code) {
        return find(INVITATIONS, "code", code);
    }

    /** The shop area's merchant with this id, read at request time. */
    private static Map<String, Object> merchant(String id) {
        Map<String, Object> shop = State.seed("shop");
        return find(list(shop, "merchants"), "id", id);
    }

    /** "佛山 禅城区": the names of the merchant's city and area in the shop area's data. */
    private static String townAndArea(Map<String, Object> m) {
        Map<String, Object> shop = State.seed("shop");
        Map<String, Object> city = find(list(shop, "cities"), "code", String.valueOf(m.get("townCode")));
        Map<String, Object> area = find(list(shop, "areas"), "id", String.valueOf(m.get("areaCode")));
        return ((city == null ? "" : city.get("name") + " ") + (area == null ? "" : area.get("name"))).trim();
    }

    private static boolean online(Map<String, Object> m) {
        return "1".equals(String.valueOf(m.get("status")).replace(".0", ""));
    }

    private static String firstBackground(Map<String, Object> m) {
        Object bg = m.get("background");
        if (bg == null || String.valueOf(bg).isEmpty()) return (String) m.get("logo");
        return String.valueOf(bg).split(",")[0];
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Map<String, Object> section, String key) {
        Object l = section == null ? null : section.get(key);
        return l == null ? new ArrayList<>() : (List<Map<String, Object>>) l;
    }

    private static Map<String, Object> find(List<Map<String, Object>> list, String key, String value) {
        for (Map<String, Object> m : list) {
            if (String.valueOf(m.get(key)).equals(value)) return m;
        }
        return null;
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> out = new LinkedHashMap<>();
        for (String k : keys) out.put(k, from.get(k));
        return out;
    }
}
