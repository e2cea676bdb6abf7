/*
 * Lets the user type a car model name that is not in the list and returns it to the calling
 * activity. On confirm, an empty name shows a toast and keeps the screen open. Otherwise the name
 * and the fixed id "99999" go back in the result intent with Contant.RESULT_CODE, and the screen
 * closes.
 */
package cydelor.group.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Contant;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;

import cn.velnovex.edog.CTBActivity;

/**
 * 我的爱车没有-自己填一个
 */
public class MisMatchCarActivity extends CTBActivity implements View.OnClickListener {

    private Button btn_edit_ok;

    private EditText et_car_name;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mismatch_carmodel);
        setTitleBar();
        et_car_name = (EditText) findViewById(R.id.et_car_name);
        btn_edit_ok = (Button) findViewById(R.id.btn_edit_ok);
        btn_edit_ok.setOnClickListener(this);
    }

    private void setTitleBar() {
        ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        // The right title button is hidden, so only the back button and the confirm button reach
        // onClick.
        imagebutton_right.setVisibility(View.GONE);
        imagebutton_right.setOnClickListener(this);
        imagebutton_left.setOnClickListener(this);
        TextView text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(R.string.str_mismatch_carmodel_title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imagebutton_left:
                TitleBarUtils.leftEvent(this);
                break;
            case R.id.btn_edit_ok:
                String carName = et_car_name.getText().toString();
                // TextUtils.isEmpty checks only for null or zero length, so a name made only of
                // spaces is accepted.
                if (TextUtils.isEmpty(carName)) {
                    ToastUtil.showToast(this, "车型不能为空", 3000);
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("car_first_name", carName);
                    intent.putExtra("car_id", "99999");
                    this.setResult(Contant.RESULT_CODE, intent);
                    this.finish();
                }
                break;
        }
    }

}
