/*
 * Settings screen that shows the cache size and starts a version check when it opens. successDeal
 * takes the version result and stores a download URL when the versions differ. The clickable rows
 * are dispatched in onClick: clearing caches, opening the update URL, feedback, sharing and
 * logout. Results from other activities are forwarded to the share dialog.
 */
package com.evrelin.client.other;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.VersionResult;
import com.evrelin.base.vo.VersionVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.controller.VersionController;
import com.evrelin.client.other.dialog.SetShareDialog;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 设置: 清除缓存、版本检查、意见反馈、分享应用、退出登录
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
	private static final String SHARE_URL = "http://share.example/kumi/";
	private static final String SHARE_IMAGE = "http://share.example/logo.png";

	private TextView tv_cache;
	private TextView tv_version;
	private View login_out;
	private SetShareDialog shareDialog;
	/** 新版本的下载地址, 没有新版本时为null */
	private String updateUrl;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);
		init();
		// The request sends a seconds timestamp and an MD5 signature built over the endpoint path,
		// that timestamp and a fixed suffix.
		String t = System.currentTimeMillis() / 1000 + "";
		Map<String, String> map = new HashMap<String, String>();
		map.put("_t_", t);
		map.put("_s_", UtilMD5Encryption.getMd5Value("/check.php:" + t + ":kumi"));
		new VersionController(this).getData(map);
	}

	private void init() {
		tv_cache = (TextView) findViewById(R.id.tv_cache);
		tv_version = (TextView) findViewById(R.id.tv_version);
		login_out = findViewById(R.id.activity_settings_login_out);
		findViewById(R.id.activity_settings_back_img).setOnClickListener(this);
		findViewById(R.id.activity_settings_clear_layout).setOnClickListener(this);
		findViewById(R.id.rl_update).setOnClickListener(this);
		findViewById(R.id.rl_feedback).setOnClickListener(this);
		findViewById(R.id.rl_share_set).setOnClickListener(this);
		login_out.setOnClickListener(this);
		// 未登录不显示退出
		if (StrUtil.isEmpty(UtilSPutil.getInstance(this).getString("uid"))) {
			login_out.setVisibility(View.GONE);
		}
		tv_cache.setText(getCacheSize());
	}

	/**
	 * 版本检查返回
	 */
	public void successDeal(VersionResult result) {
		VersionVO vo = result.getSuccess();
		String current = "";
		try {
			// If the lookup fails, current stays "" and any non-empty server version is reported
			// as new.
			current = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Versions are compared as strings for equality, not numerically, so any difference counts
		// as a new version.
		if (!StrUtil.isEmpty(vo.getVersion()) && !vo.getVersion().equals(current)) {
			updateUrl = vo.getUrl();
			tv_version.setText("发现新版本V" + vo.getVersion());
		} else {
			updateUrl = null;
			tv_version.setText("已是最新版本V" + current);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.activity_settings_back_img:
			finishAnim(this);
			break;
		case R.id.activity_settings_clear_layout:
			// Clears the image loader's memory and disk caches, then deletes the request-cache
			// directory itself, and recounts the size afterward.
			imageLoader.clearMemoryCache();
			imageLoader.clearDiskCache();
			deleteFile(new File(AppData.filePath));
			tv_cache.setText(getCacheSize());
			showToast("清除成功");
			break;
		case R.id.rl_update:
			if (StrUtil.isEmpty(updateUrl)) {
				showToast("已是最新版本");
			} else {
				// Hands the stored URL to whatever activity handles ACTION_VIEW.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl)));
			}
			break;
		case R.id.rl_feedback:
			intent(FeedBackActivtiy.class);
			break;
		case R.id.rl_share_set:
			// The dialog is built once and reused, but its share content is set again before each
			// show.
			if (shareDialog == null) {
				shareDialog = new SetShareDialog(this);
			}
			shareDialog.setShare(SHARE_IMAGE, SHARE_URL, "宝贝周末去哪儿，用欢乐周末", "欢乐周末");
			shareDialog.show();
			break;
		case R.id.activity_settings_login_out:
			// Logout clears the in-memory uid and user object as well as the stored uid.
			AppData.uid = "";
			AppData.vo = null;
			UtilSPutil.getInstance(this).setString("uid", "");
			showToast("已退出登录");
			finishAnim(this);
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result goes to the share dialog's mSsoHandler only once the dialog exists and that
		// handler is set.
		if (shareDialog != null && shareDialog.mSsoHandler != null) {
			shareDialog.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
	}

	/** 请求缓存和图片缓存的大小 */
	private String getCacheSize() {
		// Adds the request-cache directory to the image disk-cache directory and formats the total
		// in megabytes. For example, 3145728 bytes gives "3.00M".
		long size = getFileSize(new File(AppData.filePath))
				+ getFileSize(imageLoader.getDiskCache().getDirectory());
		return String.format("%.2fM", size / 1024f / 1024f);
	}

	/**
	 * Sums file sizes recursively. A path that does not exist counts as 0.
	 */
	private long getFileSize(File file) {
		if (!file.exists())
			return 0;
		if (file.isFile())
			return file.length();
		long size = 0;
		for (File f : file.listFiles()) {
			size += getFileSize(f);
		}
		return size;
	}

	private void deleteFile(File file) {
		// Children are deleted first because File.delete does not remove a directory that still
		// has entries.
		if (file.isDirectory()) {
			for (File f : file.listFiles()) {
				deleteFile(f);
			}
		}
		file.delete();
	}
}
