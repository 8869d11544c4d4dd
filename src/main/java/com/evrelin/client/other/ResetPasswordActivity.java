package com.evrelin.client.other;

import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.other.controller.ResetPasswordController;
import com.evrelin.client.uitl.AESPlus;
import com.evrelin.client.uitl.StrUtil;
import com.evrelin.client.uitl.UtilMD5Encryption;

import java.util.HashMap;
import java.util.Map;

public class ResetPasswordActivity extends BaseActivity {
	private ImageView iv_back;
	private Button btn_complete;
	private EditText et_password;
	private CheckBox cb_box;
	private ResetPasswordController controller;
	private String code;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activty_reset);
		// The intent must carry extras with "code"; the same code is sent again in onComplete.
		code = getIntent().getExtras().getString("code");
		init();
	}
	
	
	 private void init(){
		 cb_box = (CheckBox) findViewById(R.id.cb_eye);
			et_password = (EditText) findViewById(R.id.et_password);
	  
	        cb_box.setChecked(false);  
	        cb_box.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {  
	              
	            @Override  
	            public void onCheckedChanged(CompoundButton buttonView,  
	                    boolean isChecked) {  
	                if (isChecked) {  
	                	 // Changing the input type moves the cursor, so the next step puts it back
	                	 // at the end.
	                	 et_password.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);  
	                } else {  
	                	 et_password.setInputType(InputType.TYPE_CLASS_TEXT|InputType.TYPE_TEXT_VARIATION_PASSWORD);
	                }  
	                et_password.setSelection(et_password.getText().toString().length());
	            }  
	        });  
	        btn_complete = (Button)findViewById(R.id.btn_complete);
	        iv_back = (ImageView) findViewById(R.id.iv_back);
			iv_back.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// Returns to ForgetActivity with left-in and right-out animations instead of
					// only closing this screen.
					intent(ForgetActivity.class,R.anim.push_left_in, R.anim.push_right_out);
					finish();
				}
			});
	    }
	 public void onComplete(View view){
		String password = et_password.getText().toString();
		if(StrUtil.isEmpty(password)){
			showToast("请输入密码");
			return;
		}
		// The button stays disabled until modifyError enables it again; on success the screen
		// closes.
		btn_complete.setEnabled(false);
		if(controller==null){
			controller = new ResetPasswordController(this);
		}
		Map<String, String> map = new HashMap<String,String>();
		String _t_ = System.currentTimeMillis() / 1000 + "";
		String _s_ = "/users.php:" + _t_ + ":kumi"
				+ AppData.uid;
		map.put("_t_", _t_);
		map.put("_s_", UtilMD5Encryption.getMd5Value(_s_));
		// Action "4" carries the AES-encrypted password, the code from the intent and the uid.
		map.put("password", AESPlus.encrypt(password));
		map.put("act", "4");
		map.put("code", code);
		map.put("uid", AppData.uid);
		controller.complete(map);
	}
	 
	 public void modifySuccess(){
		 showToast("密码修改成功");
		 finishAnim(this);
	 }
	 public void modifyError(){
		 btn_complete.setEnabled(true);
	 }
	 @Override
	 public void onBackPressed() {
		 super.onBackPressed();
		 intent(ForgetActivity.class,R.anim.push_left_in, R.anim.push_right_out);
		 finish();
	 }
}
