/*
 * Works out level spans from the reach values in level.json. Nothing is cached, so every call
 * reads the asset again: twice for a span, once for a total.
 */
package cn.velnovex.edog.report;

import cn.velnovex.edog.App;

import cydelor.group.bean.LevelBean;
import cydelor.group.utils.Utils;

/**
 * Experience per level, from assets/level.json, where level n's "current" is the experience that
 * reaches it; 0 for a level the table lacks.
 */
public class LevelTable {

	/** The experience a level spans, up to the next one. */
	public static int getMaxExp(int level) {
		// Example: if level 3 is reached at 100 and level 4 at 250, getMaxExp(3) is 150. When the
		// table lacks level + 1, that reach counts as 0.
		return reach(level + 1) - reach(level);
	}

	/** The experience of all levels up to and with this one. */
	public static int getCumulativeExp(int level) {
		// This is the experience that reaches the next level, for example 250 for level 3 above.
		return reach(level + 1);
	}

	private static int reach(int level) {
		LevelBean bean = Utils.readLevel2(App.appContext, "level.json", level);
		return bean == null ? 0 : bean.getCurrent();
	}
}
