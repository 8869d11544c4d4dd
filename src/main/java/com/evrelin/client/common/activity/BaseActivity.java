/*
 * Shared base for the app's screens: on creation it hides the title bar, caches an inflater, the
 * display size and the "kumi_info_sp" preferences, and records itself as the current activity. It
 * also offers toast and loading-dialog helpers and navigation helpers that forward to UtilIntent.
 * Resume and pause drive usage reporting. Resume posts a start event to CountManager when more
 * than 30 seconds have passed since the last stored time. Pause stores that time and schedules a
 * check that posts a close event if no screen has resumed 30 seconds later.
 */
package com.evrelin.client.common.activity;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.evrelin.client.common.DeviceInfo;
import com.evrelin.client.common.constant.SettingInfo;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.dialog.LoadDialog;
import com.evrelin.client.uitl.UtilIntent;
import com.evrelin.client.uitl.UtilKumi;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.manager.CountManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

public abstract class BaseActivity extends FragmentActivity {

    public static BaseActivity currActivity = null;
    /**
     * Static, so one flag is shared by every subclass; a resume on any screen clears it, which
     * voids the close check queued by an earlier pause.
     */
    static boolean isPase = false;
    public ImageLoader imageLoader = ImageLoader.getInstance();
    public LayoutInflater mInflater;
    public LoadDialog loadDialog;
    private String TAG = BaseActivity.class.getSimpleName();
    private SettingInfo settingInfo;
    public Application abApplication = null;
    public SharedPreferences sharedPreferences = null;

    public int diaplayWidth = 0;
    public int diaplayHeight = 0;

    private WindowManager mWindowManager = null;

    private Handler baseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
        }

    };
    /**
     * Message 0 is queued by onPause to run 30 seconds later, and it reports closing only if
     * isPase is still true then. For example, a pause at 0 s followed by another screen resuming
     * at 10 s leaves the flag false, so the message at 30 s does nothing.
     */
    private Handler mMsgHandler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 0:
                    if (isPase) {
                        mMsgHandler.removeMessages(0);
                        // 事件上传
                        onDestoryApp();
                    }
                    break;

                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mInflater = LayoutInflater.from(this);
        settingInfo = SettingInfo.getInstance(this);
        // The field is static, so it keeps whichever BaseActivity was created most recently.
        this.currActivity = this;

        mWindowManager = getWindowManager();
        Display display = mWindowManager.getDefaultDisplay();
        diaplayWidth = display.getWidth();
        diaplayHeight = display.getHeight();

        abApplication = getApplication();
        sharedPreferences = getSharedPreferences("kumi_info_sp",
                Context.MODE_PRIVATE);
    }

    public void showToast(String text) {
        Toast.makeText(this, "" + text, Toast.LENGTH_SHORT).show();
    }

    public void showToast(int res) {
        Toast.makeText(this, "" + getResources().getText(res),
                Toast.LENGTH_SHORT).show();
    }

    public void showToastInThread(int res) {
        Message message = baseHandler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putString("Msg", getResources().getString(res));
        message.setData(bundle);
        baseHandler.sendMessage(message);
    }

    public void showToastInThread(String values) {
        Message message = baseHandler.obtainMessage(0);
        Bundle bundle = new Bundle();
        bundle.putString("Msg", values);
        message.setData(bundle);
        baseHandler.sendMessage(message);
    }

    /**
     * 设置加载框显示
     */
    public void showLoadDialog() {
        // Reuses one dialog per activity, creating it on the first call.
        if (loadDialog != null) {
            loadDialog.show();
        } else {
            loadDialog = new LoadDialog(this);
            loadDialog.show();
        }
    }

    /**
     * 移除加载框显示
     */
    public void removeLoadDialog() {
        // Does nothing when no dialog has been created yet or when it is already hidden.
        if (loadDialog != null && loadDialog.isShowing()) {
            loadDialog.dismiss();
        }
    }

    /**
     * 跳转到指定Activity
     *
     * @param classes
     */
    public void intent(Class<?> classes) {
        UtilIntent.intentDIY(this, classes);
    }

    /**
     * 跳转到指定Activity
     *
     * @param classes
     */
    public void intent(Class<?> classes, int inAnim, int outAnim) {
        UtilIntent.intentDIY(this, classes, inAnim, outAnim);
    }

    /**
     * 跳转到指定Activity
     *
     * @param classes
     */
    public void intent(Class<?> classes, Bundle bundle) {
        UtilIntent.intentDIY(this, classes, bundle);
    }

    /**
     * 跳转到指定Activity
     *
     * @param classes
     */
    public void intentResult(Class<?> classes, int requestCode) {
        UtilIntent.intentResultDIY(this, classes, requestCode);
    }

    public void intentResult(Class<?> classes, int requestCode, Bundle bundle) {
        UtilIntent.intentResultDIY(this, classes, bundle, requestCode);
    }

    /**
     * 跳转到指定Activity
     *
     * @param classes
     */
    protected void intent(Class<?> classes, Bundle bundle, int inAnim,
                          int outAnim) {
        UtilIntent.intentDIY(this, classes, bundle, inAnim, outAnim);
    }

    /**
     * 关闭页面
     *
     * @param activity
     */
    public void finishAnim(BaseActivity activity) {
        UtilIntent.finishDIY(activity);
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isPase = false;
        //umeng 和百度 事件统计
        MobclickAgent.onResume(this);
        StatService.onResume(this);
        // 事件上传
        onResumeApp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPase = true;
        //umeng 和百度 事件统计
        MobclickAgent.onPause(this);
        StatService.onPause(this);

        // Stored so that onResumeApp can measure how long the app was away.
        UtilKumi.savePreference("oldTime",
                System.currentTimeMillis());
        // Delayed close check, handled by mMsgHandler.
        mMsgHandler.sendEmptyMessageDelayed(0, 30000L);
    }

    /**
     * 返回键
     *
     * @param v
     */
    public void onClickBack(View v) {
        finishAnim(this);
    }

    /**
     * 启动应用事件上传
     */
    private void onResumeApp() {
        long curTime = System.currentTimeMillis();
        // Read before it is overwritten, so the gap covers the time since the last pause or
        // resume.
        long preTime = UtilKumi.getPreferenceLong("oldTime");

        UtilKumi.savePreference("oldTime", curTime);
        // Example: a pause 45 s ago gives 45000 > 30000, so a start event (device info type 3) is
        // sent; a 10 s gap sends nothing.
        if ((curTime - preTime) > 30000L) {
            Map<String, String> params = DeviceInfo.getDeviceInfo(this, 3);
            String signUid = UtilSPutil.getInstance(this).getString("uid");
            // Seconds since the epoch as text; the same string goes into both the signature and
            // the "_t_" field.
            String time = "" + (int) (System.currentTimeMillis() / 1000);
            // The signature is the MD5 of "/counts.php:" + time + ":kumi" + uid, so it changes
            // with both the second and the user.
            params.put("_s_", UtilMD5Encryption.getMd5Value("/counts.php"
                    + ":" + time + ":" + "kumi" + signUid));
            params.put("_t_", time);

            ActionController.postDate(this, CountManager.class, params, null);
        }
    }

    private void onDestoryApp() {
        // Builds the same signed request as onResumeApp, but with device info type 2 and with no
        // time-gap check.
        Map<String, String> params = DeviceInfo.getDeviceInfo(this, 2);
        String signUid = UtilSPutil.getInstance(this).getString("uid");
        String time = "" + (int) (System.currentTimeMillis() / 1000);
        params.put("_s_", UtilMD5Encryption.getMd5Value("/counts.php" + ":"
                + time + ":" + "kumi" + signUid));
        params.put("_t_", time);

        ActionController.postDate(this, CountManager.class, params, null);
    }

}
