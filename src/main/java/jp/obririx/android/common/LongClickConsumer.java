/*
 * Long-click listener that returns true, so every long press is consumed and the view's default
 * long-press handling never runs.
 */
package jp.obririx.android.common;

import android.view.View;

final class LongClickConsumer implements View.OnLongClickListener{
	final KWebDialogShowTask task;
	LongClickConsumer(KWebDialogShowTask task){
		this.task = task;
	}
	@Override
	public boolean onLongClick(View view){
		return true;
	}
}
