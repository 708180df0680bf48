/*
 * Shares a game page through ShareSDK, then reports the share to the server as action 2005 with
 * the game type. The constructor fixes what is shared, and share picks the platform. Once the
 * server answers with success 1, the optional listener is told; any other answer shows the
 * server's message as a toast. The context passed in serves the user preference read, the request
 * and the toasts.
 */
package com.garmetor.huikebao.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Message;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;

/**
 * 游戏分享：经 ShareSDK 分享，分享成功后报给服务器（2005，type 为 turn 或 card），
 * 服务器记下当天的分享并加一次机会后回调 onShareSuccessComplete
 */
public class GameShareUtil {

	private Context context;
	private String type;
	private String title;
	private String imageUrl;
	private String url;
	private String content;
	private GameShareListener listener;

	public interface GameShareListener {
		void onShareSuccessComplete();
	}

	/**
	 * type is sent unchanged as the server's type field. The other values fill the share card.
	 */
	public GameShareUtil(Context context, String type, String title, String imageUrl, String url, String content) {
		this.context = context;
		this.type = type;
		this.title = title;
		this.imageUrl = imageUrl;
		this.url = url;
		this.content = content;
	}

	public void setListener(GameShareListener listener) {
		this.listener = listener;
	}

	/** platform：qq、qqSpace、weixin、circleFriends、weibo */
	public void share(String platform) {
		Platform.ShareParams params = new Platform.ShareParams();
		params.setTitle(title);
		params.setText(content);
		params.setImageUrl(imageUrl);
		params.setUrl(url);
		// Unknown platform keys are not rejected; they go to the default case in platformName.
		Platform plat = ShareSDK.getPlatform(platformName(platform));
		plat.setPlatformActionListener((p, action, res) -> reportShare());
		plat.share(params);
	}

	/**
	 * Converts the app's short platform keys into ShareSDK platform names. Any key not listed,
	 * null excepted, falls to the default name, and a null key throws NullPointerException in the
	 * switch.
	 */
	private static String platformName(String platform) {
		switch (platform) {
			case "qq":
				return "QQ";
			case "qqSpace":
				return "QZone";
			case "weixin":
				return "Wechat";
			case "circleFriends":
				return "WechatMoments";
			default:
				return "SinaWeibo";
		}
	}

	private void reportShare() {
		SharedPreferences user = SPUtil.getSPUser(context);
		Map<String, String> map = new HashMap<String, String>();
		map.put("action", "2005");
		// The user id and token come from the user preference file, with a fixed fallback string
		// when either is missing.
		map.put("user_id", user.getString(SPUtil.id, "1111"));
		map.put("token", user.getString(SPUtil.token, "1111"));
		map.put("type", type);
		HttpRequestUtils.httpRequestData(2005, map, context, new HttpRequestUtils.HttpResponseListener() {
			@Override
			public void onResponse(Message msg) {
				try {
					JSONObject json = new JSONObject((String) msg.obj);
					// Only success 1 counts as done. For success 2, HttpRequestUtils also opens
					// the login page after this callback returns, so the toast and the login
					// screen both appear.
					if (json.getInt("success") == 1) {
						if (listener != null) {
							listener.onShareSuccessComplete();
						}
					} else {
						Toast.makeText(context, json.getString("msg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onError(String errorMsg) {
				Toast.makeText(context, errorMsg, Toast.LENGTH_SHORT).show();
			}
		});
	}
}
