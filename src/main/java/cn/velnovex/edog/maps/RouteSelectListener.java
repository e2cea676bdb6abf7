package cn.velnovex.edog.maps;

/** What the route choice's cards ask of their screen (RouteMapActivity). */
public interface RouteSelectListener {

	/** Navigate along the route at this index. */
	void openNavigation(int selectedIndex);

	/** Leave the list (back). */
	void onBackPressed();
}
