/*
 * Search screen for adding a favorite: the user types or speaks a keyword, and the result opens in
 * SearchResultActivity with search_result_operate set to 1. While the input is empty the list
 * shows the user's keyword history. Each non-empty edit sends a keyword suggestion request to
 * SearchAPI. The suggestions come back through update, which SearchAPI calls only while the screen
 * is registered as an observer between onResume and onPause. The list and cancel button are shown
 * only while the input has focus, and picking a row or submitting text starts the search.
 */
package com.norveren.app.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.CTBActivity;
import cn.velnovex.edog.R;

import com.norveren.app.main.MapMainActivity;
import com.norveren.app.search.adapter.SearchSuggestAdapter;
import com.norveren.app.search.api.SearchAPI;
import com.norveren.app.search.common.Util;
import com.norveren.app.search.mapvoice.MapVoiceController;
import com.norveren.app.search.mapvoice.RecognizerResultListener;
import com.norveren.app.search.model.SearchResultState;
import com.norveren.app.search.model.Suggest;
import com.velnovex.appdata.CurrentUserData;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SearchAddFavoriteActivity extends CTBActivity implements View.OnClickListener, Observer {
	private TextView text_title;
	private ImageButton imagebutton_left;
	private ImageButton imagebutton_right;
	
	private RelativeLayout rl_search_bar;
	private ImageButton btn_search_bar_right_operate;
	private EditText editText;
	private Button btn_search_bar_cancel;
	private ListView lv_suggest;
	/**
	 * The adapter is given this same list, so each refill is a clear plus addAll followed by
	 * notifyDataSetChanged rather than a new adapter.
	 */
	private List<Suggest> suggestData = new ArrayList<Suggest>();
	/**
	 * False while the list holds history and true while it holds suggestions; it is passed to the
	 * adapter on each switch.
	 */
	private boolean bSuggestMode;
	private int searchKeywordSuggestionRequestCode;
	private SearchSuggestAdapter suggestAdapter;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search_add_favorite);
		init();
		initTitleBar();
		initView();
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Unregistering here means suggestion results that arrive while paused never reach the
		// list.
		SearchAPI.getInstance(getApplicationContext()).deleteObserver(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		SearchAPI.getInstance(getApplicationContext()).addObserver(this);
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result = false;
		// Back first closes an open suggestion list and consumes the key; only when the list is
		// hidden does the default back handling run.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
			if (lv_suggest != null && lv_suggest.getVisibility() == View.VISIBLE) {
				onSearchBarBtnCancelAction();
				result = true;
			}
		}
		if (!result) {
			result = super.onKeyDown(keyCode, event);
		}
		return result;
	}
	
	private void init() {
		
	}
	
	private void initTitleBar() {
		text_title = (TextView) findViewById(R.id.text_title);
		
		imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
		imagebutton_left.setOnClickListener(this);
		imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
		imagebutton_right.setOnClickListener(this);
		
		text_title.setText(getString(cydelor.group.R.string.activity_title_search_add_favorite));
	}
	
	private void initView() {
		
		btn_search_bar_right_operate = (ImageButton) findViewById(R.id.btn_search_bar_right_operate);
		btn_search_bar_right_operate.setOnClickListener(this);
		
		btn_search_bar_cancel = (Button) findViewById(R.id.btn_search_bar_cancel);
		btn_search_bar_cancel.setOnClickListener(this);
		
		lv_suggest = (ListView) findViewById(R.id.lv_suggest);
		
		// The screen starts in history mode, matching the empty input.
		suggestData.clear();
		suggestData.addAll(getSearchKeywordHistory());
		
		bSuggestMode = false;
		suggestAdapter = new SearchSuggestAdapter(this, R.layout.view_item_search_suggest, suggestData, false);
		lv_suggest.setOnItemClickListener(suggestOnItemClickListener);
		lv_suggest.setAdapter(suggestAdapter);
		lv_suggest.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean flag = false;
				if (event != null) {
					// The keyboard is hidden on touch down, and the listener returns false so the
					// list still scrolls and receives item clicks.
					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						hideKeyboard();
						flag = false;
					}
				}
				return flag;
			}
		});
		
		initInputView();
	}
	
	private void initInputView() {
		rl_search_bar = (RelativeLayout) findViewById(R.id.rl_search_bar);
		editText = (EditText) findViewById(R.id.et_search_main_serarch_bar_input);
		
		editText.setOnEditorActionListener(editorActionListener);
		editText.addTextChangedListener(textWatcher);
		editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// This listener and onSearchBarBtnCancelAction both toggle the same two views, so
				// focus alone decides whether the suggestion list shows.
				if (hasFocus) {
					btn_search_bar_cancel.setVisibility(View.VISIBLE);
					lv_suggest.setVisibility(View.VISIBLE);
				} else {
					btn_search_bar_cancel.setVisibility(View.GONE);
					lv_suggest.setVisibility(View.GONE);
				}
			}
		});
	}
	
	private List<Suggest> getSearchKeywordHistory() {
		return CurrentUserData.getInstance().getSearchKeywordHistory();
	}
	
	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.imagebutton_left: {
				finish();
				break;
			}
			case R.id.imagebutton_right: {
				Intent intent = new Intent(this, MapMainActivity.class);
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(intent);
				finish();
				break;
			}
			case R.id.btn_search_bar_cancel:
				onSearchBarBtnCancelAction();
				break;
			// One button does two jobs: it clears the text when there is any and starts voice
			// input when there is none. The textWatcher swaps its icon to match.
			case R.id.btn_search_bar_right_operate:
				Editable editable = editText.getText();
				if (editable != null && editable.length() > 0) {
					editText.setText("");
				} else {
					onVoiceBtnAction();
				}
				break;
			default:
				break;
		}
	}
	
	private void onSearchBarBtnCancelAction() {
		btn_search_bar_cancel.setVisibility(View.GONE);
		lv_suggest.setVisibility(View.GONE);
		// Moving focus onto the search bar takes it from the input, which also fires the focus
		// listener that hides the same views.
		rl_search_bar.setFocusable(true);  
		rl_search_bar.setFocusableInTouchMode(true);	
		rl_search_bar.requestFocus();  
		hideKeyboard();
	}
	
	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
	}
	
	private void onVoiceBtnAction() {
		// Clearing first also fires the textWatcher, which puts history back in the list before
		// recognition starts.
		editText.setText("");
		hideKeyboard();
		MapVoiceController.getInstance().openVoiceSearchRecognizer(this, new RecognizerResultListener() {						
			@Override
			public void onResult(String result, int errorCode) {
				// Only error code 200 fills the input. Setting the text also fires the
				// textWatcher, so a suggestion request goes out alongside the search.
				if (errorCode == 200) {
					editText.setText(result);
					Editable editable = editText.getText();
					if (editable != null && editable.length() > 0) {
						searchKeyword(editable.toString());
					}
				}
			}
		});
	}
	
	private TextView.OnEditorActionListener editorActionListener = new TextView.OnEditorActionListener() {
		@Override
		public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
			// A null event comes from a soft-keyboard action. For a hardware Enter, only the
			// key-up passes, so one press searches once and not twice. Returning true consumes
			// every editor action.
			boolean flag = (event == null || event.getAction() != KeyEvent.ACTION_DOWN);
			if (flag) {
				Editable editable = editText.getText();
				if (editable != null && editable.length() > 0) {
					searchKeyword(editable.toString());
				}
			}
			return true;
		}	
	};
	
	private TextWatcher textWatcher = new TextWatcher() {
		
		@Override
		public void onTextChanged(CharSequence text, int start, int before, int count) {
			// A non-empty change sends a new suggestion request and leaves the current rows in
			// place until update replaces them. Emptying the input restores history at once.
			if (text != null && text.length() > 0) { // search suggestion
				btn_search_bar_right_operate.setImageResource(cydelor.group.R.drawable.ic_search_bar_clear);
				searchKeywordSuggestionRequestCode = Util.getRandomRequestCode();
				SearchAPI.getInstance(getApplicationContext()).requestKeywordSuggestion(text.toString(), searchKeywordSuggestionRequestCode);
			} else { // show history
				btn_search_bar_right_operate.setImageResource(cydelor.group.R.drawable.ic_search_bar_voice_search);
				suggestData.clear();
				suggestData.addAll(getSearchKeywordHistory());
				bSuggestMode = false;
				suggestAdapter.setSuggest(bSuggestMode);
				suggestAdapter.notifyDataSetChanged();
			}
		}
		
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			
		}
		
		@Override
		public void afterTextChanged(Editable s) {
            
		}
	};
	
	private void searchKeyword(String keyword) {
		searchKeywordWithCity(keyword, null, null);
	}
	
	/**
	 * A null or empty keyword does nothing. The district goes into the history entry only, and the
	 * city is passed to the results screen only when it is non-empty.
	 */
	private void searchKeywordWithCity(String keyword, String city, String district) {
		if (keyword == null || "".equals(keyword)) {
			return;
		}
		SearchAPI.getInstance(getApplicationContext()).addSearchKeywordHistory(keyword, city, district);
		Intent intent = new Intent(SearchAddFavoriteActivity.this, SearchResultActivity.class);
		intent.putExtra("keyword", keyword);
		intent.putExtra("favorite_type", "");
		intent.putExtra("search_result_operate", 1);
		if (city != null && !"".equals(city)) {
			intent.putExtra("city", city);
		}
		startActivity(intent);
	}
	
	private AdapterView.OnItemClickListener suggestOnItemClickListener = new AdapterView.OnItemClickListener() {
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			// A position equal to the list size lies past the last data row, so it is handled
			// apart from the suggestions.
			if (position == suggestData.size()) {
				Toast.makeText(SearchAddFavoriteActivity.this, "footview", Toast.LENGTH_LONG).show();
			} else {
				Suggest suggest = suggestData.get(position);
				
				searchKeywordWithCity(suggest.getSuggest(), suggest.getCity(), suggest.getDistrict());
			}
		}
	};
	
	@Override
	public void update(Observable observable, Object data) {
		// Only a SearchResultState with search type 3, response code 200 and a non-null object
		// replaces the list. All other notifications are ignored. The raw cast assumes that object
		// is a list of Suggest.
		if (data instanceof SearchResultState) {
			SearchResultState state = (SearchResultState) data;
			// search type 3: keyword suggestion results
			if (state.getSearchType() == 3) {
				int statusCode = state.getResponseCode();
				if (statusCode == 200) {
					if (state.getObject() != null) {
						suggestData.clear();
						suggestData.addAll((List) state.getObject());
						bSuggestMode = true;
						suggestAdapter.setSuggest(bSuggestMode);
						suggestAdapter.notifyDataSetChanged();
					}
				}
			}
		}
	}
}
