/*
 * Holds the outcome of an NFC write: a success flag and a message, given either as text or as a
 * string resource id that is resolved through the owner activity's resources at construction.
 */
package com.calbetro.safeboxpro;

class WriteResult {
    final SafeboxNfcWriteActivity owner;
    private boolean success;
    private String message;

    public WriteResult(SafeboxNfcWriteActivity owner, boolean success, int messageRes) {
        this.owner = owner;
        this.success = success;
        // The resource is resolved once here, so later locale changes do not alter the stored
        // message.
        this.message = owner.getResources().getString(messageRes);
    }

    public WriteResult(SafeboxNfcWriteActivity owner, boolean success, String message) {
        this.owner = owner;
        this.success = success;
        this.message = message;
    }

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    @Override
    public String toString() {
        return "WriteResponse [status=" + success + ", message=" + message + "]";
    }
}
