/*
 * Asks the user to confirm deleting a saved item shown in CollectActivity. On OK, a logged-in
 * user's delete goes to the server through DeleteController with a signed parameter map; without a
 * uid, the row is removed from the local table and the caller's callback runs. setVo must be
 * called before OK is pressed, since both branches read vo, and the adapter given through
 * setAdapter is passed on to DeleteController.
 */
package com.evrelin.client.other.dialog;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.base.vo.CollectAcVO;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.db.ahibernate.AcTableDaoImpl;
import com.evrelin.client.other.CollectActivity;
import com.evrelin.client.other.adapter.CollectAcAdapter;
import com.evrelin.client.other.controller.DeleteController;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;

import java.util.HashMap;
import java.util.Map;

public class DeleteDialog extends Dialog implements View.OnClickListener {

	private CollectActivity activity;
	
	private CollectAcAdapter adapter;

	private TextView tv_title;
	private TextView tv_content;
	
	private Button btn_ok;
	private Button btn_cancle;
	
	private CollectAcVO vo;
	
	/**
	 * Created lazily on the first local delete and reused by later ones.
	 */
	private AcTableDaoImpl daoImpl;
	
	private CollectAcAdapter.CallBackListener callBackListener;
	
	public DeleteDialog(CollectActivity activity,CollectAcAdapter.CallBackListener listener) {
		super(activity, R.style.CustomDialog);
		this.activity = activity;
		this.callBackListener = listener;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.clear_dialog);
		setCanceledOnTouchOutside(true);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		init();
	}

	public CollectAcVO getVo() {
		return vo;
	}

	public void setVo(CollectAcVO vo) {
		this.vo = vo;
	}
	
	public CollectAcAdapter getAdapter() {
		return adapter;
	}

	public void setAdapter(CollectAcAdapter adapter) {
		this.adapter = adapter;
	}
	
	private void init() {

		btn_ok = (Button)findViewById(R.id.btn_ok);
		btn_cancle = (Button) findViewById(R.id.btn_cancle);
		
		btn_ok.setOnClickListener(this);
		btn_cancle.setOnClickListener(this);
		
		tv_title = (TextView)findViewById(R.id.tv_title);
		tv_title.setText("提示");
		
		tv_content = (TextView)findViewById(R.id.tv_content);
		tv_content.setText("您确定要删除吗？");
		
		
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.btn_ok:
			//删除
			if(!StrUtil.isEmpty(AppData.uid)){
				Map<String,String> map = new HashMap<String, String>();	
				// Seconds since the epoch as a string; for example, 12345678 ms gives "12345". The
				// same value goes into _t_ and into the signed text, so both must come from this
				// one reading.
				String st = (int)(System.currentTimeMillis()/1000) +"";
				String sss = "/collectinfo.php:" + st + ":kumi" + AppData.uid;
				map.put("_t_", st);
				map.put("_s_", UtilMD5Encryption.getMd5Value(sss));	  
				map.put("uid", AppData.uid);
				map.put("id", vo.getId());
				map.put("type", vo.getType());
				map.put("act", "del");
				DeleteController controller = new DeleteController(activity, adapter);
				controller.deleteData(map);
			} else {
				if(daoImpl == null){
					daoImpl = new AcTableDaoImpl(activity);
				}
				daoImpl.delete("id = ?", new String[]{vo.getId()});
				// Only this branch calls the callback; in the server branch, follow-up is left to
				// DeleteController.
				callBackListener.CallBack();
			}
			
			// The dialog closes right after the request is posted, without waiting for the server
			// reply.
			dismiss();
			break;
		case R.id.btn_cancle:
			dismiss();
			break;
		}
	}

}
