/*
 * Checked exception that carries, in its job field, the ImportTask it was raised for.
 */
package com.calbetro.safeboxpro.tasks;

class RestoreException extends Exception {
    private static final long serialVersionUID = 1L;

    final ImportTask job;

    RestoreException(ImportTask ths) {
        super();
        job = ths;
    }
}
