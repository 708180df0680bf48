/* Stand-in for ShareSDK's PlatformActionListener (social sharing): told when a share completes. */
package cn.sharesdk.framework;

import java.util.HashMap;

/**
 * Only onComplete here; the real listener also declares onError and onCancel.
 */
public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);
}
