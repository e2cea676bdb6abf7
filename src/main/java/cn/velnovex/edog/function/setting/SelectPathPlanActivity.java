/*
 * Lets the user pick one of five route-planning options numbered 0 to 4, stored through
 * setPathOption on AppSettings and read back with getPathOption. onCreate builds the title bar,
 * binds the rows and check images, then marks the stored option. Each row click writes its number
 * and redraws the marks. The row id, the stored number and the check field all carry the same
 * number.
 */
package cn.velnovex.edog.function.setting;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.utils.AppSettings;

public class SelectPathPlanActivity extends BaseActivity implements View.OnClickListener {

	private RelativeLayout pathOption0Layout;
	private ImageView pathOption0Check;
	
	private RelativeLayout pathOption1Layout;
	private ImageView pathOption1Check;
	
	private RelativeLayout pathOption2Layout;
	private ImageView pathOption2Check;
	
	private RelativeLayout pathOption3Layout;
	private ImageView pathOption3Check;
	
	private RelativeLayout pathOption4Layout;
	private ImageView pathOption4Check;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_path_plan_setting);
		
		initTitleBar();
		initViews();
		// Must run after initViews, because updateSelection touches the check fields, which are
		// null until they are bound.
		updateSelection(AppSettings.getInstance().getPathOption());
	}

	private void initTitleBar() {
		showLeftButton();
		setLeftButtonText(R.string.back);
		setTitle("默认计算路径条件");

		this.setLeftButtonListener(new PathPlanBackListener(this));
	}
	/**
	 * Back animates out, and the key still reaches the base class afterwards.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		switch(keyCode){
		case KeyEvent.KEYCODE_BACK:
			exitWithAnimation();
			break;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	private void initViews() {
		pathOption0Layout = (RelativeLayout) findViewById(R.id.path_plan_0);
		pathOption1Layout = (RelativeLayout) findViewById(R.id.path_plan_1);
		pathOption2Layout = (RelativeLayout) findViewById(R.id.path_plan_2);
		pathOption3Layout = (RelativeLayout) findViewById(R.id.path_plan_3);
		pathOption4Layout = (RelativeLayout) findViewById(R.id.path_plan_4);
		
		// One listener serves all the rows; onClick dispatches on the row id.
		pathOption0Layout.setOnClickListener(this);
		pathOption1Layout.setOnClickListener(this);
		pathOption2Layout.setOnClickListener(this);
		pathOption3Layout.setOnClickListener(this);
		pathOption4Layout.setOnClickListener(this);
		
		pathOption0Check = (ImageView)findViewById(R.id.path_plan_0_check);
		pathOption1Check = (ImageView)findViewById(R.id.path_plan_1_check);
		pathOption2Check = (ImageView)findViewById(R.id.path_plan_2_check);
		pathOption3Check = (ImageView)findViewById(R.id.path_plan_3_check);
		pathOption4Check = (ImageView)findViewById(R.id.path_plan_4_check);
	}

	@Override
	public void onClick(View v) {
		// Stores through the setter before redrawing; ids that are not listed are ignored.
		switch(v.getId()){
		case R.id.path_plan_0:
			AppSettings.getInstance().setPathOption(0);
			updateSelection(0);
			break;
		case R.id.path_plan_1:
			AppSettings.getInstance().setPathOption(1);
			updateSelection(1);
			break;
		case R.id.path_plan_2:
			AppSettings.getInstance().setPathOption(2);
			updateSelection(2);
			break;
		case R.id.path_plan_3:
			AppSettings.getInstance().setPathOption(3);
			updateSelection(3);
			break;
		case R.id.path_plan_4:
			AppSettings.getInstance().setPathOption(4);
			updateSelection(4);
			break;
		}
	}
	
	/**
	 * Hides every mark, then shows the one matching pathOpt, so 3 shows only pathOption3Check. A
	 * value outside 0 to 4 matches no case and leaves all five hidden.
	 */
	private void updateSelection(int pathOpt){
		pathOption0Check.setVisibility(View.INVISIBLE);
		pathOption1Check.setVisibility(View.INVISIBLE);
		pathOption2Check.setVisibility(View.INVISIBLE);
		pathOption3Check.setVisibility(View.INVISIBLE);
		pathOption4Check.setVisibility(View.INVISIBLE);
		
		switch(pathOpt){
		case 0:
			pathOption0Check.setVisibility(View.VISIBLE);
			break;
		case 1:
			pathOption1Check.setVisibility(View.VISIBLE);
			break;
		case 2:
			pathOption2Check.setVisibility(View.VISIBLE);
			break;
		case 3:
			pathOption3Check.setVisibility(View.VISIBLE);
			break;
		case 4:
			pathOption4Check.setVisibility(View.VISIBLE);
			break;
		}
	}
}
