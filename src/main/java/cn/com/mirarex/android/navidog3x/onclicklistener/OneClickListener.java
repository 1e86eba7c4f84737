/*
 * Runs doClick only for clicks at least 1500 ms after construction or the last accepted click.
 */
package cn.com.mirarex.android.navidog3x.onclicklistener;

import android.view.View;

public abstract class OneClickListener implements View.OnClickListener {

	private long dbclickTime = 0;
	private long clickTime = 0;

	public OneClickListener() {
		dbclickTime = System.currentTimeMillis();
	}

	protected abstract void doClick(View v);

	@Override
	public void onClick(View v) {
		clickTime = System.currentTimeMillis();
		// E.g. accepted at 2000: 3000 ignored, 3600 runs.
		if (clickTime - dbclickTime >= 1500) {
			dbclickTime = clickTime;
			doClick(v);
		}
	}

}
