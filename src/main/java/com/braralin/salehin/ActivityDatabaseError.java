/*
 * Shows the error message reported by DAL, with a fixed list of recovery steps under it, and
 * closes when the OK button is tapped. onCreate removes the title bar before calling
 * setContentView, because the platform only accepts window features requested before content is
 * set, and then initView fills the views and applies the app fonts.
 */
package com.braralin.salehin;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.braralin.beheshti.R;
import com.braralin.salehin.application.AppFont;
import com.braralin.salehin.database.DAL;

/**
 * مسئول نمایش پیام خطا در باز کردن دیتابیس
 */
public class ActivityDatabaseError extends Activity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_error);
		initView();
	}

	public void initView()	{

		// Five numbered steps joined with newlines, so each step appears on its own line in the
		// footer.
		String text = "1- مجددا امتحان نمایید."
				+"\n2- از نرم افزار خارج شده و مجددا امتحان نمایید."
				+"\n3- دستگاه خود را خاموش و مجددا روشن نمایید."
				+"\n4- نرم افزار بطور کامل حذف و مجددا نصب نمایید."
				+"\n5- نرم افزار را از منبع معتبری دریافت نمایید.";

		TextView mainText = (TextView) findViewById(R.id.activity_error_txv_maintext);
		// The error text is concatenated with "!", so a null message from DAL would appear as
		// "null!".
		mainText.setText(DAL.getErrorMessage()+"!");
		mainText.setTypeface(AppFont.DroidBold);

		TextView footerText = (TextView) findViewById(R.id.activity_error_txv_footertext);
		footerText.setText(text);
		footerText.setTypeface(AppFont.Droid);

		TextView footerSolution = (TextView) findViewById(R.id.activity_error_txv_solution);
		// Only the font is set here; the text of this view comes from the layout.
		footerSolution.setTypeface(AppFont.Droid);

		Button btn = (Button) findViewById(R.id.activity_error_btn_ok);
		btn.setTypeface(AppFont.Droid);
		btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Finishing closes only this screen and returns to whatever activity started it.
				ActivityDatabaseError.this.finish();
			}
		});

	}
}
