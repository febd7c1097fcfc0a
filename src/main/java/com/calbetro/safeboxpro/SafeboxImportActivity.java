/*
 * Screen that imports another application's data into a dedicated import folder. It works in
 * steps: the user picks an application, then a file with that application's extension, then starts
 * the import. The chosen list position (selectedIndex) and the chosen file (selectedFile) are the
 * shared state. selectFile and doImport send the user back to an earlier step when either is
 * unset, so the order application, file, import always holds. Before an ImportTask runs, the
 * folder with the fixed import id is created or taken out of the trash. Lifecycle callbacks pass
 * locking, configuration and state saving to DelayLocker and AppSettings.
 */
package com.calbetro.safeboxpro;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.calbetro.safeboxpro.chooser.FileSelector;
import com.calbetro.safeboxpro.chooser.OneObjSelector;
import com.calbetro.safeboxpro.tasks.ImportTask;
import com.calbetro.safeboxpro.utils.AppLog;
import com.calbetro.safeboxpro.utils.AppSettings;
import com.calbetro.safeboxpro.utils.BackButtonLogic;
import com.calbetro.safeboxpro.utils.DelayLocker;
import com.calbetro.safeboxpro.utils.SafeboxAbstractActivity;
import com.calbetro.safeboxpro.utils.SafeboxApplication;
import com.calbetro.safeboxpro.utils.SafeboxFolder;
import com.calbetro.safeboxpro.utils.SafeboxIcon;
import com.calbetro.utils.Toaster;

import java.io.File;
import java.util.Arrays;

@SuppressWarnings("unused")
public class SafeboxImportActivity extends SafeboxAbstractActivity {

  private static final String TAG = "SafeboxImportActivity";

  TextView applicationTitleView;
  TextView applicationFileView;
  private TextView applicationInfoText;
  private View goButton;
  private View infoAndGoLayout;
  private BackButtonLogic backPressHandler;

  Context context = null;
  /**
   * Index into the parallel arrays import_application_titles, _ext, _comments and _codes; -1 means
   * no application has been chosen yet.
   */
  int selectedIndex = -1;
  /**
   * Stays null until a file is picked; doImport will not start a task while it is null.
   */
  File selectedFile = null;

  /**
   * Returns true only when the import folder was just created or restored from the trash. It
   * returns false when the folder already exists outside the trash. Being static, it reads its
   * strings through the application context.
   */
  public static boolean checkImportFolder() {
    boolean result = false;
    AppLog.logInfo("SafeboxImportActivity.checkImportFolder()");
    // A null rid from findFolder is how a missing folder is detected.
    if (SafeboxFolder.findFolder("36fb663d-f97a-4886-8d94-b38e84df2e40").getRid() == null) {
      AppLog.logInfo("SafeboxImportActivity.doImport() Import folder does not exists, creating");
      SafeboxFolder.addFolderEncrypted("36fb663d-f97a-4886-8d94-b38e84df2e40", "00000000-0000-0000-0000-000000000000",
              0, SafeboxIcon.findRidByCode(R.drawable.icons_misc),
              "00000000-0000-0000-0000-000000000000", 0, SafeboxApplication.getAppContext().getString(R.string.folder_import_title),
              SafeboxApplication.getAppContext().getString(R.string.folder_import_description));
      result = true;
    } else if (SafeboxFolder.isInTrash("36fb663d-f97a-4886-8d94-b38e84df2e40")) {
      AppLog.logInfo("SafeboxImportActivity.doImport() Import folder are in the Trash, restoring");
      // The restored folder is moved under the same fixed parent id that addFolderEncrypted uses
      // when creating it.
      SafeboxFolder.moveFolderToFolder("36fb663d-f97a-4886-8d94-b38e84df2e40", "00000000-0000-0000-0000-000000000000");
      result = true;
    }
    return result;
  }

  /**
   * Opens a one-choice list built from import_application_titles, and clearSelection leaves no
   * entry preselected. The pick is delivered to the ImportAppSpinnerListener bound to this
   * activity.
   */
  final void selectApplication() {
    AppLog.logInfo("SafeboxImportActivity.selectApplication()");
    new OneObjSelector(getContext(), resolveAttributeId(R.attr.actionCoffeeDrawable), R.string.application,
            Arrays.asList(getResources().getStringArray(R.array.import_application_titles)),
            new ImportAppSpinnerListener(this)).clearSelection();
  }

  final void selectFile() {
    AppLog.logInfo("SafeboxImportActivity.selectFile()");
    // With no application chosen there is no extension to filter by, so the user is redirected to
    // the application picker.
    if (selectedIndex < 0) {
      Toaster.shortInfo(context, "Сначала выберите приложение");
      selectApplication();
    } else {
      // Files are filtered by the extension at the same index, so with selectedIndex 2 the third
      // entry of import_application_ext is used. That array needs at least as many entries as the
      // titles.
      new FileSelector(context, getString(R.string.restore_backup_from_where),
              new ImportFilePickedListener(this), null, context.getResources().getStringArray(R.array.import_application_ext)[selectedIndex]);
    }
  }

  /**
   * Keeps the info text and go button hidden until an application is chosen; onCreate calls this
   * while selectedIndex is -1.
   */
  final void showInfoAndGo() {
    AppLog.logInfo("SafeboxImportActivity.showInfoAndGo()");
    if (selectedIndex < 0) {
      infoAndGoLayout.setVisibility(View.GONE);
    } else {
      infoAndGoLayout.setVisibility(View.VISIBLE);
      applicationInfoText.setText(context.getResources().getStringArray(R.array.import_application_comments)[selectedIndex]);
    }
  }

  final void doImport() {
    AppLog.logInfo("SafeboxImportActivity.doImport()");

    if (selectedIndex < 0) {
      Toaster.shortInfo(context, "Сначала выберите приложение");
      selectApplication();
    } else if (selectedFile == null) {
      Toaster.shortInfo(context, "Выберите файл для импорта");
      selectFile();
    } else {
      // Creating or restoring the import folder reports RESULT_OK to whatever started this
      // activity.
      if (SafeboxFolder.findFolder("36fb663d-f97a-4886-8d94-b38e84df2e40").getRid() == null) {
        AppLog.logInfo("SafeboxImportActivity.doImport() Import folder does not exists, creating");
        SafeboxFolder.addFolderEncrypted("36fb663d-f97a-4886-8d94-b38e84df2e40", "00000000-0000-0000-0000-000000000000",
          0, SafeboxIcon.findRidByCode(R.drawable.icons_misc),
          "00000000-0000-0000-0000-000000000000", 0, getString(R.string.folder_import_title),
          getString(R.string.folder_import_description));
        setResult(RESULT_OK);
      } else if (SafeboxFolder.isInTrash("36fb663d-f97a-4886-8d94-b38e84df2e40")) {
        AppLog.logInfo("SafeboxImportActivity.doImport() Import folder are in the Trash, restoring");
        SafeboxFolder.moveFolderToFolder("36fb663d-f97a-4886-8d94-b38e84df2e40", "00000000-0000-0000-0000-000000000000");
        setResult(RESULT_OK);
      }
      if (checkImportFolder()) {
        setResult(RESULT_OK);
      }
      // The application code is parsed from a string array with Integer.valueOf, so an entry "3"
      // gives 3. A non-numeric entry throws NumberFormatException.
      ImportTask importTask = new ImportTask(context,
              Integer.valueOf(context.getResources().getStringArray(R.array.import_application_codes)[selectedIndex]),
              selectedFile,
              new AppImportResultListener(this));
      importTask.execute();
    }

  }

  @Override
  public void onBackPressed() {
    // Back presses go to BackButtonLogic instead of the default finish.
    backPressHandler.onBackButtonPressed();
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    AppLog.logInfo("SafeboxImportActivity.onConfigurationChanged()");
    AppSettings.applyConfiguration(this);
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    // context is set first because the listeners, toasts and the back handler below all use it.
    context = this;
    if (AppSettings.isAnimationEnabled()) {
        overridePendingTransition(R.anim.zoomin_slidefromright, R.anim.zoomin_slidetoleft);
    }
    AppSettings.initActivity(this, savedInstanceState);

    setContentView(R.layout.safebox_import);
    AppLog.logInfo("SafeboxImportActivity.onCreate()");

    backPressHandler = new BackButtonLogic(context, null);

    applicationTitleView = (TextView) findViewById(R.id.application_title);
    applicationTitleView.setOnClickListener(new FileChooseClickListener(this));
    applicationFileView = (TextView) findViewById(R.id.application_file);
    applicationFileView.setOnClickListener(new ImportStartClickListener(this));
    applicationInfoText = (TextView) findViewById(R.id.application_info);

    goButton = findViewById(R.id.go_button);
    goButton.setOnClickListener(new ImportGoClickListener(this));
    infoAndGoLayout = findViewById(R.id.info_and_go_layout);

    showInfoAndGo();

  }

  @Override
  protected void onDestroy() {
    AppLog.logInfo("SafeboxImportActivity.onDestroy()", Log.INFO);
    // onPause starts DelayLocker, while onResume and onDestroy cancel it, so it only stays started
    // while the screen is paused.
    DelayLocker.cancel(this);
    super.onDestroy();
  }

  @Override
  protected void onPause() {
    AppLog.logInfo("SafeboxImportActivity.onPause()", Log.INFO);
    DelayLocker.start(this);
    if (AppSettings.isAnimationEnabled()) {
      overridePendingTransition(R.anim.zoomout_slidefromleft, R.anim.zoomout_slidetoright);
    }
    super.onPause();
  }

  @Override
  protected void onResume() {
    AppLog.logInfo("SafeboxImportActivity.onResume()", Log.INFO);
    DelayLocker.cancel(this);

    AppSettings.onActivityResume(this);

    super.onResume();
  }

  @Override
  protected void onSaveInstanceState(Bundle outState) {
    AppLog.logInfo("SafeboxImportActivity.onSaveInstanceState()");
    // Settings state is written to the bundle before the framework saves its own view state.
    AppSettings.saveState(outState);
    super.onSaveInstanceState(outState);
  }
}
