/*
 * Lists recommended groups in a ListView and lets the user search them and open one. onCreateView
 * inflates the layout, and initViews wires the search input, buttons and list before starting a
 * RecommendedGroupsTask; the search button and the popular tab start a SearchGroupTask. Row
 * positions index into items while showAll is true and into filteredItems otherwise. A clicked
 * row's position travels to GroupMessageActivity and back so onActivityResult can drop that group
 * and refresh the host. showLoading and hideLoading share one progress dialog, which onStop and
 * onDestroy dismiss.
 */
package cn.velnovex.edog.myautopia;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.velnovex.edog.R;
import cn.velnovex.edog.utils.umeng.UMengClickAgent;
import cn.velnovex.edog.model.GroupBean;
import cn.velnovex.edog.model.GroupBeanItem;
import cydelor.group.utils.ProgressDialogUtils;

import java.util.List;

public class MyGroupRecommendFragment extends Fragment implements
        View.OnClickListener, AdapterView.OnItemClickListener {
    ListView listView;
    GroupListAdapter adapter;
    GroupClickListener itemListener;
    ImageView clearButton;
    Button searchButton;
    EditText searchInput;
    List<GroupBeanItem> items;
    List<GroupBeanItem> filteredItems;
    GroupBean groupBean;
    /**
     * Index of the last clicked row; onActivityResult overwrites it with the position returned in
     * the result extras.
     */
    private int selectedPosition;
    private View rootView;
    RelativeLayout emptyLayout;
    TextView tabAll;
    TextView tabNearest;
    TextView tabNewest;
    TextView tabPopular;
    /**
     * Picks which list row positions refer to: true means items, false means filteredItems.
     */
    boolean showAll = true;
    /**
     * 0 after the clear button; each popular-tab click advances it as traced in onClick.
     */
    int sortMode = 0;

    /**
     * Arguments given through setArguments are kept by the framework when the fragment is
     * recreated, unlike constructor parameters.
     */
    public static MyGroupRecommendFragment newInstance(int index) {
        MyGroupRecommendFragment f = new MyGroupRecommendFragment();

        // Supply index input as an argument.
        Bundle args = new Bundle();
        args.putInt("index", index);
        f.setArguments(args);

        return f;
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_group_recommended, container, false);

        initViews();
        return rootView;
    }
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }
    public void initViews() {
        listView = (ListView) rootView.findViewById(R.id.group_recommended_listview);
        emptyLayout = (RelativeLayout) rootView.findViewById(R.id.group_empty_layout);
        tabAll = (TextView) rootView.findViewById(R.id.title_group_all);
        tabNearest = (TextView) rootView.findViewById(R.id.title_group_nearest);
        tabNewest = (TextView) rootView.findViewById(R.id.title_group_newest);
        tabPopular = (TextView) rootView.findViewById(R.id.title_group_popular);
        tabPopular.setOnClickListener(this);
        clearButton = (ImageView) rootView.findViewById(R.id.group_recommend_clear_button);
        clearButton.setOnClickListener(this);
        searchButton = (Button) rootView.findViewById(R.id.group_recommend_search_button);
        searchButton.setOnClickListener(this);
        searchInput = (EditText) rootView.findViewById(R.id.group_recommend_search_input);
        // The watcher receives this fragment and also fires on setText calls, such as the clear
        // button's.
        searchInput.addTextChangedListener(new SearchTextWatcher(this));
        adapter = new GroupListAdapter(getActivity());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        // Runs last, once the list, adapter and listeners are in place.
        loadRecommended(getActivity());
    }
    private void loadRecommended(FragmentActivity activity) {
        new RecommendedGroupsTask(this).start();
    }
    @Override
    public void onClick(View v) {
        // Read and trimmed before the switch so both search branches use the same keyword, e.g. "
        // car " becomes "car".
        String keyword = searchInput.getText().toString().trim();
        switch (v.getId()) {
            case R.id.group_recommend_clear_button:
                // The sort goes back to 0 and filteredItems is emptied in place rather than
                // replaced; the null check allows clearing before filteredItems has been set.
                sortMode = 0;
                emptyLayout.setVisibility(View.GONE);
                searchInput.setText("");
                if (filteredItems != null) {
                    filteredItems.clear();
                }
                break;
            case R.id.group_recommend_search_button:
                // The search button hides itself on every click, even when the keyword is empty
                // and only a toast appears.
                searchButton.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(keyword)) {
                    UMengClickAgent.onEvent(getActivity(),
                            R.string.page_my_autopia_group_click_search_button);
                    search(keyword);
                } else {
                    Toast.makeText(getActivity(), "搜索的内容为空", Toast.LENGTH_SHORT)
                            .show();
                }
                break;

            case R.id.title_group_popular:
                // Trace: 0 or 1 becomes 2, then 2 becomes 3, 3 becomes 4, and so on; each new mode
                // goes out with a fresh search for the current keyword.
                if (sortMode == 0 || sortMode == 1) {
                    sortMode = 2;
                } else {
                    sortMode++;
                }
                search(keyword);
                break;
            default:
                break;
        }

    }
    private void search(String keyword) {
        new SearchGroupTask(this, keyword).start();
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (getActivity() == null) {
        }
        switch (resultCode) {
            case Activity.RESULT_OK:
                switch (requestCode) {
                    case 110:
                        if (data != null && adapter != null) {
                            Bundle extras = data.getExtras();
                            // This is the position sent by onItemClick under "position"; extras
                            // must be present because getExtras is used without a check.
                            selectedPosition = extras.getInt("position");
                            if (showAll) {
                                items.remove(selectedPosition);
                            } else {
                                // filteredItems.remove(int) returns the removed group, and
                                // items.remove(Object) then drops that same group from the full
                                // list, so both lists lose it; e.g. removing filtered row 2 also
                                // removes its match wherever it sits in items.
                                items.remove(filteredItems.remove(selectedPosition));
                            }
                            ((MyAutopiaGroupActivity) getActivity()).getPageCallback().refresh();
                            adapter.notifyDataSetChanged();
                        }
                        break;
                    default:
                        break;
                }
                break;
            default:
                break;
        }
    }
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        UMengClickAgent.onEvent(
                getActivity(),
                R.string.page_enter_group_message_from_nearby_and_recommend_click_group_item);
        selectedPosition = position;
        Intent intent = new Intent(getActivity(), GroupMessageActivity.class);
        Bundle b = new Bundle();
        // An existing but empty filteredItems forces showAll back to true so the click indexes
        // items; a null filteredItems leaves showAll as it is.
        if (filteredItems != null && filteredItems.size() < 1) {
            showAll = true;
        }
        if (showAll) {
            b.putSerializable("bean", items.get(position));
            UMengClickAgent.onEvent(getActivity(),
                            R.string.page_group_message_show_from_nearby_and_recommend);
        } else {
            b.putSerializable("bean", filteredItems.get(position));
            UMengClickAgent.onEvent(getActivity(),
                            R.string.page_group_message_show_from_search_from_nearby_and_recommend);
        }
        intent.putExtras(b);
        // Sent along so the result can carry back the index of the clicked row to remove.
        intent.putExtra("position", position);
        startActivityForResult(intent, 110);
    }
    /** dailog params **/
    private ProgressDialogUtils loadingDialog;

    final void showLoading() {
        // Created lazily and reused until hideLoading drops it; the cancel listener does nothing.
        if (loadingDialog == null) {
            loadingDialog = new ProgressDialogUtils(getActivity(), getString(R.string.message_validating), new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                }
            });
        }
        loadingDialog.show();
    }

    final void hideLoading() {
        if (loadingDialog != null) {
            // Nulling the field makes the next showLoading build a fresh dialog for whatever
            // activity the fragment has then.
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }
    @Override
    public void onDestroy() {
        // Called from both onStop and onDestroy; after the first call the field is null, so the
        // second does nothing.
        hideLoading();
        super.onDestroy();
    }
    @Override
    public void onStop() {
        hideLoading();
        super.onStop();
    }
}
