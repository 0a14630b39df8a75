// Stand-in for the backend (not available): the message, help and question endpoints (notes/api.md §7, §8).
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.route;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class MsgApi {
    /** Help categories: type "1".."n" -> [{title, content}], in R.array.help_txt's order. */
    private static Map<String, List<Map<String, Object>>> questions() {
        Map<String, Object> seed = State.seed("msg");
        return cast(seed.get("questions"));
    }

    static void register() {
        // ---- the user's own messages (from the server's events), newest first
        route("user/msg_V2_0.json", p -> {
            Object mobile = State.user(p).get("mobile");
            List<Map<String, Object>> mine = new ArrayList<>();
            for (Map<String, Object> m : State.messages) {
                if (mobile.equals(m.get("mobile"))) mine.add(0, pick(m, "id", "title", "content", "createTime", "status"));
            }
            return StubServer.page(mine, p.get("page"));
        });
        route("user/msgClickUpdate_V2_0.json", p -> {
            Object mobile = State.user(p).get("mobile");
            for (Map<String, Object> m : State.messages) {
                if (mobile.equals(m.get("mobile")) && String.valueOf(m.get("id")).equals(p.get("id"))) {
                    m.put("status", 2);
                    return null;
                }
            }
            throw fail("消息不存在");
        });

        // ---- system messages (seed), newest first
        route("systemMsg_V2_0.json", p -> {
            Map<String, Object> seed = State.seed("msg");
            List<Map<String, Object>> all = new ArrayList<>(MsgApi.<List<Map<String, Object>>>cast(seed.get("systemMessages")));
            all.sort(Comparator.comparing((Map<String, Object> m) -> String.valueOf(m.get("createTime"))).reversed());
            return StubServer.page(all, p.get("page"));
        });

        // ---- help: each category's first three questions; one category's questions with their answers
        route("question.json", p -> {
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map.Entry<String, List<Map<String, Object>>> e : questions().entrySet()) {
                for (Map<String, Object> q : e.getValue().subList(0, Math.min(3, e.getValue().size()))) {
                    Map<String, Object> row = pick(q, "title");
                    row.put("type", e.getKey());
                    out.add(row);
                }
            }
            return out;
        });
        route("questionList.json", p -> {
            List<Map<String, Object>> list = questions().get(p.get("type"));
            if (list == null) throw fail("没有该分类的问题");
            List<Map<String, Object>> out = new ArrayList<>();
            for (Map<String, Object> q : list) out.add(pick(q, "title", "content"));
            return out;
        });

        // ---- stand-in only: a message to a user as the server's events make it ("mobile", "title", "content")
        route("stub/addMsg", p -> {
            State.addMsg(State.mobile(p), p.get("title"), p.get("content"));
            return State.messages.get(State.messages.size() - 1).get("id");
        });
    }

    private static Map<String, Object> pick(Map<String, Object> from, String... keys) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (String k : keys) m.put(k, from.get(k));
        return m;
    }

    @SuppressWarnings("unchecked")
    private static <T> T cast(Object o) {
        return (T) o;
    }
}
