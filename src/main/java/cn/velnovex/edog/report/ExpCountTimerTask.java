/*
 * The same stepping as CountUpTimerTask, for DriveAwardNotice. Ticks post to its handler, and
 * displayedExp rises by one per tick until it equals currentExp, then the timer is cancelled.
 */
package cn.velnovex.edog.report;

import java.util.Timer;
import java.util.TimerTask;

/** Moves the drive award bar up to the experience reached, one point a tick; then stops its timer. */
class ExpCountTimerTask extends TimerTask {
	private final DriveAwardNotice notice;
	private final Timer timer;

	ExpCountTimerTask(DriveAwardNotice notice, Timer timer) {
		this.notice = notice;
		this.timer = timer;
	}

	@Override
	public void run() {
		notice.handler.post(new Runnable() {
			@Override
			public void run() {
				// If displayedExp already equals or exceeds currentExp, the first tick only
				// cancels the timer.
				if (notice.displayedExp < notice.currentExp) {
					notice.progressBar.setProgress(++notice.displayedExp);
				} else {
					timer.cancel();
				}
			}
		});
	}
}
