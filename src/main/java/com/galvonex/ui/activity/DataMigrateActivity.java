/*
 * Shows a screen that cannot be left with the back key while the person cache table in two
 * databases is checked for a sortLetter column and migrated when the column is missing. The first
 * database is the one from XTDatabaseStore and the second is the writable one from
 * DatabaseManager. onCreate sets up the progress views, then startMigration starts a timed
 * progress animation on the main thread and runs both migrations in turn on a background executor.
 * The two boolean flags carry each result to the end step. finishMigration logs out unless both
 * flags are true, then hands the optional nextIntent extra to StartActivity and closes.
 */
package com.galvonex.ui.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AccelerateInterpolator;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.jdyyy.yzj.R;
import com.melvenix.android.util.AccountHelper;
import com.melvenix.android.config.MelvenixApplication;
import com.melvenix.android.dao.DatabaseManager;
import com.melvenix.android.ui.KDBaseActivity;
import com.melvenix.android.ui.activity.StartActivity;
import com.galvonex.common.concurrent.ThreadPoolFactory;
import com.dornemex.eas.eclite.commons.store.XTDatabaseStore;
import com.galvonex.data.db.PersonTableMigrator;
import com.galvonex.logsdk.Logger;
import com.galvonex.utils.MigrationUtils;

/**
 * 数据库升级界面
 */

public class DataMigrateActivity extends KDBaseActivity {

    private static final String TAG = "DataMigrateActivity";

    private TextView progressText;

    private ProgressBar progressBar;

    /**
     * One migrator per database; each is created fresh inside its own migrate method.
     */
    private PersonTableMigrator localMigrator, externalMigrator;
    /**
     * Both start false and are set on the worker thread only; each stays false if its migration
     * throws or its migrate call returns false.
     */
    private boolean localMigrated, externalMigrated;//是否迁移

    /**
     * One animator serves both phases: first the timed run to 75, then the run to 100 after
     * success; onDestroy nulls it.
     */
    private ValueAnimator progressAnimator;
    /**
     * Cached so both phases attach the same listener instance.
     */
    private ValueAnimator.AnimatorUpdateListener progressListener;

    /**
     * Builds the intent from the application context rather than an activity, which is why
     * FLAG_ACTIVITY_NEW_TASK is needed. On Honeycomb and later, FLAG_ACTIVITY_CLEAR_TASK also
     * clears the existing task, so this screen becomes its only activity. A null next adds no
     * extra, so finishMigration later passes null to StartActivity.launch.
     */
    public static void start(@Nullable Intent next) {
        Intent intent = new Intent(MelvenixApplication.getContext(), DataMigrateActivity.class);
        if (next != null) {
            intent.putExtra("nextIntent", next);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        }
        MelvenixApplication.getContext().startActivity(intent);
    }

    /**
     * initViews must run before startMigration, because the progress listener writes to
     * progressBar from the first animation frame.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_data_migrate);
        initViews();
        startMigration();
    }

    /**
     * Returning true for KEYCODE_BACK consumes the key, so the activity is not closed
     * mid-migration; other keys keep default handling.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onBackPressed() {
        //防止用户手动点击返回键。返回按钮在onKeyDown中限制
    }

    /**
     * Animator listeners are removed before cancel because cancel reports onAnimationEnd to them,
     * which would otherwise run finishMigration during teardown.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (progressAnimator != null) {
            progressAnimator.removeAllListeners();
            progressAnimator.cancel();
            progressAnimator.removeAllUpdateListeners();
            progressAnimator = null;
        }
    }

    /**
     * The animation is timed and not driven by the migrators: it climbs from 0 to 75 over 10000 ms
     * whatever the real progress, and stops there until the outcome is known.
     */
    private void startMigration() {
        progressAnimator = ValueAnimator.ofInt(0, 75);
        progressAnimator.setDuration(10000);
        progressAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        progressAnimator.addUpdateListener(getProgressListener());
        progressAnimator.start();
        // The two migrations run one after the other on this worker; the flags are read only after
        // both have returned.
        ThreadPoolFactory.newNamedExecutor("DataMigrateActivity-%d").execute(new Runnable() {
            @Override
            public void run() {
                migrateLocalDatabase();
                migrateExternalDatabase();
                // Only when both databases report success does the bar finish animating; any other
                // outcome skips straight to the failure path.
                if (localMigrated && externalMigrated) {
                    //升级成功

                    new Handler(Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            // The second phase starts from wherever the first stopped. If the bar
                            // reads 40 when the migrations end, it runs from 40 to 100 in 2000 ms.
                            int value = (int) progressAnimator.getAnimatedValue();
                            // At this point only the update listener is attached, so this cancel
                            // cannot trigger finishMigration; the update listener is removed and
                            // re-added so it is attached once.
                            progressAnimator.cancel();
                            progressAnimator.removeAllUpdateListeners();
                            progressAnimator.setIntValues(value, 100);
                            progressAnimator.setDuration(2000);
                            progressAnimator.setInterpolator(new AccelerateInterpolator());
                            progressAnimator.addUpdateListener(getProgressListener());
                            progressAnimator.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animator) {

                                }

                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    // Runs only when the 100% run completes naturally; onDestroy
                                    // strips this listener before its own cancel.
                                    finishMigration();
                                }

                                @Override
                                public void onAnimationCancel(Animator animator) {

                                }

                                @Override
                                public void onAnimationRepeat(Animator animator) {

                                }
                            });
                            progressAnimator.start();
                        }
                    });
                } else {
                    //升级失败，退出登录
                    MigrationUtils.onMigrationFailed();
                    // On failure there is no closing animation: the bar stays where it was and the
                    // screen moves on right away.
                    finishMigration();
                }
            }
        });

    }

    /**
     * If PersonCacheItem already has sortLetter, the table counts as migrated with no writes.
     * Otherwise the migrate call, the personId index and the commit all run in one transaction.
     * localMigrated takes whatever migrate returns.
     */
    private void migrateLocalDatabase() {
        try {
            localMigrator = new PersonTableMigrator();
            boolean exist = PersonTableMigrator.hasColumn(XTDatabaseStore.getInstance().getDatabase(), "PersonCacheItem", "sortLetter");
            if (!exist) {
                Logger.i(TAG, "加密库人员表数据库版本少于2，需要升级数据表");
                XTDatabaseStore.getInstance().getDatabase().beginTransaction();
                localMigrated = localMigrator.migrate(XTDatabaseStore.getInstance().getDatabase(), 1, 4, false);
                Logger.i(TAG, "加密库人员表数据库升级数据表字段成功");
                // A unique index fails if two rows share a personId; that exception lands in the
                // catch block below and the transaction is rolled back.
                XTDatabaseStore.getInstance().getDatabase().execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId);");
                Logger.i(TAG, "加密库人员表数据库升级数据表创建索引成功");
                XTDatabaseStore.getInstance().getDatabase().setTransactionSuccessful();
                XTDatabaseStore.getInstance().getDatabase().endTransaction();
                Logger.i(TAG, "加密库人员表数据库升级数据表字段成功");
            } else {
                Logger.i(TAG, "加密库人员表数据库有sortLetter值，不需要升级数据表");
                localMigrated = true;
            }
        } catch (Exception e) {
            Logger.i(TAG, "加密库人员表数据库升级失败" + e.getMessage());
            // Rolls back an open migration, then drops the helper tables a partial run may leave
            // behind, so a later attempt starts without them.
            if (XTDatabaseStore.getInstance().getDatabase().inTransaction()) {
                XTDatabaseStore.getInstance().getDatabase().endTransaction();
            }
            XTDatabaseStore.getInstance().getDatabase().execSQL("DROP TABLE IF EXISTS PersonCacheItem_tmp");
            XTDatabaseStore.getInstance().getDatabase().execSQL("DROP TABLE IF EXISTS PersonSortLetterCacheItem");
            localMigrated = false;
        }
    }

    /**
     * Follows the same steps as migrateLocalDatabase against DatabaseManager's writable database,
     * passing 147, 172 and true to migrate.
     */
    private void migrateExternalDatabase() {
        try {
            Logger.i(TAG, "开始升级外部库人员表数据");
            externalMigrator = new PersonTableMigrator();
            boolean exist = PersonTableMigrator.hasColumn(DatabaseManager.getInstance().getWritableDatabase(), "PersonCacheItem", "sortLetter");
            if (!exist) {
                Logger.i(TAG, "外部库人员表数据没有sortLetter 字段，开始升级");
                DatabaseManager.getInstance().getWritableDatabase().beginTransaction();
                externalMigrated = externalMigrator.migrate(DatabaseManager.getInstance().getWritableDatabase(), 147, 172, true);
                Logger.i(TAG, "外部库人员表数据库升级数据表字段成功");
                DatabaseManager.getInstance().getWritableDatabase().execSQL("CREATE UNIQUE INDEX if not exists PersonCacheItem_PID ON PersonCacheItem(personId);");
                Logger.i(TAG, "外部库人员表数据库升级数据表创建索引成功");
                DatabaseManager.getInstance().getWritableDatabase().setTransactionSuccessful();
                DatabaseManager.getInstance().getWritableDatabase().endTransaction();
            } else {
                Logger.i(TAG, "外部库人员表数据sortLetter 字段，不用升级");
                externalMigrated = true;
            }
        } catch (Exception e) {
            Logger.i(TAG, "外部库人员表数据库升级失败" + e.getMessage());
            // endTransaction without setTransactionSuccessful rolls the migration back; the helper
            // tables are then dropped, as in the local case.
            if (DatabaseManager.getInstance().getWritableDatabase().inTransaction()) {
                DatabaseManager.getInstance().getWritableDatabase().endTransaction();
            }
            DatabaseManager.getInstance().getWritableDatabase().execSQL("DROP TABLE IF EXISTS PersonCacheItem_tmp");
            DatabaseManager.getInstance().getWritableDatabase().execSQL("DROP TABLE IF EXISTS PersonSortLetterCacheItem");
            externalMigrated = false;
        }
    }

    /**
     * Because the bar's max is 100, multiplying by 100 and dividing by 100 leaves the value
     * unchanged: progress 42 shows "（42%）". The text stays hidden until the first animation frame
     * calls this.
     */
    private void updateProgressText() {
        int p = progressBar.getProgress() * 100 / 100;
        progressText.setText("（" + p + "%）");
        progressText.setVisibility(View.VISIBLE);
    }

    /**
     * Lazily creates one listener and reuses it. It casts the animated value to int, which holds
     * because both phases use int values (ofInt and setIntValues).
     */
    private ValueAnimator.AnimatorUpdateListener getProgressListener() {
        if (progressListener == null) {
            progressListener = new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    int value = (int) animation.getAnimatedValue();
                    progressBar.setProgress(value);
                    updateProgressText();
                }
            };
        }
        return progressListener;
    }

    /**
     * Logs out if either flag is false, then always launches StartActivity with the forwarded
     * nextIntent, which may be null, and closes this screen.
     */
    private void finishMigration() {
        if (localMigrated && externalMigrated) {
            Logger.i(TAG, "数据库升级成功");
        } else {
            Logger.i(TAG, "数据库升级失败，退出登录");
            //退出登录
            if (!localMigrated || !externalMigrated) {
                AccountHelper.logout(this);
            }
        }
        StartActivity.launch((Intent) getIntent().getParcelableExtra("nextIntent"));
        finish();
    }

    private void initViews() {
        progressText = findViewById(R.id.tv_progress);
        progressBar = findViewById(R.id.pb_progress);
        // A max of 100 matches the 0–100 range the two animation phases cover.
        progressBar.setMax(100);
        progressBar.setProgress(0);
    }

}
