/*
 * Makes the checkboxes in one container act as a single choice: when any box becomes checked,
 * every other child is unchecked, and each change gives a short vibration.
 */
package com.calbetro.safeboxpro;

import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.calbetro.utils.Vibro;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener
{
	final DbSearchListener owner;
	private final ViewGroup container;

	CheckChangeListener(DbSearchListener owner, ViewGroup container)
	{
		this.owner = owner;
		this.container = container;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		Vibro.doShort(owner.activity.context);
		if (isChecked)
		{
			for (int i = 0; i < container.getChildCount(); i++)
			{
				// Every child is cast to CheckBox, so the container must hold only checkboxes; the
				// box that fired is picked out with equals and left as it is.
				if (!((CheckBox) container.getChildAt(i)).equals(buttonView))
					((CheckBox) container.getChildAt(i)).setChecked(false);
			}
		}
	}
}
