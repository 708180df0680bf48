/*
 * The server stand-in's prize wheel ("turn": 2001 page, 2002 draw), scratch card ("card": 2003
 * page, 2004 draw) and the share that earns one more chance a day (2005). Each game in "games"
 * holds its chances per day and cost in points; "game_days" holds each user's use of a game on
 * a day, "game_draws" every prize drawn (the winners' banner is made from it). A prize is handed
 * out as it is drawn: a coupon (status 1) worth its value, or a points card (status 4) adding its value.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.util.Map;
import java.util.Random;

public class Games {

    private final StubServer s;
    private final Random random = new Random();

    public Games(StubServer s) {
        this.s = s;
    }

    public JsonObject wheel(Map<String, String> p) {
        return page(p, "turn", "cishu", "xiaohao");
    }

    public JsonObject card(Map<String, String> p) {
        return page(p, "card", "frequency", "gold");
    }

    public JsonObject spin(Map<String, String> p) {
        return draw(p, "turn");
    }

    public JsonObject scratch(Map<String, String> p) {
        return draw(p, "card");
    }

    /** 2005 a completed share (type turn or card): one more chance today, once a day. */
    public JsonObject share(Map<String, String> p) {
        JsonObject game = s.find("games", p.getOrDefault("type", ""));
        if (game == null) {
            return StubServer.fail("没有这个活动");
        }
        JsonObject day = day(p.get("user_id"), StubServer.str(game, "id"));
        if (StubServer.str(day, "shared").equals(today())) {
            return StubServer.fail("今天已分享过");
        }
        day.addProperty("shared", today());
        return StubServer.ok(null);
    }

    private JsonObject page(Map<String, String> p, String id, String perDayKey, String costKey) {
        JsonObject game = s.find("games", id);
        JsonObject data = new JsonObject();
        for (String key : new String[]{"name", "content", "sharetitle", "shareImg", "shareUrl"}) {
            data.add(key, game.get(key));
        }
        data.addProperty(perDayKey, StubServer.str(game, "per_day"));
        data.addProperty(costKey, StubServer.str(game, "cost"));
        data.addProperty("num", String.valueOf(left(game, day(p.get("user_id"), id))));
        JsonArray prizes = new JsonArray();
        JsonArray winners = new JsonArray();
        for (JsonElement e : s.where("prizes", "game", id)) {
            JsonObject prize = new JsonObject();
            prize.add("id", e.getAsJsonObject().get("id"));
            prize.add("content", e.getAsJsonObject().get("content"));
            prizes.add(prize);
        }
        for (JsonElement e : s.where("game_draws", "game", id)) {
            JsonObject prize = s.find("prizes", StubServer.str(e.getAsJsonObject(), "prize_id"));
            if (StubServer.str(prize, "winning").equals("1")) {
                JsonObject user = s.find("users", StubServer.str(e.getAsJsonObject(), "user_id"));
                JsonObject line = new JsonObject();
                line.addProperty("content", "恭喜" + StubServer.str(user, "nickname") + "抽中" + StubServer.str(prize, "content"));
                winners.add(line);
            }
        }
        if (id.equals("turn")) {
            data.add("turnlist", prizes);
        }
        data.add("winninglist", winners);
        return StubServer.ok(data);
    }

    /** The prize is picked here by the prizes' weights; a chance and the cost go from the user. */
    private JsonObject draw(Map<String, String> p, String id) {
        JsonObject game = s.find("games", id);
        JsonObject user = s.find("users", p.get("user_id"));
        JsonObject day = day(p.get("user_id"), id);
        if (left(game, day) <= 0) {
            return StubServer.fail("抽奖次数不够了");
        }
        int points = Integer.parseInt(StubServer.str(user, "integral"));
        int cost = Integer.parseInt(StubServer.str(game, "cost"));
        if (points < cost) {
            return StubServer.fail("当前积分不足");
        }
        user.addProperty("integral", String.valueOf(points - cost));
        day.addProperty("used", day.get("used").getAsInt() + 1);
        JsonArray prizes = s.where("prizes", "game", id);
        int total = 0;
        for (JsonElement e : prizes) {
            total += e.getAsJsonObject().get("weight").getAsInt();
        }
        int r = random.nextInt(total);
        JsonObject prize = null;
        for (JsonElement e : prizes) {
            prize = e.getAsJsonObject();
            r -= prize.get("weight").getAsInt();
            if (r < 0) {
                break;
            }
        }
        JsonObject drawn = new JsonObject();
        drawn.addProperty("user_id", p.get("user_id"));
        drawn.addProperty("game", id);
        drawn.add("prize_id", prize.get("id"));
        drawn.addProperty("date", today());
        s.state.getAsJsonArray("game_draws").add(drawn);
        if (StubServer.str(prize, "status").equals("1")) {
            s.addCoupon(p.get("user_id"), StubServer.str(prize, "content"), StubServer.str(prize, "value"));
        } else if (StubServer.str(prize, "status").equals("4")) {
            user.addProperty("integral", String.valueOf(points - cost + Integer.parseInt(StubServer.str(prize, "value"))));
        }
        JsonObject data = new JsonObject();
        for (String key : new String[]{"id", "winning", "status", "content"}) {
            data.add(key, prize.get(key));
        }
        return StubServer.ok(data);
    }

    /** The user's record of the game for today, started afresh on a new day. */
    private JsonObject day(String userId, String id) {
        JsonObject day = null;
        for (JsonElement e : s.where("game_days", "user_id", userId)) {
            if (StubServer.str(e.getAsJsonObject(), "game").equals(id)) {
                day = e.getAsJsonObject();
            }
        }
        if (day == null) {
            day = new JsonObject();
            day.addProperty("user_id", userId);
            day.addProperty("game", id);
            s.state.getAsJsonArray("game_days").add(day);
        }
        if (!StubServer.str(day, "date").equals(today())) {
            day.addProperty("date", today());
            day.addProperty("used", 0);
        }
        return day;
    }

    /** Chances per day, one more on a day the user shared, less the draws of the day. */
    private static int left(JsonObject game, JsonObject day) {
        int shared = StubServer.str(day, "shared").equals(today()) ? 1 : 0;
        return Integer.parseInt(StubServer.str(game, "per_day")) + shared - day.get("used").getAsInt();
    }

    private static String today() {
        return LocalDate.now().toString();
    }
}
