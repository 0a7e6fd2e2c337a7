// Stand-in for the feidu Android utility library, which can't be had: toasts, on Android's Toast.
package com.feidu.android.util;

import android.content.Context;
import android.widget.Toast;

public class AndroidUtil {

	public static void displayToast(Context context, String text) {
		displayToast(context, text, Toast.LENGTH_SHORT);
	}

	public static void displayToast(Context context, String text, int duration) {
		Toast.makeText(context, text, duration).show();
	}
}
