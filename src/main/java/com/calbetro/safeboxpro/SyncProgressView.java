/*
 * Builds a column of status lines inside a container for the sync activity. Each line is inflated
 * with a title and a spinner. setStatus closes the open line by hiding its spinner and showing a
 * result text, and opens a new line when given an entity name. At most one line is open at a time,
 * tracked by itemView.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SyncProgressView
{
	final SafeboxSyncActivity activity;
	private Context context;
	/**
	 * Cast to LinearLayout whenever a line is added, so it must be one.
	 */
	private View container;
	private View itemView;
	private TextView statusText;
	private View progressBar;
	private LayoutInflater inflater;

	public SyncProgressView(SafeboxSyncActivity activity, Context context, View container)
	{
		this.activity = activity;
		itemView = null;
		this.context = context;
		this.container = container;
		inflater = (LayoutInflater) activity.getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	private void showResult(String result)
	{
		progressBar.setVisibility(View.GONE);
		statusText.setText(result);
		statusText.setVisibility(View.VISIBLE);
		// Clearing itemView marks the line as closed, so the next entity name starts a new line.
		itemView = null;
	}

	/**
	 * Closes the current status line with a result and/or starts a new line for the given entity.
	 *
	 * @param entityName title of a new status line, or null
	 * @param statusName result text for the current line, or null
	 */
	public void setStatus(String entityName, String statusName)
	{
		if (itemView != null && entityName == null && statusName == null)
		{
			showResult(activity.getContext().getString(R.string.done));
		}
		else
		{
			if (itemView != null && statusName != null)
			{
				showResult(statusName);
			}

			// For example, with a line open, setStatus("B", "failed") shows failed above and
			// clears itemView, so this check is skipped and B opens a new line; setStatus("B",
			// null) closes the old line with done here.
			if (itemView != null && entityName != null)
			{
				showResult(statusName == null ? context.getString(R.string.done) : statusName);
			}

			if (itemView == null && entityName != null)
			{
				itemView = inflater.inflate(R.layout.sync_proc_progress_item, null);

				TextView entityType = (TextView) itemView.findViewById(R.id.process_status_title);
				entityType.setText(entityName);

				statusText = (TextView) itemView.findViewById(R.id.process_status_result);
				statusText.setVisibility(View.GONE);
				progressBar = itemView.findViewById(R.id.process_status_progress);
				progressBar.setVisibility(View.VISIBLE);

				LinearLayout attContainer = (LinearLayout) container;
				attContainer.addView(itemView);
			}
		}
	}
}
