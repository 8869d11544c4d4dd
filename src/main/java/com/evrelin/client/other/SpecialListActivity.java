/*
 * Shows a topic screen: a header with a cover image, a like counter and text and image blocks,
 * placed above a pull-to-refresh list of entries. Requests go out through getData or onResume,
 * which put the page and id into the shared map and pass it to SpecialListController with a type
 * code: 0 for a first or resumed load, 1 for a pull-up and 2 for a pull-down. Results are applied
 * through initScreen, refreshScreen and loadScreen, and like results through likeSuccess and
 * likeError. The id comes from the launching intent, from a newer intent or from a push
 * notification's custom content.
 */
package com.evrelin.client.other;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.AcContentVO;
import com.evrelin.base.vo.ImageVO;
import com.evrelin.base.vo.SpecialListVO;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.view.listview.PullToRefreshBase;
import com.evrelin.client.common.view.listview.PullToRefreshListView;
import com.evrelin.client.home.HomeActivity;
import com.evrelin.client.home.controller.SpecialListController;
import com.evrelin.client.other.adapter.ProjectListAdapter;
import com.evrelin.client.other.dialog.ShareDialog;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;
import com.evrelin.client.view.LProgressBar;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushManager;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * <b>Description: </b><br>
 *  专题列表 <br>
 */
public class SpecialListActivity extends BaseActivity implements View.OnClickListener
{

    private PullToRefreshListView listView1;

    private ImageView iv_back, iv_share, img;

    private LinearLayout ll_content;

    private ProjectListAdapter adapter;

    private LProgressBar progressBar;

    private SpecialListController controller;

    private TextView tv_title, tv_likes;

    private FrameLayout fl_like;

    /**
     * Topic id sent with every data and like request; onNewIntent and push notification content
     * both replace it.
     */
    private String id = "";

    private String shareDesc, shareImg, shareUrl, shareTitle;

    /**
     * Current page number; a pull-down resets it to 1 and a pull-up adds one before the request is
     * made.
     */
    private int page = 1;

    private ShareDialog shareDialog;

    /**
     * Total entry count from the latest result; its only use here is being passed to isLoadMore
     * for logging.
     */
    private int total = 0;

    private View view;

    /**
     * Request parameters reused across calls; each request overwrites the page and id keys, so
     * only the latest values are sent.
     */
    private Map<String, String> map = new HashMap<String, String>();

    /**
     * Set only when onCreate sees a non-empty id; while it is false, both the back key and the
     * back button open HomeActivity instead of just closing.
     */
    private boolean isNormal = false;

    /**
     * Local like state that starts false, so the first tap always sends add; only likeSuccess
     * flips it.
     */
    private boolean isLike = false;

    /**
     * Image options for the header cover and the content images: one placeholder for loading,
     * empty and failed URLs, a 1000 ms delay before loading, memory and disk caching, integer
     * downsampling and RGB_565, which uses 2 bytes per pixel instead of 4.
     */
    DisplayImageOptions options = new DisplayImageOptions.Builder().showImageOnLoading(
            R.drawable.ad_bg).showImageForEmptyUri(R.drawable.ad_bg).showImageOnFail(
            R.drawable.ad_bg).resetViewBeforeLoading(true).delayBeforeLoading(1000).cacheInMemory(
            true).cacheOnDisk(true).considerExifParams(false).imageScaleType(
            ImageScaleType.IN_SAMPLE_INT).bitmapConfig(Bitmap.Config.RGB_565).build();

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_special);

        // Views are bound in init before the controller exists, because the header views must be
        // ready before any result arrives.
        id = getIntent().getExtras().getString("id");
        init();

        controller = new SpecialListController(this);

        // Only a non-empty id marks the screen as normal and triggers the first load with type 0;
        // onResume still requests page one afterwards.
        if (!StrUtil.isEmpty(id))
        {
            isNormal = true;
            getData(1, 0);
        }
    }

    /**
     * Overwrites page and id in the shared map and hands it to the controller, along with the type
     * code chosen by the caller.
     */
    private void getData(int page, int type)
    {
        map.put("page", page + "");
        map.put("id", id);
        controller.getData(map, type);
    }

    private void init()
    {
        iv_back = (ImageView) findViewById(R.id.back);
        tv_title = (TextView) findViewById(R.id.title);
        iv_share = (ImageView) findViewById(R.id.iv_share);
        iv_back.setOnClickListener(this);

        listView1 = (PullToRefreshListView) findViewById(R.id.listView1);
        listView1.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        progressBar = (LProgressBar) findViewById(R.id.loadingBar);

        listView1.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A pull-down goes back to page 1 and requests with type 2.
                page = 1;
                getData(page, 2);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // A pull-up moves the page forward before requesting, so page 1 becomes 2, and
                // sends type 1.
                page = page + 1;
                getData(page, 1);
            }
        });

        // The header holds the cover image, the content blocks and the like button. Passing false
        // for selectable stops taps on it from acting as a row click, and it takes list position 0
        // ahead of the adapter rows.
        view = LayoutInflater.from(this).inflate(R.layout.project_bg_item, null);
        listView1.getRefreshableView().addHeaderView(view, null, false);
        img = (ImageView) view.findViewById(R.id.project_bg_img);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        tv_likes = (TextView) view.findViewById(R.id.tv_like);
        fl_like = (FrameLayout) view.findViewById(R.id.fl_like);
        fl_like.setOnClickListener(this);
        iv_share.setOnClickListener(this);
    }

    /**
     * Replaces the list rows with the new page-one data without rebuilding the header content. A
     * refresh that comes before the first load has made the adapter is taken as that first load.
     */
    public void refreshScreen(SpecialListVO list)
    {
        if (adapter == null)
        {
            initScreen(list);
            return;
        }
        listView1.onRefreshComplete();
        total = list.getTotal();
        // Only the cover image and the rows change here; the title, like count, share fields and
        // content blocks keep the values set by initScreen.
        imageLoader.displayImage(list.getImage(), img, options);
        adapter.setData(list.getAcData());
        adapter.notifyDataSetChanged();
        isLoadMore(total, adapter.getData().size());
    }

    /**
     * Fills the whole screen from a first-page result. It stores the share fields, sets the title
     * and like count, rebuilds the content blocks, then creates the adapter on the first call or
     * swaps its data on later calls.
     */
    public void initScreen(SpecialListVO list)
    {
        shareImg = list.getShareImage();
        shareUrl = list.getShareUrl();
        shareDesc = list.getShareDesc();
        shareTitle = list.getTitle();

        tv_title.setText(list.getTitle());
        tv_likes.setText(list.getCounts());

        // Hides the loading bar and ends any pull animation before the views are filled.
        errorDeal();
        total = list.getTotal();
        imageLoader.displayImage(list.getImage(), img, options);
        // With null or empty content the old blocks stay in place; otherwise they are cleared
        // first so that a repeated call does not stack duplicates.
        if (list.getContent() != null && list.getContent().size() > 0)
        {

            ll_content.removeAllViews();
            // Each item adds, in order, a title line, a description line and one full-width image
            // per URL, and skips any part that is null. An item with a title, no description and
            // two URLs adds three views. Margins are in pixels.
            for (int i = 0; i < list.getContent().size(); i++)
            {
                AcContentVO vo = list.getContent().get(i);
                if (vo.getTitle() != null)
                {
                    TextView textView = new TextView(this);
                    textView.setText(vo.getTitle());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(15, 15, 15, 0);
                    textView.setLayoutParams(params);
                    textView.setTextColor(getResources().getColor(
                            R.color.ac_details_color));
                    ll_content.addView(textView);
                }
                if (vo.getDescription() != null)
                {
                    TextView textView = new TextView(this);
                    textView.setText(vo.getDescription());
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    params.setMargins(15, 15, 15, 0);
                    textView.setLayoutParams(params);
                    textView.setTextColor(getResources().getColor(
                            R.color.ac_details_color));
                    ll_content.addView(textView);
                }
                if (vo.getUrls() != null && vo.getUrls().size() > 0)
                {
                    List<ImageVO> cList = vo.getUrls();
                    for (int j = 0; j < cList.size(); j++)
                    {
                        // This local img hides the header field of the same name; only the new
                        // view receives the image.
                        ImageView img = new ImageView(this);
                        img.setScaleType(ImageView.ScaleType.FIT_XY);
                        img.setAdjustViewBounds(true);
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.setMargins(0, 15, 0, 0);
                        img.setLayoutParams(params);
                        imageLoader.displayImage(cList.get(j).getUrl(), img, options);
                        ll_content.addView(img);
                    }
                }
            }
        }

        if (adapter == null)
        {
            adapter = new ProjectListAdapter(this, list.getAcData());
            listView1.setAdapter(adapter);
        }
        else
        {
            adapter.setData(list.getAcData());
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Appends a further page to the rows. It relies on the adapter created by initScreen, so it
     * must come after a first load.
     */
    public void loadScreen(SpecialListVO list)
    {
        errorDeal();
        total = list.getTotal();
        adapter.addData(list.getAcData());
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears both loading indicators: it hides the progress bar and ends the pull-to-refresh
     * animation.
     */
    public void errorDeal()
    {
        progressBar.setVisibility(View.GONE);
        listView1.onRefreshComplete();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean flag;
        // Only the first event of a held back key is handled. It mirrors the back button in
        // onClick and returns true so the system does not also close the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getRepeatCount() == 0))
        {
            if (!isNormal)
            {
                intent(HomeActivity.class);
                finish();
            }
            else
            {
                finishAnim(this);
            }
            flag = true;
        }
        else
        {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Only logs the total and the loaded row count; the list mode is not changed.
     */
    private void isLoadMore(int total, int nextTotal)
    {
        Log.d("test1", "isLoadMore " + total + " " + nextTotal);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.back:
                if (!isNormal)
                {
                    intent(HomeActivity.class);
                    finish();
                }
                else
                {
                    finishAnim(this);
                }
                break;
            case R.id.fl_like:
                // Stays disabled until likeSuccess or likeError re-enables it, so only one like
                // request runs at a time.
                fl_like.setEnabled(false);
                Map<String, String> likeMap = new HashMap<String, String>();
                // The timestamp is in seconds, for example 1234567 ms gives 1234. The signature is
                // the MD5 of the request path, this timestamp and a fixed suffix joined by colons.
                String currentTime = System.currentTimeMillis() / 1000 + "";
                String _s_ = "/like.php" + ":" + currentTime + ":" + "kumi";

                likeMap.put("_t_", currentTime);
                likeMap.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
                likeMap.put("act", "2");
                likeMap.put("id", id);

                // Whether to add or remove depends only on the local isLike flag, not on server
                // state.
                if (!isLike)
                {
                    likeMap.put("type", "add");
                }
                else
                {
                    likeMap.put("type", "del");
                }

                controller.like(likeMap);
                break;
            case R.id.iv_share:
                // The dialog is built once and reused. Its share fields are set on every show so
                // it uses the latest result; before initScreen runs they are still null.
                if (shareDialog == null)
                {
                    shareDialog = new ShareDialog(this);
                }
                shareDialog.setShare(shareImg, shareUrl, shareDesc, shareTitle);
                shareDialog.show();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // If a tapped push notification opened the screen, its custom JSON supplies the id and
        // page one is loaded. A non-null result with empty content loads nothing.
        XGPushClickedResult clickedResult = XGPushManager.onActivityStarted(this);
        if (clickedResult != null)
        {
            String custContent = clickedResult.getCustomContent();
            if (custContent != null && custContent.length() != 0)
            {
                // 获取自定义key-value
                try
                {
                    JSONObject json = new JSONObject(custContent);
                    // A missing id key or malformed JSON throws; the exception is caught and
                    // printed, and no request is sent.
                    id = json.getString("id");
                    map.put("id", id);
                    map.put("page", "1");
                    controller.getData(map, 0);
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            // Without a notification, page one is reloaded with the current id on every resume,
            // including right after onCreate's own request.
            map.put("id", id);
            map.put("page", "1");
            controller.getData(map, 0);
        }
    }

    @Override
    protected void onNewIntent(Intent intent)
    {
        super.onNewIntent(intent);
        setIntent(intent);
        // Only the id is replaced. The onResume that follows loads page one for it, and isNormal
        // keeps the value set in onCreate.
        id = getIntent().getExtras().getString("id");
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Pairs with the onActivityStarted call in onResume for the push manager.
        XGPushManager.onActivityStoped(this);
    }

    @SuppressLint("NewApi")
    public void likeSuccess()
    {
        // Re-enables the button and flips the local state, changing the shown count by one instead
        // of fetching it again.
        fl_like.setEnabled(true);
        if (isLike)
        {
            int num = 1;
            try
            {
                // If the text is not a number, num stays 1 and the count shows 0; "12" would
                // become 11.
                num = Integer.parseInt(tv_likes.getText().toString());
            }
            catch (Exception e)
            {
            }
            tv_likes.setText((num - 1) + "");
            tv_likes.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.head_like), null, null);
            fl_like.setBackground(getResources().getDrawable(
                    R.drawable.special_circle_bg));
            isLike = false;
        }
        else
        {
            int num = 0;
            try
            {
                // A count that cannot be parsed falls back to 0 and then shows 1; "12" becomes 13.
                num = Integer.parseInt(tv_likes.getText().toString());
            }
            catch (Exception e)
            {
            }

            tv_likes.setText((num + 1) + "");
            tv_likes.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                    .getDrawable(R.drawable.btn_praise_pre), null, null);

            fl_like.setBackground(getResources().getDrawable(
                    R.drawable.special_circle_like_bg));

            isLike = true;
        }
    }

    public void likeError()
    {
        // Only re-enables the button; the count and the like state stay as they were.
        fl_like.setEnabled(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        // Forwards the result to the share dialog's authorization handler once both the dialog and
        // the handler exist, so that a login started from the dialog can finish.
        if (shareDialog != null && shareDialog.mSsoHandler != null)
        {
            shareDialog.mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
        }
    }
}
