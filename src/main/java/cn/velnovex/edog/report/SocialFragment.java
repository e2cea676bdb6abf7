/*
 * Lists reported points around a target and opens a tapped point on the map screen. After the host
 * activity is created, initViews reads the target id from the activity's intent and starts a
 * LoadDataTask. Reaching the end through LoadMoreView runs the same load again with the same id. A
 * tap fetches the point's details with PointDetailTask and passes the prepared map intent to
 * PointDetailCallback. The loading dialog is built only when needed and dropped whenever it is
 * hidden, including on stop and destroy.
 */
package cn.velnovex.edog.report;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.velnovex.edog.MapMainActivity;
import cn.velnovex.edog.R;
import cn.velnovex.edog.model.AroundPointsBean;
import cn.velnovex.edog.model.AroundPointsBeanItem;
import cn.velnovex.edog.request.PointDetailTask;
import cn.velnovex.edog.util.LoadingDialog;
import cn.velnovex.edog.view.LoadMoreView;
import cn.velnovex.edog.view.OnLoadMoreListener;

import java.util.ArrayList;
import java.util.List;

public class SocialFragment extends Fragment implements AdapterView.OnItemClickListener, OnLoadMoreListener {

  private View rootView;
  ListView listView;
  SocialAdapter adapter;
  private ImageView topImage;
  List<AroundPointsBeanItem> items = new ArrayList<AroundPointsBeanItem>();
  private LoadingDialog loadingDialog;
  private EditText inputText;
  private LinearLayout emptyLayout;
  AroundPointsBean pointsBean;
  LoadMoreView loadMoreView;
  int page = 1;
  boolean hasMore = true;
  private int requestId; 
  
  public static SocialFragment newInstance(int index) {
    SocialFragment fragment = new SocialFragment();
    Bundle bundle = new Bundle();
    bundle.putInt("index", index);
    fragment.setArguments(bundle);
    return fragment;
  }
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    rootView = inflater.inflate(R.layout.fragment_social_list, container, false);
    return rootView;
  }
  
  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    initViews();
  }
  
  private void initViews() {
    loadMoreView = new LoadMoreView(getActivity(), this);
    loadMoreView.setLoading(false);
    emptyLayout = (LinearLayout)rootView.findViewById(R.id.empty_layout);
    emptyLayout.setVisibility(View.GONE);
    topImage = (ImageView)rootView.findViewById(R.id.top_image);
    inputText = (EditText)rootView.findViewById(R.id.input_text);
    listView = (ListView) rootView.findViewById(R.id.around_list);
    listView.setOnItemClickListener(this);
    // The host activity's intent must carry extras with an id; every load-more reuses it.
    requestId = getActivity().getIntent().getExtras().getInt("id");
    loadData(requestId);
  }

  public void loadData(int id) {
    new LoadDataTask(this,id).start();
  }

  final void showLoading() {
    if (loadingDialog == null) {
      // Built on first use and rebuilt after each hideLoading, since hiding clears the reference.
      loadingDialog =
        new LoadingDialog(getActivity(), getString(R.string.is_loading), new LoadingCancelListener(this));}
    loadingDialog.show();
  }

  final void hideLoading() {
    if (loadingDialog != null) {
      loadingDialog.dismiss();
      loadingDialog = null;
    }
  }

  @Override
  public void onDestroy() {
    hideLoading();
    super.onDestroy();
  }

  @Override
  public void onStop() {
    hideLoading();
    super.onStop();
  }

  @Override
  public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    final Intent intent = new Intent(getActivity(), MapMainActivity.class);
    // Position indexes items directly, so items must match the rows the adapter shows; taps on an
    // empty list are ignored.
    if (items.size() > 0) {
      String pid = items.get(position).getPid();
      PointDetailTask task = new PointDetailTask(pid, new PointDetailCallback(this, intent));
      task.execute();
    }
  }

  @Override
  public void onLoadMore() {
    // Marks the footer as loading before the next load starts.
    loadMoreView.setLoading(true);
    loadData(requestId);
  }
}
