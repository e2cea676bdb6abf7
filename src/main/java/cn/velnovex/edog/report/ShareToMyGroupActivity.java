/*
 * Lets the user pick which of their groups a report goes to, or none for a public report, and
 * hands the choice back through the static sSelectListener. onCreate turns the group id from the
 * intent into a list position, and list taps only move that position. The choice is delivered when
 * the confirm button or the back key closes the screen. Position 0 means public and position N
 * means the group at index N - 1.
 */
package cn.velnovex.edog.report;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.velnovex.edog.BaseActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.velnovex.edog.database.dao.GroupDao;
import cn.velnovex.edog.model.GroupBeanItem;
import cn.velnovex.edog.myautopia.MyAutopiaGroupActivity;
import cydelor.group.utils.ProgressDialogUtils;

import java.util.List;

public class ShareToMyGroupActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

  private ListView listView;
  ImageView headerIcon;
  TextView headerText;
  ImageView headerImage;
  private ImageButton confirmButton;
  private ImageButton createGroupButton;
  List<GroupBeanItem> groups;
  private GroupAdapter adapter;
  int selectedPosition = 1; // 0-自公开,1-第一个群组,2-第二个群组……
  /**
   * Must be set before this activity starts, because confirm and back call it without a null
   * check.
   */
  public static GroupSelectListener sSelectListener = null;
  private ProgressDialogUtils loadingDialog;
  private String currentCid = "";

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentLayout(R.layout.group_page);
    // The launching intent must carry extras; locateSelected matches groups against this id.
    currentCid = getIntent().getExtras().getString("cid");
    locateSelected();
    initViews();
    setTitleIcon(R.drawable.my_group_icon);
  }
  
  private void initViews() {
    setTitleText(R.string.select_my_group);
    listView = (ListView) findViewById(R.id.group_list);
    adapter = new GroupAdapter(this);
    listView.setAdapter(adapter);
    listView.setOnItemClickListener(this);
    confirmButton = (ImageButton) findViewById(R.id.confirm);
    confirmButton.setOnClickListener(this);
    createGroupButton = (ImageButton) findViewById(R.id.create_groups);
    createGroupButton.setOnClickListener(this);
  }
  
  @Override
  public void onBackPressed() {
    finish();
    super.onBackPressed();
  }

  @Override
  protected void onDestroy() {
    dismissLoading();
    super.onDestroy();
  }
  
  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    // Uses the same 0-public, N-group scheme as the field; notifyDataSetChanged redraws the rows
    // so the adapter can show the new choice.
    selectedPosition = position;
    adapter.notifyDataSetChanged();
  }

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.confirm:
        // With no groups loaded, confirm reports nothing, even when public is selected.
        if (groups != null && groups.size() > 0) {
          if(selectedPosition>0){
            sSelectListener.onGroupSelected(groups.get(selectedPosition-1).getCid(),groups.get(selectedPosition-1).getType(),groups.get(selectedPosition-1).getName());
          }else if(selectedPosition == 0){
            sSelectListener.onGroupSelected("", "", "");
          }
        }
        finish();
        break;
      case R.id.create_groups:
        Intent intent = new Intent(context, MyAutopiaGroupActivity.class);
        // Passes tips = 2 to the group screen; this screen stays underneath and reloads its list
        // in onResume.
        intent.putExtra("tips", 2);
        context.startActivity(intent);
        break;
    }
    super.onClick(v);
  }
  
  @Override
  public boolean onKeyDown(int keyCode, KeyEvent event) {
    if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
      if (groups != null && groups.size() > 0) {
        if(selectedPosition>0){
          sSelectListener.onGroupSelected(groups.get(selectedPosition-1).getCid(),groups.get(selectedPosition-1).getType(),groups.get(selectedPosition-1).getName());
        }else if(selectedPosition == 0){
          sSelectListener.onGroupSelected("", "", "");
        }
      }else{
        if (selectedPosition == 0) {
          sSelectListener.onGroupSelected("", "", "");
        }
      }
      finish();
    }
    return super.onKeyDown(keyCode, event);
  }

  private void locateSelected(){
    // If the cid matches the group at index 2, selectedPosition becomes 3; with no match it keeps
    // its default of 1, the first group.
    groups = GroupDao.getAllGroups();
    for (int i = 0; i < groups.size(); i++) {
      if(currentCid.equals(groups.get(i).getCid())){
        selectedPosition = i+1;
        break;
      }
    }
  }
  
  private void dismissLoading(){
    if(loadingDialog!=null){
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  @Override
  protected void onResume() {
    super.onResume();
    // Groups are reloaded, e.g. after creating one, but selectedPosition is not recomputed, so it
    // keeps the same index into the new list.
    groups = GroupDao.getAllGroups();
    adapter.notifyDataSetChanged();
    UMengClickAgent.onResume(this);
  }
  @Override
  protected void onPause() {
    super.onPause();
    UMengClickAgent.onPause(this);
  }
}
