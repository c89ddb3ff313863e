/*
 * Works like ActivityPager, paging through the children of the content record named by the "id"
 * extra. It replaces the circle indicator with a text label of the form "total / number", written
 * in Persian digits. Pages are numbered from the last index, where the pager opens, back to the
 * first. onCreate runs loadData, initView, initAdapter and then checkHelpOverly. The label must
 * exist before the page listener can write to it, and the help popup posts through mPager, so that
 * order is needed.
 */
package com.braralin.salehin;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockFragmentActivity;
import com.braralin.beheshti.R;
import com.braralin.salehin.adapter.FragmentItemPager2;
import com.braralin.salehin.application.AppFont;
import com.braralin.salehin.application.AppSetting;
import com.braralin.salehin.database.DAL;
import com.braralin.salehin.database.model.ContentModel;
import com.braralin.salehin.util.PersianTools;

public class ActivityPager2 extends SherlockFragmentActivity {
	private MyPagerAdapter mAdapter;
	private ViewPager mPager;
	private ContentModel mData;
	private TextView uiTxvPaging;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pager2);

		loadData();
		// finish() inside loadData does not stop onCreate, so returning here keeps the later steps
		// from dereferencing a null mData.
		if (mData == null) return;
		initView();
		initAdapter();
		checkHelpOverly();

	}

	private void checkHelpOverly()	{
		// The popup keeps appearing on every visit until its OK button sets the flag in
		// AppSetting.
		if (!AppSetting.IsShowedHelp)
		{
			LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);  
			final View layout = inflater.inflate(R.layout.popup_pager_help,(ViewGroup) findViewById(R.id.popup_pager_help_element));
			final PopupWindow popupWindow = new PopupWindow(layout);
			popupWindow.setTouchable(true);
			popupWindow.setFocusable(false);
			popupWindow.setWidth(LayoutParams.MATCH_PARENT);
			popupWindow.setHeight(LayoutParams.MATCH_PARENT);
			TextView tv = (TextView)layout.findViewById(R.id.popup_pager_help_txv_text);
			tv.setTypeface(AppFont.Droid);
			Button btn = (Button)layout.findViewById(R.id.popup_pager_help_btn_ok);
			btn.setTypeface(AppFont.Droid);
			btn.setOnClickListener(new View.OnClickListener() { 
				public void onClick(View v) { 
					AppSetting.setIsShowHelp(true);
					popupWindow.dismiss(); 
				} 
			});
			// The popup is shown after 100 ms because the pager may not have a window token yet
			// while onCreate is running, and showAtLocation needs one.
			mPager.postDelayed(new Runnable() {

				@Override
				public void run() {
					popupWindow.showAtLocation(mPager, Gravity.CENTER, 0, 0); 
				}
			}, 100L);
		}
	}

	private void loadData()	{
		int id = getIntent().getIntExtra("id", -1);
		mData =DAL.getContent(id);
		if (mData == null)	{
			Toast.makeText(this, R.string.message_error_notfound, Toast.LENGTH_SHORT).show();
			finish();
		}
		else	{
			// The flag is set before initAdapter calls getChilds, so it is already in effect when
			// the page array is read.
			mData.isDescSort=true; 
		}
	}
	private void initView() {
		// initView must run before initAdapter, since the page listener writes to this view.
		uiTxvPaging = (TextView) findViewById(R.id.activity_pager2_txv_paging);
		uiTxvPaging.setTypeface(AppFont.Droid);

	}
	private void initAdapter()	{
		mAdapter = new MyPagerAdapter(getSupportFragmentManager(), this, mData.getChilds());
		mPager = (ViewPager) findViewById(R.id.activity_pager2_viewpager);
		mPager.setAdapter(mAdapter);
		mPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

			@Override
			public void onPageSelected(int arg0) {
				// The number counts down from the last index. With 5 pages, index 4 shows "5 / 1"
				// and index 0 shows "5 / 5". The whole string then goes through PersianTools to
				// convert its digits.
				uiTxvPaging.setText(PersianTools.toPersianNumber(mAdapter.getCount()+" / "+(mAdapter.getCount()-mPager.getCurrentItem())));
			}

			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {

			}

			@Override
			public void onPageScrollStateChanged(int arg0) {

			}
		});
		// The listener is registered first so that this jump to the last page can trigger
		// onPageSelected and fill the label. ViewPager reports a selection only when the item
		// changes, so with a single page the label keeps its layout text.
		mPager.setCurrentItem(mAdapter.getCount()-1);


	}



	/**
	 * Each getItem call wraps the child at that index in a new FragmentItemPager2, with the same
	 * context for every page.
	 */
	public static class MyPagerAdapter extends FragmentPagerAdapter {


		private ContentModel[] mChildsData;
		Context context;
		public MyPagerAdapter(FragmentManager fm,Context ctx,ContentModel[] datas) {
			super(fm);
			context = ctx;
			mChildsData =  datas;
		}

		@Override
		public int getCount() {
			return mChildsData.length;
		}

		@Override
		public Fragment getItem(int position) {
			return new FragmentItemPager2(mChildsData[position],context);
		}

	}
}
