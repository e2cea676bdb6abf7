/*
 * Lists contacts read from the device contacts provider and the SIM, with a letter bar to jump
 * through the list and a text search. onCreateView wires the views and then starts
 * ReadPhoneContactTask. That task shows a progress dialog, fills the shared phoneList off the UI
 * thread, and on completion sorts the list and hands it to AddfriendTwoPhoneAdapter. A successful
 * search swaps the list's adapter for an AddfriendSearchPhoneAdapter over the matches. Any later
 * text change swaps it back.
 */
package cydelor.group.fragment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cydelor.group.R;
import cydelor.group.adapter.AddfriendSearchPhoneAdapter;
import cydelor.group.adapter.AddfriendTwoPhoneAdapter;
import cydelor.group.bean.PhoneContactBean;
import cydelor.group.utils.ProgressDialogUtils;
import cydelor.group.utils.ToastUtil;
import cydelor.group.utils.Utils;
import cydelor.group.view.LetterIndexBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.RejectedExecutionException;

/**
 * 
 * @Description 电话好友
 */
public class AddfriendNumberFragment extends AddFriendBaseFragment
		implements View.OnClickListener, LetterIndexBar.OnIndexChangeListener {

	/**索引*/
	private LetterIndexBar libIndex;
	/**未绑定手机布局切换*/
	private ViewFlipper mViewFlipper;
	/**列表布局*/
	private ListView mPhoneFriendLv;
	/**绑定按钮*/
	private TextView mBindPhone;
	/**搜索查询好友*/
	private Button mIvSearch;
	/**电话好友首页布局*/
	private AddfriendTwoPhoneAdapter adapter;
	/**电话好友电话搜索*/
	private EditText searchPhoneFriendEt;
	/**查询清除*/
	private ImageView mSearchClear;
	/**加载进度条*/
	private ProgressDialogUtils progressDialog;
	/**电话好友电话查询*/
	private AddfriendSearchPhoneAdapter mSearchAdapter;

	/**
	 * Description: The projection for the CommonDataKinds.Phone contacts query
	 */	
	private static final String[] PHONES_PROJECTION = new String[] {
		Phone.DISPLAY_NAME, 
		Phone.NUMBER, 
		Photo.PHOTO_ID,
		Phone.CONTACT_ID 
	};

	/**
	 * 
	 * The index of the name field in the projection above.
	 */
	private static final int PHONES_DISPLAY_NAME_INDEX = 0;

	/**
	 *  The index of the phone number field in the projection above.
	 */
	private static final int PHONES_NUMBER_INDEX = 1;

	/**
	 *  The index of the photo id field in the projection above.
	 */
	private static final int PHONES_PHOTO_ID_INDEX = 2;

	/**
	 *  The index of the id field in the projection above.
	 */
	private static final int PHONES_CONTACT_ID_INDEX = 3;

	/**
	 * Queried by getSIMContacts with the same projection and selection as the device contacts
	 * query.
	 */
	public static final String SIM_CONTENT_URI = "content://icc/adn";

	/**
	 * Created in loadData and filled on the worker thread by getPhoneContacts and getSIMContacts.
	 * It is then sorted in onPostExecute and passed to the adapter as the same list object.
	 */
	private List<PhoneContactBean> phoneList;
	/**
	 * Holds 27 labels for the letter bar: A to Z in slots 0 to 25 and "#" in slot 26.
	 */
	private String[] indexLetter;
	/**
	 * Set in onAttach and used on the worker thread for the content resolver and pinyin lookups.
	 */
	private Activity aty;

	public static AddfriendNumberFragment newInstance(int arg) {
		AddfriendNumberFragment f = new AddfriendNumberFragment();
		Bundle b = new Bundle();
		b.putInt("index", arg);
		f.setArguments(b);
		return f;
	}

	/**
	 * onAttach runs before onCreateView, so aty is already set when loadData starts the task.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		aty = activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
	    Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.activity_addfriend_two_number,
		    container, false);

		// initView must come before loadData, because the task's callbacks use libIndex, adapter
		// and the list view.
		initView(view);

		loadData();
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume and picks flipper child 1 when isBind returns true, otherwise child
		// 0.
		showLayout();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();

		// Dismisses the dialog if the fragment is destroyed before the task finishes.
		destroyProgressDialog();
	}

	@Override
	public void onClick(View v) {
		int i = v.getId();
		if (i == R.id.myfriend_recommend_iv_search) {
			search();
		} else if (i == R.id.addfriend_phone_bing) {

		} else if (i == R.id.myfriend_recommend_search_clear) {
			// Clearing the text also fires AutoTextWatcher, which puts the main adapter back on
			// the list and shows the letter bar.
			searchPhoneFriendEt.setText("");
			mSearchClear.setVisibility(View.GONE);
			mIvSearch.setVisibility(View.GONE);
		} else if (i == R.id.addfriend_weibo_searchname) {
			mIvSearch.setVisibility(View.VISIBLE);

		}
	}

	private void initView(View view) {
		mViewFlipper = (ViewFlipper) view.findViewById(R.id.view_flipper);
		searchPhoneFriendEt = (EditText) view
		    .findViewById(R.id.addfriend_weibo_searchname);

		searchPhoneFriendEt.addTextChangedListener(new AutoTextWatcher());
		searchPhoneFriendEt.setOnClickListener(this);
		searchPhoneFriendEt.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if (hasFocus == false) {
					InputMethodManager imm = (InputMethodManager) getActivity()
					    .getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchPhoneFriendEt.getWindowToken(), 0); // 强制隐藏键盘
				}
			}
		});

		// Returning false lets the editor action keep its default handling after the keyboard is
		// hidden.
		searchPhoneFriendEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					InputMethodManager imm = (InputMethodManager) getActivity()
					    .getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(searchPhoneFriendEt.getWindowToken(), 0); // 强制隐藏键盘
				}
				return false;
			}
		});

		mPhoneFriendLv = (ListView) view.findViewById(R.id.addfriend_phone_lv);
		adapter = new AddfriendTwoPhoneAdapter(getActivity());
		mPhoneFriendLv.setAdapter(adapter);
		libIndex = (LetterIndexBar) view.findViewById(R.id.libIndex);
		libIndex.setIndexChangeListener(this);
		indexLetter = new String[27];
		indexLetter[indexLetter.length - 1] = "#";
		// 'A' + i gives the letters in order; for example, i = 25 gives 'Z', and the last slot
		// keeps "#".
		for (int i = 0; i < indexLetter.length - 1; i++) {
			indexLetter[i] = String.valueOf((char) ('A' + i));
		}
		libIndex.setIndexLetter(indexLetter);

		mBindPhone = (TextView) view.findViewById(R.id.addfriend_phone_bing);
		mBindPhone.setOnClickListener(this);
		mSearchClear = (ImageView) view
		    .findViewById(R.id.myfriend_recommend_search_clear);
		mSearchClear.setOnClickListener(this);
		mIvSearch = (Button) view.findViewById(R.id.myfriend_recommend_iv_search);
		mIvSearch.setOnClickListener(this);
	}

	private void showLayout() {
		if (isBind()) {
			mViewFlipper.setDisplayedChild(1);
		} else {
			mViewFlipper.setDisplayedChild(0);
		}
	}

	private boolean isBind() {
		return true;
	}

	/**
	 * The list is created only once. If the executor rejects the task, the exception is caught and
	 * the list stays empty.
	 */
	private void loadData() {
		if (isBind()) {
			if (phoneList == null) {
				phoneList = new ArrayList<PhoneContactBean>();
			}
			try {
				new ReadPhoneContactTask().execute();
			} catch (RejectedExecutionException e) {
			}
		}
	}

	private void showProgressDialog() {
		// The dialog is built once and reused. Its cancel listener takes no action, so cancelling
		// does not stop the task.
		if (progressDialog == null) {
			progressDialog = new ProgressDialogUtils(getActivity(), //
			    getString(R.string.in_load_now), //
			    new DialogInterface.OnCancelListener() {
				    @Override
				    public void onCancel(DialogInterface dialog) {
					    
				    }
			    });
		}
		progressDialog.show();

	}

	private void destroyProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			// Nulling the field lets showProgressDialog build a fresh dialog next time.
			progressDialog = null;
		}
	}

	/**
	 * Runs on the worker thread. Rows with an empty number are skipped, and an empty name is
	 * replaced by the number. SIM contacts and de-duplication happen only when the device cursor
	 * is non-null.
	 */
	private void getPhoneContacts() {
		ContentResolver resolver = aty.getContentResolver();
		// 获取手机联系人
		Cursor phoneCursor = resolver
		    .query(Phone.CONTENT_URI, PHONES_PROJECTION, "data2='2'", null, null);
		// The selection keeps only rows whose data2 column equals '2'.
		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
				if (TextUtils.isEmpty(phoneNumber))
					continue;
				// 得到联系人名称
				String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);

				if (TextUtils.isEmpty(contactName)) {
					contactName = phoneNumber;
				}

				// 得到联系人ID
				Long contactid = phoneCursor.getLong(PHONES_CONTACT_ID_INDEX);

				// 得到联系人头像ID
				Long photoid = phoneCursor.getLong(PHONES_PHOTO_ID_INDEX);

				// 得到联系人头像Uri
				Uri photoUri = null;
				// With a photo id of 0 or less, photoUri stays null. Otherwise it points at the
				// contact entry built from the contact id under Contacts.CONTENT_URI, not at the
				// photo row.
				if (photoid > 0) {
					Uri uri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI,
					    contactid);
					photoUri = uri;
				}

				PhoneContactBean phone = new PhoneContactBean();
				phone.setContactName(contactName);
				phone.setPhoneNum(phoneNumber);
				phone.setPinyin(Utils.getNickPinyin(aty, contactName, true));
				phone.setPhotoUri(photoUri);

				phoneList.add(phone);
			}

			// The device cursor is closed before the SIM query opens its own cursor.
			phoneCursor.close();

			// 获取sim上的联系人
			getSIMContacts();
			// 去除重复的联系人
			Set<PhoneContactBean> phoneContactBeans = new HashSet<PhoneContactBean>(phoneList);
			// Copying into a HashSet drops entries that PhoneContactBean's equals and hashCode
			// treat as equal. Refilling the same list loses the read order, which onPostExecute
			// restores by sorting.
			phoneList.clear();
			phoneList.addAll(phoneContactBeans);
		}
	}

	/**
	 * Uses the same skip and name-fallback rules as the device query but sets no photo. Any
	 * exception is caught, so a failing SIM query leaves the device contacts already in phoneList.
	 */
	private void getSIMContacts() {
		try {
			ContentResolver resolver = aty.getContentResolver();
			// 获取Sims卡联系人
			Uri uri = Uri.parse(SIM_CONTENT_URI);
			Cursor phoneCursor = resolver.query(uri, PHONES_PROJECTION, "data2='2'", null,
			    null);
			if (phoneCursor != null) {
				while (phoneCursor.moveToNext()) {
					// 得到手机号码
					String phoneNumber = phoneCursor.getString(PHONES_NUMBER_INDEX);
					// 当手机号码为空的或者为空字段 跳过当前循环
					if (TextUtils.isEmpty(phoneNumber))
						continue;
					// 得到联系人名称
					String contactName = phoneCursor.getString(PHONES_DISPLAY_NAME_INDEX);
					if (TextUtils.isEmpty(contactName)) {
						contactName = phoneNumber;
					}
					PhoneContactBean phone = new PhoneContactBean();
					phone.setContactName(contactName);
					phone.setPhoneNum(phoneNumber);
					phone.setPinyin(Utils.getNickPinyin(aty, contactName, true));
					phoneList.add(phone);

				}

				phoneCursor.close();
			}
		} catch (Exception e) {

		}
	}

	/**
	 * onPreExecute runs on the UI thread and shows the dialog, doInBackground fills phoneList, and
	 * onPostExecute runs back on the UI thread. The Boolean result is always true and is not read.
	 */
	private class ReadPhoneContactTask
	    extends
	    AsyncTask<Void, Void, Boolean> {
		@Override
		protected Boolean doInBackground(Void... arg0) {
			getPhoneContacts();
			return true;
		}

		@Override
		protected void onPostExecute(Boolean result) {
			super.onPostExecute(result);

			destroyProgressDialog();

			if (phoneList != null) {
				libIndex.setVisibility(View.VISIBLE);
				// Collections.sort uses PhoneContactBean's natural ordering. The adapter then
				// receives the same list through both filter and setList.
				sortFollows(phoneList);
				// 显示列表，设置适配器
				adapter.filter(phoneList);
				adapter.setList(phoneList);
				adapter.notifyDataSetChanged();
			} else {
				libIndex.setVisibility(View.GONE);
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();

			showProgressDialog();
		}
	}

	private void search() {
		String searchContent = searchPhoneFriendEt.getText().toString();
		// Whitespace-only input such as "  " trims to empty, shows a toast and returns before any
		// lookup.
		if (TextUtils.isEmpty(searchContent) || TextUtils.isEmpty(searchContent.trim())) {
			ToastUtil.showToast(getActivity(), getString(R.string.input_search_content),
			    Toast.LENGTH_LONG);

			return;
		}

		if (adapter != null) {
			List<PhoneContactBean> list = adapter.searchResult(searchContent);
			// On a match, the letter bar is hidden and the list shows only the results. With no
			// match, the bar is shown and a toast reports that no contact was found.
			if (list != null && list.size() > 0) {
				libIndex.setVisibility(View.GONE);
				mSearchAdapter = new AddfriendSearchPhoneAdapter(getActivity(), list);
				mPhoneFriendLv.setAdapter(mSearchAdapter);
			} else {
				libIndex.setVisibility(View.VISIBLE);
				ToastUtil.showToast(getActivity(), R.string.contact_no, Toast.LENGTH_LONG);
			}

		}
	}

	/**
	 * Every text change puts the main adapter back on the list, so search results disappear as
	 * soon as the text is edited. Empty text also drops the search adapter and shows the letter
	 * bar. Non-empty text shows the clear and search buttons.
	 */
	private class AutoTextWatcher implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
			if (TextUtils.isEmpty(s)) {
				mSearchAdapter = null;
				libIndex.setVisibility(View.VISIBLE);
			}
			if (s.length() > 0) {
				mSearchClear.setVisibility(View.VISIBLE);
				mIvSearch.setVisibility(View.VISIBLE);
			}
			mPhoneFriendLv.setAdapter(adapter);
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
		    int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
		}
	}

	@Override
	public void onIndexChange(int index) {
		// Negative indexes are ignored. Otherwise an IndexFollow with -1 as its second value is
		// passed to adapter.getIndex, which returns the list position to scroll to.
		if (index >= 0) {
			mPhoneFriendLv.setSelection(adapter.getIndex(
			    new AddfriendTwoPhoneAdapter.IndexFollow(index, -1), index));
		}
	}

	/**
	 * 对联系人排序
	 * @param follows 需要排序的联系人列表
	 */
	private void sortFollows(List<PhoneContactBean> follows)
	{
		Collections.sort(follows);
	}

	@Override
	public void setItemSelect(int index, boolean check, boolean isSearch) {

	}

	@Override
	public int getSelectFriendList() {
		return 0;
	}

	@Override
	public String getOneInvite() {
		return null;
	}

	@Override
	public String getInvite() {
		return null;
	}

}
