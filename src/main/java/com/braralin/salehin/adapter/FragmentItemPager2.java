/*
 * Shows one ContentModel as a page with an image and a title, and opens the item's own activity
 * when either is tapped. The item comes from the two-argument constructor or, when the fragment is
 * rebuilt through the empty constructor, from DAL using the id saved in its arguments. onCreate
 * must run before onCreateView and onClick, since both read the item and the context it sets.
 */
package com.braralin.salehin.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.braralin.beheshti.R;
import com.braralin.salehin.application.AppFont;
import com.braralin.salehin.database.DAL;
import com.braralin.salehin.database.model.ContentModel;
import com.braralin.salehin.util.Helper;

// ==--------------------------------- FRAGMENT --------------------------------
@SuppressLint("ValidFragment")
public class FragmentItemPager2 extends Fragment implements OnClickListener {
	private ContentModel mData = null;
	private Context mContext;

	/**
	 * Used when the fragment is recreated; the item is then reloaded in onCreate.
	 */
	public FragmentItemPager2() {
	}

	public FragmentItemPager2(ContentModel data, Context context) {
		mData = data;
		mContext = context;

		// The id goes into the arguments bundle, which is kept across recreation, so onCreate can
		// fetch the item again.
		Bundle args = new Bundle();
		args.putInt("id", data.id);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// A passed-in item is kept; the database is queried only when it is missing.
		if (mData == null) mData = DAL.getContent(getArguments().getInt("id"));
		// Replaces any context given to the constructor with the current activity.
		mContext = getActivity();
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_pager2, container, false);
		ImageView img = (ImageView) view
				.findViewById(R.id.fragment_pager2_img_view);
		TextView txvLabel = (TextView) view
				.findViewById(R.id.fragment_pager2_txv_header);

		img.setOnClickListener(this);
		txvLabel.setOnClickListener(this);

		// Background drawable is named by id, so id 7 gives "img_res_pager_7".
		img.setBackgroundResource(Helper.getDrawableResource(mContext,
				"img_res_pager_" + mData.id));
		txvLabel.setText(mData.name);
		txvLabel.setTypeface(AppFont.Droid);

		return view;
	}

	@Override
	public void onClick(View v) {
		// The target activity class comes from the item, and the item's id travels with it under
		// the key "id".
		Intent i = new Intent(mContext, mData.getActivityClass());
		i.putExtra("id", mData.id);
		startActivity(i);
	}
}
