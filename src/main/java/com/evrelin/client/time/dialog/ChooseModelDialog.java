/*
 * Bottom dialog for choosing upload quality. A tap on either option writes the choice to the
 * global AppData.MODEL, reports its label through the callback and closes the dialog. setMarkList
 * fills the original-size label from the selected images.
 */
package com.evrelin.client.time.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.common.constant.AppData;
import com.evrelin.client.time.ChooseImgActivity;
import com.evrelin.client.time.TimeImageVO;

import java.util.List;

/**
 * 上传质量选择: 标准 / 原图
 */
public class ChooseModelDialog extends Dialog implements View.OnClickListener {
	private TextView tv_original;
	private ChooseImgActivity.DialogCallBack callBack;

	public ChooseModelDialog(Context context) {
		super(context, R.style.AcDialog);
		setContentView(R.layout.dialog_choose_model);
		getWindow().setGravity(Gravity.BOTTOM);
		setCanceledOnTouchOutside(true);
		tv_original = (TextView) findViewById(R.id.tv_original);
		findViewById(R.id.rl_standard).setOnClickListener(this);
		findViewById(R.id.rl_original).setOnClickListener(this);
	}

	/** 原图显示所选图片的总大小 */
	public void setMarkList(List<TimeImageVO> markList) {
		// Each size must be a decimal string or parseLong throws. The total is shown in whole
		// kilobytes by integer division. For example, sizes of 2048000 and 1024000 show as 3000K.
		long total = 0;
		for (TimeImageVO vo : markList) {
			total += Long.parseLong(vo.getSize());
		}
		tv_original.setText("原图（共" + total / 1024 + "K）");
	}

	public void setDialogCallBack(ChooseImgActivity.DialogCallBack callBack) {
		this.callBack = callBack;
	}

	@Override
	public void onClick(View v) {
		// setDialogCallBack must be called before the user taps an option, because both branches
		// call callBack.
		switch (v.getId()) {
		case R.id.rl_standard:
			AppData.MODEL = AppData.MODEL_STANDARD;
			callBack.moderCallBack("标准");
			break;
		case R.id.rl_original:
			AppData.MODEL = AppData.MODEL_ORIGINAL;
			callBack.moderCallBack("原图");
			break;
		}
		dismiss();
	}
}
