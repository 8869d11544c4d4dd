/*
 * Robolectric tests for the memory timeline: login gating, paged listing, details, composing with
 * camera and gallery photos, long-press deletion, and refusals. login signs a new user in through
 * the login screen, and post uploads memories straight to timetree.php, with picture writing the
 * JPEG files they attach. Gallery, registered under the "media" authority, answers the media-store
 * inserts and queries the picker makes. rows, count and row read the list's wrapped adapter rather
 * than its laid-out children. tearDown resets the shared AppData fields and the login user so that
 * tests stay independent.
 */
package com.evrelin.client.time;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore.Images.Media;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evrelin.Ui;
import com.evrelin.ApiStub;
import com.evrelin.client.camera.CameraActivity;
import com.evrelin.client.camera.MySurfaceView;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.other.LoginActivity;
import com.evrelin.client.time.adapter.TimeAdapter;
import com.evrelin.client.uitl.UtilUploadMore;
import com.example.kumi.R;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSurfaceView.FakeSurfaceHolder;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/** J42 时光树列表与详情, J43 发表记忆, J44 删除记忆 */
@RunWith(RobolectricTestRunner.class)
public class TimeTreeTest {

	/**
	 * Appended to each login id so repeated logins stay distinct.
	 */
	private static int seq;

	@After
	public void tearDown() {
		// Resets picture count and picture mode as well as login, since the picker test switches
		// the mode to original.
		AppData.uid = "";
		AppData.vo = null;
		AppData.imgCount = 0;
		AppData.MODEL = AppData.MODEL_STANDARD;
		Tencent.setUser(null, null);
	}

	@Test
	public void j42_treeListsMyMemoriesPagesAndOpensOne() throws IOException {
		ApiStub.server();
		HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
		home.findViewById(R.id.activity_main_found).performClick();
		Ui.waitFor(() -> home.findViewById(R.id.time_layout) != null);
		// While logged out, the time entry starts LoginActivity, and that same intent is used for
		// the login.
		home.findViewById(R.id.time_layout).performClick(); // 未登录先去登录
		Intent login = shadowOf(home).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
		login(login);
		// Posts 11 memories, ten plain and a last one with 2 pictures. Newest first, the first
		// page holds the picture post and 记忆10 to 记忆2.
		for (int i = 1; i <= 10; i++)
			post("记忆" + i, 0);
		post("第一次走路", 2);

		home.findViewById(R.id.time_layout).performClick();
		Intent tree = shadowOf(home).getNextStartedActivity();
		assertEquals(TimeActivity.class.getName(), tree.getComponent().getClassName());
		home.findViewById(R.id.activity_main_me).performClick();
		Ui.waitFor(() -> home.findViewById(R.id.iv_tree) != null);
		home.findViewById(R.id.iv_tree).performClick();
		assertEquals(TimeActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());

		ActivityController<TimeActivity> tc = Robolectric.buildActivity(TimeActivity.class, tree).setup();
		TimeActivity act = tc.get();
		PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.listView1);
		Ui.waitFor(() -> count(list) == 10);
		View row = row(list, 0);
		assertEquals("[图片]第一次走路", text(row, R.id.tv_desc));
		assertEquals("记忆10", text(row(list, 1), R.id.tv_desc));
		// The row date uses today's date in this pattern; the time must match HH:mm:ss.
		assertEquals(new SimpleDateFormat("yyyy年MM月dd日").format(new Date()), text(row, R.id.tv_date));
		assertTrue(text(row, R.id.tv_time).matches("\\d\\d:\\d\\d:\\d\\d"));
		ListView lv = list.getRefreshableView();
		// Scrolls to the last row and then drags up from y 300 to 50. That loads page 2, holding
		// only 记忆1, for 11 rows.
		lv.setSelection(lv.getCount() - 1); // 滑到底再上拉: 第2页
		Ui.waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		Ui.drag(list, 300, 50);
		Ui.waitFor(() -> count(list) == 11);
		assertEquals("记忆1", text(row(list, 10), R.id.tv_desc));
		// Restarting reloads page 1, so count falls back to 10, and paging again gives 11, which
		// shows that the page counter restarts.
		tc.pause().stop().restart().start().resume(); // 回到列表重读第1页, 再上拉又是第2页
		Ui.waitFor(() -> count(list) == 10);
		lv.setSelection(lv.getCount() - 1);
		Ui.waitFor(() -> lv.getLastVisiblePosition() == lv.getCount() - 1);
		Ui.drag(list, 300, 50);
		Ui.waitFor(() -> count(list) == 11);

		// row was built before paging, but its click still opens the picture post's details: its
		// text plus two image views.
		row.findViewById(R.id.tv_desc).performClick();
		Intent open = shadowOf(act).getNextStartedActivity();
		assertEquals(TreeDetailsActivity.class.getName(), open.getComponent().getClassName());
		TreeDetailsActivity details = Robolectric.buildActivity(TreeDetailsActivity.class, open).setup().get();
		LinearLayout content = (LinearLayout) details.findViewById(R.id.ll_content);
		assertEquals(3, content.getChildCount()); // 文字和两张图
		assertEquals("第一次走路", ((TextView) content.getChildAt(0)).getText().toString());
		assertTrue(content.getChildAt(1) instanceof ImageView && content.getChildAt(2) instanceof ImageView);
		assertEquals(text(row, R.id.tv_date), ((TextView) details.findViewById(R.id.tv_date)).getText().toString());
		details.findViewById(R.id.iv_back).performClick();
		assertTrue(details.isFinishing());
	}

	@Test
	public void j43_postTextAndPhotosFromTheCameraAndThePicker() throws Exception {
		ApiStub.server();
		// Registers Gallery under the media store's authority, so inserts and queries on
		// Media.EXTERNAL_CONTENT_URI go to it.
		Robolectric.setupContentProvider(Gallery.class, "media");
		login(new Intent().putExtra("action", 1));
		post("旧的记忆", 0);
		ActivityController<TimeActivity> tc = Robolectric.buildActivity(TimeActivity.class).setup();
		PullToRefreshListView list = (PullToRefreshListView) tc.get().findViewById(R.id.listView1);
		Ui.waitFor(() -> count(list) == 1);
		tc.get().findViewById(R.id.tv_add).performClick();
		TimeEditorActivity ed = Robolectric.buildActivity(TimeEditorActivity.class, shadowOf(tc.get()).getNextStartedActivity()).setup().get();
		// Gallery keeps the newest first, so after this loop g5 leads.
		for (int i = 1; i <= 5; i++) { // 相册里已有5张
			ContentValues v = new ContentValues();
			v.put(Media.DATA, picture("g" + i + ".jpg").getPath());
			v.put(Media.MIME_TYPE, "image/jpeg");
			ed.getContentResolver().insert(Media.EXTERNAL_CONTENT_URI, v);
		}

		// 拍一张
		ed.findViewById(R.id.iv_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_camera_taking_pic_layout).performClick();
		IntentForResult shot = shadowOf(ed).getNextStartedActivityForResult();
		assertEquals(CameraActivity.class.getName(), shot.intent.getComponent().getClassName());
		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, shot.intent).setup().get();
		// The surface view is the first child of camera_surface_view. Its callbacks are invoked by
		// hand to create and size the surface at 480×800.
		MySurfaceView surface = (MySurfaceView) ((ViewGroup) cam.findViewById(R.id.camera_surface_view)).getChildAt(0);
		FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
		for (SurfaceHolder.Callback c : holder.getCallbacks()) {
			c.surfaceCreated(holder);
			c.surfaceChanged(holder, PixelFormat.RGBA_8888, 480, 800);
		}
		cam.findViewById(R.id.camera_shot).performClick();
		// The shot waits on autofocus, so the private camera is read by reflection and its
		// autofocus callback is fired with success.
		Field f = MySurfaceView.class.getDeclaredField("myCamera");
		f.setAccessible(true);
		Camera camera = (Camera) f.get(surface);
		shadowOf(camera).invokeAutoFocusCallback(true, camera);
		// Moves the photo directory aside and puts a plain file at its path so that saving fails.
		// The flash button then gives the failure toast and the camera stays open.
		File dir = new File(AppData.UserImageFile), kept = new File(AppData.path + "kept");
		dir.renameTo(kept);
		dir.createNewFile(); // 照片目录写不进去
		cam.findViewById(R.id.camera_flash).performClick();
		assertEquals("照片保存失败", ShadowToast.getTextOfLatestToast());
		assertFalse(cam.isFinishing());
		// Restores the directory; the same button now saves and finishes.
		dir.delete();
		kept.renameTo(dir);
		cam.findViewById(R.id.camera_flash).performClick(); // 确认
		assertTrue(cam.isFinishing());
		// The result is handed to the editor explicitly, with the camera's result code and intent.
		shadowOf(ed).receiveResult(shot.intent, shadowOf(cam).getResultCode(), shadowOf(cam).getResultIntent());
		LinearLayout imgs = (LinearLayout) ed.findViewById(R.id.ll_imgs);
		Ui.waitFor(() -> thumbs(imgs) == 1);

		// 再从相册选: 刚拍的已选上, 最多再选4张
		ed.findViewById(R.id.iv_upload).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_camera_select_pic_layout).performClick();
		IntentForResult pick = shadowOf(ed).getNextStartedActivityForResult();
		ChooseImgActivity ch = Robolectric.buildActivity(ChooseImgActivity.class, pick.intent).setup().get();
		GridView grid = (GridView) ch.findViewById(R.id.gridView1);
		Ui.waitFor(() -> grid.getAdapter() != null);
		// Six cells: the photo just taken (cell 0, already selected and screened) plus the five
		// gallery pictures.
		assertEquals(6, grid.getAdapter().getCount());
		assertEquals(View.VISIBLE, cell(grid, 0).findViewById(R.id.v_screen).getVisibility());
		assertEquals("已选择（1/ 5)", text(ch.getWindow().getDecorView(), R.id.tv_choose_num));
		// With one already selected, four clicks are accepted and the fifth is refused with the
		// limit toast, giving 5/5.
		for (int i = 1; i <= 5; i++)
			cell(grid, i).findViewById(R.id.btn_choose).performClick();
		assertEquals("最多可以选择5张图片", ShadowToast.getTextOfLatestToast());
		assertEquals("已选择（5/ 5)", text(ch.getWindow().getDecorView(), R.id.tv_choose_num));
		ch.findViewById(R.id.rl_model).performClick();
		Dialog model = ShadowDialog.getLatestDialog();
		// The original size is the shot plus four identical gallery files, integer-divided by
		// 1024; for example, 3000 bytes in all shows "2K".
		long size = new File(AppData.UserImageFile + shot.intent.getStringExtra("name")).length() + 4 * new File(AppData.path + "pics/g1.jpg").length();
		assertEquals("原图（共" + size / 1024 + "K）", text(model.getWindow().getDecorView(), R.id.tv_original));
		model.findViewById(R.id.rl_original).performClick();
		assertEquals("原图", text(ch.getWindow().getDecorView(), R.id.tv_model));
		ch.findViewById(R.id.tv_complete).performClick();
		shadowOf(ed).receiveResult(pick.intent, shadowOf(ch).getResultCode(), shadowOf(ch).getResultIntent());
		Ui.waitFor(() -> thumbs(imgs) == 5);
		// At five thumbnails the add button is absent, so children and thumbnails are both 5 and
		// the mark says 0 can be added.
		assertEquals(5, imgs.getChildCount()); // 满5张, 没有添加按钮
		assertEquals("您还可以添加0张图片", text(ed.getWindow().getDecorView(), R.id.tv_mark));

		// 去掉一张, 写字, 保存
		imgs.getChildAt(4).findViewById(R.id.iv_delete).performClick();
		Ui.waitFor(() -> thumbs(imgs) == 4);
		assertEquals("您还可以添加1张图片", text(ed.getWindow().getDecorView(), R.id.tv_mark));
		((TextView) ed.findViewById(R.id.et_content)).setText("宝宝会叫妈妈了");
		ed.findViewById(R.id.tv_save).performClick();
		Ui.waitFor(ed::isFinishing);
		// After saving, a restart reloads the list: the new post comes first, tagged as having
		// pictures and holding 4 URLs.
		tc.pause().stop().restart().start().resume();
		Ui.waitFor(() -> count(list) == 2);
		assertEquals("[图片]宝宝会叫妈妈了", text(row(list, 0), R.id.tv_desc));
		assertEquals(4, ((TimeAdapter) rows(list)).getData().get(0).getUrls().size());
	}

	@Test
	public void j44_longPressDeletesAMemory() throws IOException {
		ApiStub.server();
		login(new Intent().putExtra("action", 1));
		post("留下的", 0);
		post("要删的", 0);
		TimeActivity act = Robolectric.buildActivity(TimeActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.listView1);
		ListView lv = list.getRefreshableView();
		// Three children: the loading row plus the two memories, with the newer one at child 1.
		Ui.waitFor(() -> lv.getChildCount() == 3); // 加载行和两条
		View desc = lv.getChildAt(1).findViewById(R.id.tv_desc);
		assertEquals("要删的", ((TextView) desc).getText().toString());
		// A manual down event, held past the long-press timeout and then released, triggers the
		// long press instead of a click, so no details activity starts.
		long t = SystemClock.uptimeMillis();
		desc.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 5, 5, 0));
		ShadowLooper.idleMainLooper(ViewConfiguration.getLongPressTimeout() + 100, TimeUnit.MILLISECONDS);
		desc.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 5, 5, 0));
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(act).getNextStartedActivity()); // 长按不再打开详情
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertEquals("您确定要删除此条记忆吗？", text(dialog.getWindow().getDecorView(), R.id.tv_message));
		dialog.findViewById(R.id.btn_ok).performClick();
		Ui.waitFor(() -> count(list) == 1);
		assertEquals("留下的", text(row(list, 0), R.id.tv_desc));
		// A fresh TimeActivity reloads from the server and also finds 1 memory.
		PullToRefreshListView again = (PullToRefreshListView) Robolectric.buildActivity(TimeActivity.class).setup().get().findViewById(R.id.listView1);
		Ui.waitFor(() -> count(again) == 1); // 服务器上也没了
	}

	@Test
	public void emptyPostsAndRefusalsAreShown() throws IOException {
		ApiStub.server();
		// Nobody is logged in here. An empty save only toasts; a shot before the surface exists
		// does nothing; a save with text is refused by the server.
		TimeEditorActivity ed = Robolectric.buildActivity(TimeEditorActivity.class).setup().get();
		ed.findViewById(R.id.tv_save).performClick();
		assertEquals("宝贝，写点东西或加几张图吧！", ShadowToast.getTextOfLatestToast());
		CameraActivity cam = Robolectric.buildActivity(CameraActivity.class, new Intent().putExtra("name", "x")).setup().get();
		cam.findViewById(R.id.camera_shot).performClick(); // 相机还没打开: 不拍
		assertFalse(cam.isFinishing());
		((TextView) ed.findViewById(R.id.et_content)).setText("没登录");
		ed.findViewById(R.id.tv_save).performClick(); // 未登录, 服务器拒绝
		Ui.waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(ed.isFinishing());

		Robolectric.setupContentProvider(Gallery.class, "media");
		// The picker opens with an empty "data" list, so completing with nothing chosen toasts and
		// stays open.
		ChooseImgActivity ch = Robolectric.buildActivity(ChooseImgActivity.class, new Intent().putExtra("data", new ArrayList<String>())).setup().get();
		Ui.waitFor(() -> ((GridView) ch.findViewById(R.id.gridView1)).getAdapter() != null);
		ch.findViewById(R.id.tv_complete).performClick();
		assertEquals("请选择几张照片", ShadowToast.getTextOfLatestToast());
		assertFalse(ch.isFinishing());

		login(new Intent().putExtra("action", 1));
		post("别处删了", 0);
		TimeActivity act = Robolectric.buildActivity(TimeActivity.class).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) act.findViewById(R.id.listView1);
		Ui.waitFor(() -> count(list) == 1);
		View row = row(list, 0);
		// Deletes the memory directly on the server (act "del"), so the later long-press delete
		// from the stale list is refused and the row stays.
		Map<String, String> del = new HashMap<String, String>();
		del.put("uid", AppData.uid);
		del.put("act", "del");
		del.put("id", ((TimeAdapter) rows(list)).getData().get(0).getId());
		UtilUploadMore.upload(ApiStub.server().baseUrl() + "app/timetree.php", del, null);
		row.findViewById(R.id.tv_desc).performLongClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_ok).performClick();
		Ui.waitFor(() -> "记录不存在".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals(1, count(list));
	}

	/** 通过登录页用QQ登录一个新用户 */
	private static void login(Intent intent) {
		// Sets the account the login button signs in with, using a unique id and a fixed nickname.
		Tencent.setUser("time" + System.nanoTime() + seq++, "时光妈妈");
		LoginActivity a = Robolectric.buildActivity(LoginActivity.class, intent).setup().get();
		a.findViewById(R.id.activity_login_qq).performClick();
		// Waits for the login screen to finish, then lets pending work settle so AppData holds the
		// new user.
		Ui.waitFor(a::isFinishing);
		Ui.settle();
	}

	/** 直接向服务器发一条记忆(带n张图) */
	private static void post(String content, int pictures) throws IOException {
		Map<String, String> map = new HashMap<String, String>();
		// Sends AppData.uid, so a login must come first; pictures is the number of attachments,
		// each a freshly written file.
		map.put("uid", AppData.uid);
		map.put("content", content);
		FormFile[] files = new FormFile[pictures];
		for (int i = 0; i < pictures; i++) {
			files[i] = new FormFile();
			files[i].setFile(picture("seed" + i + ".jpg"));
		}
		UtilUploadMore.upload(ApiStub.server().baseUrl() + "app/timetree.php", map, files);
	}

	private static File picture(String name) throws IOException {
		// Writes an 8×8 RGB JPEG under AppData.path + "pics/", creating the folder and overwriting
		// any file of that name.
		File f = new File(AppData.path + "pics/", name);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** 已显示出来的缩略图张数 */
	private static int thumbs(LinearLayout imgs) {
		// Counts only children whose iv_img already has a drawable. The add button, which has no
		// iv_img, and images still loading are skipped.
		int n = 0;
		for (int i = 0; i < imgs.getChildCount(); i++) {
			ImageView img = (ImageView) imgs.getChildAt(i).findViewById(R.id.iv_img);
			if (img != null && img.getDrawable() != null)
				n++;
		}
		return n;
	}

	private static View cell(GridView grid, int i) {
		// Builds a new view for position i without a recycled view, so it reflects the adapter's
		// data and listeners.
		return grid.getAdapter().getView(i, null, grid);
	}

	/** 媒体库: 记下插进来的图片, 新的在前, 大小取文件的 */
	public static class Gallery extends ContentProvider {
		/**
		 * Held per provider instance, so inserts and queries see the same list.
		 */
		private final List<String> paths = new ArrayList<String>();

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			// Inserts at the front and names the URI by the new count; for example, the third
			// insert returns .../3.
			paths.add(0, values.getAsString(Media.DATA));
			return Uri.withAppendedPath(uri, paths.size() + "");
		}

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			// Ignores the projection, selection and order, and always returns the path and the
			// file's current length for every stored path.
			MatrixCursor c = new MatrixCursor(new String[] {Media.DATA, Media.SIZE});
			for (String p : paths)
				c.addRow(new Object[] {p, new File(p).length()});
			return c;
		}

		@Override
		public String getType(Uri uri) {
			// No MIME types, and deletes or updates change nothing.
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}

	private static ListAdapter rows(PullToRefreshListView list) {
		// ListView wraps its adapter in a HeaderViewListAdapter for the pull header; this unwraps
		// it, or returns null before any adapter is set.
		ListAdapter a = list.getRefreshableView().getAdapter();
		return a == null ? null : ((HeaderViewListAdapter) a).getWrappedAdapter();
	}

	private static int count(PullToRefreshListView list) {
		// -1 stands for no adapter yet, so waits such as count == 10 keep polling.
		return rows(list) == null ? -1 : rows(list).getCount();
	}

	private static View row(PullToRefreshListView list, int i) {
		// i is a data position, headers excluded; the view is built fresh rather than taken from
		// the screen.
		return rows(list).getView(i, null, list.getRefreshableView());
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

}
