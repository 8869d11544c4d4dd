/*
 * Shows a full-width sheet pinned to the bottom of the screen with share targets, and on a tap
 * sends a page link with its title, description and image to Weibo, WeChat chat, WeChat Moments,
 * QQ or Qzone, or copies the link to the clipboard. Callers must call setShare before the user
 * taps a target, because every branch of onClick reads the image, shareUrl, shareDesc and acTitle
 * fields that it fills. Each SDK client is created the first time its branch runs and then kept
 * for the dialog's life. Only the Weibo, QQ and Qzone success callbacks call onShareSucess, which
 * posts a signed points request for the stored uid; the WeChat and copy paths never reach it.
 */
package com.evrelin.client.other.dialog;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.example.kumi.R;
import com.evrelin.base.vo.GETJFData;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.controller.IResultListener;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.manager.GETJFManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.sina.AccessTokenKeeper;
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
import java.util.HashMap;

/**
 * 分享dialog
 */
public class ShareDialog extends Dialog implements View.OnClickListener{
    /**
     * App IDs handed to the WeChat, QQ and Weibo SDKs when onClick first builds each client.
     */
    private static final String WX_APPID = "YOUR_WX_APP_ID";
    private static final String QQ_APPID = "YOUR_QQ_APP_ID";
    private static final String SINA_APPID = "YOUR_SINA_APP_ID";
    /**
     * Prepended to the title by setShare unless the caller passes isAddTitle as false.
     */
    private static final String TITLE_PREFIX = "这个很不错哦，很适合孩子呀，";

    /**
     * Host activity, used as context for every SDK call, for toasts, and as the owner of the
     * imageLoader that sinaShare uses.
     */
    private BaseActivity activity;
    private ImageView sina_img;
    private ImageView wx_img;
    private ImageView py_img;
    private ImageView qq_img;
    private ImageView qzone_img;
    private ImageView copy_img;

    private RelativeLayout cancle_layout;
    private IWXAPI api;
    /**
     * Share payload fields stay null until setShare is called, and every share branch in onClick
     * reads them.
     */
    private String image;
    private String shareUrl;
    private String shareDesc;
    private String acTitle;
    private ClipboardManager cmb;
    private Tencent mTencent;
    /**
     * Weibo token, read from AccessTokenKeeper on the first Weibo tap or replaced by a fresh one
     * after authorization.
     */
    private Oauth2AccessToken mAccessToken;

    /**
     * Public and null until the first Weibo tap made without a valid token; after that the same
     * handler is reused.
     */
    public SsoHandler mSsoHandler;

    private WeiboAuth mWeiboAuth;
    private StatusesAPI statusesAPI;
    private boolean isAddTitle=true;


    public ShareDialog(BaseActivity activity){
        // Applies the AcDialog style; the layout is attached later, in onCreate.
        super(activity,R.style.AcDialog);
        this.activity=activity;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before init, because init looks up the buttons with
        // findViewById.
        setContentView(R.layout.dialog_share);
        init();
        setCanceledOnTouchOutside(true);
        // Together with the width set below, the dialog spans the full screen width and sits on
        // the bottom edge like an action sheet.
        getWindow().setGravity(Gravity.BOTTOM);

        WindowManager windowManager =getWindow().getWindowManager();
        Display display=windowManager.getDefaultDisplay();
        WindowManager.LayoutParams lp =getWindow().getAttributes();
        // Width comes from the default display, so the sheet stays edge to edge in either
        // orientation.
        lp.width=display.getWidth(); //设置宽度
        getWindow().setAttributes(lp);
    }

    /**
     * Two-argument-shorter form that always adds the title prefix.
     */
    public void setShare(String image,String shareUrl,String shareDesc,String acTitle){
        setShare(image,shareUrl,shareDesc,acTitle,true);
    }
    public void setShare(String image,String shareUrl,String shareDesc,String acTitle,boolean isAddTitle){
        this.image=image;
        this.shareUrl=shareUrl;
        this.shareDesc=shareDesc;
        // For example, acTitle "Art class" with isAddTitle true becomes TITLE_PREFIX followed by
        // "Art class", while false keeps "Art class" unchanged; a null acTitle with the prefix
        // becomes the prefix followed by "null".
        this.acTitle=isAddTitle?TITLE_PREFIX+acTitle:acTitle;
        this.isAddTitle=isAddTitle;

    }

    /**
     * Binds the six target images and the cancel row, and routes all seven to onClick.
     */
    private void init(){
        sina_img=(ImageView) findViewById(R.id.dialog_share_sina_img);
        wx_img=(ImageView) findViewById(R.id.dialog_share_wx_img);
        py_img=(ImageView) findViewById(R.id.dialog_share_py_img);
        qq_img=(ImageView) findViewById(R.id.dialog_share_qq_img);
        qzone_img=(ImageView) findViewById(R.id.dialog_share_qzon_img);
        copy_img=(ImageView) findViewById(R.id.dialog_share_copy_img);
        cancle_layout=(RelativeLayout) findViewById(R.id.dialog_share_cancle_layout);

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
        // Each branch handles one target; all branches except the two WeChat ones dismiss the
        // dialog at once, whether or not the share later succeeds.
        switch (v.getId()) {
            case R.id.dialog_share_sina_img://点击微博
                // The token is read from storage only once and then reused from the field on later
                // taps.
                if (mAccessToken == null) {
                    mAccessToken = AccessTokenKeeper.readAccessToken(activity);
                }
                // A valid session goes straight to sinaShare; otherwise SSO authorization runs
                // first, and sinaShare follows only if it returns a valid token.
                if (mAccessToken.isSessionValid()) {
                    //已经获得授权，可以进行发送操作
                    sinaShare();
                } else {
                    //进行授权操作
                    if (mWeiboAuth == null) {
                        // Built once with the default Weibo redirect page and an empty scope
                        // string.
                        mWeiboAuth = new WeiboAuth(activity, SINA_APPID,
                                "https://api.weibo.com/oauth2/default.html", "");
                    }
                    if (mSsoHandler == null) {
                        mSsoHandler = new SsoHandler(activity, mWeiboAuth);
                    }
                    mSsoHandler.authorize(new WeiboAuthListener() {

                        @Override
                        public void onWeiboException(WeiboException arg0) {

                        }

                        @Override
                        public void onComplete(Bundle values) {
                            // The returned bundle is parsed into a token, which is saved only when
                            // valid, so the next tap can skip authorization.
                            mAccessToken = Oauth2AccessToken
                                    .parseAccessToken(values);
                            if (mAccessToken.isSessionValid()) {
                                AccessTokenKeeper.writeAccessToken(activity,
                                        mAccessToken);
                                sinaShare();
                            }
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                }
                // Runs as soon as authorization has been started, so the listener above completes
                // after the dialog is closed.
                dismiss();
                break;
            case R.id.dialog_share_wx_img://点击微信
                if (api == null) {
                    // One WeChat client is created and registered here, and the chat and Moments
                    // branches share it.
                    api = WXAPIFactory.createWXAPI(activity, WX_APPID, true);
                    api.registerApp(WX_APPID);
                }
                // When WeChat is missing, only a toast appears and the dialog stays open.
                if (api.isWXAppInstalled()) {
                    // Loads the image asynchronously; failure and success both send the message
                    // and differ only in the thumbnail, while cancellation sends nothing and
                    // leaves the dialog open.
                    ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            // 填写网页的url
                            localWXWebpageObject.webpageUrl = shareUrl;
                            // 用网页对象初始化WXMediaMessage对象
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(
                                    localWXWebpageObject);
                            // 填写网页标题、描述、位图
                            localWXMediaMessage.title = acTitle;
                            localWXMediaMessage.description = shareDesc;
                            // 图片加载失败时使用应用logo作为缩略图
                            Bitmap thumb = ((BitmapDrawable) (activity
                                    .getResources()
                                    .getDrawable(R.drawable.logo))).getBitmap();
                            // The app logo stands in as the thumbnail when the share image fails
                            // to load.
                            localWXMediaMessage.setThumbImage(thumb);
                            // 初始化一个SendMessageToWX.Req对象
                            SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                            // transaction用于唯一标识一个请求
                            localReq.transaction = String.valueOf(System
                                    .currentTimeMillis());
                            // The transaction is the current time in milliseconds, so two sends in
                            // the same millisecond would carry the same id.
                            localReq.message = localWXMediaMessage;
                            // scene为0表示发送到会话，为1表示发送到朋友圈
                            localReq.scene = SendMessageToWX.Req.WXSceneSession;
                            // Hands the request to the WeChat app; this dialog registers no
                            // callback for the result, so no points are requested for WeChat
                            // shares.
                            api.sendReq(localReq);
                            dismiss();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            // 填写网页的url
                            localWXWebpageObject.webpageUrl = shareUrl;
                            // 用网页对象初始化WXMediaMessage对象
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(
                                    localWXWebpageObject);
                            // 填写网页标题、描述、位图
                            localWXMediaMessage.title = acTitle;
                            // The thumbnail set next is the loaded bitmap scaled to a fixed 150 by
                            // 150 square without keeping its aspect ratio, so a 600 by 300 image
                            // is squashed to half its width ratio.
                            localWXMediaMessage.description = shareDesc;
                            // 微信的缩略图不能超过32K, 先缩小
                            localWXMediaMessage.setThumbImage(Bitmap.createScaledBitmap(loadedImage, 150, 150, true));
                            // 初始化一个SendMessageToWX.Req对象
                            SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                            // transaction用于唯一标识一个请求
                            localReq.transaction = String.valueOf(System
                                    .currentTimeMillis());
                            localReq.message = localWXMediaMessage;
                            // scene为0表示发送到会话，为1表示发送到朋友圈
                            localReq.scene = SendMessageToWX.Req.WXSceneSession;
                            api.sendReq(localReq);
                            // The dialog closes only once the image load ends, so it stays visible
                            // while the image downloads.
                            dismiss();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {

                        }
                    });
                } else activity.showToast("您未安装微信客户端，请安装后再分享");
                break;
            case R.id.dialog_share_py_img://点击朋友圈
                if (api == null) {
                    api = WXAPIFactory.createWXAPI(activity, WX_APPID, true);
                    api.registerApp(WX_APPID);
                }
                if (api.isWXAppInstalled()) {
                    // Same flow as the chat branch; the only difference is the scene set below,
                    // which posts to Moments instead of a chat.
                    ImageLoader.getInstance().loadImage(image, new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {

                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view,
                                                    FailReason failReason) {
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            // 填写网页的url
                            localWXWebpageObject.webpageUrl = shareUrl;
                            // 用网页对象初始化WXMediaMessage对象
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(
                                    localWXWebpageObject);
                            // 填写网页标题、描述、位图
                            localWXMediaMessage.title = acTitle;
                            localWXMediaMessage.description = shareDesc;
                            // 图片加载失败时使用应用logo作为缩略图
                            Bitmap thumb = ((BitmapDrawable) (activity
                                    .getResources()
                                    .getDrawable(R.drawable.logo))).getBitmap();
                            localWXMediaMessage.setThumbImage(thumb);
                            // 初始化一个SendMessageToWX.Req对象
                            SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                            // transaction用于唯一标识一个请求
                            localReq.transaction = String.valueOf(System
                                    .currentTimeMillis());
                            // The scene value chosen next, WXSceneTimeline, is what sends this
                            // request to Moments.
                            localReq.message = localWXMediaMessage;
                            // scene为0表示发送到会话，为1表示发送到朋友圈
                            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(localReq);
                            dismiss();
                        }

                        @Override
                        public void onLoadingComplete(String imageUri,
                                                      View view, Bitmap loadedImage) {
                            WXWebpageObject localWXWebpageObject = new WXWebpageObject();
                            // 填写网页的url
                            localWXWebpageObject.webpageUrl = shareUrl;
                            // 用网页对象初始化WXMediaMessage对象
                            WXMediaMessage localWXMediaMessage = new WXMediaMessage(
                                    localWXWebpageObject);
                            // 填写网页标题、描述、位图
                            localWXMediaMessage.title = acTitle;
                            localWXMediaMessage.description = shareDesc;
                            // 微信的缩略图不能超过32K, 先缩小
                            localWXMediaMessage.setThumbImage(Bitmap.createScaledBitmap(loadedImage, 150, 150, true));
                            // 初始化一个SendMessageToWX.Req对象
                            SendMessageToWX.Req localReq = new SendMessageToWX.Req();
                            // transaction用于唯一标识一个请求
                            localReq.transaction = String.valueOf(System
                                    .currentTimeMillis());
                            localReq.message = localWXMediaMessage;
                            // scene为0表示发送到会话，为1表示发送到朋友圈
                            localReq.scene = SendMessageToWX.Req.WXSceneTimeline;
                            api.sendReq(localReq);
                            // As with chat, the dialog closes only after the image load ends.
                            dismiss();
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri,
                                                       View view) {

                        }
                    });
                } else activity.showToast("您未安装微信客户端，请安装后再分享");
                break;
            case R.id.dialog_share_qq_img://点击QQ
                if (mTencent == null) {
                    // The Tencent instance is created once and shared by the QQ and Qzone
                    // branches.
                    mTencent = Tencent.createInstance(QQ_APPID, activity);
                }
                final Bundle params = new Bundle();
                params.putInt("req_type", 1);
                params.putString("title", acTitle);
                params.putString("summary", shareDesc);
                params.putString("targetUrl", shareUrl);
                // QQ receives the image as a URL and fetches it itself, so no local image loading
                // happens on this path.
                params.putString("imageUrl", image);
                params.putString("appName", "欢乐周末");
                // Success toasts and requests points; error and cancel show the same failure
                // toast.
                mTencent.shareToQQ(activity, params, new IUiListener() {

                    @Override
                    public void onError(UiError arg0) {
                        activity.showToast("分享失败！");
                    }

                    @Override
                    public void onComplete(Object arg0) {
                        activity.showToast("分享成功！");
                        onShareSucess();
                    }

                    @Override
                    public void onCancel() {
                        activity.showToast("分享失败！");
                    }
                });
                // Dismissed right after the request is handed to the SDK, before any of the
                // callbacks above run.
                dismiss();
                break;
            case R.id.dialog_share_qzon_img://点击QQ空间
                if (mTencent == null) {
                    mTencent = Tencent.createInstance(QQ_APPID, activity);
                }
                Bundle params1 = new Bundle();
                params1.putString("title", acTitle);// 标题
                params1.putString("summary", shareDesc);// 摘要
                params1.putString("targetUrl", shareUrl);// 内容地址
                // The Qzone call takes a list of image URLs, so the single share image is wrapped
                // in a one-element list.
                ArrayList<String> imageUrls = new ArrayList<String>();
                imageUrls.add(image);
                params1.putStringArrayList("imageUrl",
                        imageUrls);
                // Callbacks mirror the QQ branch: only onComplete leads to the points request.
                mTencent.shareToQzone(activity, params1, new IUiListener() {

                    @Override
                    public void onError(UiError arg0) {
                        activity.showToast("分享失败！");
                    }

                    @Override
                    public void onComplete(Object arg0) {
                        activity.showToast("分享成功！");
                        onShareSucess();
                    }

                    @Override
                    public void onCancel() {
                        activity.showToast("分享失败！");
                    }
                });
                dismiss();
                break;
            case R.id.dialog_share_copy_img://点击复制
                // The clipboard service is fetched on the first copy and kept for later ones.
                if(cmb==null)
                    cmb = (ClipboardManager)activity.getSystemService(Context.CLIPBOARD_SERVICE);
                // Only the link is copied, without the title or description.
                cmb.setText(shareUrl);
                activity.showToast("复制成功");
                dismiss();
                break;
            // The cancel row just closes the sheet without sharing anything.
            case R.id.dialog_share_cancle_layout://点击取消
                dismiss();
                break;
            default:
                break;
        }
    }

    /**
     * Needs a valid mAccessToken. The StatusesAPI is built from whichever token is current on the
     * first call and is kept even if the token is replaced later.
     */
    private void sinaShare(){
        if (statusesAPI == null) {// 新浪微博分享
            statusesAPI = new StatusesAPI(mAccessToken);
        }
        // Uses the activity's own imageLoader instead of the ImageLoader singleton used by the
        // WeChat branches.
        activity.imageLoader.loadImage(image,
                new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {
                    }
                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {
                        // The logo is the fallback picture when the share image cannot be loaded,
                        // so a failed load still posts.
                        Bitmap thumb = ((BitmapDrawable) (activity.getResources()
                                .getDrawable(R.drawable.logo))).getBitmap();
                        // Status text is the title and URL joined with no separator; for example,
                        // title "Fun day" and URL "u" post as "Fun dayu".
                        statusesAPI.upload(acTitle + shareUrl, thumb, null, null,
                                new RequestListener() {

                                    @Override
                                    public void onWeiboException(
                                            WeiboException arg0) {
                                        activity.showToast("分享失败");
                                    }

                                    @Override
                                    public void onComplete(String arg0) {
                                        activity.showToast("分享成功");
                                        onShareSucess();
                                    }
                                });
                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {
                        // Posts the loaded bitmap at its full size; unlike the WeChat path, no
                        // scaling is applied.
                        statusesAPI.upload(acTitle + shareUrl, bitmap, null, null,
                                new RequestListener() {

                                    @Override
                                    public void onWeiboException(
                                            WeiboException arg0) {
                                        activity.showToast("分享失败");
                                    }

                                    @Override
                                    public void onComplete(String arg0) {
                                        activity.showToast("分享成功");
                                        onShareSucess();
                                    }
                                });

                    }

                    // A cancelled load posts nothing and requests no points.
                    @Override
                    public void onLoadingCancelled(String s, View view) {
                    }

                });
    }

    /**
     * Posts a request for points after a confirmed share, signed with a timestamp and the stored
     * uid.
     */
    private void onShareSucess(){
        HashMap<String, String> postParams=new HashMap<String, String>();
        // The uid comes from shared preferences; the code does not check whether it is present or
        // empty before sending.
        String uid= UtilSPutil.getInstance(activity).getString("uid");
        // Seconds since the epoch, truncated to int and turned into a decimal string.
        String _t_=(int)(System.currentTimeMillis()/1000)+"";
        // For example, _t_ "1000" and uid "42" give "/points.php:1000:kumi42", and that string is
        // then hashed.
        String _s_="/points.php"+":"+_t_+":kumi"+uid;
        postParams.clear();
        postParams.put("act", "5");
        postParams.put("uid", uid);
        postParams.put("_t_", _t_);
        // The raw _s_ string is not sent; only its hash from UtilMD5Encryption.getMd5Value goes
        // out.
        postParams.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
        // The params are posted together with GETJFManager.class, and the outcome comes back
        // through the listener below.
        ActionController.postDate(activity, GETJFManager.class, postParams, new IResultListener() {

            @Override
            public void onUrlError() {

            }

            @Override
            public void onSuccess(Object result) {
                // Only a GETJFData result with non-empty success text produces a toast; every
                // other outcome, including all error callbacks below, is silent.
                if(result instanceof GETJFData){
                    GETJFData data=(GETJFData) result;
                    if(!TextUtils.isEmpty(data.success)){
                        activity.showToast(data.success);
                    }
                }
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onServerError(String result) {

            }

            @Override
            public void onNetError() {

            }

            @Override
            public void onFailure(String result) {

            }

            @Override
            public void onConnectionError() {

            }


        });
    }

}
