/*
 * Confirmation screen shown after an order is placed. It takes the "Data" extra as either a
 * ShoppingTrolleyResult, which can hold many orders, or a single CreateOrderResult. Once the
 * content layout has been laid out, it inflates one row per order showing its type_sn and total.
 * Leaving by any path that calls finish hands RESULT_CODE back to the caller with an "exit" flag
 * set.
 */
package com.evrelin.client.buy;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewTreeObserver.OnGlobalLayoutListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.kumi.R;
import com.evrelin.client.common.activity.BaseActivity;
import com.evrelin.client.shopping.CreateOrderResult;
import com.evrelin.client.shopping.ElectronicActivity;
import com.evrelin.client.shopping.ShoppingTrolleyResult;
import com.evrelin.client.shopping.StBean;

public class BuyResultActivity extends BaseActivity implements OnClickListener {
    /**
     * Public, static and not final, so other code can change the result code this screen returns.
     */
    public static int RESULT_CODE = 2001;
    View back;
    LinearLayout content;
    View my_ele;
    ShoppingTrolleyResult trolleyresult;
    CreateOrderResult result;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_buy_result);
        initView();
        initData();
    }

    private void initView() {
        my_ele = findViewById(R.id.my_ele);
        back = findViewById(R.id.back);
        content = (LinearLayout) findViewById(R.id.content);
        my_ele.setOnClickListener(this);
        back.setOnClickListener(this);
    }

    private void initData() {
        // If the extra is neither type, both fields stay null and no order rows are added.
        if (getIntent().getSerializableExtra("Data") instanceof ShoppingTrolleyResult) {
            trolleyresult = (ShoppingTrolleyResult) getIntent().getSerializableExtra("Data");
        } else if (getIntent().getSerializableExtra("Data") instanceof CreateOrderResult) {
            result = (CreateOrderResult) getIntent().getSerializableExtra("Data");
        }
        content.getViewTreeObserver().addOnGlobalLayoutListener(new OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Rows are added only when content holds exactly two children. After rows are
                // added the count goes above two, so later layout passes do not add them again.
                if (content.getChildCount() == 2) {
                    initOrderView();
                }
            }
        });
    }

    /**
     * Overridden so the back view and the default back-key handling both return RESULT_CODE with
     * "exit" set to true.
     */
    @Override
    public void finish() {
        Intent i = new Intent();
        i.putExtra("exit", true);
        setResult(RESULT_CODE, i);
        super.finish();
        Log.d("test1", "finish  RESULT_CODE = " + RESULT_CODE);
    }

    public void initOrderView() {
        if (trolleyresult != null) {
            for (int i = 0; i < trolleyresult.getSucess().list.size(); i++) {
                View v = LayoutInflater.from(this).inflate(R.layout.item_buy_result, null, false);
                initOrderData(v, trolleyresult.getSucess().list.get(i));
                // Each row is inserted at index 1, so later rows push earlier ones down. For a
                // list [A, B], A goes to 1, then B takes 1 and A moves to 2, so the rows appear as
                // B, A.
                content.addView(v, 1);
            }
        }
        if (result != null) {
            View v = LayoutInflater.from(this).inflate(R.layout.item_buy_result, null, false);
            initOrderData(v, result.success);
            content.addView(v, 1);
        }
    }

    private void initOrderData(View v, StBean bean) {
        TextView order_id = (TextView) v.findViewById(R.id.order_id);
        TextView order_money = (TextView) v.findViewById(R.id.order_money);
        order_id.setText(bean.type_sn);
        // The total is shown with a yuan suffix.
        order_money.setText(bean.totalprice + "元");
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.my_ele:
                Intent intent = new Intent(v.getContext(), ElectronicActivity.class);
                startActivity(intent);
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
