/*
 * Handles a pick from a charset chooser by storing the charset at the chosen index as the default
 * text charset. It then rewrites the preference summary with that charset's display name, and
 * cancelling changes nothing.
 */
package com.calbetro.safeboxpro;

import android.preference.Preference;

import com.calbetro.safeboxpro.chooser.ResultCallback;
import com.calbetro.safeboxpro.utils.AppSettings;

import java.nio.charset.Charset;
import java.util.List;

class CharsetSettingCallback implements ResultCallback
{
	private final List charsets;
	private final Preference preference;
	final DefaultCharsetClickListener clickListener;

	CharsetSettingCallback(DefaultCharsetClickListener clickListener, List charsets, Preference preference)
	{
		this.clickListener = clickListener;
		this.charsets = charsets;
		this.preference = preference;
	}

	@Override
	public void onResult(int which, Object tag)
	{
		// which must be a valid index into charsets, and the entry must be a Charset or the cast
		// throws.
		AppSettings.setDefaultTextCharset((Charset) charsets.get(which));
		// Reads the charset back from AppSettings, so the summary shows the stored value rather
		// than the list entry.
		preference.setSummary(String.format(clickListener.activity.getContext().getString(R.string.default_text_charset_settings_summary),
				AppSettings.getDefaultTextCharset().displayName()));
	}

	@Override
	public void onCancel()
	{
	}
}
