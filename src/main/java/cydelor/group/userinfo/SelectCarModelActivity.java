/*
 * Lets the user pick a car model at two levels: a left list of top-level entries loaded once from
 * the server and sorted, and a right list of sub-entries that slides in when a left entry is
 * tapped. Both lists are PinnedHeaderListViews whose adapters are also their scroll listeners, and
 * a side letter bar moves the left list. Tapping a right entry returns its id, its group name and
 * its own name to the caller with Contant.RESULT_CODE; a result from MisMatchCarActivity is passed
 * through the same way.
 */
package cydelor.group.userinfo;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cydelor.group.R;
import cydelor.group.utils.Contant;
import cydelor.group.utils.TitleBarUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.view.AnimationSildingLayout;
import cydelor.group.view.PinnedHeaderListView;
import cydelor.group.view.SideBar;

import cn.velnovex.edog.CTBActivity;

import com.velnovex.net.protocal.NetManager;
import com.velnovex.net.protocal.listener.RespListener;
import com.velnovex.net.protocal.model.BaseData;
import com.velnovex.net.protocal.model.user.GetCarModelList;
import com.velnovex.net.protocal.model.user.GetCarModelList.CarModel;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 选择车型
 */
public class SelectCarModelActivity extends CTBActivity implements
        RespListener, View.OnClickListener {
	public static final String EXTRA_SHOW_RIGHT_BUTTON = "show_right_button";
    private PinnedHeaderListView mLeftListView;
    private PinnedHeaderListView mRightListView;
    private CarModelAdapter mLeftAdapter;
    private SubCarModelAdapter mRightAdapter;
    /**
     * Backing list of the left adapter, filled in onSuccess.
     */
    private List<CarModel> models = new ArrayList<CarModel>();
    /**
     * Backing list of the right adapter, replaced on each left tap.
     */
    private List<CarModel> subModels = new ArrayList<CarModel>();
    private TextView showToastView;// A-Z显示view
    private SideBar sideBar;// 侧边栏

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_carmodel);
        setUpRootView();
        loadData();
    }

    private void setUpRootView() {
        setUpTitleBar();

        mLeftListView = (PinnedHeaderListView) findViewById(R.id.carmodel_left_listview);
        mRightListView = (PinnedHeaderListView) findViewById(R.id.carmodel_right_listview);
        View leftHeaderView = LayoutInflater.from(this).inflate(
                R.layout.layout_item_carmodel_header, mLeftListView, false);
        mLeftListView.setPinnedHeader(leftHeaderView);
        mLeftAdapter = new CarModelAdapter(this, 0, models);
        mLeftListView.setAdapter(mLeftAdapter);
        mLeftListView.setOnScrollListener(mLeftAdapter);

        View rightHeaderView = LayoutInflater.from(this).inflate(
                R.layout.layout_item_sub_carmodel_header, mRightListView, false);
        mRightListView.setPinnedHeader(rightHeaderView);
        mRightAdapter = new SubCarModelAdapter(this, 0, subModels);
        mRightListView.setAdapter(mRightAdapter);
        mRightListView.setOnScrollListener(mRightAdapter);
        
        sideBar = (SideBar) findViewById(R.id.sideBar);
	    setSlideTextSize();
	    showToastView = (TextView) findViewById(R.id.show_title_textview);
	    sideBar.setShowChooseText(showToastView);
	    // A touched letter moves the left list to the position its adapter reports for that code;
	    // -1 means no entry for the letter, and the list stays where it is.
	    sideBar.setOnTouchingChangedListener(new SideBar.OnTouchingChangedListener() {
            
            @Override
            public void onTouchingChanged(String s) {
                int index = mLeftAdapter.getSelectionPositionByCode(s);
                if(index != -1){
                    mLeftListView.setSelection(index);
                }
            }
        });
	    
        final AnimationSildingLayout slidingLayout = (AnimationSildingLayout) findViewById(R.id.main_slayout); 
        RelativeLayout rightView  = (RelativeLayout) findViewById(R.id.parentView_layout);
        slidingLayout.initLayout(mLeftListView, rightView, mRightListView);
        
        mLeftListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // Flattens up to two levels below the tapped entry. Children with their own sub
                // list add those sub entries, each tagged in code with the child's name; children
                // without one are added themselves, tagged with the tapped entry's name. Example:
                // entry A with child S1 holding m1 and m2, plus leaf child S2, gives m1 and m2
                // tagged S1 and S2 tagged A.
                CarModel model = mLeftAdapter.getItem(position);

                List<CarModel> subModels = model.sub;
                List<CarModel> tempModels = new ArrayList<CarModel>();
                if (subModels != null) {
                    for (CarModel carModel : subModels) {
                        
                        if(carModel.sub != null){
                            
                            for (CarModel subCarmodel : carModel.sub) {
                                // code is written into the model objects themselves, so a later
                                // tap on the same entry writes the same values again.
                                subCarmodel.code = carModel.name;
                                tempModels.add(subCarmodel);
                            } 
                            
                        }else{
                            carModel.code = model.name;
                            tempModels.add(carModel);
                        }
                        
                       
                    }
                }
                // Old right entries are dropped before the new ones are added, then the panel
                // slides in for the tapped position.
                mRightAdapter.clear();
                for (CarModel carModel : tempModels) {
                    mRightAdapter.add(carModel);
                }
                
                slidingLayout.startSildingInAnimation(position);
            }
        });
        
        mRightListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                    int position, long id) {
                
                // code and name become the two parts of the label in MyLoveCarActivity, e.g. "S1
                // m1"; the id is what that screen's profile update sends.
                CarModel carModel = mRightAdapter.getItem(position);
                Intent result = new Intent();
                result.putExtra("car_id", carModel.id);
                result.putExtra("car_first_name", carModel.code);
                result.putExtra("car_second_name", carModel.name);
                setResult(Contant.RESULT_CODE, result);
                finish();
            }
        });
        
    }

    private void setUpTitleBar() {
        ImageButton imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        ImageButton imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        // The right button is hidden but still wired to open MisMatchCarActivity.
        imagebutton_right.setVisibility(View.GONE);
        imagebutton_right.setImageResource(R.drawable.btn_no_find);
        imagebutton_right.setOnClickListener(this);
        imagebutton_left.setOnClickListener(this);
        TextView text_title = (TextView) findViewById(R.id.text_title);
        text_title.setText(R.string.str_carmodel_title);
    }

    private void loadData() {
        GetCarModelList model = new GetCarModelList();
        NetManager.getInstance().requestByTask(model, this);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.imagebutton_left) {
                TitleBarUtils.leftEvent(this);
        } else if (id == R.id.imagebutton_right) {
                Intent intent = new Intent(this, MisMatchCarActivity.class);
                startActivityForResult(intent, Contant.REQUEST_CODE_CAR);
        }
    }

    @Override
    public void onSuccess(BaseData data) {
        // A null list leaves the left list as it was; otherwise the list is replaced by the
        // entries sorted in CarModel's natural order.
        if (data instanceof GetCarModelList) {
            GetCarModelList modelList = (GetCarModelList) data;
            List<CarModel> tempList = modelList.list;
            if (tempList != null) {
                mLeftAdapter.clear();
                Collections.sort(tempList);
                for (CarModel carModel : tempList) {
                    mLeftAdapter.add(carModel);
                }
                mLeftAdapter.notifyDataSetChanged();
            }

        }
    }

    @Override
    public void onNetError(BaseData data) {
        ToastUtil.showToast(this, R.string.request_net_err, 3000);
    }

    @Override
    public boolean onFailed(BaseData data) {
        ToastUtil.showToast(this, data.message, 3000);
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only an intent coming back from MisMatchCarActivity with Contant.RESULT_CODE is
        // forwarded, unchanged, as this screen's own result.
        if (data != null && resultCode == Contant.RESULT_CODE && requestCode == Contant.REQUEST_CODE_CAR) {
            setResult(Contant.RESULT_CODE, data);
            finish();
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
    
	/**
	 * Picks the side bar's normal and selected text sizes from integer resources for landscape or
	 * portrait; runs at setup and on each configuration change.
	 */
	public void setSlideTextSize() {
		if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {  
			int textsize = getResources().getInteger(R.integer.slidebar_landscape_textsize);
			int selectSize = getResources().getInteger(R.integer.slidebar_landscape_select_textsize);
			sideBar.setTextSize(textsize, selectSize);
		} else { 
			int textsize = getResources().getInteger(R.integer.slidebar_portrait_textsize);
			int selectSize = getResources().getInteger(R.integer.slidebar_portrait_select_textsize);
			sideBar.setTextSize(textsize, selectSize);
		}
	}
	
	/**
	 * Called when the activity handles the configuration change itself rather than being
	 * recreated, so the side bar sizes are refreshed here.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		setSlideTextSize();
	}

}
