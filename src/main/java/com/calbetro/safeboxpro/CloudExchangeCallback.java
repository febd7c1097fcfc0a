package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ItemState;
import com.calbetro.safeboxsyncer.services.CloudExchangeServiceTool;

import java.util.List;

/**
 * Shows an exchange result on the row of a single service and updates that row's state flags.
 */
class CloudExchangeCallback implements CloudExchangeServiceTool.OnExchange
{
	private final View rootView;
	final SafeboxSyncNewActivity activity;
	private final View pendingView;
	private final View doneView;
	private final View progressView;
	private final View failedView;
	private final View finishedView;
	private final View retryView;
	private final ItemState state;

	CloudExchangeCallback(SafeboxSyncNewActivity activity, View rootView, View pendingView, View doneView, View progressView, View failedView, View finishedView, View retryView, ItemState state)
	{
		this.activity = activity;
		this.rootView = rootView;
		this.pendingView = pendingView;
		this.doneView = doneView;
		this.progressView = progressView;
		this.failedView = failedView;
		this.finishedView = finishedView;
		this.retryView = retryView;
		this.state = state;
	}

	public void OnConnected()
	{
		AppLog.logInfo("CloudExchangeServiceTool.OnExchange().OnConnected()");
	}

	public void OnStart()
	{
		AppLog.logInfo("CloudExchangeServiceTool.OnExchange().OnStart()");
	}

	public void OnDone(int resultCode, List error)
	{
		AppLog.logInfo("CloudExchangeServiceTool.OnExchange().OnDone() result=" + resultCode + " " + error);

		TextView lineText = (TextView) rootView.findViewById(R.id.sync_line_text);

		// Code 300 marks the row finished, with flagged and checked both cleared.
		if (resultCode == 300)
		{
			pendingView.setVisibility(View.GONE);
			doneView.setVisibility(View.VISIBLE);
			progressView.setVisibility(View.GONE);
			failedView.setVisibility(View.GONE);
			finishedView.setVisibility(View.VISIBLE);
			retryView.setVisibility(View.GONE);

			state.flagged = false;
			state.checked = false;
		}
		else
		{
			// Code 200 shows pending with retry, flagged set and checked cleared.
			if (resultCode == 200)
			{
				pendingView.setVisibility(View.VISIBLE);
				doneView.setVisibility(View.GONE);
				progressView.setVisibility(View.GONE);
				failedView.setVisibility(View.GONE);
				finishedView.setVisibility(View.GONE);
				retryView.setVisibility(View.VISIBLE);

				state.flagged = true;
				state.checked = false;
			}
			else
			{
				// Any other code is shown as still in progress, with flagged and checked both set.
				pendingView.setVisibility(View.VISIBLE);
				doneView.setVisibility(View.GONE);
				progressView.setVisibility(View.VISIBLE);
				failedView.setVisibility(View.GONE);
				lineText.setText("in progress");
				finishedView.setVisibility(View.GONE);
				retryView.setVisibility(View.GONE);

				state.flagged = true;
				state.checked = true;
			}
		}

		// In every case the buttons are shown and the queue moves on to the next status.
		rootView.findViewById(R.id.buttons_layout).setVisibility(View.VISIBLE);
		activity.showServicesStatusFromQueue();
	}

	/**
	 * Progress updates are ignored.
	 */
	@Override
	public void OnProgress(String text, String file, long initial, long uploaded, long fileSize, long totalSize)
	{
	}
}
