/*
 * Shows a bottom-anchored, full-width share sheet whose six icons send one link to Weibo, a WeChat
 * chat, the WeChat timeline, QQ, Qzone or the clipboard, with a cancel row beside them. The caller
 * stores the image URL, link, description and title through setShare. onClick reads those fields
 * when an icon is tapped, so setShare must run before any tap. Each SDK client (Weibo token and
 * SSO handler, WeChat API, Tencent instance, clipboard manager) is created lazily on first use and
 * kept in a field for later taps. The WeChat and Weibo paths first load the image through the
 * image loader and build the message in its callbacks, using the bundled ac_bg drawable when the
 * load fails.
 */
package com.evrelin.client.other.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.AccessTokenKeeper;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.StatusesAPI;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

/**
 * Holds the owning BaseActivity, which hosts every SDK call and supplies the showToast method and
 * image loader used to report and prepare shares.
 */
public class SetShareDialog extends Dialog implements View.OnClickListener {

    private BaseActivity activity;
    private ImageView sina_img, wx_img, py_img, qq_img, qzone_img, copy_img;
    private RelativeLayout cancle_layout;

    /**
     * App keys handed to the Weibo, WeChat and Tencent SDK factories; SINA_SCOPE is the OAuth
     * scope requested when Weibo authorization runs.
     */
    private static final String SINA_APPID = "YOUR_SINA_APP_ID";
    private static final String WX_APPID = "YOUR_WX_APP_ID";
    private static final String SINA_SCOPE = "";
    private static final String QQ_APPID = "YOUR_QQ_APP_ID";

    /**
     * Share content stored by setShare; all four stay null until it is called, and every share
     * branch reads them at tap time or later in a load callback.
     */
    private String image, shareUrl, shareDesc, acTitle;

    public IWeiboShareAPI mWeiboShareAPI;
    /**
     * Cached Weibo token, read from AccessTokenKeeper on the first Weibo tap and replaced whenever
     * an authorization completes.
     */
    private Oauth2AccessToken mAccessToken;
    public SsoHandler mSsoHandler;
    private StatusesAPI statusesAPI;
    private WeiboAuth mWeiboAuth;
    private IWXAPI api;
    private Tencent mTencent;
    private ClipboardManager cmb;


    /**
     * Applies the AcDialog style and keeps the activity for its showToast and imageLoader members
     * and as the context for the SDKs.
     */
    public SetShareDialog(BaseActivity activity) {
        super(activity, R.style.AcDialog);
        this.activity = activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_share);
        // init must follow setContentView, because findViewById only finds the icons once the
        // dialog_share layout is inflated.
        init();
        setCanceledOnTouchOutside(true);
        // Anchoring to the bottom and stretching to the display width makes the sheet span the
        // screen's lower edge; the changed width only applies once the attributes are passed back
        // through setAttributes.
        getWindow().setGravity(Gravity.BOTTOM);
        WindowManager wm = getWindow().getWindowManager();
        Display d = wm.getDefaultDisplay(); //为获取屏幕宽、高
        WindowManager.LayoutParams p = getWindow().getAttributes();  //获取对话框当前的参数值
        p.width = d.getWidth(); //宽度设置为屏幕宽度
        getWindow().setAttributes(p);
    }

    /**
     * Only assigns fields, so it can be called before or after show, as long as it runs before an
     * icon is tapped.
     */
    public void setShare(String image, String shareUrl, String shareDesc, String acTitle) {
        this.image = image;
        this.shareUrl = shareUrl;
        this.shareDesc = shareDesc;
        this.acTitle = acTitle;
    }

    /**
     * Looks up the six icons and the cancel row and routes all their clicks to onClick; each id
     * must exist in dialog_share, or findViewById returns null.
     */
    private void init() {
        sina_img = (ImageView) findViewById(R.id.dialog_share_sina_img);
        wx_img = (ImageView) findViewById(R.id.dialog_share_wx_img);
        py_img = (ImageView) findViewById(R.id.dialog_share_py_img);
        qq_img = (ImageView) findViewById(R.id.dialog_share_qq_img);
        qzone_img = (ImageView) findViewById(R.id.dialog_share_qzon_img);
        copy_img = (ImageView) findViewById(R.id.dialog_share_copy_img);
        cancle_layout = (RelativeLayout) findViewById(R.id.dialog_share_cancle_layout);

        sina_img.setOnClickListener(this);
        wx_img.setOnClickListener(this);
        py_img.setOnClickListener(this);
        qq_img.setOnClickListener(this);
        qzone_img.setOnClickListener(this);
        copy_img.setOnClickListener(this);
        cancle_layout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Dispatches on the tapped view's id; each branch lazily creates its client and then
        // shares, and every branch except the two WeChat ones dismisses at once.
        switch (v.getId()) {
            case R.id.dialog_share_sina_img:
                // The stored token is read only once; if it is valid the status is posted at once,
                // otherwise SSO authorization runs and sinaShare follows only for a valid returned
                // token, which is first saved for later taps.
                if (mAccessToken == null)
                    mAccessToken = AccessTokenKeeper.readAccessToken(activity);
                if (mAccessToken.isSessionValid()) {
                    sinaShare();
                } else {
                    if (mWeiboAuth == null)
                        mWeiboAuth = new WeiboAuth(activity, SINA_APPID, "https://api.weibo.com/oauth2/default.html", SINA_SCOPE);
                    if (mSsoHandler == null)
                        mSsoHandler = new SsoHandler(activity, mWeiboAuth);
                    mSsoHandler.authorize(new WeiboAuthListener() {
                        @Override
                        public void onWeiboException(WeiboException arg0) {
                        }

                        @Override
                        public void onComplete(Bundle bundle) {
                            // The parsed token replaces the cached one even when it is invalid, so
                            // the next Weibo tap runs authorization again.
                            mAccessToken = Oauth2AccessToken
                                    .parseAccessToken(bundle);
                            if (mAccessToken.isSessionValid()) {
                                AccessTokenKeeper.writeAccessToken(activity, mAccessToken);
                                sinaShare();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                // Dismissed right after the share or authorization starts; results arrive later
                // through callbacks that use the activity, not the dialog.
                dismiss();
                break;
            case R.id.dialog_share_wx_img:
                // The WeChat API is created and registered once and shared with the timeline
                // branch, so whichever WeChat icon is tapped first sets it up.
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(activity, WX_APPID, true);
                    api.registerApp(WX_APPID);
                }
                if (api.isWXAppInstalled()) {
                    // The image is loaded only as a Bitmap, with no view that a GC could take away and
                    // so cancel the load. The dialog is dismissed from the load callbacks, so it stays open while loading
                    // and after a cancelled load.
                    ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        // When the image cannot be loaded, the bundled ac_bg drawable becomes the
                        // thumbnail, so the link is still shared without the remote image.
                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // use WXWebpageObject to share webpage
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = shareUrl;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = acTitle + "";
                            msg.description = shareDesc;
                            BitmapDrawable drawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.ac_bg);
                            Bitmap bm = drawable.getBitmap();
                            msg.setThumbImage(bm);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            // The current time in milliseconds serves as the transaction tag for
                            // this request.
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            // WXSceneSession sends the link to a chat; the timeline branch below
                            // differs only in its scene.
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                            dismiss();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // use WXWebpageObject to share webpage
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = shareUrl;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = acTitle + "";
                            msg.description = shareDesc;
                            // WeChat refuses a thumbnail over 32 KB, so the loaded image is scaled down.
                            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(req);
                            dismiss();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });

                } else {
                    activity.showToast("您未安装微信客户端，请安装后再分享");
                }
                break;
            // Same flow as the chat branch, but the request posts to the WeChat timeline.
            case R.id.dialog_share_py_img:
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(activity, WX_APPID, true);
                    api.registerApp(WX_APPID);
                }
                if (api.isWXAppInstalled()) {
                    ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String s, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String s, View view, FailReason failReason) {
                            // use WXWebpageObject to share webpage
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = shareUrl;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = acTitle + "";
                            msg.description = shareDesc;
                            BitmapDrawable drawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.ac_bg);
                            Bitmap bm = drawable.getBitmap();
                            msg.setThumbImage(bm);

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                            dismiss();
                        }

                        @Override
                        public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                            // use WXWebpageObject to share webpage
                            WXWebpageObject webpage = new WXWebpageObject();
                            webpage.webpageUrl = shareUrl;
                            WXMediaMessage msg = new WXMediaMessage(webpage);
                            msg.title = acTitle + "";
                            msg.description = shareDesc;
                            // WeChat refuses a thumbnail over 32 KB, so the loaded image is scaled down.
                            msg.setThumbImage(Bitmap.createScaledBitmap(bitmap, 150, 150, true));

                            SendMessageToWX.Req req = new SendMessageToWX.Req();
                            req.transaction = String.valueOf(System.currentTimeMillis());
                            req.message = msg;
                            req.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(req);
                            dismiss();
                        }

                        @Override
                        public void onLoadingCancelled(String s, View view) {

                        }
                    });
                } else {
                    activity.showToast("您未安装微信客户端，请安装后再分享");
                }
                break;
            case R.id.dialog_share_qq_img:
                if (mTencent == null)
                    mTencent = Tencent.createInstance(QQ_APPID, activity);
                // The bundle keys are those read by shareToQQ; the image sent is a fixed logo URL,
                // not the image passed to setShare.
                Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", "" + acTitle);
                params.putString("summary", shareDesc);
                params.putString("targetUrl", shareUrl);
                params.putString("imageUrl", "http://share.example/logo.png");
                params.putString("appName", "欢乐周末");
                // The callbacks only toast, and both error and cancel report the share as failed.
                mTencent.shareToQQ(activity, params, new IUiListener() {
                    @Override
                    public void onError(UiError uiError) {
                        activity.showToast("分享失败！");
                    }

                    @Override
                    public void onComplete(Object o) {
                        activity.showToast("分享成功！");
                    }

                    @Override
                    public void onCancel() {
                        activity.showToast("分享失败！");
                    }
                });
                // Dismissed right after the share is handed to the QQ SDK; the toasts go through
                // the activity.
                dismiss();
                break;
            case R.id.dialog_share_qzon_img:
                if (mTencent == null)
                    mTencent = Tencent.createInstance(QQ_APPID, activity);
                Bundle params1 = new Bundle();
                params1.putInt("req_type", 1);
                params1.putString("title", "" + acTitle);
                params1.putString("summary", shareDesc);
                params1.putString("targetUrl", shareUrl);
                // Qzone takes imageUrl as a string list rather than QQ's single string, so the
                // same logo is wrapped in a one-item list.
                ArrayList<String> list = new ArrayList<>();
                list.add("http://share.example/logo.png");
                params1.putStringArrayList("imageUrl", list);
                mTencent.shareToQzone(activity, params1, new IUiListener() {
                    @Override
                    public void onError(UiError uiError) {
                        activity.showToast("分享失败！");
                    }

                    @Override
                    public void onComplete(Object o) {
                        activity.showToast("分享成功！");
                    }

                    @Override
                    public void onCancel() {
                        activity.showToast("分享失败！");
                    }
                });
                dismiss();
                break;
            case R.id.dialog_share_copy_img:
                // The clipboard service is fetched once; setText then copies the raw share link as
                // plain text.
                if (cmb == null)
                    cmb = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                cmb.setText(shareUrl);
                activity.showToast("复制成功");
                dismiss();
                break;
            case R.id.dialog_share_cancle_layout:
                dismiss();
                break;
        }
    }

    /**
     * Posts one Weibo status with an image: StatusesAPI is built from the token present on the
     * first call, then the share image is loaded through the activity's image loader and uploaded
     * from the load callbacks.
     */
    private void sinaShare() {
        if (statusesAPI == null)
            statusesAPI = new StatusesAPI(mAccessToken);
        activity.imageLoader.loadImage(image, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String s, View view) {

            }

            @Override
            public void onLoadingFailed(String s, View view, FailReason failReason) {
                BitmapDrawable drawable = (BitmapDrawable) activity.getResources().getDrawable(R.drawable.ac_bg);
                Bitmap bm = drawable.getBitmap();
                // The status text joins title and link with no separator, so title "Picnic" and
                // link "L1" give "PicnicL1"; the fallback ac_bg bitmap is uploaded in place of the
                // image.
                statusesAPI.upload(acTitle + shareUrl, bm, null, null, new RequestListener() {
                    @Override
                    public void onWeiboException(WeiboException arg0) {
                        activity.showToast("分享失败");
                    }

                    @Override
                    public void onComplete(String arg0) {
                        activity.showToast("分享成功");
                    }
                });
            }

            @Override
            public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                //调用分享api 上传图片
                statusesAPI.upload(acTitle + shareUrl, bitmap, null, null, new RequestListener() {
                    @Override
                    public void onWeiboException(WeiboException arg0) {
                        activity.showToast("分享失败");
                    }

                    @Override
                    public void onComplete(String arg0) {
                        activity.showToast("分享成功");
                    }
                });
            }

            // A cancelled load posts nothing and shows no toast.
            @Override
            public void onLoadingCancelled(String s, View view) {

            }
        });
    }

}
