/*
 * Process-wide static state shared across the client: the signed-in user data, the selected city,
 * storage paths and display flags. Paths are built once at class load from the external storage
 * root. filePath, imagecachePath and UserImageFile are derived from path, so reassigning path
 * later does not move them. currCity and currCityID hold the Beijing defaults until initCity
 * copies in the stored choice.
 */
package com.evrelin.client.common.constant;

import android.os.Environment;
import android.text.TextUtils;

import com.baidu.mapapi.model.LatLng;
import com.evrelin.base.vo.LoginVO;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilKumi;

/**
 * 静态变量
 */
public class AppData {

	/** 用户名 */
	public static String account;

	public static String tel;

    public static String currCity = "北京";

    public static String currCityID = "1";

	public static boolean DEBUG = true;

	/** 用户头像名称 */
	public static final String UserImageName = "/touxiang.jpg";

	public static String path = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/kumi/";

    public static String stallpath = Environment.getExternalStorageDirectory()
            .getAbsolutePath() + "/kumi/file/apk/";
	/** 本地文件路径 */
	public static String filePath = path + "file/";

	/** 缓存图片位置 */
	public static String imagecachePath = path + "imgcache/";

	/** 用户头像路径 */
	public static final String UserImageFile = path + "touxiang/";

	/** 每页数量 */
	public static int PAGE_SIZE = 10;

	/** 登录用户信息 */
	public static LoginVO vo = null;

	/**
	 * Lazily creates an empty LoginVO, so callers always get a non-null object to fill.
	 */
	public static LoginVO getUserInfoVO() {
		if (vo == null) {
			vo = new LoginVO();
		}
		return vo;
	}


    public static String uid = "";

    /**
     * Written by MyReceiver on every connectivity change.
     */
    public static boolean isShow = true;

    /**
     * 判断用户资料是否设置
     */
    public static boolean isInfoComplete() {
        // Dereferences vo directly, so it needs vo to be set first, for example through
        // getUserInfoVO. All five fields must be non-empty; a single blank one makes the profile
        // incomplete.
        return !StrUtil.isEmpty(vo.getName())
                && !StrUtil.isEmpty(vo.getDay())
                && !StrUtil.isEmpty(vo.getSex())
                && !StrUtil.isEmpty(vo.getBbday())
                && !StrUtil.isEmpty(vo.getBbsex());
    }

	public static LatLng mLatLng;

	public static void initCity() {
		String city = UtilKumi.getPreference("currCity");
		if (!TextUtils.isEmpty(city)) {
			currCity = city;
		}

        String id = UtilKumi.getPreference("currCityID");
        if (!TextUtils.isEmpty(id)) {
            currCityID = id;
        }
	}

	/** 选择城市是否刷新 */
	public static boolean isRefresh = false;

	/** 登录发表指定数量时发表的照片数量 */
	public static int imgCount = 0;

	public static int MODEL_STANDARD = 1;

	public static int MODEL_ORIGINAL = 2;

	public static int MODEL = MODEL_STANDARD;

	public static class Config {
		/** 开发者模式 */
		public static final boolean DEVELOPER_MODE = false;
	}
}
