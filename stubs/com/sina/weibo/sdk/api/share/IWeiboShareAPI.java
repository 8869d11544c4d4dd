// Stand-in for the Sina Weibo SDK's IWeiboShareAPI: only named as a field type.
package com.sina.weibo.sdk.api.share;

public interface IWeiboShareAPI {
}
