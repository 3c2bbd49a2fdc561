// Plain stand-in for the aggregator SDK's activity callback that the real host provides; not the real thing.
// A no-op adapter: the game's Activity forwards its lifecycle here, and the registered subclass acts on it.
package com.xinxin.game.sdk;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

public class XXActivityCallbackAdapter {

	public void onNewIntent(Intent intent) {
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
	}

	public void onStart() {
	}

	public void onRestart() {
	}

	public void onResume() {
	}

	public void onPause() {
	}

	public void onStop() {
	}

	public void onDestroy() {
	}

	public void onBackPressed() {
	}

	public void onConfigurationChanged(Configuration newConfig) {
	}

	public void onSaveInstanceState(Bundle outState) {
	}

	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
	}
}
