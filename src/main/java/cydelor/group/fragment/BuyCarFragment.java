/*
 * Shows the cars the user can buy, together with gold and cash balances. onActivityCreated resets
 * the static list, shows a progress dialog and sends a CarIntro request of type "1". onSuccess
 * keeps only cars already stored locally with a picture and queues the rest for a download
 * service. It then updates the balances and builds the adapter. The list, adapter and labels are
 * static so that updateAdapte can remove a bought car from outside, which requires
 * onActivityCreated to have run first.
 */
package cydelor.group.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.R;
import cydelor.group.adapter.BuyCarAdapter;
import cydelor.group.bean.MyCarBean;
import cydelor.group.database.car.CarDBM;
import cydelor.group.utils.ProgressDialogUtils;

import com.velnovex.appdata.CurrentUserData;
import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.bean.Car;
import com.velnovex.net.protocal.model.car.CarIntro;

import java.util.ArrayList;
import java.util.List;

public class BuyCarFragment extends Fragment implements View.OnClickListener, RespListener {

    private ListView lv_BuyCar;
    private LinearLayout ll_mycar_header;
    /**
     * Static so updateAdapte can refresh it; it points at the view of the most recently created
     * instance.
     */
    private static TextView tv_my_gold;//我的金币显示
    private static TextView tv_awards_vcoin;//我的现金显示
    private TextView no_buycar;//无商品显示
    private static BuyCarAdapter adapter;
    /**
     * Recreated empty in each onActivityCreated and filled by onSuccess. The same list is handed
     * to the adapter.
     */
    private static List<MyCarBean> carBeans;
    private ProgressDialogUtils progressDialog;
    private LinearLayout ll_mask;

    public BuyCarFragment() {
    }

    /**
     * ll_mask is kept only in this field; the no-argument constructor leaves it null.
     */
    public BuyCarFragment(LinearLayout ll_mask) {
        this.ll_mask = ll_mask;
    }

    public static BuyCarFragment newInstance(int text, LinearLayout ll_mask) {
        BuyCarFragment buyCarFregment = new BuyCarFragment(ll_mask);
        Bundle args = new Bundle();
        args.putInt("index", text);
        buyCarFregment.setArguments(args);
        return buyCarFregment;
    }

    /**
     * Shows the new gold value and removes the first car whose id matches. The loop breaks right
     * after the removal because the indices shift. An id that is not in the list changes only the
     * gold label.
     */
    public static void updateAdapte(int id, int gold) {
        tv_my_gold.setText(gold + "");
        for (int i = 0; i < carBeans.size(); i++) {
            MyCarBean carBean = carBeans.get(i);
            if (carBean.getCar_id() == id) {
                carBeans.remove(i);
                break;
            }
        }

        if (adapter != null) {
            adapter.setCarBeans(carBeans);
            adapter.notifyDataSetChanged();
        }

    }


    private void loadData() {
        // Coordinates are sent as integers in units of 1e-5 degree, truncated, so 31.234567
        // becomes "3123456". ExchangeAwardFragment builds the same request with type "2".
        String lat = "" + (int) (CurrentUserData.getInstance().currentLat * 1E5D);
        String lng = "" + (int) (CurrentUserData.getInstance().currentLng * 1E5D);
        CarIntro carIntro = new CarIntro("1", lat, lng);
        NetManager.getInstance().requestByTask(carIntro, this);
    }

    @Override
    public void onSuccess(final BaseData data) {
        if (isAdded()) {
            destroyProgressDialog();
            if (data instanceof CarIntro) {
                CarIntro carIntro = (CarIntro) data;
                ArrayList<String> updids = new ArrayList<String>();
                //判断是否可新的车图片
                if (carIntro != null && carIntro.car != null) {
                    for (int i = 0; i < carIntro.car.size(); i++) {
                        Car car = carIntro.car.get(i);
                        // Cars with an empty id are skipped; a non-numeric id makes
                        // Integer.valueOf throw NumberFormatException.
                        if (!"".equals(car.car_id)) {
                            int cid = Integer.valueOf(car.car_id);
                            MyCarBean carBean = CarDBM.getMyCar(cid, getActivity());
                            // A car already in the local table is listed only when its picture is
                            // stored and the server sent a non-empty request value, which then
                            // overwrites the local price.
                            if (carBean != null) {
                                Bitmap bitmap = CarDBM.getMyCarPic(cid, getActivity());
                                if (bitmap != null && !"".equals(car.request)) {
                                    carBean.setCar_price(Integer.valueOf(car.request));//防止car的价格变化
                                    carBeans.add(carBean);
                                }
                            } else {
                                // Cars missing from the local table are not listed in this pass;
                                // their ids are passed to the download service.
                                updids.add(cid + "");
                            }
                        }
                    }
                    if (updids.size() > 0) {
                        downLoadCarService(updids);
                    }
                }
                if (carIntro != null) {
                    int gold = carIntro.gold;
                    tv_my_gold.setText(gold + "");
                    tv_awards_vcoin.setText(carIntro.cash + "");
                    CurrentUserData.getInstance().vcoin = carIntro.cash;
                }
                // Runs even when there are no cars, so the empty view appears.
                initLayout();
            }
        }
    }

    @Override
    public void onNetError(final BaseData data) {
        // Only the dialog is closed; no adapter is set, so the list stays blank.
        destroyProgressDialog();
        if (data instanceof CarIntro) {

        }
    }

    @Override
    public boolean onFailed(final BaseData data) {
        //数据错误
        if (isAdded()) {
            destroyProgressDialog();
            if (data instanceof CarIntro) {
                CarIntro carIntro = (CarIntro) data;
                // The toast and the hidden header apply only when the car list is absent.
                // initLayout then shows whatever carBeans already holds, which is empty on the
                // first load.
                if (carIntro == null || carIntro.car == null) {
                    Toast.makeText(getActivity(), getResources().getString(R.string.get_fault_repeat), Toast.LENGTH_SHORT).show();
                    ll_mycar_header.setVisibility(View.GONE);
                }
                initLayout();
            }
        }
        return false;
    }

    /**
     * 启动下载车的service
     */
    private void downLoadCarService(ArrayList<String> upIds) {
        Log.d("mytest", "buycarstartservice-->");
        if (isAdded()) {
            // setPackage limits the implicit action to this app's package, and the ids travel in
            // the "updids" string-list extra.
            getActivity().startService(new Intent("cn.velnovex.edog.service.action.START")
                    .setPackage(getActivity().getPackageName()).putStringArrayListExtra("updids", upIds));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_buy_car, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Reset here so that a reload does not append to the cars of an earlier view.
        carBeans = new ArrayList<>();
        View rootView = getView();
        lv_BuyCar = (ListView) rootView.findViewById(R.id.lv_BuyCar);
        no_buycar = (TextView) rootView.findViewById(R.id.no_buycar);
        tv_my_gold = (TextView) rootView.findViewById(R.id.tv_my_gold);
        tv_awards_vcoin = (TextView) rootView.findViewById(R.id.tv_awards_vcoin);
        ll_mycar_header = (LinearLayout) rootView.findViewById(R.id.ll_mycar_header);
        showProgressDialog();
        loadData();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }

    /**
     * 初始化显示
     */
    private void initLayout() {
        // Each call builds a new adapter. An empty list hides the list view, and nothing in this
        // class shows it again.
        adapter = new BuyCarAdapter(carBeans, getActivity(), ll_mask);
        lv_BuyCar.setAdapter(adapter);
        if (carBeans.size() == 0) {
            lv_BuyCar.setVisibility(View.GONE);
            no_buycar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示进度对话框
     */
    private void showProgressDialog() {
        // The dialog is reused while it exists. Its cancel listener does nothing, so the request
        // still completes and its callback runs.
        if (progressDialog == null) {
            progressDialog = new ProgressDialogUtils(getActivity(), getString(R.string.in_load_now), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(final DialogInterface dialog) {
                    // 用户点击返回键取消显示框时，不取消请求动作。
                }
            });
        }
        progressDialog.show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        destroyProgressDialog();
    }

    /**
     * 销毁进度展示框
     */
    private void destroyProgressDialog() {
        // Nulling the field makes a second call do nothing and lets showProgressDialog build a
        // fresh dialog.
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

}
