/*
 * Lists the children of the content record named by the "id" extra, without a header. Tapping a
 * child opens the activity class that child reports, passing its id in the "id" extra. onCreate
 * stops after loadData when DAL finds no record, since the list is built from that record's
 * children.
 */
package com.braralin.salehin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.braralin.beheshti.R;
import com.braralin.salehin.adapter.AdapterSimpleList2;
import com.braralin.salehin.database.DAL;
import com.braralin.salehin.database.model.ContentModel;

/**
 * مسئول نمایش فهرست ساده
 */
public class ActivitySimpleList2   extends SherlockListActivity implements AdapterView.OnItemClickListener{


	private AdapterSimpleList2 mAdapter;
	private ContentModel mData;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_simplelist2);

		loadData();
		// finish() does not end onCreate, so this return keeps initAdapter from reading a null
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

	/**
	 * Nothing to set up here; the layout's static content is used as it is.
	 */
	private void initView() {
	}

	private void initAdapter()	{
		// AdapterSimpleList2 receives the children array as returned by getChilds, and rows map to
		// its indices by position.
		mAdapter = new AdapterSimpleList2(this, mData.getChilds());
		getListView().setOnItemClickListener(this);
		setListAdapter(mAdapter);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		ContentModel d = mAdapter.getItem(position);
		// The child chooses its own screen, so the same list can open different activities, each
		// of which reads the "id" extra with a default of -1.
		Intent intent = new Intent(this, d.getActivityClass());
		intent.putExtra("id", d.id);
		startActivity(intent);
	}


}
