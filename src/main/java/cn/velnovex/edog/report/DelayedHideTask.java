/*
 * A Runnable meant to be posted with a delay; when it runs, it calls the notice's hide.
 */
package cn.velnovex.edog.report;

/** Hides the report notice when its time is up. */
class DelayedHideTask implements Runnable {
	private final ReportSuccessNotice notice;

	DelayedHideTask(ReportSuccessNotice notice) {
		this.notice = notice;
	}

	@Override
	public void run() {
		notice.hide();
	}
}
