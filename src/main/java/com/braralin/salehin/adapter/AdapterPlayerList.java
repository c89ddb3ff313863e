/*
 * Supplies list rows for an array of ContentModel items, each showing the item's name and an icon
 * chosen by its resource string, with one item drawn as selected. getView reuses recycled rows
 * through a ViewHolder kept in the row's tag, and on every call repaints the text, highlight and
 * icon from the array. setSelectedItemID only stores the id that getView compares with each row's
 * id.
 */
package com.braralin.salehin.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.braralin.beheshti.R;
import com.braralin.salehin.application.AppFont;
import com.braralin.salehin.database.model.ContentModel;
import com.braralin.salehin.util.Helper;

public class AdapterPlayerList extends ArrayAdapter<ContentModel> {
	private final Activity mContext;
	private final ContentModel[] mDatas;
	/**
	 * -1 leaves every row unhighlighted until setSelectedItemID runs, unless some row's own id is
	 * -1.
	 */
	private int mSelectedItemID = -1;

	public AdapterPlayerList(Activity context, ContentModel[] datas) {
		super(context, R.layout.item_playerlist, datas);
		mContext = context;
		mDatas = datas;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View rowView = convertView;
		// Only a fresh row is inflated and searched for its views; a recycled row already carries
		// its holder in the tag.
		if (rowView == null) {
			LayoutInflater inflater = mContext.getLayoutInflater();
			rowView = inflater.inflate(R.layout.item_playerlist, null);
			ViewHolder viewHolder = new ViewHolder();
			viewHolder.text = (TextView) rowView
					.findViewById(R.id.item_playerlist_txv_name);
			viewHolder.text.setTypeface(AppFont.Droid);
			viewHolder.image = (ImageView) rowView
					.findViewById(R.id.item_playerlist_txv_icon);
			rowView.setTag(viewHolder);
		}

		ViewHolder holder = (ViewHolder) rowView.getTag();
		ContentModel data = mDatas[position];
		holder.text.setText(data.name);
		// Both branches set background and typeface, because a recycled row may still show the
		// previous item's highlight.
		if (mSelectedItemID == data.id) {
			holder.text.setBackgroundResource(R.drawable.shape_itemlist2_selected);
			holder.text.setTypeface(AppFont.DroidBold);
		} else {
			holder.text.setBackgroundResource(R.drawable.selector_simplelist2);
			holder.text.setTypeface(AppFont.Droid);
		}

		// The drawable is looked up by name, so resource "x" selects "res_img_player_x".
		holder.image.setImageResource(Helper.getDrawableResource(mContext,
				"res_img_player_" + data.resource));

		return rowView;
	}

	/**
	 * The change shows only as rows are redrawn, for example after notifyDataSetChanged.
	 */
	public void setSelectedItemID(int id) {
		mSelectedItemID = id;
	}

	static class ViewHolder {
		public boolean isPlaying = false;
		public TextView text;
		public ImageView image;
	}
}
