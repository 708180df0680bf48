/* Part of the server stand-in (see StubServer): start-up config, home data, daily sign-in and version. */
package stubserver;

import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.Map;
import java.util.TreeMap;

class Home {

    /** The key SignInUtil signs with. */
    private static final String SIGN_KEY = "YOUR_SIGN_KEY";

    private final StubServer s;

    Home(StubServer s) {
        this.s = s;
    }

    /** 1011 the app's config: every URL points at this server. */
    JsonObject config(Map<String, String> p) {
        JsonObject data = new JsonObject();
        data.addProperty("apiVisitUrl", s.url());
        for (String key : new String[]{"imgUrl", "register_agreement_url", "stored_value_agreement_url",
                "goodsOrderRecord", "winningRecord", "recommendationCode", "couponDetails", "cardDetails",
                "rechargeIntegration", "shareIntegration", "playTurntableIntegration", "store_details_url",
                "brand_story_url", "rolling_diagram_details_url", "exchange_record_url", "exchange_rules_url",
                "exchange_commodity_details_url", "noticeDetails", "moneyDetail", "orderDetails"}) {
            data.addProperty(key, s.pageUrl(key));
        }
        return StubServer.ok(data);
    }

    /** 1027 the share texts. */
    JsonObject share(Map<String, String> p) {
        return StubServer.ok(s.state.getAsJsonObject("share"));
    }

    /** 1002 the home data: the user's balance and points. */
    JsonObject home(Map<String, String> p) {
        JsonObject user = s.find("users", p.get("user_id"));
        JsonObject money = new JsonObject();
        money.add("money", user.get("money"));
        money.add("integral", user.get("integral"));
        JsonObject data = new JsonObject();
        data.add("money_data", money);
        data.addProperty("sc_all_switch", "1");
        return StubServer.ok(data);
    }

    /** 1003 this week's sign-in: the days signed in a row, whether today is signed, today's reward. */
    JsonObject signStatus(Map<String, String> p) {
        if (!signed(p)) {
            return StubServer.fail("签名错误");
        }
        JsonObject sign = signRecord(p.get("user_id"));
        int count = streak(sign);
        boolean signedToday = today().equals(StubServer.str(sign, "last_date"));
        JsonObject data = new JsonObject();
        data.addProperty("sign_count", String.valueOf(signedToday ? count : count % 7));
        data.addProperty("sign_state", signedToday ? "1" : "0");
        data.addProperty("reward_integral", String.valueOf(reward(count % 7)));
        data.addProperty("sign_integral", s.find("users", p.get("user_id")).get("integral").getAsString());
        return StubServer.ok(data);
    }

    /** 1004 sign in today: once a day, the points added to the user's. */
    JsonObject signIn(Map<String, String> p) {
        if (!signed(p)) {
            return StubServer.fail("签名错误");
        }
        JsonObject sign = signRecord(p.get("user_id"));
        if (today().equals(StubServer.str(sign, "last_date"))) {
            return StubServer.fail("今日已签到");
        }
        int count = streak(sign);
        int reward = reward(count % 7);
        sign.addProperty("sign_count", count % 7 + 1);
        sign.addProperty("last_date", today());
        JsonObject user = s.find("users", p.get("user_id"));
        user.addProperty("integral", String.valueOf(user.get("integral").getAsInt() + reward));
        return StubServer.reply(1, "签到成功", new com.google.gson.JsonPrimitive(String.valueOf(reward)));
    }

    /** 4023 the newest version of the app, downloaded from this server. */
    JsonObject version(Map<String, String> p) {
        JsonObject version = s.state.getAsJsonObject("version").deepCopy();
        version.addProperty("url", s.pageUrl("download"));
        return StubServer.ok(version);
    }

    /** Days signed in a row up to yesterday or today; 0 once a day is missed. */
    private static int streak(JsonObject sign) {
        String last = StubServer.str(sign, "last_date");
        boolean current = today().equals(last) || LocalDate.now().minusDays(1).toString().equals(last);
        return current ? sign.get("sign_count").getAsInt() : 0;
    }

    /** The points for the day after `days` days in a row: the seventh day is the gift. */
    private int reward(int days) {
        return s.state.getAsJsonArray("sign_rewards").get(days).getAsInt();
    }

    private JsonObject signRecord(String userId) {
        JsonObject signs = s.state.getAsJsonObject("sign_ins");
        if (!signs.has(userId)) {
            JsonObject sign = new JsonObject();
            sign.addProperty("sign_count", 0);
            sign.addProperty("last_date", "");
            signs.add(userId, sign);
        }
        return signs.getAsJsonObject(userId);
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    /** The request's sign: MD5 over its other fields in key order and the key. */
    private static boolean signed(Map<String, String> p) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : new TreeMap<>(p).entrySet()) {
            if (!e.getKey().equals("sign")) {
                sb.append(e.getKey()).append('=').append(e.getValue()).append('&');
            }
        }
        sb.append("key=").append(SIGN_KEY);
        try {
            byte[] md5 = MessageDigest.getInstance("MD5").digest(sb.toString().getBytes("UTF-8"));
            return String.format("%032X", new BigInteger(1, md5)).equals(p.get("sign"));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
