/*
 * Draws every planned route on an embedded map and lists each one as a card, so the user can
 * highlight a route before starting navigation. Route data comes from the shared App.tbt engine,
 * which answers for whichever route was last passed to selectRoute, so each step selects a route
 * before reading its summary, time, length or points. onCreateView adds or finds the child
 * MapFragment, and its ready callback runs loadRoutes, which builds the overlays and then calls
 * addRouteItems to draw and list the routes. Tapping a card calls selectRoute to redraw, and the
 * navigation button passes selectedIndex to the host's openNavigation.
 */
package cn.velnovex.edog.maps;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.velnovex.edog.App;
import cn.velnovex.edog.R;
import cn.velnovex.edog.maps.map.MapFragment;
import cn.velnovex.edog.maps.model.MapPoint;
import cn.velnovex.edog.maps.model.RouteConditionItem;
import cn.velnovex.edog.maps.overlay.TrafficOverlay;
import cn.velnovex.edog.maps.util.DistanceFormatter;
import cn.velnovex.edog.maps.commons.MapConfigs;

import com.baidu.mapapi.map.GraphicsOverlay;

public class RouteMapFragment extends Fragment {
    /**
     * Set in onAttach by casting the host, so this fragment must be placed inside
     * RouteMapActivity.
     */
    RouteMapActivity activity;
    private View rootView;
    MapFragment mapFragment = null;

    private LinearLayout routeListContainer;
    private LinearLayout.LayoutParams itemLayoutParams;
    private Button navButton;
    private TextView summaryText;
    /**
     * For each route, one overlay holds its line and one holds its traffic segments, indexed in
     * the same order as routeIds.
     */
    GraphicsOverlay[] routeGraphics = new GraphicsOverlay[3];
    GraphicsOverlay[] conditionGraphics = new GraphicsOverlay[3];

    private String[] routeSummaries;
    private int[] routeIds;
    private TrafficOverlay[] routeOverlays;
    public int[] unselectedColors = new int[] {
            255, 149, 178, 159
    };
    /**
     * Index of the highlighted route; it starts at 0, which matches the first card being drawn as
     * selected.
     */
    int selectedIndex;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (RouteMapActivity) activity;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_route_map, container, false);
        this.bindViews(rootView);
        // A saved state means the child MapFragment was restored, so it is looked up in mapLayout
        // instead of being added a second time.
        if (savedInstanceState == null) {
            FragmentTransaction tx = getFragmentManager().beginTransaction();
            mapFragment = new MapFragment();
            tx.add(R.id.mapLayout, mapFragment);
            tx.commit();
        } else {
            mapFragment = (MapFragment) getFragmentManager().findFragmentById(R.id.mapLayout);
        }
        // Routes load only after the map reports ready, because the overlays built in loadRoutes
        // need mapFragment.getMapView().
        mapFragment.setListener(new MapListener() {
            @Override
            public void onMapReady(BMap baiduMap) {
                loadRoutes();
            }
        });
        return rootView;
    }

    private void bindViews(View view) {
        navButton = (Button) view.findViewById(R.id.fragment_route_map_navi_btn);
        summaryText = (TextView) view.findViewById(R.id.fragment_route_map_route_sum_text_view);
        routeListContainer = (LinearLayout) view.findViewById(R.id.fragment_route_map_list);
        itemLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        itemLayoutParams.weight = 1;
    }

    final void loadRoutes() {
        routeIds = App.tbt.getAllRouteID();
        routeOverlays = new TrafficOverlay[routeIds.length];
        routeSummaries = new String[routeIds.length];

        for (int i = 0; i < routeIds.length; i++) {
            App.tbt.selectRoute(routeIds[i]);
            routeSummaries[i] = App.tbt.getRoadSummary();
            routeGraphics[i] = new GraphicsOverlay(mapFragment.getMapView());
            conditionGraphics[i] = new GraphicsOverlay(mapFragment.getMapView());
        }
        this.addRouteItems(routeSummaries);
        // The handler reads selectedIndex at the moment of the click, so it sends whichever route
        // was chosen last.
        navButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.openNavigation(selectedIndex);
            }
        });
    }

    /**
     * Strategies 0 and 1 each get their own label, while 12 and every other value share one label.
     */
    private String getStrategyName(int strategy) {
        return strategy == 0 ? "多走干路"
                : (strategy == 12 ? "推荐" : (strategy == 1 ? "少走高速" : "推荐"));
    }

    private void addRouteItems(String[] routeSums) {

        for (int i = 0; i < routeSums.length; i++) {
            View itemView = LayoutInflater.from(activity).inflate(R.layout.fragment_route_map_route_sumary, null);
            // Selecting route i before each read makes the time, length, strategy and loadPoints
            // values all describe route i.
            App.tbt.selectRoute(routeIds[i]);
            TextView timeText = (TextView) itemView.findViewById(R.id.route_card_fastest_time_text);
            timeText.setText(DistanceFormatter.formatTime(activity,App.tbt.getRouteTime()));
            TextView distanceText = (TextView) itemView.findViewById(R.id.route_card_fastest_distance_text);
            distanceText.setText(DistanceFormatter.formatDistance(activity,App.tbt.getRouteLength()));

            TextView strategyText = (TextView) itemView.findViewById(R.id.route_card_fastest_type_text);
            MapPoint[] allpoints = App.naviManager.loadPoints();
            // The first card starts out selected: its route is drawn with routeConditionColors[1],
            // and because selectedIndex is still 0, its traffic segments go into
            // conditionGraphics[0].
            if (i == 0) {
                strategyText.setSelected(true);
                strategyText.setText(this.getStrategyName(App.tbt.getRouteStrategy()));
                summaryText.setText("途经：" + routeSums[0]);
                RelativeLayout rl = (RelativeLayout) itemView.findViewById(R.id.route_card_fastest_rl);
                rl.setSelected(true);
                routeOverlays[0] = new TrafficOverlay(mapFragment, allpoints, MapConfigs.routeConditionColors[1], routeGraphics[0]);
                routeOverlays[0].drawSelected();
                this.drawTrafficConditions();
            } else {
                strategyText.setSelected(false);
                strategyText.setText(this.getStrategyName(App.tbt.getRouteStrategy()));
                routeOverlays[i] = new TrafficOverlay(mapFragment, allpoints, unselectedColors, routeGraphics[i]);
                routeOverlays[i].drawUnselected();
            }

            // zoomToFit runs once for each route in turn, so the view ends up fitted to the bounds
            // of the last route listed.
            MapPoint[] mapDN = DistanceFormatter.getBounds(allpoints);
            mapFragment.zoomToFit(mapDN[0], mapDN[1]);

            routeListContainer.addView(itemView, itemLayoutParams);
            // The tag holds the card's index, which the click handler reads back to choose that
            // route.
            routeListContainer.getChildAt(i).setTag(i);
            routeListContainer.getChildAt(i).setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    selectRoute((Integer) v.getTag());
                }
            });
            mapFragment.refreshMap();
        }

    }

    private void drawTrafficConditions() {
        RouteConditionItem p = null;
        // Each condition item is coloured by using its status as an index into
        // routeConditionColors, and is drawn on the condition overlay of the selected route.
        int size = App.naviManager.curRouteCondition.length;
        for (int j = 0; j < size; j++) {
            p = App.naviManager.curRouteCondition[j];
            TrafficOverlay tfc = new TrafficOverlay(mapFragment, p, MapConfigs.routeConditionColors[p.status],
                    conditionGraphics[selectedIndex]);
            tfc.draw(false);
        }
    }

    /**
     * Clears the overlays of every route first, then redraws all of them so that only the chosen
     * route uses the selected style. Example with three routes and index 2: routes 0 and 1 are
     * drawn with unselectedColors, and route 2 is drawn with routeConditionColors[1] plus its
     * traffic segments.
     */
    final void selectRoute(int index) {
        selectedIndex = index;
        for (int i = 0; i < routeSummaries.length; i++) {
            routeGraphics[i].removeAll();
            conditionGraphics[i].removeAll();
            routeOverlays[i].clear();

        }
        for (int i = 0; i < routeSummaries.length; i++) {
            if (i == index) {
                // The engine must be switched to this route before loadPoints, so that the points
                // returned belong to route i.
                App.tbt.selectRoute(App.tbt.getAllRouteID()[i]);
                MapPoint[] allpoints = App.naviManager.loadPoints();
                summaryText.setText("途经：" + routeSummaries[i]);
                routeListContainer.getChildAt(i).setSelected(true);
                routeOverlays[i] = new TrafficOverlay(mapFragment, allpoints, MapConfigs.routeConditionColors[1], routeGraphics[i]);
                routeOverlays[i].drawSelected();
                this.drawTrafficConditions();
            } else {
                App.tbt.selectRoute(App.tbt.getAllRouteID()[i]);
                MapPoint[] allpoints = App.naviManager.loadPoints();

                summaryText.setText("途经：" + routeSummaries[index]);
                routeListContainer.getChildAt(i).setSelected(false);
                routeOverlays[i] = new TrafficOverlay(mapFragment, allpoints, unselectedColors, routeGraphics[i]);
                routeOverlays[i].drawUnselected();
            }
        }
        // A single refresh after all overlays are redrawn shows the new selection at once.
        mapFragment.refreshMap();
    }

}
