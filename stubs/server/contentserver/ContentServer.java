// Stand-in for the app's content server, which can't be had: a JDK HttpServer on 127.0.0.1:18765
// (the port of the app's server_root setting) answering the app's calls from a live in-memory copy
// of stubs/server/data.json. Everything it answers is computed from that data and what was posted.
// Tests: startFresh() / startFresh(json) before, stop() after; data() is the live data.
package contentserver;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.node.ArrayNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ContentServer {
    public static final int PORT = 18765;
    static final int PAGE = 20;
    static final String ROOT = "http://127.0.0.1:" + PORT + "/";
    static final ObjectMapper MAPPER = new ObjectMapper();
    private static HttpServer server;
    private static ObjectNode data;

    public static void startFresh() throws IOException {
        startFresh(new String(Files.readAllBytes(Paths.get("stubs/server/data.json")), StandardCharsets.UTF_8));
    }

    public static void startFresh(String json) throws IOException {
        ObjectNode fresh = (ObjectNode) MAPPER.readTree(json);
        synchronized (ContentServer.class) {
            data = fresh;
        }
        if (server == null) {
            server = bind();
            server.createContext("/", new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    serve(exchange);
                }
            });
            server.start();
        }
    }

    /** Another test run on this machine may hold the port for a while: waits for it. */
    private static HttpServer bind() throws IOException {
        for (long end = System.currentTimeMillis() + 120000; ; ) {
            try {
                return HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
            } catch (BindException e) {
                if (System.currentTimeMillis() > end)
                    throw e;
                try {
                    Thread.sleep(200);
                } catch (InterruptedException interrupted) {
                    throw e;
                }
            }
        }
    }

    /** Not under the data lock: stopping waits for the call being answered. */
    public static void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static ObjectNode data() {
        return data;
    }

    /** A refused call: its HTTP status and message. */
    static class Refusal extends RuntimeException {
        final int code;

        Refusal(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static void serve(HttpExchange exchange) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body;
        try {
            String[] path = exchange.getRequestURI().getPath().substring(1).split("/");
            Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
            byte[] in = read(exchange.getRequestBody());
            Object answer;
            synchronized (ContentServer.class) {
                answer = answer(exchange.getRequestMethod(), path, query, in);
            }
            if (answer instanceof byte[]) {
                body = (byte[]) answer;
                type = path[0].equals("images") ? "image/png" : "audio/mp4";
            } else if (answer instanceof String) {
                body = ((String) answer).getBytes(StandardCharsets.UTF_8);
                type = "text/html; charset=utf-8";
            } else {
                body = MAPPER.writeValueAsBytes(answer);
            }
        } catch (Refusal r) {
            code = r.code;
            body = r.getMessage().getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        } catch (Exception e) {
            code = 500;
            body = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
            type = "text/plain; charset=utf-8";
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(code, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    static Object answer(String method, String[] p, Map<String, String> q, byte[] in) throws IOException {
        String route = method + " " + p[0] + (p.length > 1 ? "/" + (p[0].equals("app") || p[0].equals("user") ? p[1] : "*") : "")
                + (p.length > 2 ? "/" + p[2] : "") + (p.length > 3 ? "/" + p[3] : "");
        JsonNode posted = method.equals("POST") && in.length > 0 && !route.endsWith("audio") ? MAPPER.readTree(in) : null;
        ObjectNode app = (ObjectNode) data.get("app");
        ObjectNode me = currentUser();
        switch (route) {
            case "GET app/info":
                return MAPPER.createObjectNode().put("vipSystem", app.path("vipSystem").asBoolean());
            case "GET app/resource":
                return MAPPER.createObjectNode().put("naviTitleImg", app.path("naviTitleImg").asText());
            case "GET app/version":
                return MAPPER.createObjectNode().put("version", app.path("version").asInt());
            case "GET app/clips":
                return data.get("columns");
            case "GET user":
                return userView(me);
            case "POST user/login":
                for (ObjectNode user : list("users")) {
                    if (user.path("name").asText().equals(posted.path("name").asText())
                            && user.path("password").asText().equals(posted.path("password").asText())) {
                        data.put("currentUser", user.path("id").asText());
                        return userView(user);
                    }
                }
                throw new Refusal(403, "用户名或密码错误");
            case "GET articles/*/comments":
                return comments(p[1], q.get("offset"), q.containsKey("rev") ? Integer.parseInt(q.get("rev")) : 0);
            case "POST articles/*/comments":
                return commentView(addComment(me, p[1], posted.path("commentId").asText(null), posted.path("text").asText("")));
            case "POST articles/*/comments/audio":
                ObjectNode voice = addComment(me, p[1], q.get("commentId"), q.containsKey("text") ? q.get("text") : "");
                voice.put("audioData", in).put("ext", q.get("ext")).put("duration", q.get("duration"));
                return commentView(voice);
            case "POST articles":
                if (me == null || !me.path("admin").asBoolean())
                    throw new Refusal(403, "用户无权限");
                return addArticle("articles", "a", me, posted);
            case "POST contribs":
                if (me == null)
                    throw new Refusal(403, "请先登录");
                return addArticle("contribs", "c", me, posted);
            case "GET contribs/*":
                return contribs(me, p[1], q.get("offset"));
            case "GET blocked":
                List<ObjectNode> blocked = new ArrayList<ObjectNode>();
                for (JsonNode id : me == null ? MAPPER.createArrayNode() : me.path("blocks")) {
                    ObjectNode user = find("users", "id", id.asText());
                    blocked.add(MAPPER.createObjectNode().put("userId", id.asText())
                            .put("name", user.path("name").asText()).put("avatar", user.path("avatar").asText()));
                }
                return page(blocked, "userId", q.get("offset"));
            case "GET messages":
                List<ObjectNode> messages = new ArrayList<ObjectNode>();
                for (ObjectNode comment : messages(me)) {
                    ObjectNode author = find("users", "id", comment.path("userId").asText());
                    messages.add(MAPPER.createObjectNode().put("id", comment.path("id").asText())
                            .put("articleId", comment.path("articleId").asText()).put("commentId", comment.path("id").asText())
                            .put("userName", author.path("name").asText()).put("userAvatar", author.path("avatar").asText())
                            .put("text", comment.path("text").asText())
                            .put("articleTitle", article(comment.path("articleId").asText()).path("title").asText())
                            .put("createTime", comment.path("createTime").asLong()));
                }
                return page(messages, "id", q.get("offset"));
            case "GET counts":
                return counts(me);
            case "POST counts/*/clear":
                if (me != null && p[1].equals("contrib")) {
                    for (ObjectNode comment : messages(me))
                        me.put("msgSeen", Math.max(me.path("msgSeen").asInt(), comment.path("id").asInt()));
                } else if (me != null) {
                    ((ObjectNode) me.get("counts")).put(p[1], 0);
                }
                return counts(me);
            case "POST inform":
                String id = posted.path("id").asText();
                int type = posted.path("type").asInt();
                if ((type == 2 ? find("comments", "id", id) : article(id)) == null)
                    return MAPPER.createObjectNode().put("result", 1);
                for (ObjectNode report : list("reports")) {
                    if (report.path("id").asText().equals(id) && report.path("type").asInt() == type
                            && report.path("userId").asText().equals(me == null ? "" : me.path("id").asText()))
                        return MAPPER.createObjectNode().put("result", 2);
                }
                data.withArray("reports").addObject().put("id", id).put("type", type)
                        .put("userId", me == null ? "" : me.path("id").asText());
                return MAPPER.createObjectNode().put("result", 0);
            case "POST log":
                ((ObjectNode) posted).put("userId", me == null ? "" : me.path("id").asText())
                        .put("time", System.currentTimeMillis());
                data.withArray("logs").add(posted);
                return MAPPER.createObjectNode().put("result", 0);
            case "GET images/*":
                File image = new File("stubs/server/images/" + p[1] + ".png");
                if (!image.isFile())
                    throw new Refusal(404, "no image " + p[1]);
                return Files.readAllBytes(image.toPath());
            case "GET audio/*":
                ObjectNode withAudio = find("comments", "id", p[1]);
                if (withAudio == null || !withAudio.has("audioData"))
                    throw new Refusal(404, "no audio " + p[1]);
                return withAudio.get("audioData").binaryValue();
            case "GET column/*":
                ObjectNode column = find("columns", "id", p[1]);
                if (column == null)
                    throw new Refusal(404, "no column " + p[1]);
                return "<html><body><h1>" + column.path("name").asText() + "</h1><p>"
                        + column.path("desc").asText() + "</p></body></html>";
            default:
                throw new Refusal(404, "no such call: " + route);
        }
    }

    static ObjectNode currentUser() {
        return find("users", "id", data.path("currentUser").asText());
    }

    static ObjectNode userView(ObjectNode user) {
        if (user == null)
            return MAPPER.createObjectNode().put("id", "").put("name", "游客").put("anonymous", true);
        return MAPPER.createObjectNode().put("id", user.path("id").asText()).put("name", user.path("name").asText())
                .put("avatar", user.path("avatar").asText()).put("anonymous", false)
                .put("admin", user.path("admin").asBoolean()).put("vip", user.path("vip").asBoolean())
                .put("blocked", user.path("blocked").asBoolean());
    }

    /** Whether the user has blocked the other user. */
    static boolean blocks(ObjectNode user, ObjectNode other) {
        if (user == null || other == null)
            return false;
        for (JsonNode id : user.path("blocks")) {
            if (id.asText().equals(other.path("id").asText()))
                return true;
        }
        return false;
    }

    /** An article or a contribution. */
    static ObjectNode article(String articleId) {
        ObjectNode article = find("articles", "articleId", articleId);
        return article != null ? article : find("contribs", "articleId", articleId);
    }

    /** Comments of an article (rev 0 all, 1 app, 2 Weibo), newest first, the page after the offset. */
    static List<ObjectNode> comments(String articleId, String offset, int rev) {
        if (article(articleId) == null)
            throw new Refusal(404, "no article " + articleId);
        List<ObjectNode> comments = new ArrayList<ObjectNode>();
        for (ObjectNode comment : newestFirst(list("comments"))) {
            if (comment.path("articleId").asText().equals(articleId)
                    && (rev == 0 || comment.path("source").asInt() == rev))
                comments.add(comment);
        }
        List<ObjectNode> views = new ArrayList<ObjectNode>();
        for (ObjectNode comment : page(comments, "id", offset))
            views.add(commentView(comment));
        return views;
    }

    static ObjectNode commentView(ObjectNode comment) {
        ObjectNode author = find("users", "id", comment.path("userId").asText());
        return MAPPER.createObjectNode().put("id", comment.path("id").asText())
                .put("userName", author.path("name").asText()).put("userAvatar", author.path("avatar").asText())
                .put("text", comment.path("text").asText())
                .put("audio", comment.has("audioData") ? ROOT + "audio/" + comment.path("id").asText() : null)
                .put("duration", comment.path("duration").asText(null))
                .put("blocked", blocks(author, currentUser()) ? 1 : 0)
                .put("createTime", comment.path("createTime").asLong());
    }

    /** Stores a comment (a reply when commentId is set) of the signed-in, not silenced user. */
    static ObjectNode addComment(ObjectNode me, String articleId, String commentId, String text) {
        if (me == null)
            throw new Refusal(403, "请先登录");
        if (me.path("blocked").asBoolean())
            throw new Refusal(403, "你已被禁言");
        if (article(articleId) == null || (commentId != null && find("comments", "id", commentId) == null))
            throw new Refusal(404, "no article " + articleId + " or comment " + commentId);
        int id = 0;
        for (ObjectNode comment : list("comments"))
            id = Math.max(id, comment.path("id").asInt());
        ObjectNode comment = data.withArray("comments").addObject().put("id", String.valueOf(id + 1))
                .put("articleId", articleId).put("userId", me.path("id").asText()).put("text", text)
                .put("source", 1).put("replyTo", commentId).put("createTime", System.currentTimeMillis());
        return comment;
    }

    static ObjectNode addArticle(String field, String prefix, ObjectNode me, JsonNode posted) {
        String articleId = prefix + (data.path(field).size() + 1);
        ObjectNode article = data.withArray(field).addObject().put("articleId", articleId)
                .put("title", posted.path("title").asText("")).put("content", posted.path("text").asText(""))
                .put("userId", me.path("id").asText()).put("createTime", System.currentTimeMillis());
        return article;
    }

    /** Contributions of a type for the user, newest (or, for ACTIVE, most lately commented) first. */
    static ObjectNode contribs(ObjectNode me, String type, String offset) {
        String myId = me == null ? "" : me.path("id").asText();
        final Map<String, Long> lastActive = new HashMap<String, Long>();
        Map<String, Integer> commentCount = new HashMap<String, Integer>();
        Map<String, Boolean> partaken = new HashMap<String, Boolean>();
        for (ObjectNode contrib : list("contribs"))
            lastActive.put(contrib.path("articleId").asText(), contrib.path("createTime").asLong());
        for (ObjectNode comment : list("comments")) {
            String articleId = comment.path("articleId").asText();
            if (lastActive.containsKey(articleId)) {
                lastActive.put(articleId, Math.max(lastActive.get(articleId), comment.path("createTime").asLong()));
                commentCount.put(articleId, (commentCount.containsKey(articleId) ? commentCount.get(articleId) : 0) + 1);
                if (comment.path("userId").asText().equals(myId))
                    partaken.put(articleId, true);
            }
        }
        List<ObjectNode> chosen = new ArrayList<ObjectNode>();
        for (ObjectNode contrib : list("contribs")) {
            String articleId = contrib.path("articleId").asText();
            boolean in;
            switch (type) {
                case "ACTIVE":
                case "ALL":
                    in = true;
                    break;
                case "ESSENCE":
                    in = contrib.path("essence").asBoolean();
                    break;
                case "MYPOST":
                    in = contrib.path("userId").asText().equals(myId);
                    break;
                case "MYPARTAKE":
                    in = partaken.containsKey(articleId);
                    break;
                default:
                    throw new Refusal(400, "no list of type " + type);
            }
            if (in)
                chosen.add(contrib);
        }
        final boolean active = type.equals("ACTIVE");
        Collections.sort(chosen, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Long.compare(time(b), time(a));
            }

            long time(ObjectNode contrib) {
                return active ? lastActive.get(contrib.path("articleId").asText()) : contrib.path("createTime").asLong();
            }
        });
        ObjectNode answer = MAPPER.createObjectNode();
        ArrayNode items = answer.putArray("items");
        for (ObjectNode contrib : page(chosen, "articleId", offset)) {
            ObjectNode author = find("users", "id", contrib.path("userId").asText());
            String articleId = contrib.path("articleId").asText();
            ObjectNode item = items.addObject().put("articleId", articleId).put("title", contrib.path("title").asText())
                    .put("content", contrib.path("content").asText()).put("userName", author.path("name").asText())
                    .put("userAvatar", author.path("avatar").asText()).put("createTime", contrib.path("createTime").asLong())
                    .put("authorBlocked", blocks(author, me));
            item.putObject("articleStat").put("commentCount", commentCount.containsKey(articleId) ? commentCount.get(articleId) : 0);
            item.putObject("userStat");
        }
        int reply = 0;
        int comment = 0;
        for (ObjectNode message : messages(me)) {
            if (message.path("id").asInt() > me.path("msgSeen").asInt()) {
                if (isReplyTo(message, me))
                    reply++;
                else
                    comment++;
            }
        }
        answer.putObject("counts").put("reply", reply).put("comment", comment);
        return answer;
    }

    static boolean isReplyTo(ObjectNode comment, ObjectNode user) {
        ObjectNode replied = find("comments", "id", comment.path("replyTo").asText());
        return replied != null && replied.path("userId").asText().equals(user.path("id").asText());
    }

    /** Others' comments on the user's contributions and replies to the user's comments, newest first. */
    static List<ObjectNode> messages(ObjectNode me) {
        List<ObjectNode> messages = new ArrayList<ObjectNode>();
        if (me == null)
            return messages;
        String myId = me.path("id").asText();
        for (ObjectNode comment : newestFirst(list("comments"))) {
            ObjectNode contrib = find("contribs", "articleId", comment.path("articleId").asText());
            if (!comment.path("userId").asText().equals(myId)
                    && (isReplyTo(comment, me) || (contrib != null && contrib.path("userId").asText().equals(myId))))
                messages.add(comment);
        }
        return messages;
    }

    static ObjectNode counts(ObjectNode me) {
        ObjectNode counts = MAPPER.createObjectNode();
        int unread = 0;
        for (ObjectNode message : messages(me)) {
            if (message.path("id").asInt() > me.path("msgSeen").asInt())
                unread++;
        }
        for (String type : new String[]{"chat", "comment", "message"})
            counts.put(type, me == null ? 0 : me.path("counts").path(type).asInt());
        return counts.put("contrib", unread);
    }

    static List<ObjectNode> list(String field) {
        List<ObjectNode> list = new ArrayList<ObjectNode>();
        for (JsonNode node : data.path(field))
            list.add((ObjectNode) node);
        return list;
    }

    static ObjectNode find(String field, String key, String value) {
        for (ObjectNode node : list(field)) {
            if (node.path(key).asText().equals(value))
                return node;
        }
        return null;
    }

    static List<ObjectNode> newestFirst(List<ObjectNode> comments) {
        Collections.sort(comments, new Comparator<ObjectNode>() {
            @Override
            public int compare(ObjectNode a, ObjectNode b) {
                return Integer.compare(b.path("id").asInt(), a.path("id").asInt());
            }
        });
        return comments;
    }

    /** Up to 20 entries after the one whose key is the offset (from the start when no offset is given). */
    static List<ObjectNode> page(List<ObjectNode> list, String key, String offset) {
        int from = offset == null ? 0 : list.size();
        for (int i = 0; offset != null && i < list.size(); i++) {
            if (list.get(i).path(key).asText().equals(offset))
                from = i + 1;
        }
        return new ArrayList<ObjectNode>(list.subList(Math.min(from, list.size()), Math.min(from + PAGE, list.size())));
    }

    static Map<String, String> params(String rawQuery) throws IOException {
        Map<String, String> params = new HashMap<String, String>();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] nameValue = pair.split("=", 2);
                params.put(nameValue[0], nameValue.length > 1 ? URLDecoder.decode(nameValue[1], "UTF-8") : "");
            }
        }
        return params;
    }

    static byte[] read(InputStream in) throws IOException {
        byte[] bytes = in.readAllBytes();
        in.close();
        return bytes;
    }
}
