/*
 * Lets the user choose the location for one favorite entry, which arrives as the "favorite" intent
 * extra and has the type home, company or shortCut. Each time the map stops moving, the fragment
 * calls updateAddress. That call reverse-geocodes the map center, and reverseGeocodeListener
 * writes the address and rebuilds favoriteTable from the result. The OK button stores
 * favoriteTable through SearchAPI and shows a confirmation dialog. Typing in the search bar
 * requests keyword suggestions, which come back through update() only while the activity is
 * registered as an observer between onResume and onPause. Submitting a keyword opens
 * SearchResultActivity for a result, and a returned favorite replaces the current one and moves
 * the map to it.
 */
package com.norveren.app.search;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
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
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cydelor.group.utils.Utils;

import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.CTBMapBaseActivity;
import cn.velnovex.edog.maps.map.CTBMapFragment;
import cn.velnovex.edog.maps.model.PoiObject;

import com.norveren.android.maps.model.LatLng;
import com.norveren.app.main.MapMainActivity;
import com.norveren.app.main.MapMainDialogFragment;
import com.norveren.app.search.adapter.SearchSuggestAdapter;
import com.norveren.app.search.api.BaiduSearchImpl;
import com.norveren.app.search.api.SearchAPI;
import com.norveren.app.search.common.Util;
import com.norveren.app.search.mapvoice.MapVoiceController;
import com.norveren.app.search.mapvoice.RecognizerResultListener;
import com.norveren.app.search.model.SearchResultState;
import com.norveren.app.search.model.Suggest;
import com.velnovex.appdata.CurrentUserData;
import com.velnovex.db.favorite.FavoriteTable;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

public class SearchAddPointActivity extends CTBMapBaseActivity implements View.OnClickListener, Observer
{
    /**
     * Request code used when starting SearchResultActivity; onActivityResult handles a result only
     * when it carries this code together with RESULT_CODE_ADD_POINT.
     */
    private static final int REQUEST_CODE_ADD_POINT = 0x120;
    
    /**
     * Result code the result screen must return; onActivityResult checks it alongside
     * REQUEST_CODE_ADD_POINT before reading the returned favorite.
     */
    public static final int RESULT_CODE_ADD_POINT = 0x121;
    
    private TextView text_title;

    private ImageButton imagebutton_left;

    private ImageButton imagebutton_right;

    private RelativeLayout rl_search_bar;

    private ImageButton btn_search_bar_right_operate;

    private Button btn_search_bar_cancel;

    private TextView tv_address;

    private EditText editText;

    private Button btn_ok;

    private ListView lv_suggest;

    private LinearLayout layout_location_info;

    /**
     * Favorite being edited: read from the intent in init, then replaced by the reverse-geocode
     * callback and by a favorite returned from the result screen; the OK button saves whatever
     * this holds at click time.
     */
    private FavoriteTable favoriteTable;

    /**
     * False while the list shows keyword history, true once update() has filled it with server
     * suggestions; handed to the adapter through setSuggest so it can render each mode.
     */
    private boolean bSuggestMode;

    /**
     * Backing list shared by reference with suggestAdapter, so it is always refilled in place
     * (clear then addAll) followed by notifyDataSetChanged rather than replaced.
     */
    private List<Suggest> suggestData = new ArrayList<Suggest>();

    private SearchSuggestAdapter suggestAdapter;

    /**
     * Fresh random code generated on every non-empty text change and sent with that suggestion
     * request.
     */
    private int searchKeywordSuggestionRequestCode;
    
    private MapMainDialogFragment mDialog;

    private AdapterView.OnItemClickListener suggestOnItemClickListener = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id)
        {
            // Position equal to the data size is the row just past the last item, e.g. with 5
            // suggestions position 5 is the footer, so it must not be passed to get().
            if (position == suggestData.size()) // footview
            {
                Toast.makeText(SearchAddPointActivity.this, "footview", Toast.LENGTH_LONG).show();
            }
            else
            {
                Suggest suggest = suggestData.get(position);
                // setText also fires onTextChanged, which sends a new suggestion request for the
                // chosen text before the search starts.
                editText.setText(suggest.getSuggest());
                // Uses the suggestion's own city and district so the search is scoped the same way
                // the suggestion was.
                searchKeywordWithCity(suggest.getSuggest(), suggest.getCity(), suggest.getDistrict());
            }
        }
    };
    
    /**
     * Handler supplied to the base class; it ignores every message it receives.
     */
    public CTBMapBaseActivity.MainHandler mainThreadHandler = new CTBMapBaseActivity.MainHandler()
    {
        @Override
        public void handleMessage(Message msg)
        {
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // Assigned before super.onCreate so the inherited field already holds this handler while
        // the base class's onCreate runs.
        super.mainThreadHandler = mainThreadHandler;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_add_point);
        init();
        // finish() inside init does not stop onCreate, so this null check is what skips the
        // address lookup when no favorite was passed.
        if (favoriteTable != null)
        {
            updateAddressInfo(); // 初始化地址信息
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();
        // Unregistering here pairs with the addObserver in onResume, so suggestion results never
        // reach a paused activity.
        SearchAPI.getInstance(getApplicationContext()).deleteObserver(this);
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        SearchAPI.getInstance(getApplicationContext()).addObserver(this);
        // Reapplies the orientation-dependent layout every time the screen comes back to the
        // foreground.
        onConfigurationChanged();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean bRet = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN)
        {
            // While the suggestion list is open, Back only closes the search panel and the event
            // is consumed; otherwise the base class handles it.
            if (lv_suggest != null && lv_suggest.getVisibility() == View.VISIBLE)
            {
                onSearchBarBtnCancelAction();
                bRet = true;
            }
            else
            {
                bRet = super.onKeyDown(keyCode, event);
            }
        }
        else
        {
            bRet = super.onKeyDown(keyCode, event);
        }
        return bRet;
    }

    private void init()
    {
        // Without this extra the screen cannot work, so it closes at once and skips all view
        // setup.
        favoriteTable = (FavoriteTable) getIntent().getSerializableExtra("favorite");
        if (favoriteTable == null)
        {
            finish();
            return;
        }
        initTitleBar();
        initViews();
        initMap();
    }
    
    private void initMap()
    {
        // mapFragment is an inherited field; updateAddress and onActivityResult both rely on it
        // being set here.
        mapFragment = (CTBMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_search_add_point_map);
    }

    private void initTitleBar()
    {
        text_title = (TextView) findViewById(R.id.text_title);
        imagebutton_left = (ImageButton) findViewById(R.id.imagebutton_left);
        imagebutton_left.setOnClickListener(this);
        imagebutton_right = (ImageButton) findViewById(R.id.imagebutton_right);
        imagebutton_right.setOnClickListener(this);

        // Temporary title; initViews runs next and replaces it with the type-specific title.
        text_title.setText(getString(cydelor.group.R.string.activity_title_search_add_favorite));
    }

    private void initViews()
    {
        if(favoriteTable != null)
            text_title.setText(getTitle(favoriteTable.getType()));
        else
            text_title.setText(getString(cydelor.group.R.string.activity_title_search_add_favorite));

        tv_address = (TextView) findViewById(R.id.tv_address);
        btn_ok = (Button) findViewById(R.id.btn_ok);
        // The button label is built from a format string plus the short word for the favorite's
        // type.
        btn_ok.setText(getString(cydelor.group.R.string.search_addpoint_bottom_text, getFormatString(favoriteTable.getType())));
        btn_ok.setOnClickListener(this);

        btn_search_bar_right_operate = (ImageButton) findViewById(R.id.btn_search_bar_right_operate);
        btn_search_bar_right_operate.setOnClickListener(this);
        btn_search_bar_cancel = (Button) findViewById(R.id.btn_search_bar_cancel);
        btn_search_bar_cancel.setOnClickListener(this);

        lv_suggest = (ListView) findViewById(R.id.lv_suggest);
        suggestData.clear();
        // The list starts in history mode with the stored search keywords.
        suggestData.addAll(getSearchKeywordHistory());
        bSuggestMode = false;
        suggestAdapter = new SearchSuggestAdapter(this, R.layout.view_item_search_suggest,
                suggestData, false);
        lv_suggest.setOnItemClickListener(suggestOnItemClickListener);
        lv_suggest.setAdapter(suggestAdapter);
        lv_suggest.setOnTouchListener(new View.OnTouchListener() {
            
            @Override
            public boolean onTouch(View v, MotionEvent event)
            {
                // On touch down the keyboard is hidden, and returning false leaves the event to
                // the list, so scrolling and item clicks still work.
                boolean bRet = false;
                if(event!=null && event.getAction() == MotionEvent.ACTION_DOWN)
                {
                    hideKeyboard();
                    bRet = false;
                }
                return bRet;
            }
        });
        
        
        layout_location_info = (LinearLayout)findViewById(R.id.layout_location_info);

        initInputView();
    }

    private List<Suggest> getSearchKeywordHistory()
    {
        return CurrentUserData.getInstance().getSearchKeywordHistory();
    }

    /**
     * Maps the favorite type to the screen title; any unrecognized type, including null, gets the
     * same title as shortCut because the literal-first equals calls never throw.
     */
    public String getTitle(String favoriteType)
    {
        String retString = "";
        if("home".equals(favoriteType))
        {
            retString = "我的家";
        }
        else if("company".equals(favoriteType))
        {
            retString = "我的公司";
        }
        else if("shortCut".equals(favoriteType))
        {
            retString = "快捷点";
        }
        else
        {
            retString = "快捷点";
        }
        return retString;
    }
    /**
     * Same mapping as getTitle, but yields the short word inserted into the OK button label;
     * unknown or null types also fall back to the shortCut text.
     */
    public String getFormatString(String favoriteType)
    {
        String retString = "";
        if("home".equals(favoriteType))
        {
            retString = "家";
        }
        else if("company".equals(favoriteType))
        {
            retString = "公司";
        }
        else if("shortCut".equals(favoriteType))
        {
            retString = "快捷点";
        }
        else
        {
            retString = "快捷点";
        }
        return retString;
    }
    
    private void initInputView()
    {
        rl_search_bar = (RelativeLayout) findViewById(R.id.rl_search_bar);
        editText = (EditText) findViewById(R.id.et_search_main_serarch_bar_input);
        editText.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
            {
                // Runs the search when there is no key event (an IME action button) or on the
                // key's non-down action, so a hardware Enter triggers only one search instead of
                // two; returning true consumes every editor action.
                if (event == null || event.getAction() != KeyEvent.ACTION_DOWN)
                {
                    CharSequence keyword = editText.getText();
                    if (keyword != null && keyword.length() > 0)
                    {
                        searchKeyword(keyword.toString());
                    }
                }
                return true;
            }
        });
        editText.addTextChangedListener(new TextWatcher()
        {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {
                // Non-empty text turns the right button into a clear button and asks for
                // suggestions; the reply arrives asynchronously in update().
                if (s != null && s.length() > 0)
                {
                    btn_search_bar_right_operate
                            .setImageResource(cydelor.group.R.drawable.ic_search_bar_clear);
                    searchKeywordSuggestionRequestCode = Util.getRandomRequestCode();
                    SearchAPI.getInstance(getApplicationContext()).requestKeywordSuggestion(
                            s.toString(), searchKeywordSuggestionRequestCode);
                }
                else
                {
                    // Empty text turns the right button back into voice search and restores the
                    // history list in non-suggest mode.
                    btn_search_bar_right_operate
                            .setImageResource(cydelor.group.R.drawable.ic_search_bar_voice_search);
                    suggestData.clear();
                    suggestData.addAll(getSearchKeywordHistory());
                    bSuggestMode = false;
                    suggestAdapter.setSuggest(bSuggestMode);
                    suggestAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {
            }

            @Override
            public void afterTextChanged(Editable s)
            {
            }
        });
        editText.setOnFocusChangeListener(new View.OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                // The cancel button and the list follow the input's focus, so moving focus away
                // (as onSearchBarBtnCancelAction does) hides both.
                if (hasFocus)
                {
                    btn_search_bar_cancel.setVisibility(View.VISIBLE);
                    lv_suggest.setVisibility(View.VISIBLE);
                }
                else
                {
                    btn_search_bar_cancel.setVisibility(View.GONE);
                    lv_suggest.setVisibility(View.GONE);
                }
            }
        });
    }

    private void updateAddressInfo()
    {
        // Starts from the cached current position, not the map center, because the map may not
        // have loaded yet.
        LatLng latlng = new LatLng(CurrentUserData.getInstance().currentLat,CurrentUserData.getInstance().currentLng);
        if (!checkLatLng(latlng.latitude, latlng.longitude))
        {
            tv_address.setText("获取位置失败,请稍后再试");
        }
        else
        {
            // A false return means the lookup was not started, so the failure text is shown at
            // once; otherwise the outcome arrives in reverseGeocodeListener.
            if (!BaiduSearchImpl.getInstance(getApplicationContext()).reverseGeocode(latlng, reverseGeocodeListener))
            {
                tv_address.setText("获取位置失败,请稍后再试");
            }
        }
    }

    /**
     * 地址信息更新
     */
    public void updateAddress()
    {
        // Geocodes the current map center; SearchAddPointFragment calls this after each map move.
        if (!BaiduSearchImpl.getInstance(getApplicationContext()).reverseGeocode(mapFragment.getMapStatus().target, reverseGeocodeListener))
        {
            tv_address.setText("获取位置失败,请稍后再试");
        }
    }
    
    private BaiduSearchImpl.ReverseGeocodeListener reverseGeocodeListener = new BaiduSearchImpl.ReverseGeocodeListener()
    {
        @Override
        public void error(String errorMessage)
        {
            tv_address.setText("获取位置失败,请稍后再试");
        }

        @Override
        public void callback(PoiObject poiObject)
        {
            tv_address.setText(poiObject.getAddress());
            // Rebuilds the favorite with its old type and the geocoded point, so the OK button
            // saves the location now under the map center.
            favoriteTable = new FavoriteTable(favoriteTable.getType(), "", poiObject); // 更新收藏夹信息
        }
    };

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.btn_ok:
            {
            	// The address stays empty until a geocode or a search result has filled it, so
            	// saving is refused until then.
            	if (favoriteTable.getAddress() == null || "".equals(favoriteTable.getAddress())){
            		Toast.makeText(this, "正在获取位置信息,请稍后再试", Toast.LENGTH_SHORT).show();
            	}else{
	                SearchAPI.getInstance(getApplicationContext()).addFavorite(favoriteTable);
	                // Short word used as the prefix of the confirmation message; an unknown type
	                // leaves it empty and the message starts with the suffix alone.
	                String string = "";
	                if ("home".equals(favoriteTable.getType()))
	                {
	                    string = "回家";
	                }
	                else if ("company".equals(favoriteTable.getType()))
	                {
	                    string = "公司";
	                }
	                else if ("shortCut".equals(favoriteTable.getType()))
	                {
	                    string = "快捷点";
	                }
	                // The dialog handler finishes the activity for what 10 and the right button,
	                // and only dismisses the dialog for the left button, leaving the user on this
	                // screen.
	                mDialog = MapMainDialogFragment.newInstance(10, new Handler() {
	                    @Override
	                    public void handleMessage(Message msg) {
	                        switch (msg.what) {
	                            case 10:
	                            case R.id.button_normal_dialog_right:
	                                finish();
	                                break;
	                            case R.id.button_normal_dialog_left:
	                                if(mDialog != null)
	                                    mDialog.dismissAllowingStateLoss();
	                                break;
	                            default:
	                                break;
	                        }
	                    }
	                });
	                mDialog.setMessage(string + "地址已加入收藏夹");
	                mDialog.setCancelable(false);
	                FragmentTransaction tran = getSupportFragmentManager()
	                        .beginTransaction();
	                // The tag uses the dialog's hash code, and commitAllowingStateLoss lets the
	                // commit go through even after the activity's state has been saved.
	                tran.add(mDialog, "" + mDialog.hashCode());
	                tran.addToBackStack(null);
	                tran.commitAllowingStateLoss();
            	}
            }
                break;
            case R.id.imagebutton_left:
            {
                finish();
            }
                break;
            case R.id.imagebutton_right:
            {
                Intent intent = new Intent(this, MapMainActivity.class);
                // CLEAR_TOP brings an existing MapMainActivity to the front and removes the
                // activities above it; this one also finishes itself explicitly.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
                break;
            case R.id.btn_search_bar_cancel:
            {
                onSearchBarBtnCancelAction();
            }
                break;
            case R.id.btn_search_bar_right_operate:
            {
                CharSequence keyword = editText.getText();
                // One button with two roles: it clears non-empty text, and with empty text it
                // starts voice input, matching the icon set in onTextChanged.
                if (keyword != null && keyword.length() > 0) // 清空
                {
                    editText.setText("");
                }
                else
                // 语音
                {
                    onVoiceBtnAction();
                }
            }
                break;
            default:
                break;
        }
    }
    
    /**
     * Accepts only latitude strictly between 0 and 100 and longitude strictly between 0 and 200;
     * e.g. (0.0, 0.0) is rejected, while (31.2, 121.5) passes.
     */
    private boolean checkLatLng(double lat, double lng) {
        if (lat > 0 && lng > 0 && lat < 100 && lng < 200) {
            return true;
        } else {
            return false;
        }
    }
    
    private void onSearchBarBtnCancelAction()
    {
        btn_search_bar_cancel.setVisibility(View.GONE);
        lv_suggest.setVisibility(View.GONE);
        // Moving focus to the search bar container takes it from the input, and the focus listener
        // then hides the cancel button and the list as well.
        rl_search_bar.setFocusable(true);
        rl_search_bar.setFocusableInTouchMode(true);
        rl_search_bar.requestFocus();
        hideKeyboard();
    }
    
    private void hideKeyboard()
    {
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }
    
    private void onVoiceBtnAction()
    {
        // Clearing the text fires onTextChanged, which restores the history list before the
        // recognizer opens.
        editText.setText("");
        hideKeyboard();
        MapVoiceController.getInstance().openVoiceSearchRecognizer(this, new RecognizerResultListener()
        {
            @Override
            public void onResult(String text, int rettype)
            {
                // Only a result type of 200 with non-empty text starts a search; every other
                // result is ignored.
                if(rettype == 200)
                {
                    editText.setText(text);
                    CharSequence keyword = editText.getText();
                    if (keyword != null && keyword.length() > 0)
                    {
                        searchKeyword(keyword.toString());
                    }
                }
            }
        });
    }

    private void searchKeyword(String keyword)
    {
        searchKeywordWithCity(keyword, null, null);
    }

    private void searchKeywordWithCity(String keyword, String city, String distirct)
    {
        // Null or empty keywords are dropped without recording history or opening the result
        // screen.
        if (keyword != null && !"".equals(keyword))
        {
            SearchAPI.getInstance(getApplicationContext()).addSearchKeywordHistory(keyword, city, distirct);
            Intent intent = new Intent(SearchAddPointActivity.this, SearchResultActivity.class);
            intent.putExtra("keyword", keyword);
            // The result screen gets the favorite type and operate flag 1, and the city only when
            // it is non-empty; the district goes into the history record only.
            intent.putExtra("favorite_type", favoriteTable.getType());
            intent.putExtra("search_result_operate", 1);
            if (city != null && !"".equals(city))
            {
                intent.putExtra("city", city);
            }
            startActivityForResult(intent, REQUEST_CODE_ADD_POINT);
        }
    }

    @Override
    public void update(Observable observerble, Object data)
    {
        // Only search type 3 with response code 200 and a non-null payload replaces the list; the
        // payload is cast unchecked to a list of Suggest.
        if (data instanceof SearchResultState)
        {
            SearchResultState state = (SearchResultState) data;
            // 3: keyword suggestion result
            if (state.getSearchType() == 3)
            {
                if (state.getResponseCode() == 200 && state.getObject() != null)
                {
                    suggestData.clear();
                    suggestData.addAll((List<Suggest>) state.getObject());
                    bSuggestMode = true;
                    suggestAdapter.setSuggest(bSuggestMode);
                    suggestAdapter.notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public boolean enableLocationRequest()
    {
        // Returns false to the base class's location-request hook.
        return false;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // All three must hold: a returned intent, this screen's request code and the add-point
        // result code.
        if (data != null && (requestCode == REQUEST_CODE_ADD_POINT) && (resultCode == RESULT_CODE_ADD_POINT))
        {
            FavoriteTable tempFavor = (FavoriteTable) data.getSerializableExtra("favorite");
            if(tempFavor != null)
            {
                try
                {
                    // Coordinates arrive as strings; if either fails to parse, the catch below
                    // skips the whole block, keeping the previous favorite and address.
                    final LatLng searchPoint = new LatLng(Double.parseDouble(tempFavor.getLat()), Double.parseDouble(tempFavor.getLng()));
                    Handler handler = new Handler();
                    // The map animation is posted 500 ms later, not run at once.
                    handler.postDelayed(new Runnable()
                    {
                        public void run()
                        {
                            mapFragment.animateTo(searchPoint);
                        }
                    }, 500);
                    // Closes the search panel so the chosen point is visible on the map.
                    onSearchBarBtnCancelAction();
                    tv_address.setText(tempFavor.getAddress());
                    favoriteTable = tempFavor;
                }
                catch (NumberFormatException e)
                {
                    
                }
            }
        }
    }

    @Override
    protected void onConfigurationChanged()
    {
        super.onConfigurationChanged();
        
        // Builds fresh parameters from the button's current ones and pins the button to the bottom
        // center; the margins and the info layout's direction then follow the orientation.
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(btn_ok.getLayoutParams());
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        
        int orientation = LinearLayout.HORIZONTAL;
        
        // Landscape keeps the info row horizontal with 10dp margins; portrait stacks it vertically
        // with 35dp bottom and 26dp top margins; any other value stays horizontal without setting
        // margins.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
        {
            layoutParams.bottomMargin = Utils.dip2px(this, 10);
            layoutParams.topMargin = Utils.dip2px(this, 10);
        }
        else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT)
        {
            orientation = LinearLayout.VERTICAL;
            layoutParams.bottomMargin = Utils.dip2px(this, 35);
            layoutParams.topMargin = Utils.dip2px(this, 26);
        }
        btn_ok.setLayoutParams(layoutParams);
        layout_location_info.setOrientation(orientation);
    }
}
