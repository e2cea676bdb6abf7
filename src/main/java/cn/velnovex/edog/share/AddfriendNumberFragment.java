/*
 * A contact screen for adding a friend by number. onCreateView wires the views and starts
 * ContactLoadTask, and loadContactsFromDevice fills the shared contacts list, first from the phone
 * contacts provider and then from the SIM. The list view starts with ContactAdapter; a search over
 * that adapter swaps in a SearchResultAdapter when it finds matches. The loading dialog is created
 * on demand with a cancel listener and is closed in onDestroy. onResume picks the ViewFlipper
 * child from canLoadContacts, which returns true, so the second child is shown.
 */
package cn.velnovex.edog.share;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.PhoneLookup;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import cn.velnovex.edog.R;
import cn.velnovex.edog.account.AddPhoneNumberActivity;
import cn.velnovex.edog.adapter.ContactAdapter;
import cn.velnovex.edog.adapter.SearchResultAdapter;
import cn.velnovex.edog.model.PhoneContactBean;
import cn.velnovex.edog.util.EdogUtils;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.util.ToastUtil;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.RejectedExecutionException;

/**
 * Lists phone-book and SIM contacts that have a number accepted by EdogUtils.isPhoneNumber, and
 * searches them through the adapter.
 */
public class AddfriendNumberFragment extends Fragment implements
		View.OnClickListener {

	EditText searchEditText;
	Button searchButton;
	ImageView clearSearchButton;
	ListView contactListView;
	private ViewFlipper contactFlipper;
	private TextView addPhoneText;
	ContactAdapter contactAdapter;
	SearchResultAdapter searchResultAdapter;

	/**
	 * Filled by loadContactsFromDevice. startLoadContacts creates it only when it is null, so the
	 * same list instance is reused.
	 */
	List<PhoneContactBean> contacts;

	private LoadingDialog loadingDialog;

	/**
	 * loadContactsFromDevice reads these columns by position, so reordering the array changes
	 * which column each getString or getLong call returns.
	 */
	private final static String[] CONTACT_PROJECTION = new String[] {
			PhoneLookup.DISPLAY_NAME, // 0
			Phone.NUMBER, // 1
			Phone.PHOTO_ID, // 2
			Phone.CONTACT_ID // 3
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_addfriend_number,
				container, false);

		initViews(view);
		// Loading starts before the view is returned, so ContactLoadTask runs while the fragment's
		// view is still being attached.
		this.startLoadContacts();

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		this.updateFlipper();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		this.dismissLoadingDialog();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		// Tapping the search field shows the search button; the clear button hides it again and
		// empties the text.
		case R.id.search_editText:
			searchButton.setVisibility(View.VISIBLE);
			break;
		case R.id.clear_button:
			searchEditText.setText("");
			clearSearchButton.setVisibility(View.GONE);
			searchButton.setVisibility(View.GONE);
			break;
		case R.id.search_button:
			// 搜索通讯录
			this.searchContacts();
			break;
		case R.id.btn_add_phone_number:
			startActivity(new Intent(getActivity(),
					AddPhoneNumberActivity.class));
			break;
		default:
			break;
		}
	}

	private void initViews(View view) {
		contactFlipper = (ViewFlipper) view
				.findViewById(R.id.addfriend_number_flipper);

		searchEditText = (EditText) view.findViewById(R.id.search_editText);
		searchEditText.addTextChangedListener(new SearchTextWatcher2(this));
		searchEditText.setOnClickListener(this);
		searchEditText.setOnFocusChangeListener(new SearchFocusListener(this));

		contactListView = (ListView) view
				.findViewById(R.id.addfriend_number_listview);
		contactAdapter = new ContactAdapter(getActivity());
		contactListView.setAdapter(contactAdapter);
		// bind button events

		addPhoneText = (TextView) view.findViewById(R.id.btn_add_phone_number);
		addPhoneText.setOnClickListener(this);

		clearSearchButton = (ImageView) view.findViewById(R.id.clear_button);
		clearSearchButton.setOnClickListener(this);
		searchButton = (Button) view.findViewById(R.id.search_button);
		searchButton.setOnClickListener(this);
	}

	private void updateFlipper() {
		// canLoadContacts returns true, so child 1 is shown; child 0 is never chosen while that is
		// so.
		if (!this.canLoadContacts()) {
			contactFlipper.setDisplayedChild(0);
		} else {
			contactFlipper.setDisplayedChild(1);
		}
	}

	private boolean canLoadContacts() {
		return true;
	}

	private void startLoadContacts() {

		if (this.canLoadContacts()) {
			// The list is created only once, and any entries already in it are kept.
			if (contacts == null) {
				contacts = new ArrayList<PhoneContactBean>();
			}
			try {
				// A RejectedExecutionException from execute is caught and ignored, which leaves
				// the list unfilled.
				new ContactLoadTask(this).execute();
			} catch (RejectedExecutionException e) {
				;
			}
		}
	}

	/**
	 * Reuses the dialog until dismissLoadingDialog clears the field. Package-private, so other
	 * classes in this package can show it.
	 */
	final void showLoadingDialog() {
		if (loadingDialog == null) {
			loadingDialog = new LoadingDialog(getActivity(),
					getString(R.string.msg_waiting_load_contact),
					new ContactLoadCancelListener(this));
		}
		loadingDialog.show();
	}

	final void dismissLoadingDialog() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			loadingDialog = null;
		}
	}

	/**
	 * Expects contacts to be non-null, which startLoadContacts ensures. Phone-book rows come first
	 * and SIM rows follow; both are appended to contacts with no duplicate check.
	 */
	final void loadContactsFromDevice() {
		ContentResolver resolver = getActivity().getContentResolver();
		Cursor phoneCursor = resolver.query(Phone.CONTENT_URI,
				CONTACT_PROJECTION, null, null, null);

		int simCursorCount = 0;
		Cursor simContacts = null;
		// Any exception from the SIM query is ignored and leaves simCursorCount at 0, so the SIM
		// loop below is skipped.
		if (resolver != null) {
			try {
				simContacts = resolver
						.query(Uri.parse("content://icc/adn"), null, null, null, null);

				if (simContacts != null) {
					simCursorCount = simContacts.getCount();
				}
			} catch (Exception e) {

			}
		}

		if (phoneCursor != null) {
			while (phoneCursor.moveToNext()) {
				// Rows with an empty number are skipped before any photo is decoded.
				String phoneNumber = phoneCursor.getString(1);
				// 如果手机号码为空，则过滤掉
				if (TextUtils.isEmpty(phoneNumber)) {
					continue;
				}
				String contactName = phoneCursor.getString(0);
				Long contactid = phoneCursor.getLong(3);
				Long photoId = phoneCursor.getLong(2);

				Bitmap contactPhoto = null;
				// A positive photo id opens the contact's photo stream through the contact id;
				// otherwise the bundled default avatar is decoded.
				if (photoId > 0) {
					Uri uri = ContentUris.withAppendedId(
							Contacts.CONTENT_URI, contactid);
					InputStream input = ContactsContract.Contacts
							.openContactPhotoInputStream(resolver, uri);
					contactPhoto = BitmapFactory.decodeStream(input);
				} else {
					contactPhoto = BitmapFactory
							.decodeResource(getResources(),								R.drawable.default_avatar);
				}

				// Only numbers that pass EdogUtils.isPhoneNumber are added, together with the name
				// and photo read above.
				if (!TextUtils.isEmpty(phoneNumber)
						&& EdogUtils.isPhoneNumber(phoneNumber)) {
					PhoneContactBean contact = new PhoneContactBean();
					contact.setContactName(contactName);
					contact.setContactPhoto(contactPhoto);
					contact.setPhoneNum(phoneNumber);
					contacts.add(contact);
				}
			}

			phoneCursor.close();
		}
		// simContacts is non-null here, because a positive count is only set after a non-null
		// check.
		if (simCursorCount > 0) {
			while (simContacts.moveToNext()) {
				// 取得联系人名字
				int nameFieldColumnIndex = simContacts
						.getColumnIndex("name");
				String name = simContacts.getString(nameFieldColumnIndex);
				// 取得电话号码
				int numberFieldColumnIndex = simContacts
						.getColumnIndex(PhoneLookup.NUMBER);
				String number = simContacts.getString(numberFieldColumnIndex);

				// SIM entries get no photo. They are kept only when both name and number are
				// non-empty and the number passes EdogUtils.isPhoneNumber.
				PhoneContactBean contact = new PhoneContactBean();
				if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(number)
						&& EdogUtils.isPhoneNumber(number)) {
					contact.setContactName(name);
					contact.setPhoneNum(number);
					contacts.add(contact);
				}

			}
			simContacts.close();
		}

	}

	private void searchContacts() {
		String keyword = searchEditText.getText().toString();
		// Example: a keyword of three spaces is not empty but trims to empty, so the warning toast
		// is shown and no search runs.
		if (TextUtils.isEmpty(keyword) || TextUtils.isEmpty(keyword.trim())) {
			ToastUtil.show(this.getString(R.string.empty_search_warning),
					Toast.LENGTH_LONG);
			return;
		}

		if (contactAdapter != null) {
			List<PhoneContactBean> searchResult = this.contactAdapter
					.search(keyword);
			// With no matches the list keeps its current adapter; with matches a new
			// SearchResultAdapter replaces it.
			if (searchResult != null && searchResult.size() > 0) {
				searchResultAdapter = new SearchResultAdapter(getActivity(),
						searchResult);
				contactListView.setAdapter(searchResultAdapter);
			}
		}
	}
}
