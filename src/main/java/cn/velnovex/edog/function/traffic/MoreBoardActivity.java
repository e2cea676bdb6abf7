/*
 * Shows a list of board entries for the board currently selected in BoardManager. onCreate builds
 * the title bar, binds the ListView, then loads the data. That order matters, because
 * loadBoardData sets the adapter and the listener on boardListView, which is null until initViews
 * runs. Item taps go to a BoardItemClickListener created with this activity.
 */
package cn.velnovex.edog.function.traffic;

import android.os.Bundle;
import android.widget.AdapterView;
import android.widget.ListView;

import cn.velnovex.edog.R;
import cn.velnovex.edog.common.BaseActivity;
import cn.velnovex.edog.utils.BoardRepository;

import java.util.List;

public class MoreBoardActivity extends BaseActivity{
	private BoardListAdapter boardAdapter;
	private ListView boardListView;
	private AdapterView.OnItemClickListener itemClickListener = new BoardItemClickListener(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateContent(R.layout.activity_board);
		initTitleBar();
		initViews();
		loadBoardData();
	}
	
	List<String> boardItems;
	
	private void loadBoardData(){
		// The board at the selected index, converted to a string, is the key passed to
		// BoardRepository, and the list that comes back is shown as it is.
		boardItems = BoardRepository.getInstance().queryBoards(""+ String.valueOf(BoardManager.getInstance().getBoards().get(BoardManager.getInstance().getSelectedIndex())));
		boardAdapter = new BoardListAdapter(this);
		boardAdapter.setItems(boardItems);
		boardListView.setAdapter(boardAdapter);
		
		boardListView.setOnItemClickListener(itemClickListener);
		// A zero divider height and a transparent cache colour hint remove the separator lines and
		// the solid scrolling background.
		boardListView.setDividerHeight(0); 

		boardListView.setHeaderDividersEnabled(false);
		boardListView.setCacheColorHint(0);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
	}
	
	private void initViews() {
		boardListView = (ListView)findViewById(R.id.listview_board);
	}
	
	private void initTitleBar() {
		showLeftButton();
		setLeftButtonText(R.string.back);
		setTitleText("路况看板");

		this.setLeftButtonListener(new BoardBackListener(this));
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

}
