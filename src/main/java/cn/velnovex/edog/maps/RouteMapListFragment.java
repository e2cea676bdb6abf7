/*
 * Builds one card for each planned route from the App.tbt engine, showing a traffic bar, a
 * strategy label, a road summary, time and distance. populateRoutes selects each route in the
 * engine before reading its values, because the engine answers for the route selected last. Taps
 * go out through the RouteSelectListener given to setListener: a card's navigation button calls
 * openNavigation with that card's index, and a tap elsewhere on the card sets the host's state and
 * calls onBackPressed. The host activity is held from onAttach until onDestroy and serves as the
 * context for inflating views and converting margins.
 */
package cn.velnovex.edog.maps;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.util.DistanceFormatter;
import cn.velnovex.edog.util.EdogUtils;
import com.norveren.android.maps.model.LatLng;
import com.norveren.app.view.MapEventSummary;

public class RouteMapListFragment extends Fragment {
    /**
     * Set in onAttach, which runs before onCreateView, so bindViews and populateRoutes can use it
     * as a context.
     */
    RouteMapActivity activity;
    /**
     * RouteMapActivity passes itself here, so both callbacks run in that activity.
     */
    RouteSelectListener listener;
    private View rootView;
    private LinearLayout listContainer;
    private LinearLayout.LayoutParams itemParams;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        rootView = inflater.inflate(R.layout.fragment_route_map_list, container, false);
        this.bindViews(rootView);
        populateRoutes();
        return rootView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (RouteMapActivity) activity;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        if (activity != null) {
            // Drops the host reference so that the fragment holds no activity after it is
            // destroyed.
            activity = null;
        }
        super.onDestroy();
    }

    private void bindViews(View view) {
        listContainer = (LinearLayout) view.findViewById(R.id.fragment_router_map_list_container);
        itemParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemParams.leftMargin = EdogUtils.dipToPx(activity, 10.0F);
        itemParams.rightMargin = EdogUtils.dipToPx(activity, 10.0F);
    }

    public void setListener(RouteSelectListener listener) {
        this.listener = listener;
    }

    private void populateRoutes() {

        int[] routes = App.tbt.getAllRouteID();
        for (int i = 0; i < routes.length; i++) {
            // A final copy of i lets each card's click handlers keep their own route index.
            final int index = i;
            View itemView = LayoutInflater.from(this.activity).inflate(R.layout.fragment_route_list_item, null);
            // Every card is added with this same itemParams object, so the margins set when i is 1
            // stay on it for all the cards that follow.
            if (i == 1) {
                itemParams.topMargin = EdogUtils.dipToPx(activity, 5.0F);
                itemParams.bottomMargin = EdogUtils.dipToPx(activity, 5.0F);
            }
            App.tbt.selectRoute(routes[i]);

            // The traffic bar covers at most the first 50000 of the route length: a route of 80000
            // gets a bar from 0 to 50000, while a route of 12000 gets a bar over its whole length.
            MapEventSummary summary = (MapEventSummary) itemView.findViewById(R.id.mapEventSummary);
            // The host holds only the planned route's RouteInfo (its start and events), so each
            // card's traffic bars come from the engine for route i, as NaviFragment makes them.
            summary.setData(App.tbt.createTmcBar(0, Math.min(App.tbt.getRouteLength(), 50000)), App.tbt.getRouteLength(), App.tbt.getRouteLength());
            summary.setEventData(new LatLng(activity.routes[0].start.getLatitude(), activity.routes[0].start.getLongitude()), activity.routes[0].eventPoints);

            TextView strategyText = (TextView) itemView.findViewById(R.id.route_card_fastest_type_text);
            strategyText.setText(this.getStrategyName(App.tbt.getRouteStrategy()));
            TextView sumText = (TextView) itemView.findViewById(R.id.route_sum_text_view);
            sumText.setText("途经：" + App.tbt.getRoadSummary());
            TextView timeText = (TextView) itemView.findViewById(R.id.route_card_fastest_time_text);
            timeText.setText(DistanceFormatter.formatTime(activity, App.tbt.getRouteTime()));
            TextView distanceText = (TextView) itemView.findViewById(R.id.route_card_fastest_distance_text);
            distanceText.setText(DistanceFormatter.formatDistance(activity, App.tbt.getRouteLength()));
            ((TextView) itemView.findViewById(R.id.fragment_route_dialog_navi_btn)).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Sends this card's index, which follows the engine's route order from
                    // getAllRouteID.
                    listener.openNavigation(index);
                }
            });
            listContainer.addView(itemView, itemParams);
            listContainer.getChildAt(i).setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The listener is the activity, so this runs RouteMapActivity.onBackPressed,
                    // which acts on whichever fragment is currently shown.
                    activity.state = 1;
                    activity.setRightIcon(R.drawable.titlebar_back_);
                    listener.onBackPressed();
                }
            });
        }
    }

    /**
     * Uses the same mapping as RouteMapFragment: 0 and 1 have their own labels, while 12 and all
     * other values share one label.
     */
    private String getStrategyName(int strategy) {
        return strategy == 0 ? "多走干路"
                : (strategy == 12 ? "推荐" : (strategy == 1 ? "少走高速" : "推荐"));
    }
}
