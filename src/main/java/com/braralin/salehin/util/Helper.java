package com.braralin.salehin.util;

import android.content.Context;

public class Helper {

	/** شناسه تصویر با نام داده شده، یا صفر اگر نباشد */
	public static int getDrawableResource(Context context, String name) {
		return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
}
