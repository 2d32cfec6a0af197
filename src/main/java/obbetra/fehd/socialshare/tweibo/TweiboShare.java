package obbetra.fehd.socialshare.tweibo;

import obbetra.fehd.R;
import obbetra.fehd.socialshare.oauth1.OAuth1Share;

/** Posts to Tencent Weibo. The token is kept under "Tencent". */
public class TweiboShare extends OAuth1Share {

	public TweiboShare() {
		super(R.string.tweibo, "Tencent", "YOUR_TWEIBO_APP_KEY", "YOUR_TWEIBO_APP_SECRET",
				"https://open.t.qq.com/cgi-bin/request_token",
				"https://open.t.qq.com/cgi-bin/authorize?oauth_token=",
				"https://open.t.qq.com/cgi-bin/access_token", "http://t.qq.com",
				"http://open.t.qq.com/api/t/add", "content", "format", "json", "clientip", "127.0.0.1");
	}
}
