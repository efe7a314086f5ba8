/*
 * Forwards host lifecycle and activity callbacks to the plugin's API class by reflection, using
 * each callback's own name as the plugin method name. Subclasses inherit these, so a handler only
 * writes its channel-specific events.
 */
package com.valsalor.ad.sdk.common.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;

public class PluginLifecycleBridge {

	/**
	 * When no plugin was loaded, this and every other call here returns without effect.
	 */
	public void onResume(Context context) {
		PluginLoader.getInstance().invokeApi("onResume", new Class<?>[] { Context.class }, context);
	}

	public void onPause(Context context) {
		PluginLoader.getInstance().invokeApi("onPause", new Class<?>[] { Context.class }, context);
	}

	public void onStart(Context context) {
		PluginLoader.getInstance().invokeApi("onStart", new Class<?>[] { Context.class }, context);
	}

	public void onStop(Context context) {
		PluginLoader.getInstance().invokeApi("onStop", new Class<?>[] { Context.class }, context);
	}

	public void onRestart(Context context) {
		PluginLoader.getInstance().invokeApi("onRestart", new Class<?>[] { Context.class }, context);
	}

	public void onKeyBack(Context context) {
		PluginLoader.getInstance().invokeApi("onKeyBack", new Class<?>[] { Context.class }, context);
	}

	public void onDestroy(Context context) {
		PluginLoader.getInstance().invokeApi("onDestroy", new Class<?>[] { Context.class }, context);
	}

	public void onNewIntent(Context context, Intent intent) {
		PluginLoader.getInstance().invokeApi("onNewIntent", new Class<?>[] { Context.class, Intent.class }, context, intent);
	}

	public void onConfigurationChanged(Context context, Configuration newConfig) {
		PluginLoader.getInstance().invokeApi("onConfigurationChanged", new Class<?>[] { Context.class, Configuration.class }, context, newConfig);
	}

	/**
	 * The type array must match the plugin method's parameters exactly, since lookup is by exact
	 * signature; int.class is used for the codes and the boxed Integer arguments are unboxed by
	 * Method.invoke.
	 */
	public void onActivityResult(Context context, int requestCode, int resultCode, Intent data) {
		PluginLoader.getInstance().invokeApi("onActivityResult", new Class<?>[] { Context.class, int.class, int.class, Intent.class }, context, requestCode, resultCode, data);
	}
	
}
