package com.calbetro.safeboxpro.utils;

/**
 * State of a reminder as SafeboxReminder.getStatus() works it out. The declaration order is the
 * order of importance: highestStatus() compares the constants, so a later one wins.
 */
public enum ReminderStatus {
	/** Set, but outside its notification window (or a yearly one between its dates). */
	IDLE,
	/** Inside its window; the next notification is still to come. */
	ACTIVE,
	/** Inside its window, or overdue, and its notification time has come. */
	ACTIVE_AND_NEED_TO_BE_NOTIFIED,
	/** A one-off reminder whose date has passed and which notifies no more. */
	EXPIRED;

	/** Active, whether or not a notification is due now. */
	public boolean isActive() {
		// Tests identity, not order, so this holds whatever order the constants are declared in.
		return this == ACTIVE || this == ACTIVE_AND_NEED_TO_BE_NOTIFIED;
	}

	public boolean isExpired() {
		return this == EXPIRED;
	}

	/** A notification must be shown now. */
	public boolean isDue() {
		return this == ACTIVE_AND_NEED_TO_BE_NOTIFIED;
	}

	/** Set and waiting for its window: neither active nor expired. */
	public boolean isPending() {
		return this == IDLE;
	}

	/** Nothing to show: neither active nor expired. */
	public boolean isEmpty() {
		// Tests the same constant as isPending(), so the two always agree.
		return this == IDLE;
	}
}
