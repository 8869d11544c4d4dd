/*
 * Drives the user tab of the home screen. It binds the views and shows either the logged-out or
 * the logged-in panel, based on the uid kept in shared preferences. A single click handler routes
 * each tap to another screen, and asks for login where a uid is needed. On each resume it re-reads
 * the uid, redraws the header and, when logged in, posts two signed requests that fill in the
 * unused e-voucher count and the points total. Tapping the avatar opens a dialog whose buttons
 * come back to the same handler; a camera or gallery result goes through a 280x280 square crop,
 * and the cropped image is shown at once and uploaded on a background thread. The isCamera flag
 * tells the next header redraw to keep that local bitmap instead of reloading the stored avatar
 * address.
 */
package com.evrelin.client.home.fragment;

import android.content.ContentResolver;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.HeadResult;
import com.evrelin.base.vo.JFData;
import com.evrelin.base.vo.MinePicVO;
import com.evrelin.client.camera.CameraActivity;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.controller.ActionController;
import com.evrelin.client.common.listener.BaseResultListener;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.other.CollectActivity;
import com.evrelin.client.other.InfoActivity;
import com.evrelin.client.other.LoginActivity;
import com.evrelin.client.other.MessageActivity;
import com.evrelin.client.other.MinePicActivity;
import com.evrelin.client.other.SettingActivity;
import com.evrelin.client.other.controller.MinePicController;
import com.evrelin.client.other.dialog.CameraDialog;
import com.evrelin.client.shopping.ElectronicActivity;
import com.evrelin.client.shopping.ElectronicListResult;
import com.evrelin.client.shopping.OrderActivity;
import com.evrelin.client.shopping.ShoppingTrolleyActivity;
import com.evrelin.client.shopping.ShoppingTrolleyManager;
import com.evrelin.client.time.TimeActivity;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilFileManage;
import com.evrelin.client.uitl.UtilGsonTransform;
import com.evrelin.client.uitl.UtilHttp;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.uitl.UtilSPutil;
import com.evrelin.client.view.CircleImageView;
import com.evrelin.manager.JFManager;
import com.evrelin.ui.activity.UserAcActivity;
import com.evrelin.ui.activity.WebViewActivity;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.zip.GZIPInputStream;

public class UserFragment extends Fragment implements View.OnClickListener {
	private CircleImageView iv_head;
	private RelativeLayout info_layout;
	private RelativeLayout collect_layout;
	private ImageView set_img;
	private RelativeLayout yes_login_layout;
	private RelativeLayout no_login_layout;
	private TextView tv_name;
	private RelativeLayout login_btn_layout;
	/**
	 * Logged-in user id read from shared preferences under "uid"; empty means logged out, and the
	 * login-gated click cases check it. It is refreshed in onActivityCreated and onResume, so a
	 * login done in another activity shows up when this fragment resumes.
	 */
	private String uid;
	private RelativeLayout msg_layout;
	/**
	 * Created on the first avatar tap and reused after that; it is built with this fragment as
	 * listener, so its buttons arrive in onClick.
	 */
	private CameraDialog cameraDialog;
	private View dh_img; // 积分商城
	private TextView recomment_tv;
	private View recomment_layout;
	private ImageView iv_mine_pic;
	private MinePicController controller;
	/**
	 * Root view kept from onCreateView so onActivityCreated can look up the children.
	 */
	private View view;
	private View order_nopay_layout; // 未支付订单
	private View order_pay_layout; // 已支付订单
	private View shopping_layout; // 购物车
	private View electronic_layout; // 电子券
	private TextView ele_num; // 电子券数量
	private TextView tv_jf;
	/**
	 * Null until initMinePic runs; while it is null, taps on the picture or the recommend row show
	 * a network toast instead of opening a screen.
	 */
	private MinePicVO picVO;
	private ImageView iv_tree;// 时光树

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.activity_user, container, false);
		view.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View arg0, MotionEvent arg1) {
				// consume touches so they don't reach views underneath
				return true;
			}
		});
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		msg_layout = (RelativeLayout) view
				.findViewById(R.id.activity_user_msg_layout);
		dh_img = view.findViewById(R.id.dh_img);
		collect_layout = (RelativeLayout) view
				.findViewById(R.id.activity_user_collect_layout);
		info_layout = (RelativeLayout) view
				.findViewById(R.id.activity_user_info_layout);
		set_img = (ImageView) view.findViewById(R.id.activity_user_set_img);
		yes_login_layout = (RelativeLayout) view
				.findViewById(R.id.activity_user_login_yes);
		no_login_layout = (RelativeLayout) view
				.findViewById(R.id.activity_user_login_no);
		login_btn_layout = (RelativeLayout) view
				.findViewById(R.id.activity_user_login_layout);
		tv_name = (TextView) view.findViewById(R.id.activity_user_name);
		iv_head = (CircleImageView) view
				.findViewById(R.id.activity_user_touxiang_img);
		recomment_tv = (TextView) view.findViewById(R.id.recomment_tv);
		recomment_layout = view.findViewById(R.id.recomment_layout);
		order_nopay_layout = view.findViewById(R.id.order_nopay_layout);
		order_pay_layout = view.findViewById(R.id.order_pay_layout);
		shopping_layout = view.findViewById(R.id.shopping_layout);
		electronic_layout = view.findViewById(R.id.electronic_layout);
		ele_num = (TextView) view.findViewById(R.id.ele_num);
		view.findViewById(R.id.activity_user_ac_layout).setOnClickListener(this);
		tv_jf = (TextView) view.findViewById(R.id.tv_jf);

		recomment_layout.setOnClickListener(this);
		order_nopay_layout.setOnClickListener(this);
		order_pay_layout.setOnClickListener(this);
		shopping_layout.setOnClickListener(this);
		dh_img.setOnClickListener(this);
		electronic_layout.setOnClickListener(this);
		set_img.setOnClickListener(this);
		login_btn_layout.setOnClickListener(this);
		info_layout.setOnClickListener(this);
		collect_layout.setOnClickListener(this);
		msg_layout.setOnClickListener(this);

		// uid must be read before updateComponent, which picks the panel from it.
		uid = UtilSPutil.getInstance(getActivity()).getString("uid");

		updateComponent();

		iv_mine_pic = (ImageView) view.findViewById(R.id.iv_minepic);
		iv_mine_pic.setOnClickListener(this);
		controller = new MinePicController(this);
		// Fetches the featured picture through the controller, which receives this fragment.
		controller.getData();
		
		iv_tree = (ImageView) view.findViewById(R.id.iv_tree);
		iv_tree.setOnClickListener(this);

		iv_head.setOnClickListener(this);
	}

	/**
	 * Shows the logged-out panel when uid is empty. Otherwise it shows the logged-in panel and, if
	 * a user info object is loaded, fills in the name (falling back to "nickname not set") and the
	 * avatar.
	 */
	private void updateComponent() {
		if (StrUtil.isEmpty(uid)) {
			no_login_layout.setVisibility(View.VISIBLE);
			yes_login_layout.setVisibility(View.GONE);
		} else {
			no_login_layout.setVisibility(View.GONE);
			yes_login_layout.setVisibility(View.VISIBLE);
			if (AppData.getUserInfoVO() != null) {
				if (!StrUtil.isEmpty(AppData.getUserInfoVO().getName())) {
					tv_name.setText(AppData.getUserInfoVO().getName());
				} else {
					tv_name.setText("未设置昵称");
				}
				// After a crop has set the avatar locally, isCamera is true and the network load
				// is skipped. Without this, the new bitmap would be replaced by the placeholder
				// and then by the old stored address. The flag is cleared below, so only one
				// redraw is skipped.
				if (!isCamera) {
					if (!StrUtil.isEmpty(AppData.getUserInfoVO().getUser_img())) {
						((HomeActivity) getActivity()).imageLoader
								.displayImage(AppData.getUserInfoVO()
										.getUser_img(), iv_head, avatarOptions);
					} else {
						iv_head.setImageResource(R.drawable.touxiang);
					}
				}
			}
			isCamera = false;
		}
	}

	/**
	 * Stores the picture data for the click handler and shows its title in the recommend row; the
	 * argument must be non-null because getTitle is called on it.
	 */
	public void initMinePic(MinePicVO picVO) {
		this.picVO = picVO;
		recomment_tv.setText(picVO.getTitle());
	}

	@Override
	public void onResume() {
		super.onResume();
		uid = UtilSPutil.getInstance(getActivity()).getString("uid");
		// Re-reading uid before the redraw lets a login or logout made elsewhere take effect on
		// return; the two counts are requested only for a logged-in user.
		updateComponent();
		System.out.println("userFragment----resume");
		if (!TextUtils.isEmpty(uid)) {
			getEleNum();
			getJfNum();
		} else {
			ele_num.setText("");
		}
	}

	/**
	 * Posts a signed request through ActionController, with ShoppingTrolleyManager handling the
	 * reply. The callback casts the result to ElectronicListResult and, when the total is nonzero,
	 * shows the unused count with a suffix: a count of 3 gives "3张未使用". A zero total blanks the
	 * label.
	 */
	private void getEleNum() {
		Map<String, String> map = new HashMap<String, String>();
		BaseActivity ac = (BaseActivity) getActivity();
		String uid = UtilSPutil.getInstance(getActivity()).getString("uid");
		// Seconds since the epoch as a decimal string; for example, 1700000123456 ms becomes
		// "1700000123". The same string goes into the signature input and the _t_ parameter.
		String time = new StringBuilder(String.valueOf((int)
				(System.currentTimeMillis() / 1000))).toString();
		// The signature input is path, colon, timestamp, colon, the literal SIGN_SALT and the uid;
		// for uid "42" this gives "/order.php:1700000123:SIGN_SALT42", and its MD5 goes in _s_.
		// getJfNum, the points-mall link and uploadFile use the same recipe with their own paths.
		String s = "/order.php" + ":" + time + ":" + "SIGN_SALT" + uid;
		map.clear();
		map.put("act", "13");
		map.put("uid", uid);
		map.put("page", "0");
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("_t_", time);
		map.put("android:type", "6");
		ActionController.postDate(ac, ShoppingTrolleyManager.class, map,
				new BaseResultListener(ac) {
					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						if (result != null) {
							ElectronicListResult data = (ElectronicListResult) result;
							// The test is on the total, but the label shows getTotalNoUsed, so a
							// nonzero total with no unused vouchers still shows "0张未使用".
							if (data.success.total != 0) {
								ele_num.setText(new StringBuilder(String
										.valueOf(data.success
												.getTotalNoUsed())).append(
										"张未使用").toString());
							} else {
								ele_num.setText("");
							}
						}
					}
				});
	}

	/**
	 * Same signed-request pattern with the points path and JFManager. The reply, cast to JFData,
	 * shows its score, or "0" when success is missing or the score is empty.
	 */
	private void getJfNum() {
		Map<String, String> map = new HashMap<String, String>();
		BaseActivity ac = (BaseActivity) getActivity();
		String uid = UtilSPutil.getInstance(getActivity()).getString("uid");
		String time = new StringBuilder(String.valueOf((int) (System
				.currentTimeMillis() / 1000))).toString();
		String s = "/points.php" + ":" + time + ":" + "SIGN_SALT" + uid;
		map.clear();
		map.put("act", "12");
		map.put("uid", uid);
		map.put("_s_", UtilMD5Encryption.getMd5Value(s));
		map.put("_t_", time);
		ActionController.postDate(ac, JFManager.class, map,
				new BaseResultListener(ac) {
					@Override
					public void onSuccess(Object result) {
						super.onSuccess(result);
						if (result != null) {
							JFData data = (JFData) result;
							if (data.success != null
									&& !TextUtils.isEmpty(data.success.score)) {
								tv_jf.setText(data.success.score);
							} else {
								tv_jf.setText("0");
							}
						}
					}
				});
	}

	/**
	 * Avatar loading options: the default avatar drawable shows while loading, for an empty
	 * address and on failure. Loads start after a 1000 ms delay and reset the view first, and
	 * results are cached in memory and on disk. Bitmaps are decoded in RGB_565 and subsampled by
	 * an integer factor.
	 */
	DisplayImageOptions avatarOptions = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.touxiang)
			.showImageForEmptyUri(R.drawable.touxiang)
			.showImageOnFail(R.drawable.touxiang).resetViewBeforeLoading(true)
			.delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	DisplayImageOptions options = new DisplayImageOptions.Builder()
			.showImageOnLoading(R.drawable.ad_bg)
			.showImageForEmptyUri(R.drawable.ad_bg)
			.showImageOnFail(R.drawable.ad_bg).resetViewBeforeLoading(true)
			.delayBeforeLoading(1000).cacheInMemory(true).cacheOnDisk(true)
			.considerExifParams(false).imageScaleType(ImageScaleType.IN_SAMPLE_INT)
			.bitmapConfig(Bitmap.Config.RGB_565).build();

	@Override
	public void onPause() {
		super.onPause();
		System.out.println("userFragment-----pause");
	}

	/**
	 * One handler serves both the fragment's own views and the camera dialog's buttons, branching
	 * on the view id.
	 */
	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.activity_user_set_img: // 设置
			((HomeActivity) getActivity()).intent(SettingActivity.class);
			break;
		case R.id.activity_user_login_layout: // 立即登录
			Bundle bundle = new Bundle();
			bundle.putInt("action", 0);
			((HomeActivity) getActivity()).intent(LoginActivity.class, bundle);
			break;
		case R.id.activity_user_touxiang_img: // 设置头像
			if (cameraDialog == null) {
				cameraDialog = new CameraDialog(getActivity(), this);
			}
			cameraDialog.show();
			break;
		// Builds the points-mall page address from the kumi.mall system property, or a built-in
		// default base when it is unset. The address carries uid, the MD5 of the shopindex
		// signature input and the timestamp as query parameters, and opens in WebViewActivity
		// titled "points mall".
		case R.id.dh_img: { // 积分商城
			// The braces scope this intent and uid to the case; without them, the intent declared
			// in the gallery case would clash, since all cases share one scope.
			Intent intent = new Intent(getActivity(), WebViewActivity.class);
			String uid = UtilSPutil.getInstance(getActivity()).getString("uid");
			String time = new StringBuilder(String.valueOf((int) (System
					.currentTimeMillis() / 1000))).toString();
			String s = "/shopindex.php" + ":" + time + ":" + "SIGN_SALT" + uid;
			intent.putExtra("title", "积分商城");
			intent.putExtra("url", System.getProperty("kumi.mall", "http://le.appsite.example/p/") + "shopindex.php?uid="
					+ uid + "&_s_=" + UtilMD5Encryption.getMd5Value(s)
					+ "&_t_=" + time);
			startActivity(intent);
			break;
		}
		case R.id.iv_tree:
			((HomeActivity) getActivity()).intent(TimeActivity.class);
			break;
		// Login-gated cases share one shape: with a uid the target screen opens, otherwise a
		// "please log in" toast shows and LoginActivity opens with action 0.
		case R.id.activity_user_info_layout: // 我的信息
			if (!StrUtil.isEmpty(uid)) {
				((HomeActivity) getActivity()).intent(InfoActivity.class);
			} else {
				((HomeActivity) getActivity()).showToast("请登录!");
				Bundle bundle2 = new Bundle();
				bundle2.putInt("action", 0);
				((HomeActivity) getActivity()).intent(LoginActivity.class,
						bundle2);
			}
			break;
		case R.id.activity_user_collect_layout:// 我的收藏
			((HomeActivity) getActivity()).intent(CollectActivity.class);
			break;
		case R.id.activity_user_msg_layout: // 我的消息
			((HomeActivity) getActivity()).intent(MessageActivity.class);
			break;
		case R.id.activity_user_ac_layout: // 我的预约
			if (!StrUtil.isEmpty(uid)) {
				((HomeActivity) getActivity()).intent(UserAcActivity.class);
			} else {
				((HomeActivity) getActivity()).showToast("请登录!");
				Bundle bundle2 = new Bundle();
				bundle2.putInt("action", 0);
				((HomeActivity) getActivity()).intent(LoginActivity.class,
						bundle2);
			}
			break;
		// Falls through, so the picture and the recommend row both open MinePicActivity with
		// picVO.
		case R.id.iv_minepic:
		case R.id.recomment_layout: // 推荐
			if (picVO != null) {
				Bundle bundle3 = new Bundle();
				bundle3.putSerializable("vo", picVO);
				((HomeActivity) getActivity()).intent(MinePicActivity.class,
						bundle3);
			} else {
				((HomeActivity) getActivity()).showToast("网络不稳定，图片无法加载");
			}
			break;
		case R.id.electronic_layout: // 电子券
			if (!StrUtil.isEmpty(uid)) {
				Intent intent2 = new Intent(getActivity(),
						ElectronicActivity.class);
				startActivity(intent2);
			} else {
				Bundle bundle2 = new Bundle();
				bundle2.putInt("action", 0);
				((HomeActivity) getActivity()).intent(LoginActivity.class,
						bundle2);
				((HomeActivity) getActivity()).showToast("请登录!");
			}
			break;
		case R.id.shopping_layout: // 购物车
			if (!StrUtil.isEmpty(uid)) {
				Intent intent2 = new Intent(getActivity(),
						ShoppingTrolleyActivity.class);
				startActivity(intent2);
			} else {
				Bundle bundle2 = new Bundle();
				bundle2.putInt("action", 0);
				((HomeActivity) getActivity()).intent(LoginActivity.class,
						bundle2);
				((HomeActivity) getActivity()).showToast("请登录!");
			}
			break;
		case R.id.order_pay_layout: // 已支付订单
			if (!StrUtil.isEmpty(uid)) {
				Intent intent2 = new Intent(getActivity(), OrderActivity.class);

				// Both order rows open OrderActivity and differ only in the isfinih extra: false
				// here, true in the unpaid-order case.
				intent2.putExtra("isfinih", false);
				startActivity(intent2);
			} else {
				Bundle bundle2 = new Bundle();
				bundle2.putInt("action", 0);
				((HomeActivity) getActivity()).intent(LoginActivity.class,
						bundle2);
				((HomeActivity) getActivity()).showToast("请登录!");
			}
			break;
		case R.id.order_nopay_layout: // 未支付订单
			if (!StrUtil.isEmpty(uid)) {
				Intent intent2 = new Intent(getActivity(), OrderActivity.class);
				intent2.putExtra("isfinih", true);
				startActivity(intent2);
			} else {
				Bundle bundle2 = new Bundle();
				bundle2.putInt("action", 0);
				((HomeActivity) getActivity()).intent(LoginActivity.class,
						bundle2);
				((HomeActivity) getActivity()).showToast("请登录!");
			}
			break;
		case R.id.dialog_camera_taking_pic_layout:// 启动相机
			// Request code 0 marks a camera result; onActivityResult then crops the file named
			// touxiang.jpg in AppData.UserImageFile.
			Intent intent2 = new Intent(getActivity(), CameraActivity.class);
			intent2.putExtra("name", "touxiang.jpg");
			startActivityForResult(intent2, 0);
			cameraDialog.dismiss();
			break;
		case R.id.dialog_camera_select_pic_layout:// 启动相册
			// Request code 1 marks a gallery pick, whose result Intent carries the chosen image's
			// URI.
			Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
			intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
					"image/*");
			startActivityForResult(intent, 1);
			cameraDialog.dismiss();
			break;
		case R.id.dialog_camera_cancle: // 取消
			if (cameraDialog != null) {
				cameraDialog.dismiss();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void onActivityResult(int arg0, int arg1, Intent arg2) {
		super.onActivityResult(arg0, arg1, arg2);
		if (arg2 != null) {
			switch (arg0) {
			case 1:
				startPhotoZoom(arg2.getData());
				break;
			case 0:
				startPhotoZoom(Uri.fromFile(new File(AppData.UserImageFile,
						"touxiang.jpg")));
				break;
			case 2:
				if (arg2 != null) {
					setPicToView(arg2);
				}
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Asks the system crop action for a 1:1 crop scaled to 280x280 pixels, returned inline in the
	 * result extras because of return-data, with face detection off; the result arrives with
	 * request code 2.
	 */
	private void startPhotoZoom(Uri uri) {
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		intent.putExtra("crop", "true");
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		intent.putExtra("outputX", 280);
		intent.putExtra("outputY", 280);
		intent.putExtra("return-data", true);
		intent.putExtra("noFaceDetection", true);
		startActivityForResult(intent, 2);
	}

	// 将进行剪裁后的图片显示到UI界面上
	private void setPicToView(Intent data) {
		// final so the upload thread below can capture the bitmap.
		final Bitmap bitmap;
		ContentResolver resolver = getActivity().getContentResolver();
		byte[] mContent = null;
		if (data != null) {
			// A content URI in the result is read fully and decoded; otherwise the inline bitmap
			// comes from the "data" extra. If reading fails, mContent stays null, getPicFromBytes
			// returns null and the view is given a null bitmap.
			if (data.getData() != null) {
				Uri originalUri = data.getData(); // 获得图片的uri
				try {
					mContent = readStream(resolver.openInputStream(Uri
							.parse(originalUri.toString())));
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				} catch (Exception e) {
					e.printStackTrace();
				}
				bitmap = getPicFromBytes(mContent, null);
			} else {
				Bundle bundle = data.getExtras();
				bitmap = (Bitmap) bundle.get("data");
			}
			iv_head.setImageBitmap(bitmap);
			// Set before the next onResume, so updateComponent keeps this bitmap rather than
			// reloading the old address.
			isCamera = true;
			// The upload runs off the main thread because HttpURLConnection blocks. On a reply
			// with code 0, the new address is stored in the user info, which is then written as
			// JSON to a file named "users.php" plus uid under AppData.filePath.
			new Thread() {
				public void run() {
					String str = uploadFile(bitmap);
					System.out.println(str);
					HeadResult result = UtilGsonTransform
							.fromJson(str, HeadResult.class);
					// 上传失败时没有新头像地址, 保留原来的
					if (result == null || result.getCode() != 0)
						return;
					AppData.getUserInfoVO().setUser_img(result.getSuccess());
					UtilFileManage.writeSDData(AppData.filePath, "users.php"
							+ AppData.uid, UtilGsonTransform
							.toJson(AppData.getUserInfoVO()));
				};
			}.start();

		}
	}

	/**
	 * Copies the stream in chunks of up to 1024 bytes until read returns -1, then closes both
	 * streams; an empty stream gives a zero-length array.
	 */
	public static byte[] readStream(InputStream inStream) throws Exception {
		byte[] buffer = new byte[1024];
		int len = -1;
		ByteArrayOutputStream outStream = new ByteArrayOutputStream();
		while ((len = inStream.read(buffer)) != -1) {
			outStream.write(buffer, 0, len);
		}
		byte[] data = outStream.toByteArray();
		outStream.close();
		inStream.close();
		return data;

	}

	/**
	 * Returns null for null bytes and decodes with opts only when they are given; BitmapFactory
	 * also yields null for bytes that are not a decodable image.
	 */
	public static Bitmap getPicFromBytes(byte[] bytes,
			BitmapFactory.Options opts) {
		if (bytes != null) {
			if (opts != null) {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length,
						opts);
			} else {
				return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
			}
		}
		return null;
	}

	/**
	 * True from a finished crop until the next updateComponent call with a uid.
	 */
	private boolean isCamera = false;

	/**
	 * Posts the bitmap as the raw request body, JPEG at quality 80, signed like the other requests
	 * but using AppData.uid. It returns the response text on HTTP 200, gunzipped when
	 * Content-Encoding is gzip. It returns an empty string for a null bitmap, any other status or
	 * an exception.
	 */
	private String uploadFile(final Bitmap bitmap) {
		String result = "";
		// Here the timestamp is computed as a long, so it is not truncated to int as in the other
		// requests.
		String _t_ = System.currentTimeMillis() / 1000 + "";
		String _s_ = "/upload.php" + ":" + _t_ + ":" + "SIGN_SALT" + AppData.uid;
		URL url;
		try {
			// The base address comes from the kumi.upload system property, falling back to a
			// built-in default when it is unset.
			url = new URL(System.getProperty("kumi.upload", "http://e.appsite.example/app/") + "upload.php?_s_="
					+ UtilMD5Encryption.getMd5Value(_s_) + "&_t_=" + _t_
					+ "&uid=" + AppData.uid);
			HttpURLConnection conn = (HttpURLConnection) url.openConnection();
			conn.setDoInput(true);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Connection", "Keep-Alive");
			conn.setRequestProperty("Charset", "UTF-8");
			if (bitmap != null) {
				/**
				 * 当文件不为空，把文件包装并且上传
				 */
				DataOutputStream dos = new DataOutputStream(
						conn.getOutputStream());
				bitmap.compress(Bitmap.CompressFormat.JPEG, 80, dos);
				dos.flush();
				dos.close();
				if (conn.getResponseCode() == 200) {
					String content_encode = conn.getContentEncoding();
					InputStream inputStream = conn.getInputStream();
					InputStream is;
					if ("gzip".equals(content_encode)) {
						BufferedInputStream bis = new BufferedInputStream(
								inputStream);
						is = new GZIPInputStream(bis);
					} else {
						is = inputStream;
					}
					result = UtilHttp.changeInputStream2String(is);
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
