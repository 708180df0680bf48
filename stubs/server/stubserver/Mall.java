/*
 * Stand-in server actions for the points mall and the pay password: 3002 (free code) lists the
 * mall's goods; 3003 exchanges mall goods for balance and points, handing them out as coupons;
 * 4009 sets a user's pay password once the birthday matches. Mall goods are seeded under
 * "mall_goods"; users' birthdays are 公历 (type 1).
 */
package stubserver;

import static stubserver.StubServer.fail;
import static stubserver.StubServer.ok;
import static stubserver.StubServer.reply;
import static stubserver.StubServer.str;

import com.google.gson.JsonObject;

import java.math.BigDecimal;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Arrays;
import java.util.Base64;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Mall {

    /** The key and IV texts the app encrypts with, taken as UTF-8 brought to 16 bytes. */
    private static final String KEY = "YOUR_AES_KEY", IV = "YOUR_AES_IV";

    private final StubServer server;

    public Mall(StubServer server) {
        this.server = server;
    }

    /** 3002: the mall's goods. */
    public JsonObject list(Map<String, String> p) {
        return ok(server.state.getAsJsonArray("mall_goods"));
    }

    /** 3003: id and number of mall goods, paid with pay_password; 6 when the password is wrong. */
    public JsonObject exchange(Map<String, String> p) {
        JsonObject user = server.find("users", p.get("user_id"));
        JsonObject goods = server.find("mall_goods", p.get("id"));
        int number = Integer.parseInt(p.get("number"));
        if (goods == null || number < 1) {
            return fail("商品不存在");
        }
        if (!str(user, "pay_password").equals(p.get("pay_password"))) {
            return reply(6, "支付密码错误", null);
        }
        BigDecimal money = new BigDecimal(str(user, "money"));
        BigDecimal cost = amount(str(goods, "need_money")).multiply(BigDecimal.valueOf(number));
        BigDecimal points = new BigDecimal(str(user, "integral"));
        BigDecimal score = amount(str(goods, "need_score")).multiply(BigDecimal.valueOf(number));
        if (money.compareTo(cost) < 0) {
            return fail("储值卡余额不足");
        }
        if (points.compareTo(score) < 0) {
            return fail("积分不足");
        }
        user.addProperty("money", money.subtract(cost).setScale(2).toPlainString());
        user.addProperty("integral", points.subtract(score).toPlainString());
        for (int i = 0; i < number; i++) {
            server.addCoupon(str(user, "id"), str(goods, "goods_name"), str(goods, "value"));
        }
        return ok(null);
    }

    /** 4009: birthday_type, birthday and aesPassword, the pay password AES-encrypted. */
    public JsonObject payPassword(Map<String, String> p) {
        JsonObject user = server.find("users", p.get("user_id"));
        if (!"1".equals(p.get("birthday_type")) || !str(user, "birthday").equals(p.get("birthday"))) {
            return fail("生日与注册时填写的不一致");
        }
        String password;
        try {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(bytes16(KEY), "AES"), new IvParameterSpec(bytes16(IV)));
            password = new String(cipher.doFinal(Base64.getDecoder().decode(p.get("aesPassword"))), StandardCharsets.UTF_8);
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            return fail("支付密码无法解密");
        }
        if (!password.matches("\\d{6}")) {
            return fail("支付密码须为6位数字");
        }
        user.addProperty("pay_password", password);
        return reply(1, "支付密码设置成功", null);
    }

    private static BigDecimal amount(String s) {
        return s.isEmpty() ? BigDecimal.ZERO : new BigDecimal(s);
    }

    private static byte[] bytes16(String text) {
        return Arrays.copyOf(text.getBytes(StandardCharsets.UTF_8), 16);
    }
}
