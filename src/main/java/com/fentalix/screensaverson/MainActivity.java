/*
 * Decides whether to open the recorded home screen, then finishes at once. When the "launch"
 * status is not "lock", it opens the home screen unless started with SCREEN_SAVER_SET. When the
 * status is "lock", it opens it only for boot extra -2 or when the loadscreen process is not
 * running.
 */
package com.fentalix.screensaverson;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.fentalix.screensaver.view.tools.Consts;

/**
 * launch锁
 *
 * 系统桌面启动锁
 */
public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String lockStatus=null;
		Log.i("测试","1");
		lockStatus=CheckScreenLoading.queryStatus("launch",this);
		Log.i("测试","2");
		Intent intent = getIntent();
		// queryStatus returns "" rather than null, so this equals call never meets null.
		if (!lockStatus.equals("lock")) {
//			Launcher锁没打开，简单筛选一下并打开
			Log.i("测试","3");
			if (intent.getIntExtra(Consts.SCREEN_SAVER_TAG, Consts.SCREEN_SAVER) != Consts.SCREEN_SAVER_SET) {
				Log.i("测试","4");
				OpenScreenSaver.showLauncher(MainActivity.this);
			}
		} else {
//			Launcher锁打开时，检查loadscreen是否在运行
			boolean notRunning=  new CheckScreenLoading().checkScreenState(this,"loadscreen");

			// checkScreenState has already reset launch to unlock if loadscreen was not running.
			if(intent.getIntExtra("boot",0) == -2 || notRunning) {
				OpenScreenSaver.showLauncher(MainActivity.this);
			}
		}
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
	
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	@Override
	protected void onPause() {
		// Any pause of this activity opens the home screen again.
		OpenScreenSaver.showLauncher(MainActivity.this);
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
