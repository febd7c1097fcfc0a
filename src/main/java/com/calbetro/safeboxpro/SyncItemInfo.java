/*
 * Holds one sync entry's UUID, timestamp, enabled flag and revision, with static helpers to
 * compare item maps and to search lists by UUID.
 */
package com.calbetro.safeboxpro;

import java.util.ArrayList;
import java.util.Map;
import java.util.UUID;

public class SyncItemInfo
{
	public long timestamp;
	public UUID uuid;
	public boolean enabled = false;
	public long revision;

	public SyncItemInfo(UUID uuid)
	{
		this.uuid = uuid;
	}

	public SyncItemInfo(UUID uuid, long timestamp)
	{
		this.uuid = uuid;
		this.timestamp = timestamp;
	}

	public SyncItemInfo(UUID uuid, long timestamp, boolean enabled, long revision)
	{
		this.uuid = uuid;
		this.timestamp = timestamp;
		this.enabled = enabled;
		this.revision = revision;
	}

	/**
	 * True when the remote map has the UUID and the local map either lacks it or holds a smaller
	 * value. For example, local 5 and remote 7 gives true, local 7 and remote 5 gives false, and a
	 * UUID missing remotely gives false.
	 */
	public static boolean isNewer(UUID uuid, Map<UUID, Long> localItems, Map<UUID, Long> remoteItems)
	{
		return localItems.get(uuid) == null && remoteItems.get(uuid) != null ||
				(localItems.get(uuid) != null && remoteItems.get(uuid) != null &&
						localItems.get(uuid) < remoteItems.get(uuid));
	}

	/**
	 * Linear scan that stops at the first match; an empty list gives false.
	 */
	public static boolean containsId(ArrayList<SyncItemInfo> items, UUID uuid)
	{
		boolean result = false;
		for (SyncItemInfo info : items)
		{
			if (uuid.equals(info.uuid))
			{
				result = true;
				break;
			}
		}
		return result;
	}
}
