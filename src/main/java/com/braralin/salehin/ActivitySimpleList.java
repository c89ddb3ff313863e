/*
 * Shows a header icon and name for the content record named by the "id" extra, and lists its
 * children below them. Tapping a child opens whichever activity class that child reports and
 * passes its id the same way, so these screens can lead from one to another down the content tree.
 * onCreate stops after loadData when no record is found, because that record's fields feed both
 * the header and the list.
 */
package com.braralin.salehin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.braralin.beheshti.R;
import com.braralin.salehin.adapter.AdapterSimpleList;
import com.braralin.salehin.application.AppFont;
import com.braralin.salehin.database.DAL;
import com.braralin.salehin.database.model.ContentModel;
import com.braralin.salehin.util.Helper;

/**
 * مسئول نمایش فهرست ساده
 */
public class ActivitySimpleList   extends SherlockListActivity implements AdapterView.OnItemClickListener{


	private AdapterSimpleList mAdapter;
	private ContentModel mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplelist);

		loadData();
		// finish() does not end onCreate, so returning here keeps initView from reading a null
		// mData.
		if (mData == null) return;
		initView();
		initAdapter();
	}

	private void loadData()	{
		int id = getIntent().getIntExtra("id", -1);
		mData = DAL.getContent(id);
		if (mData == null)	{
			Toast.makeText(this, R.string.message_error_notfound, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void initView() {
		ImageView iv = (ImageView) findViewById(R.id.activity_simplelist_txv_icon);
		// The drawable name is "res_list_head_" followed by the record's resource value. For
		// example, a value of 3 looks up res_list_head_3 through Helper.
		iv.setImageResource(Helper.getDrawableResource(this, "res_list_head_"+mData.resource));

		TextView txv = (TextView) findViewById(R.id.activity_simplelist_txv_header);
		txv.setTypeface(AppFont.DroidBold);
		txv.setText(mData.name);
	}

	/**
	 * The adapter is built from the record's children, and each row click goes to onItemClick.
	 */
	private void initAdapter()	{
		mAdapter = new AdapterSimpleList(this, mData.getChilds());
		getListView().setOnItemClickListener(this);
		setListAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		ContentModel d = mAdapter.getItem(position);
		// The child chooses the screen to open. Its id goes in the "id" extra, which the target
		// activity reads with a default of -1.
		Intent intent = new Intent(this, d.getActivityClass());
		intent.putExtra("id", d.id);
		startActivity(intent);
	}


}
