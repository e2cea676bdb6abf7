/*
 * Each timer tick posts one step to the notice's handler, so the bar and the shared lastProgress
 * counter change only on that handler's thread. When lastProgress reaches progress, the task
 * cancels its own timer.
 */
package cn.velnovex.edog.report;

import java.util.Timer;
import java.util.TimerTask;

/** Moves the report notice's bar up to the progress reached, one point a tick; then stops its timer. */
class CountUpTimerTask extends TimerTask {
	private final ReportSuccessNotice notice;
	private final Timer timer;

	CountUpTimerTask(ReportSuccessNotice notice, Timer timer) {
		this.notice = notice;
		this.timer = timer;
	}

	@Override
	public void run() {
		notice.handler.post(new Runnable() {
			@Override
			public void run() {
				// Example: with lastProgress 40 and progress 43, three ticks show 41, 42 and 43,
				// and the fourth tick cancels the timer.
				if (notice.lastProgress < notice.progress) {
					notice.progressBar.setProgress(++notice.lastProgress);
				} else {
					timer.cancel();
				}
			}
		});
	}
}
