// Stand-in for the backend (not available): the merchant endpoints: cities, industries, filters, merchant lists, search, detail, courses, teachers (notes/api.md §3).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Seed section "shop": cities {name, code, lat, lon}; industries {id, name, parent} (parent 0 = a top industry);
 * ageTypes {value, name}; areas {id, name, townCode}; merchants, each with string "id", "name", "logo",
 * "background" (comma-separated pictures), "status" (1 online), "bankrollerId", "townCode", "areaCode",
 * "industry" (a sub-industry id), "ageType" (comma-separated values), "latitude"/"longitude" (bd09ll, as text),
 * "businessParentId" (branches of one school share it), "weixin" ("-" for none), "courses", "teachers", ...
 */
class ShopApi {
    private static final Map<String, Object> SEED = State.seed("shop");

    static void register() {
        route("getFiltrateData_V2_0.json", p -> {
            Map<String, Object> city = city(p.get("townCode"));
            Map<String, Object> industry = byId(list("industries"), p.get("industry"));
            if (industry == null) throw fail("行业不存在");
            List<Object> areas = new ArrayList<>();
            for (Map<String, Object> a : list("areas")) {
                if (city.get("code").equals(a.get("townCode"))) areas.add(a);
            }
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("businessIndustryList", subIndustries(industry.get("id")));
            d.put("businessObjectTypeList", list("ageTypes"));
            d.put("addressList", areas);
            return d;
        });
        route("getBusinessList_V2_0.json", p -> {
            city(p.get("townCode"));
            return StubServer.page(filtered(p, 0, 0), p.get("page"));
        });
        route("getBusinessListByDistance_V2_0.json", p -> {
            double lat = coordinate(p.get("lat")), lon = coordinate(p.get("lon"));
            if (lat == 0 || lon == 0) throw fail("定位失败，无法获取附近商家");
            if (!blank(p.get("townCode"))) city(p.get("townCode"));
            List<Map<String, Object>> all = filtered(p, lat, lon);
            all.sort(Comparator.comparingDouble(m -> (Double) m.get("distance")));
            return StubServer.page(all, p.get("page"));
        });
        route("searchBusiness_V2_0.json", p -> {
            String keyword = p.get("keyword") == null ? "" : p.get("keyword").trim().toLowerCase();
            if (keyword.isEmpty()) throw fail("请输入关键词");
            List<Map<String, Object>> hits = new ArrayList<>();
            for (Map<String, Object> m : merchants()) {
                Map<String, Object> v = view(m, 0, 0);
                String text = v.get("name") + " " + v.get("tag") + " " + v.get("industryName") + " " + v.get("area") + " " + v.get("address");
                if (text.toLowerCase().contains(keyword)) hits.add(v);
            }
            return StubServer.page(hits, p.get("page"));
        });
        route("getBusiness_V2_0.json", p -> {
            Map<String, Object> m = merchant(p.get("id"));
            if (!online(m)) throw fail("该商家暂未上线，敬请期待");
            return view(m, coordinate(p.get("lat")), coordinate(p.get("lon")));
        });
        route("getOtherBusiness_V2_0.json", p -> {
            String parent = p.get("id");
            if (blank(parent)) throw fail("缺少总店编号");
            List<Map<String, Object>> branches = new ArrayList<>();
            for (Map<String, Object> m : merchants()) {
                if (parent.equals(m.get("businessParentId"))) branches.add(view(m, 0, 0));
            }
            return StubServer.page(branches, p.get("page"));
        });
        route("getBusinessCourse_V2_0.json", p -> StubServer.page(merchantList(p.get("id"), "courses"), p.get("page")));
        route("getBusinessTeachers_V2_0.json", p -> StubServer.page(merchantList(p.get("id"), "teachers"), p.get("page")));
        route("getBusinessContactWay_V2_0.json", p -> {
            Map<String, Object> m = merchant(p.get("id"));
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("businessId", m.get("id"));
            d.put("phone", m.get("phone"));
            d.put("weixin", blank((String) m.get("weixin")) ? "-" : m.get("weixin"));
            d.put("tag", m.get("tag"));
            return d;
        });
        route("coordGetCity.json", p -> {
            if (!"bd09ll".equals(p.get("coordtype"))) throw fail("不支持的坐标类型");
            String[] c = p.get("coords") == null ? new String[0] : p.get("coords").split(",");
            if (c.length != 2) throw fail("坐标格式错误");
            double lat = coordinate(c[0]), lon = coordinate(c[1]);
            Map<String, Object> nearest = null;
            double best = Double.MAX_VALUE;
            for (Map<String, Object> city : list("cities")) {
                double d = km(lat, lon, ((Number) city.get("lat")).doubleValue(), ((Number) city.get("lon")).doubleValue());
                if (d < best) {
                    best = d;
                    nearest = city;
                }
            }
            if (nearest == null || best > 100) throw fail("当前城市暂未开通");
            Map<String, Object> d = new LinkedHashMap<>();
            d.put("city", nearest.get("name"));
            d.put("code", nearest.get("code"));
            return d;
        });
        route("getIndustryType.json", p -> {
            Map<String, Object> industry = byId(list("industries"), p.get("id"));
            if (industry == null) throw fail("行业不存在");
            return subIndustries(industry.get("id"));
        });
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(String key) {
        return (List<Map<String, Object>>) SEED.get(key);
    }

    static List<Map<String, Object>> merchants() {
        return list("merchants");
    }

    private static boolean blank(String s) {
        return s == null || s.trim().isEmpty();
    }

    private static boolean online(Map<String, Object> m) {
        return ((Number) m.get("status")).intValue() == 1;
    }

    /** The item whose "id" (a number in the seed) is the given text, or null. */
    private static Map<String, Object> byId(List<Map<String, Object>> items, String id) {
        for (Map<String, Object> i : items) {
            if (String.valueOf(i.get("id")).equals(id == null ? null : id.trim())) return i;
        }
        return null;
    }

    private static Map<String, Object> merchant(String id) {
        for (Map<String, Object> m : merchants()) {
            if (m.get("id").equals(id)) return m;
        }
        throw fail("商家不存在");
    }

    private static Map<String, Object> city(String townCode) {
        for (Map<String, Object> c : list("cities")) {
            if (c.get("code").equals(townCode == null ? null : townCode.trim())) return c;
        }
        throw fail("该城市暂未开通");
    }

    private static List<Map<String, Object>> subIndustries(Object parent) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> i : list("industries")) {
            if (parent.equals(i.get("parent"))) {
                Map<String, Object> t = new LinkedHashMap<>();
                t.put("id", i.get("id"));
                t.put("name", i.get("name"));
                out.add(t);
            }
        }
        return out;
    }

    private static double coordinate(String s) {
        if (blank(s)) return 0;
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            throw fail("坐标格式错误");
        }
    }

    /** The merchants matching the list filters (empty = any): townCode, industrySubclass (a sub-industry or its parent), ageType, areaCode. */
    private static List<Map<String, Object>> filtered(Map<String, String> p, double lat, double lon) {
        String town = p.get("townCode"), industry = p.get("industrySubclass"), age = p.get("ageType"), area = p.get("areaCode");
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> m : merchants()) {
            Map<String, Object> sub = byId(list("industries"), String.valueOf(m.get("industry")));
            if (!blank(town) && !town.trim().equals(m.get("townCode"))) continue;
            if (!blank(industry) && !industry.trim().equals(String.valueOf(m.get("industry")))
                    && !industry.trim().equals(String.valueOf(sub == null ? null : sub.get("parent")))) continue;
            if (!blank(age) && !(("," + m.get("ageType") + ",").contains("," + age.trim() + ","))) continue;
            if (!blank(area) && !area.trim().equals(String.valueOf(m.get("areaCode")))) continue;
            out.add(view(m, lat, lon));
        }
        return out;
    }

    /** A merchant as the app reads it (list rows and detail): its fields, area and industry names, counts, and the distance from (lat, lon) in km (0 without a location). */
    private static Map<String, Object> view(Map<String, Object> m, double lat, double lon) {
        Map<String, Object> v = new LinkedHashMap<>(m);
        v.remove("courses");
        v.remove("teachers");
        Map<String, Object> area = byId(list("areas"), String.valueOf(m.get("areaCode")));
        Map<String, Object> industry = byId(list("industries"), String.valueOf(m.get("industry")));
        v.put("area", area == null ? "" : area.get("name"));
        v.put("industryName", industry == null ? "" : industry.get("name"));
        v.put("businessCourseCount", merchantList((String) m.get("id"), "courses").size());
        v.put("businessTeacherCount", merchantList((String) m.get("id"), "teachers").size());
        int others = 0;
        for (Map<String, Object> o : merchants()) {
            if (o != m && o.get("businessParentId").equals(m.get("businessParentId"))) others++;
        }
        v.put("businessOrtherCount", others);
        double d = lat == 0 || lon == 0 ? 0 : km(lat, lon,
                Double.parseDouble((String) m.get("latitude")), Double.parseDouble((String) m.get("longitude")));
        v.put("distance", Math.round(d * 100) / 100.0);
        return v;
    }

    @SuppressWarnings("unchecked")
    private static List<Object> merchantList(String id, String key) {
        Object l = merchant(id).get(key);
        return l == null ? new ArrayList<>() : (List<Object>) l;
    }

    /** Great-circle distance in km. */
    static double km(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }
}
