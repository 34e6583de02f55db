/*
 * The activity sets up the payment SDK in onCreate, then keeps the chosen billing point in
 * priceString and the checked radio button's label in serialString, both updated by listeners. One
 * shared click listener acts on the button id: OK maps the label to a five-digit item id and calls
 * rtPay, Cancel exits the SDK and finishes, and Init sets up the SDK again with the typed fee
 * type. Payment results come back two ways: the code rtPay returns goes through handlerResultCode,
 * and later codes posted to appHandler are read on the main thread. The back key goes through the
 * SDK exit flow with a FinishExitCallback, so the activity closes only when the quit is confirmed.
 */
package com.rt.demo;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import com.rt.pay.sdk.ExitGameCallback;
import com.rt.pay.sdk.RtSdkParams;

/**
 * Demo screen for the payment SDK. The spinner picks the billing point, the radio group picks the
 * style, OK pays, Init starts the SDK again with the fee types typed in and Cancel exits.
 */
public class RtPayDemoActivity extends Activity {
    // 确定按钮
    private Button button_ok = null;
    // 取消按钮
    private Button button_cancle = null;
    // 单选按钮组件
    private RadioGroup group = null;
    // 文本框
    private TextView tv = null;
    // 数值选择控件
    private Spinner spinner = null;
    // 当前选中的计费点
    String priceString = null;
    // 风格
    private String serialString = null;
    // 获取单选框按钮id
    int radioButtonId = 0;
    // 当前选中的单选按钮
    RadioButton rb = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        /**
         * 初始化SDK参数
         */
        RtSdkParams.getIntence(this).rtSdkInit();
        /**
         * group Layout 用于获取索引，进行指定按钮的调用
         */
        group = (RadioGroup) findViewById(R.id.radioGroup);
        // 初始化控件组件
        button_ok = (Button) findViewById(R.id.button_ok);
        button_cancle = (Button) findViewById(R.id.button_cancle);
        // 给成功按钮添加事件，执行支付
        button_ok.setOnClickListener(listener);
        // 给按钮取消事件，执行结束游戏，
        button_cancle.setOnClickListener(listener);
        // 实例化数值spinner控件 组件
        spinner = (Spinner) findViewById(R.id.spinner);
        // Selecting index 0 before the listener is attached means the next getSelectedItem read
        // always has a value, so priceString starts as the first entry.
        spinner.setSelection(0, true);
        /**
         * spinner默认获取第一个数值
         */
        priceString = spinner.getSelectedItem().toString();
        // Keeps priceString in step with the user's choice; onNothingSelected leaves the last
        // chosen value in place.
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view,
                                       int position, long id) {
                parent.setVisibility(View.VISIBLE);
                priceString = parent.getItemAtPosition(position).toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // 获取默认选中的单选按钮id
        radioButtonId = group.getCheckedRadioButtonId();
        // 实例化单选按钮
        rb = (RadioButton) findViewById(radioButtonId);
        /**
         * 默认获取风格值
         */
        serialString = (String) rb.getText();
        // Looks the checked button up again on every change, so serialString always holds the
        // current button's label, which rtPay receives as the style.
        group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                radioButtonId = group.getCheckedRadioButtonId();
                rb = (RadioButton) findViewById(radioButtonId);
                serialString = (String) rb.getText();
            }

        });
        // These are looked up at the end of onCreate; the shared listener reads feetype only when
        // Init is clicked, which cannot happen before this assignment.
        feetype = (EditText) findViewById(R.id.input_feetype);
        init_btn = (Button) findViewById(R.id.button_init);
        init_btn.setOnClickListener(listener);
    }

    EditText feetype;
    Button init_btn;
    /**
     * Bound to the main looper, so codes the SDK posts are handled on the UI thread, where the
     * toasts can be shown.
     */
    final Handler appHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // getInt returns 0 when the key is absent, and 0 matches no case, so such a message
            // shows nothing.
            int state = msg.getData().getInt("rongteckmsgstate");
            // Several codes share one message, for example 1016, 1017 and 1018 all show the SMS
            // send failure; codes not listed here are dropped silently.
            switch (state) {
                case 1002:
                case 1008:
                    RtSdkParams.showToast(RtPayDemoActivity.this, "交易失败,请重新购买!");
                    break;
                case 1009:
                    RtSdkParams.showToast(RtPayDemoActivity.this, "该商品暂时无法购买,请选择其他商品!");
                    break;
                case 1007:
                    RtSdkParams.showToast(RtPayDemoActivity.this, "网络连接中断,请重新购买!");
                    break;
                case 1015:
                    RtSdkParams.showToast(RtPayDemoActivity.this,
                            "支付短信已发送，请稍后查看您的账户!");
                    break;
                case 1016:
                case 1017:
                case 1018:
                    RtSdkParams.showToast(RtPayDemoActivity.this, "支付短信发送失败,请重新购买");
                    break;
                case 1019:
                    RtSdkParams.showToast(RtPayDemoActivity.this, "支付短信内容为空!");
                    break;
                case 1021:
                    RtSdkParams.showToast(RtPayDemoActivity.this, "交易取消!");
                    break;
                case 1030:
                    RtSdkParams.showToast(RtPayDemoActivity.this,
                            "短信发送超时，交易失败!");
                    break;

            }
        }

        ;
    };

    /**
     * 按钮点击事件。rtPay(String button_id, String Serial, Activity myactivity, Handler handler)
     * 第一个参数：计费点 第二个参数：风格 第三个参数：当前Activity 第四个：主Handler，
     * 用于接收SDK返回的状态码
     */
    private View.OnClickListener listener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The cast holds because this listener is registered only on the three Button views
            // found in onCreate.
            Button btn = (Button) v;
            switch (btn.getId()) {
                // 选中成功按钮
                case R.id.button_ok:
                    // item_id stays null only when priceString is null. Any label that matches
                    // none of 计费点2 to 计费点10, including 计费点1, falls to "00001"; for example "计费点7"
                    // gives "00007".
                    String item_id = null;
                    if (priceString != null) {
                        // 根据传递值的不同设置不同计费点
                        if (priceString.equals("计费点2")) {
                            item_id = "00002";
                        } else if (priceString.equals("计费点3")) {
                            item_id = "00003";
                        } else if (priceString.equals("计费点4")) {
                            item_id = "00004";
                        } else if (priceString.equals("计费点5")) {
                            item_id = "00005";
                        } else if (priceString.equals("计费点6")) {
                            item_id = "00006";
                        } else if (priceString.equals("计费点7")) {
                            item_id = "00007";
                        } else if (priceString.equals("计费点8")) {
                            item_id = "00008";
                        } else if (priceString.equals("计费点9")) {
                            item_id = "00009";
                        } else if (priceString.equals("计费点10")) {
                            item_id = "00010";
                        } else {
                            item_id = "00001";
                        }
                    }
                    // The return value is the immediate result of the request. Later outcomes
                    // arrive asynchronously through appHandler.
                    int state = RtSdkParams.getIntence(RtPayDemoActivity.this)
                            .rtPay(item_id, serialString, RtPayDemoActivity.this,
                                    appHandler);

                    // Only the code rtPay returns right away is mapped here; a code
                    // handlerResultCode has no case for shows no toast.
                    handlerResultCode(state);
                    break;
                // 点击取消按钮
                case R.id.button_cancle:
                    // No exit callback is passed and finish() follows at once, unlike the back key
                    // path, which waits for FinishExitCallback.
                    RtSdkParams.getIntence(RtPayDemoActivity.this).rtSdkExit(
                            null);
                    finish();
                    break;
                // 初始化按钮：按输入的计费类型重新初始化
                case R.id.button_init:
                    // Reuses the SDK's stored global app id and serial id and replaces only the
                    // fee type with the typed text; an empty field passes an empty string.
                    RtSdkParams.getIntence(RtPayDemoActivity.this).rtSdkInit(RtSdkParams.globleRtAppId,
                            RtSdkParams.globleRtSerialId, feetype.getText().toString());
                    break;
            }

        }
    };

    /**
     * 处理支付数据返回值
     */
    final void handlerResultCode(int resultCode) {
        // Covers only the value rtPay returns directly. For example 1011, 1012 and 10001 share the
        // failure toast, and any other code produces no feedback.
        switch (resultCode) {
            case 1011:
            case 1012:
            case 10001:
                RtSdkParams.showToast(this, "交易失败,请重新购买");
                break;
            case 1013:
                RtSdkParams.showToast(this, "网络未连接,无法购买!");
                break;
            case 1014:
                RtSdkParams.showToast(this, "飞行模式中,无法购买!");
                break;
            case 10000:
                RtSdkParams.showToast(this, "订单生成中,请稍后!");
                break;
            case 10004:
                RtSdkParams.showToast(this, "正在处理中,请稍后!");
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so the activity closes only if the SDK's exit
        // flow calls onConfirmQuit on the callback.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            FinishExitCallback exit = new FinishExitCallback(
                    RtPayDemoActivity.this);
            RtSdkParams.getIntence(RtPayDemoActivity.this)
                    .rtSdkExit(exit);
            return true;
        }
        // Keys other than back keep their default handling.
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is forwarded to the SDK, whatever the request code, and super is
        // not called.
        RtSdkParams.getIntence(this).rtSendFeeResult(requestCode, resultCode,
                data);
    }

}
