/*
 * Shows the user's cars grouped from the local car table, without any network request.
 * onActivityCreated first builds the list view and an empty adapter. initData then reads the cars
 * with getAllDynamic(2, ...), sorts them with ComparatorMyCarBean and groups them through
 * MyCarBean.getLockCarMap and getLockCars. The grouped lists are handed to the adapter. initLayout
 * must run first because initData writes into the adapter it creates.
 */
package cydelor.group.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import cydelor.group.R;
import cydelor.group.adapter.FashionCarAdapter;
import cydelor.group.bean.ComparatorMyCarBean;
import cydelor.group.bean.MyCarBean;
import cydelor.group.database.car.CarDBM;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FashionCarFragment extends Fragment implements View.OnClickListener {
    private static FashionCarFragment fashionCarFragment;
    private ListView fashionCarView;
    /**
     * Static and replaced by each initLayout call, so it belongs to the most recent view.
     */
    private static FashionCarAdapter adapter;
    private LinearLayout ll_mask;

    /**
     * The static field always points to the newest instance.
     */
    public static FashionCarFragment newInstance(int text) {
        fashionCarFragment = new FashionCarFragment();
        Bundle args = new Bundle();
        args.putInt("index", text);
        fashionCarFragment.setArguments(args);
        return fashionCarFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fashion_car, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initLayout();
        initData();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        List<MyCarBean> lockCarList = new ArrayList<>();
        List<List<MyCarBean>> lockCars = new ArrayList<>();
        //获得所有车的信息，包括锁车及已解锁车辆
        List<MyCarBean> myCarBeans = CarDBM.getAllDynamic(2, getActivity());
        ComparatorMyCarBean comparator = new ComparatorMyCarBean();
        // The list read from the table is sorted in place before it is grouped.
        Collections.sort(myCarBeans, comparator);
        //得到所有车的集合
        lockCars = MyCarBean.getLockCars(MyCarBean.getLockCarMap(myCarBeans, getActivity()));
        adapter.setMyCarList(lockCars);
        adapter.notifyDataSetChanged();
    }

    /**
     * 初始化显示
     */
    private void initLayout() {
        View rootView = getView();
        fashionCarView = (ListView) rootView.findViewById(R.id.lv_fashionCar);
        // Unlike the other fragments, this one looks up ll_mask in the host activity's layout.
        // That layout must contain R.id.ll_mask, or the adapter receives null.
        ll_mask = (LinearLayout) getActivity().findViewById(R.id.ll_mask);
        adapter = new FashionCarAdapter(new ArrayList<List<MyCarBean>>(), getActivity(), ll_mask);
        fashionCarView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            default:
                break;
        }
    }
}
