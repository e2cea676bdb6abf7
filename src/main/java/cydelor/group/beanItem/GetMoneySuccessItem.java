/*
 * Shows one reward task row. setData fills in the title, the reward icon and amount, and an
 * optional car-unlock line looked up in the local car database. It also sets a claim area whose
 * state comes from the task's type. A tap on the claim button goes to the adapter's
 * RecieveButtonClickListener with the task id, name, the animation image view and the car id.
 * setData stores the listener and task, and reset drops them.
 */
package cydelor.group.beanItem;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.adapter.GetMoneySuccessAdapter;

import com.velnovex.db.DataBaseHelper;
import com.velnovex.db.carinfo.CarInfo;
import com.velnovex.net.protocal.model.task.TaskInfo;

public class GetMoneySuccessItem extends RelativeLayout implements View.OnClickListener {

    private TextView textItemTitle;
    private LinearLayout viewUnlock;
    private TextView textUnlockCar;
    private TextView textCarname;
    private ImageView imageUnlockGold;
    private TextView textUnlockGoldNum;
    private ImageView image_gold_anim;
    private TextView btnRecieveGold;
    private ProgressBar progressbarRecieve;
    private TextView textRecieve;

    /**
     * Set together with gt by setData and cleared by reset; onClick does nothing while it is null.
     */
    private GetMoneySuccessAdapter.RecieveButtonClickListener rbc;
    private TaskInfo.Info gt;

    public GetMoneySuccessItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    /**
     * The database lookup in setData uses this context, so it is assigned before any binding.
     */
    public GetMoneySuccessItem(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(R.layout.list_item_getmoney_success, this, true);
        this.context = context;
        findViews();
    }

    private void findViews() {
        textItemTitle = (TextView) findViewById(R.id.text_item_title);
        viewUnlock = (LinearLayout) findViewById(R.id.view_unlock);
        textUnlockCar = (TextView) findViewById(R.id.text_unlock_car);
        textCarname = (TextView) findViewById(R.id.text_carname);
        imageUnlockGold = (ImageView) findViewById(R.id.image_unlock_gold);
        textUnlockGoldNum = (TextView) findViewById(R.id.text_unlock_gold_num);
        image_gold_anim = (ImageView) findViewById(R.id.image_gold_anim);
        btnRecieveGold = (TextView) findViewById(R.id.btn_recieve_gold);
        textRecieve = (TextView) findViewById(R.id.text_recieve);
        progressbarRecieve = (ProgressBar) findViewById(R.id.progressbar_recieve);
        btnRecieveGold.setOnClickListener(this);
    }

    public void reset() {
        textItemTitle.setText("");
        textUnlockGoldNum.setText("");
        textCarname.setText("");
        rbc = null;
        gt = null;
    }

    private Context context;

    /**
     * rtype 2 shows the vcoin icon with rcash as the amount; any other rtype shows the money icon
     * with rgold turned into text.
     */
    public void setData(TaskInfo.Info gt, final GetMoneySuccessAdapter.RecieveButtonClickListener rbc) {
        this.rbc = rbc;
        this.gt = gt;
        textItemTitle.setText(gt.name);
        if (gt.rtype == 2) {
            imageUnlockGold.setImageResource(R.drawable.icon_myautopia_vcoin);
            image_gold_anim.setImageResource(R.drawable.icon_myautopia_vcoin);
            textUnlockGoldNum.setText(gt.rcash);
        } else {
            imageUnlockGold.setImageResource(R.drawable.icon_myautopia_money);
            image_gold_anim.setImageResource(R.drawable.icon_myautopia_money);
            textUnlockGoldNum.setText("" + gt.rgold);
        }
        // The unlock line appears only when rcarid is positive and the car database has that id.
        // Otherwise it is hidden, so a reused row does not keep an old car name.
        if (Integer.valueOf(gt.rcarid) > 0) {
            CarInfo carBean = DataBaseHelper.getInstance(context).getCarDBManager().getById(Integer.valueOf(gt.rcarid));
            if (carBean != null) {
                Log.e("mytest","gt.rcarid-->"+gt.rcarid);
                viewUnlock.setVisibility(View.VISIBLE);
                textCarname.setText(carBean.getCarname());
            } else {
                viewUnlock.setVisibility(View.GONE);
            }

        } else {
            viewUnlock.setVisibility(View.GONE);
        }
        // type selects the claim area state: 1 created, 2 completed, 3 claimed, 4 claiming.
        setRecieveState(Integer.valueOf(gt.type));
    }

    @Override
    public void onClick(View v) {
        if (v == btnRecieveGold) {
            if (rbc != null) {
                // Hands over the task id, name, this row's gold animation image and the unlock car
                // id.
                rbc.doGetGold(gt == null ? null : gt.task_id, gt.name,
                        image_gold_anim, Integer.valueOf(gt.rcarid));
            }
        }
    }

    /**
     * Values outside 1 to 4 change nothing. INVISIBLE keeps the button's space in the layout. Only
     * state 2 enables the button and state 1 disables it; states 3 and 4 hide it without changing
     * that setting.
     */
    private void setRecieveState(int type) {
        // 1创建状态 2完成状态3已领取状态 4领取中
        if (type == 2) {// 完成状态
            btnRecieveGold.setVisibility(View.VISIBLE);
            textRecieve.setVisibility(View.GONE);
            btnRecieveGold.setText("领取奖励");
            btnRecieveGold.setTextColor(Color.WHITE);
            progressbarRecieve.setVisibility(View.GONE);
            btnRecieveGold.setEnabled(true);
            btnRecieveGold.setBackgroundDrawable(getResources().getDrawable(
                    R.drawable.btn_green));
        } else if (type == 3) {// 已领取状态
            btnRecieveGold.setVisibility(View.INVISIBLE);
            textRecieve.setVisibility(View.VISIBLE);
            progressbarRecieve.setVisibility(View.GONE);
            textRecieve.setText("已领取");
            textRecieve.setTextColor(Color.rgb(75, 190, 115));
        } else if (type == 1) {// 创建状态
            btnRecieveGold.setVisibility(View.VISIBLE);
            textRecieve.setVisibility(View.INVISIBLE);
            progressbarRecieve.setVisibility(View.GONE);
            btnRecieveGold.setText("待完成");
            btnRecieveGold.setTextColor(Color.GRAY);
            btnRecieveGold.setEnabled(false);
            btnRecieveGold.setBackgroundColor(Color.WHITE);
        } else if (type == 4) {// 领取中状态
            btnRecieveGold.setVisibility(View.INVISIBLE);
            textRecieve.setVisibility(View.INVISIBLE);
            progressbarRecieve.setVisibility(View.VISIBLE);
        }

    }

    private TranslateAnimation animation;
    private AlphaAnimation alpha;

}
