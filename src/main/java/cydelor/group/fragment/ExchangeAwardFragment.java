/*
 * Shows the awards the user can exchange, together with gold and cash balances. The balances are
 * first copied from the host ExchangeAwardActivity. A CarIntro request of type "2" then replaces
 * them and supplies the award list. Every reply closes the progress dialog, and a success or a
 * format failure builds the adapter. The list, adapter and labels are static so that setGold can
 * update the gold label from outside once onActivityCreated has run.
 */
package cydelor.group.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.ExchangeAwardActivity;
import cydelor.group.R;
import cydelor.group.adapter.ExchangeAwardsAdapter;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Exchange;
import com.velnovex.net.protocal.model.car.CarIntro;

import java.util.ArrayList;
import java.util.List;

public class ExchangeAwardFragment extends Fragment implements RespListener {

    /**
     * onSuccess replaces this with the list from the reply rather than appending to it.
     */
    private static List<Exchange> awardsBeans;
    private static ExchangeAwardsAdapter adapter;
    private ListView listview_awards;//列表
    private static TextView tv_awards_gold;
    private static TextView tv_awards_vcoin;
    private LinearLayout ll_awards_header;
    /**
     * Stored in onAttach and used as the Context for the dialog, the toast and the adapter.
     */
    private Activity parentAty;
    private TextView no_awards;// 无奖品显示
    private ProgressDialogUtils progressDialogUtils;
    private LinearLayout ll_mask;

    public static ExchangeAwardFragment newInstance(int text, LinearLayout ll_mask) {
        ExchangeAwardFragment exchangeAwardFragment = new ExchangeAwardFragment(ll_mask);
        Bundle args = new Bundle();
        args.putInt("index", text);
        exchangeAwardFragment.setArguments(args);
        return exchangeAwardFragment;
    }

    /**
     * ll_mask is kept only in this field; the no-argument constructor leaves it null.
     */
    public ExchangeAwardFragment(LinearLayout ll_mask) {
        this.ll_mask = ll_mask;
    }

    public ExchangeAwardFragment() {
    }

    @Override
    public void onAttach(final Activity activity) {
        super.onAttach(activity);
        parentAty = activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_exchange_award, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        awardsBeans = new ArrayList<>();
        View rootView = getView();
        listview_awards = (ListView) rootView.findViewById(R.id.listview_awards);
        no_awards = (TextView) rootView.findViewById(R.id.no_awards);
        tv_awards_gold = (TextView) rootView.findViewById(R.id.tv_awards_gold);
        tv_awards_vcoin = (TextView) rootView.findViewById(R.id.tv_awards_vcoin);
        ll_awards_header = (LinearLayout) rootView.findViewById(R.id.ll_awards_header);
        //获取父节点中的数据
        ExchangeAwardActivity exchangeAwardActivity = (ExchangeAwardActivity) getActivity();
        tv_awards_gold.setText(exchangeAwardActivity.getGold() + "");
        tv_awards_vcoin.setText(exchangeAwardActivity.getCash() + "");
        showProgressDialog();
        loadData();
    }

    /**
     * 初始化显示
     */
    private void initLayout() {
        adapter = new ExchangeAwardsAdapter(awardsBeans, parentAty, ll_mask);
        listview_awards.setAdapter(adapter);
        // onSuccess substitutes an empty list when carIntro.exchange is absent, so the
        // empty view is shown in that case.
        if (awardsBeans != null && awardsBeans.size() == 0) {
            listview_awards.setVisibility(View.GONE);
            no_awards.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        String lat = "" + (int) (CurrentUserData.getInstance().currentLat * 1E5D);
        String lng = "" + (int) (CurrentUserData.getInstance().currentLng * 1E5D);
        CarIntro carIntro = new CarIntro("2", lat, lng);
        NetManager.getInstance().requestByTask(carIntro, this);
    }

    @Override
    public void onSuccess(final BaseData data) {
        cancleProgressDialog();
        if (data instanceof CarIntro) {
            CarIntro carIntro = (CarIntro) data;
            if (carIntro != null) {
                awardsBeans = carIntro.exchange != null ? carIntro.exchange : new ArrayList<Exchange>();
                tv_awards_gold.setText(carIntro.gold + "");
                tv_awards_vcoin.setText(carIntro.cash + "");
                // The cash value also becomes the app-wide vcoin, as it does in BuyCarFragment.
                CurrentUserData.getInstance().vcoin = carIntro.cash;
            }
            initLayout();
        }
    }

    @Override
    public void onNetError(final BaseData data) {
        //网络异常，提示获取失败
        cancleProgressDialog();
        // No adapter is built on a network error, so neither the list nor the empty view is
        // updated.
        ToastUtil.showToast(parentAty, "网络异常，获取奖励列表失败", Toast.LENGTH_LONG);
    }

    @Override
    public boolean onFailed(final BaseData data) {
        //获取到数据，但是格式错误
        cancleProgressDialog();
        if (data instanceof CarIntro) {
            // initLayout then shows the empty list created in onActivityCreated, so the empty view
            // appears.
            initLayout();
        }
        return false;
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        if (progressDialogUtils == null) {
            progressDialogUtils = new ProgressDialogUtils(parentAty, getString(R.string.in_load_now), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    // 用户点击返回键取消显示框时，不取消请求动作。
                }
            });
        }
        progressDialogUtils.show();
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        cancleProgressDialog();
    }

    private void cancleProgressDialog() {
        if (progressDialogUtils != null) {
            progressDialogUtils.dismiss();
            progressDialogUtils = null;
        }
    }

    /**
     * Updates the label of the most recently created view. Calling it before any onActivityCreated
     * throws NullPointerException.
     */
    public static void setGold(int gold) {
        tv_awards_gold.setText(gold + "");
    }
}
