/*
 * Shows a wheel picker with two fixed options and hands the chosen one back through
 * DataCallBackListener when the confirm row is tapped. The caller sets mark_str before the dialog
 * is first shown so onCreate can preselect it, and sets the listener before confirm is tapped.
 * mark_str is passed back unchanged alongside the choice.
 */
package com.evrelin.client.other.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;

import com.example.kumi.R;
import com.evrelin.client.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class SexDialog extends Dialog implements View.OnClickListener {

    private WheelView view;
    private RelativeLayout rl_yes, rl_no;
    /**
     * Current choice; it starts as the first option, so confirming without scrolling returns that
     * option.
     */
    private String back_str = "男";
    private String mark_str = "";
    /**
     * Filled in onCreate, which runs when the dialog is first created, so the list holds the two
     * options in wheel order.
     */
    private List<String> data = new ArrayList<>();

    public SexDialog(Context context) {
        super(context, R.style.CustomDialog);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_yes:
                // callBackListener must be set before confirm is tapped, or this call throws.
                callBackListener.getData(back_str, mark_str);
                dismiss();
                break;
            case R.id.rl_no:
                dismiss();
                break;
        }
    }


    //回调接口
    public interface DataCallBackListener {
        public void getData(String back_str, String mark_str);
    }

    private DataCallBackListener callBackListener;

    public void setMark_str(String mark_str) {
        this.mark_str = mark_str;
    }

    public void setCallBackListener(DataCallBackListener callBackListener) {
        this.callBackListener = callBackListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_sex);
        view = (WheelView) findViewById(R.id.wv_sex);
        data.add("男");
        data.add("女");
        view.setItems(data);
        // indexOf compares with equals, so a mark_str equal to an option preselects it and copies
        // it into back_str; any other value leaves back_str as is and shows index 0.
        int indexOf = data.indexOf(mark_str);
        if (indexOf != -1) {
            back_str = data.get(indexOf);
            view.setSeletion(indexOf);
        } else {
            view.setSeletion(0);
        }
        // back_str follows the wheel on every selection change, so confirm returns whatever is
        // centred last.
        view.setOnWheelViewListener(new WheelView.OnWheelViewListener() {
            @Override
            public void onSelected(int selectedIndex, String item) {
                back_str = item;
            }
        });
        rl_yes = (RelativeLayout) findViewById(R.id.rl_yes);
        rl_no = (RelativeLayout) findViewById(R.id.rl_no);
        rl_yes.setOnClickListener(this);
        rl_no.setOnClickListener(this);
    }

}
