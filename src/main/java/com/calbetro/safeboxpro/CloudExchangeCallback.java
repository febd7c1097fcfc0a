/*
 * Receives cloud exchange events from CloudExchangeServiceTool and, on completion, switches the
 * sync screen into one of three layouts by result code: not connected, connected and idle, or sync
 * in progress. Each layout sets the visibility of the linked, unlinked, sync and plan lines and of
 * the connect and sync buttons, and writes two flags on the shared ItemState. Start and connect
 * events are only logged, and progress is ignored. After any result the buttons layout is shown
 * and the activity is asked to show the status of queued services.
 */
package com.calbetro.safeboxpro;

import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.ItemState;
import com.calbetro.safeboxsyncer.services.CloudExchangeServiceTool;

import java.util.List;

class CloudExchangeCallback implements CloudExchangeServiceTool.OnExchange
{
	private final View rootView;
	final SafeboxSyncNewActivity activity;
	private final View linkedLine;
	private final View unlinkedLine;
	private final View syncLine;
	private final View planLine;
	private final View connectButton;
	private final View syncButton;
	/**
	 * Shared with the activity; flagged is true whenever the linked line is shown, and checked
	 * only when the in-progress line is shown.
	 */
	private final ItemState state;

	CloudExchangeCallback(SafeboxSyncNewActivity activity, View rootView, View linkedLine, View unlinkedLine, View syncLine, View planLine, View connectButton, View syncButton, ItemState state)
	{
		this.activity = activity;
		this.rootView = rootView;
		this.linkedLine = linkedLine;
		this.unlinkedLine = unlinkedLine;
		this.syncLine = syncLine;
		this.planLine = planLine;
		this.connectButton = connectButton;
		this.syncButton = syncButton;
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

		// Looked up on every call but written only in the in-progress branch.
		TextView lineText = (TextView) rootView.findViewById(R.id.sync_line_text);

		if (resultCode == CloudExchangeServiceTool.RESULT_NOT_CONNECTED)
		{
			linkedLine.setVisibility(View.GONE);
			unlinkedLine.setVisibility(View.VISIBLE);
			syncLine.setVisibility(View.GONE);
			planLine.setVisibility(View.GONE);
			connectButton.setVisibility(View.VISIBLE);
			syncButton.setVisibility(View.GONE);

			state.flagged = false;
			state.checked = false;
		}
		else
		{
			// Any code other than RESULT_NOT_CONNECTED and RESULT_OK falls through to the
			// in-progress layout.
			if (resultCode == CloudExchangeServiceTool.RESULT_OK)
			{
				linkedLine.setVisibility(View.VISIBLE);
				unlinkedLine.setVisibility(View.GONE);
				syncLine.setVisibility(View.GONE);
				planLine.setVisibility(View.GONE);
				connectButton.setVisibility(View.GONE);
				syncButton.setVisibility(View.VISIBLE);

				state.flagged = true;
				state.checked = false;
			}
			else
			{
				linkedLine.setVisibility(View.VISIBLE);
				unlinkedLine.setVisibility(View.GONE);
				syncLine.setVisibility(View.VISIBLE);
				planLine.setVisibility(View.GONE);
				lineText.setText("in progress");
				connectButton.setVisibility(View.GONE);
				syncButton.setVisibility(View.GONE);

				state.flagged = true;
				state.checked = true;
			}
		}

		rootView.findViewById(R.id.buttons_layout).setVisibility(View.VISIBLE);
		activity.showServicesStatusFromQueue();
	}

	@Override
	public void OnProgress(String text, String file, long initial, long uploaded, long fileSize, long totalSize)
	{
	}
}
