/*
 * Hosts the main screen: six tab layouts, each mapped to an index (0 home, 1 ac, 2 recommend, 3
 * near, 4 me, 5 found), switch one container between six fragments. A tap goes from onClick to
 * setTabSelection. That method resets every tab's look through clearState, hides all fragments
 * created so far, and adds or shows the chosen one in a single transaction. onClick then calls
 * clickfailure, which disables the chosen tab. On start the activity also runs an update check,
 * requests the user's info when a uid is known, and posts a launch count. The back key must be
 * pressed twice within two seconds to finish.
 */
package com.evrelin.client.home;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.LoginResult;
import com.evrelin.base.vo.LoginVO;
import com.evrelin.client.common.DeviceInfo;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.home.fragment.AcFragment;
import com.evrelin.client.home.fragment.FoundFragment;
import com.evrelin.client.home.fragment.HomeFragment;
import com.evrelin.client.home.fragment.NearFragment;
import com.evrelin.client.home.fragment.RecommendFragment;
import com.evrelin.client.home.fragment.UserFragment;
import com.evrelin.client.other.controller.GetInfoController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilFileManage;
import com.evrelin.client.uitl.UtilGsonTransform;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.manager.CountManager;
import com.umeng.update.UmengUpdateAgent;

import java.util.HashMap;
import java.util.Map;

/**
 * Serves as the single click listener for all six tab layouts; init registers it on each.
 */
public class HomeActivity extends BaseActivity implements View.OnClickListener {
    // 首页按钮
    private RelativeLayout home_layout;
    // 活动按钮
    private RelativeLayout ac_layout;
    // 推荐按钮
    private RelativeLayout recommend_layout;
    // 附近按钮
    private RelativeLayout near_layout;
    // 我的按钮
    private RelativeLayout me_layout;
    // 发现按钮
    private RelativeLayout activity_main_found;

    // 首页按钮的图片
    private ImageView home_img;
    private ImageView found_img;
    private ImageView near_img;
    // 活动图片按钮
    private ImageView ac_img;
    // 推荐按钮的图片
    private ImageView recommend_img;
    // 我的按钮的图片
    private ImageView me_img;

    // 首页按钮的文字
    private TextView home_txt;
    private TextView found_txt;

    private TextView near_txt;
    // 活动文字按钮
    private TextView ac_txt;

    private TextView recommend_txt;
    // 我的按钮的文字
    private TextView me_txt;

    /**
     * True only during the two seconds after a first back press; exit reads it to tell a first
     * press from a second.
     */
    private boolean isExit;// 判断是否退出软件

    /**
     * Every message this handler gets clears isExit. exit posts one with a 2000 ms delay, which
     * closes the window for a second back press.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            isExit = false;
        }
    };

    private FragmentManager manager;

    /**
     * Each fragment is created on first selection and stays null until then; after that it is only
     * hidden or shown, so it keeps its state. After a recreation onCreate takes back the restored
     * ones by their tags.
     */
    private HomeFragment homeFragment;
    private NearFragment nearFragment;
    private RecommendFragment rcFragment;
    private UserFragment userFragment;
    private FoundFragment foundFragment;
    private AcFragment acFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        init();
        // Must be assigned before setTabSelection(0), which opens its transaction on it.
        manager = getSupportFragmentManager();
        // 重建时页面已由系统恢复, 按标签找回, 不再重复添加
        if (savedInstanceState != null) {
            // These tags must match the ones setTabSelection passes to transaction.add. A tag that
            // was never added gives null, so that tab is still created on its first selection.
            homeFragment = (HomeFragment) manager.findFragmentByTag("home");
            acFragment = (AcFragment) manager.findFragmentByTag("ac");
            rcFragment = (RecommendFragment) manager.findFragmentByTag("rc");
            userFragment = (UserFragment) manager.findFragmentByTag("user");
            nearFragment = (NearFragment) manager.findFragmentByTag("near");
            foundFragment = (FoundFragment) manager.findFragmentByTag("found");
        }
        // On a fresh start this adds a new home fragment. After recreation the restored one is
        // shown instead.
        setTabSelection(0);
        UmengUpdateAgent.setUpdateCheckConfig(false);
        UmengUpdateAgent.update(this);
        initInfo();
        startApp();
    }

    /**
     * 获取个人信息
     */
    private void initInfo() {
        // Without a uid there is nothing to fetch, so no request is sent.
        if (StrUtil.isEmpty(AppData.uid)) {
            return;
        }
        Map<String, String> param;
        param = new HashMap<String, String>();
        // t is the current time in whole seconds as a decimal string. s joins the path, t, a fixed
        // tag and the uid; for example t "100" and uid "42" give "/users.php:100:kumi42". Its MD5
        // digest goes into _s_ beside t in _t_.
        String t = System.currentTimeMillis() / 1000 + "";
        String s = "/users.php" + ":" + t + ":kumi" + AppData.uid;
        param.put("_t_", t);
        param.put("_s_", UtilMD5Encryption.getMd5Value(s));

        // The fixed values type "1" and act "14" are sent as given; the signature covers only the
        // path, the time and the uid, not these.
        param.put("uid", AppData.uid);
        param.put("type", "1");
        param.put("act", "14");
        // A new controller is built with this activity on every call.
        GetInfoController infoController = new GetInfoController(this);
        infoController.getInfo(param);
    }

    /**
     * 统计启动次数
     */
    private void startApp() {
        // Starts from the map DeviceInfo returns for this activity with argument 1, then adds the
        // signature fields to that same map.
        Map<String, String> itemParams = DeviceInfo.getDeviceInfo(this, 1);
        // Reads the uid that successDeal stores through UtilSPutil, not AppData.uid.
        String uid = UtilSPutil.getInstance(this).getString("uid");
        // Follows the same signing scheme as initInfo, but with the /counts.php path and the
        // seconds value cast to int before it becomes a string.
        String t = "" + (int) (System.currentTimeMillis() / 1000);
        String s = "/counts.php" + ":" + t + ":kumi" + uid;
        String md5s = UtilMD5Encryption.getMd5Value(s);
        itemParams.put("_s_", md5s);
        itemParams.put("_t_", t);
        // Hands the map to ActionController.postDate with CountManager.class and a null last
        // argument; nothing here reads a result.
        ActionController.postDate(this, CountManager.class, itemParams, null);
    }

    /**
     * 登陆成功返回处理
     *
     * @param info
     */
    public void successDeal(LoginResult info) {
        // Stores the login in three places: AppData.vo and AppData.uid in memory, the uid through
        // UtilSPutil (which startApp reads back), and the whole result as JSON. The JSON goes to a
        // file under AppData.filePath named "users.php" plus the uid, for example "users.php42"
        // for uid 42.
        LoginVO loginVO = info.getSuccess();
        AppData.vo = loginVO;
        AppData.uid = loginVO.getUid();
        UtilSPutil.getInstance(this)
                .setString("uid", loginVO.getUid());
        UtilFileManage.writeSDData(AppData.filePath, "users.php"
                + AppData.uid, UtilGsonTransform.toJson(info));
    }

    /**
     * 初始化全部控件
     */
    private void init() {
        // Every lookup needs the layout that setContentView loaded just before init runs; a
        // missing id would give null and fail at the first click or tab switch.
        home_layout = (RelativeLayout) findViewById(R.id.activity_main_home);
        ac_layout = (RelativeLayout) findViewById(R.id.activity_main_ac);
        recommend_layout = (RelativeLayout) findViewById(R.id.activity_main_recommend);
        near_layout = (RelativeLayout) findViewById(R.id.activity_main_near);
        me_layout = (RelativeLayout) findViewById(R.id.activity_main_me);

        home_img = (ImageView) findViewById(R.id.home_img);
        ac_img = (ImageView) findViewById(R.id.ac_img);
        recommend_img = (ImageView) findViewById(R.id.recommend_img);
        near_img = (ImageView) findViewById(R.id.near_img);
        me_img = (ImageView) findViewById(R.id.me_img);

        home_txt = (TextView) findViewById(R.id.home_txt);
        ac_txt = (TextView) findViewById(R.id.ac_txt);
        recommend_txt = (TextView) findViewById(R.id.recommed_txt);
        near_txt = (TextView) findViewById(R.id.near_txt);
        me_txt = (TextView) findViewById(R.id.me_txt);

        activity_main_found = (RelativeLayout) findViewById(R.id.activity_main_found);
        found_img = (ImageView) findViewById(R.id.found_img);
        found_txt = (TextView) findViewById(R.id.found_txt);
        // All six layouts report to onClick, which tells them apart by view id.
        home_layout.setOnClickListener(this);
        ac_layout.setOnClickListener(this);
        recommend_layout.setOnClickListener(this);
        near_layout.setOnClickListener(this);
        me_layout.setOnClickListener(this);
        activity_main_found.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Each case selects the tab and then disables its layout. The index must agree between
        // both calls and with setTabSelection, so found is 5 and me is 4, even though me is
        // declared earlier.
        switch (v.getId()) {
            // 首页导航的点击事件
            case R.id.activity_main_home:
                setTabSelection(0);
                clickfailure(0);
                break;

            case R.id.activity_main_ac:
                setTabSelection(1);
                clickfailure(1);
                break;

            case R.id.activity_main_recommend:
                setTabSelection(2);
                clickfailure(2);
                break;

            case R.id.activity_main_near:
                setTabSelection(3);
                clickfailure(3);
                break;

            case R.id.activity_main_found:
                setTabSelection(5);
                clickfailure(5);
                break;

            // 我的界面的点击事件
            case R.id.activity_main_me:
                setTabSelection(4);
                clickfailure(4);
                break;

        }
    }

    private void setTabSelection(int index) {
        // One transaction carries every hide plus the single add or show, so the whole switch is
        // applied by the one commit at the end.
        FragmentTransaction transaction = manager.beginTransaction();
        // clearState clears every tab's background but restores only the home, found and me icons,
        // since only cases 0, 4 and 5 swap in a selected icon.
        clearState();
        // Hides every fragment created so far, including the one about to be selected; its later
        // show in the same transaction makes it visible again.
        hideFragments(transaction);
        // Example: from home, a first tap on near hides homeFragment, then creates and adds
        // nearFragment. Tapping home again hides both and shows the kept homeFragment. An index
        // outside 0 to 5 matches no case and leaves every tab reset and every fragment hidden.
        switch (index) {
            case 0:
                home_layout.setBackgroundResource(R.color.white);
                home_img.setImageResource(R.drawable.ft_home_selected_ic);
                home_txt.setTextColor(getResources().getColor(
                        R.color.menu_txt_color));
                // The first selection creates the fragment and adds it under the tag onCreate
                // looks up after recreation. Every later selection only shows the kept instance.
                if (homeFragment == null) {
                    homeFragment = new HomeFragment();
                    transaction.add(R.id.activity_main_frame, homeFragment, "home");
                } else {
                    transaction.show(homeFragment);
                }
                break;


            case 1:
                ac_layout.setBackgroundResource(R.color.white);
                ac_txt.setTextColor(getResources().getColor(
                        R.color.menu_txt_color));
                // Follows the same create-or-show rule, with tag "ac".
                if (acFragment == null) {
                    acFragment = new AcFragment();
                    transaction.add(R.id.activity_main_frame, acFragment, "ac");
                } else {
                    transaction.show(acFragment);
                }
                break;
            case 2:
                recommend_layout.setBackgroundResource(R.color.white);
                recommend_txt.setTextColor(getResources().getColor(
                        R.color.menu_txt_color));
                // Follows the same create-or-show rule, with tag "rc", which onCreate uses for the
                // recommend fragment.
                if (rcFragment == null) {
                    rcFragment = new RecommendFragment();
                    transaction.add(R.id.activity_main_frame, rcFragment, "rc");
                } else {
                    transaction.show(rcFragment);
                }
                break;

            case 4:
                me_layout.setBackgroundResource(R.color.white);
                me_img.setImageResource(R.drawable.ft_person_selected_ic);
                me_txt.setTextColor(getResources().getColor(R.color.menu_txt_color));
                // Follows the same create-or-show rule, with tag "user" for the me tab.
                if (userFragment == null) {
                    userFragment = new UserFragment();
                    transaction.add(R.id.activity_main_frame, userFragment, "user");
                } else {
                    transaction.show(userFragment);
                }
                break;
            case 3:
                near_layout.setBackgroundResource(R.color.white);
                near_txt.setTextColor(getResources().getColor(R.color.menu_txt_color));
                // Follows the same create-or-show rule, with tag "near".
                if (nearFragment == null) {
                    nearFragment = new NearFragment();
                    transaction.add(R.id.activity_main_frame, nearFragment, "near");
                } else {
                    transaction.show(nearFragment);
                }

                break;
            case 5:
                activity_main_found
                        .setBackgroundResource(R.color.white);
                found_img.setImageResource(R.drawable.ft_found_selected_ic);
                found_txt.setTextColor(getResources().getColor(
                        R.color.menu_txt_color));
                // Follows the same create-or-show rule, with tag "found".
                if (foundFragment == null) {
                    foundFragment = new FoundFragment();
                    transaction.add(R.id.activity_main_frame, foundFragment, "found");
                } else {
                    transaction.show(foundFragment);
                }
                break;

        }
        // commit only schedules the transaction; the fragments switch on the main thread after
        // this method returns.
        transaction.commit();
    }

    private void clearState() {
        // Resource id 0 removes each layout's background, undoing the white that setTabSelection
        // gives the selected tab.
        home_layout.setBackgroundResource(0);
        ac_layout.setBackgroundResource(0);
        recommend_layout.setBackgroundResource(0);
        near_layout.setBackgroundResource(0);
        me_layout.setBackgroundResource(0);
        activity_main_found.setBackgroundResource(0);
        home_img.setImageResource(R.drawable.ft_home_normal_ic);
        found_img.setImageResource(R.drawable.ft_found_normal_ic);
        me_img.setImageResource(R.drawable.ft_person_normal_ic);

        // Every label goes back to the default color, so only the case setTabSelection picks next
        // shows menu_txt_color.
        home_txt.setTextColor(getResources().getColor(
                R.color.menu_txt_color_default));
        ac_txt
                .setTextColor(getResources().getColor(
                        R.color.menu_txt_color_default));
        recommend_txt.setTextColor(getResources().getColor(
                R.color.menu_txt_color_default));
        near_txt
                .setTextColor(getResources().getColor(
                        R.color.menu_txt_color_default));
        me_txt.setTextColor(getResources().getColor(
                R.color.menu_txt_color_default));
        found_txt.setTextColor(getResources().getColor(
                R.color.menu_txt_color_default));
    }

    private void hideFragments(FragmentTransaction transaction) {
        // A null field means that tab was never selected, so there is nothing to hide.
        if (homeFragment != null) {
            transaction.hide(homeFragment);
        }
        if (acFragment != null) {
            transaction.hide(acFragment);
        }
        if (rcFragment != null) {
            transaction.hide(rcFragment);
        }
        if (userFragment != null) {
            transaction.hide(userFragment);
        }
        if (nearFragment != null) {
            transaction.hide(nearFragment);
        }
        if (foundFragment != null) {
            transaction.hide(foundFragment);
        }
    }

    /**
     * 使当前选中的标签不可点击,其余标签可点击
     *
     * @param index
     */
    private void clickfailure(int index) {
        // Exactly one layout stops taking clicks, so tapping the current tab again does not run
        // setTabSelection. An index outside 0 to 5 changes nothing.
        switch (index) {
            case 0:
                home_layout.setClickable(false);
                ac_layout.setClickable(true);
                recommend_layout.setClickable(true);
                near_layout.setClickable(true);
                me_layout.setClickable(true);
                activity_main_found.setClickable(true);
                break;
            case 1:
                home_layout.setClickable(true);
                ac_layout.setClickable(false);
                recommend_layout.setClickable(true);
                near_layout.setClickable(true);
                me_layout.setClickable(true);
                activity_main_found.setClickable(true);
                break;
            case 2:
                home_layout.setClickable(true);
                ac_layout.setClickable(true);
                recommend_layout.setClickable(false);
                near_layout.setClickable(true);
                me_layout.setClickable(true);
                activity_main_found.setClickable(true);
                break;
            case 3:
                home_layout.setClickable(true);
                ac_layout.setClickable(true);
                recommend_layout.setClickable(true);
                near_layout.setClickable(false);
                me_layout.setClickable(true);
                activity_main_found.setClickable(true);
                break;
            case 4:
                home_layout.setClickable(true);
                ac_layout.setClickable(true);
                recommend_layout.setClickable(true);
                near_layout.setClickable(true);
                me_layout.setClickable(false);
                activity_main_found.setClickable(true);
                break;
            case 5:
                home_layout.setClickable(true);
                ac_layout.setClickable(true);
                recommend_layout.setClickable(true);
                near_layout.setClickable(true);
                me_layout.setClickable(true);
                activity_main_found.setClickable(false);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key never reaches super: it always goes to exit, and the method returns false
        // for it. Every other key keeps the default handling.
        boolean tag = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            exit();
            tag = false;
        } else {
            tag = super.onKeyDown(keyCode, event);
        }
        return tag;

    }

    public void exit() {
        // Example: a press at 0 s sets isExit and posts the reset for 2 s. A second press at 1.5 s
        // finds it true and finishes. A press at 3 s finds it cleared and starts over with a new
        // toast.
        if (!isExit) {
            isExit = true;
            showToast("再按一次退出程序");
            mHandler.sendEmptyMessageDelayed(0, 2000);
        } else {
            finish();
        }
    }
}
