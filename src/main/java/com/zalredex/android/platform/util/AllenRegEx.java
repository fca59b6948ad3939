package com.zalredex.android.platform.util;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AllenRegEx {
  public static String getURLdecodeWithParam(String URL, String key) {
    if (URL == null) return null;

    // 잘못된 % 인코딩 방어
    String url = URL.replace("%%", "%25%").replaceAll("%&", "%25&");

    // The key is compiled as a regex and must start the URL or follow "?", "&" or "/", so a key of
    // "id" does not match inside "player_id=".
    Pattern p = Pattern.compile("(?:^|[?&/])" + key + "=([^&]+)");
    Matcher m = p.matcher(url);

    if (m.find()) {
      try {
        return URLDecoder.decode(m.group(1), "UTF-8");
      } catch (UnsupportedEncodingException e) {}
      catch (IllegalStateException e) {} catch (IllegalArgumentException e) {}
    }

    // Null when URL is null, the key is absent, or decoding fails.
    return null;
  }
}

// ex>
// url: /hot/player_id=19482767&start=24&debug_response_time=0
// getURLdecodeWithParam(url, "player_id");
