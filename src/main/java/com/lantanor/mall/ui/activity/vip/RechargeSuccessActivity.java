/*
 * Shows the result screen after a recharge. It displays a plain success message when no target
 * role id is passed, and otherwise a message that names the buyer tier reached. The confirm button
 * opens the main screen.
 */
package com.lantanor.mall.ui.activity.vip;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.melrovel.library.ui.activity.BaseTranBarActivity;
import com.lantanor.mall.R;
import com.lantanor.mall.ui.activity.MainActivity;
import com.lantanor.mall.ui.widget.view.DpTextView;

public class RechargeSuccessActivity extends BaseTranBarActivity {
    private DpTextView tipView;
    private DpTextView submitButton;


    @Override
    public int getLayoutId() {
        return R.layout.activity_recharge_success;
    }

    @Override
    protected void initData2(Bundle savedInstanceState) {

        // An empty or missing target_role_id leads to the plain success text. Any non-empty id
        // takes the tier message path.
        String targetRoleId = getIntentString("target_role_id", "");
        int role = getIntentInt("role");
        String tierName = "";
        if (TextUtils.isEmpty(targetRoleId)) {

            tipView.setText("恭喜您充值成功!");
        } else {

            if (TextUtils.isEmpty(targetRoleId)) {

                if (role == 4) {
                    tierName = "金牌买手";
                } else if (role == 5) {
                    tierName = "顶级买手";
                }

            } else {


                // Each id from "1" to "15" maps to one of three tier names; for example, "6" gives
                // the same name as "3". Any other id leaves tierName empty, so the message ends
                // right after its congratulation prefix.
                switch (targetRoleId) {
                    case "1":
                        tierName = "全球买手";
                        break;
                    case "2":
                        tierName = "金牌买手";
                        break;
                    case "3":
                        tierName = "顶级买手";
                        break;
                    case "4":
                        tierName = "全球买手";
                        break;
                    case "5":
                        tierName = "金牌买手";
                        break;
                    case "6":
                        tierName = "顶级买手";
                        break;
                    case "7":
                        tierName = "全球买手";
                        break;
                    case "8":
                        tierName = "金牌买手";
                        break;
                    case "9":
                        tierName = "顶级买手";
                        break;
                    case "10":
                        tierName = "全球买手";
                        break;
                    case "11":
                        tierName = "金牌买手";
                        break;
                    case "12":
                        tierName = "顶级买手";
                        break;
                    case "13":
                        tierName = "金牌买手";
                        break;
                    case "14":
                        tierName = "顶级买手";
                        break;
                    case "15":
                        tierName = "顶级买手";
                        break;
                }

            }

            // The message is the completion text, then one space, then the congratulation text
            // with the tier name appended directly.
            SpannableStringBuilder builder = new SpannableStringBuilder();
            builder.append("已完成全部充值");
            builder.append(" ");
            builder.append("恭喜成为" + tierName);

            tipView.setText(builder);
        }
    }

    @Override
    protected void initListener() {
        submitButton.setOnClickListener(this);
    }

    @Override
    protected void initView() {

        submitButton = (DpTextView) findViewById(R.id.button_confirm);
        tipView = (DpTextView) findViewById(R.id.text_result_tip);

    }

    @Override
    public void widgetClick(View v) {
        switch (v.getId()) {
            case R.id.button_confirm:
                Intent intent = new Intent(this, MainActivity.class);
                // The main screen receives keyType 3 on every confirm. This screen does not finish
                // itself here.
                intent.putExtra("keyType", 3);
                startActivity(intent);
                break;
            default:
                break;
        }
    }
}
