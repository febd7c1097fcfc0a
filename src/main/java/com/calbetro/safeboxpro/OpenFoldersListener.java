/*
 * Whatever status onResult receives, it opens the folders list activity with a fixed folderRId
 * extra; the status is never inspected, so every status value leads to the same screen.
 */
package com.calbetro.safeboxpro;

import android.content.Intent;

import com.calbetro.safeboxpro.tasks.RepairDbListener;

class OpenFoldersListener implements RepairDbListener {
    final SafeboxActivity activity;

    OpenFoldersListener(SafeboxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResult(Integer status) {
        activity.startActivity(new Intent(activity.getContext(), SafeboxFoldersListActivity.class)
                .putExtra("folderRId", "00000000-0000-0000-0000-000000000000"));
    }
}
