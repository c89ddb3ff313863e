/*
 * Holds one content row's fields and works out how its children are shown. Child rows are fetched
 * from the data layer by this row's id on first request and kept until clearCached is called. Sort
 * order is read only at fetch time, so changing isDescSort after a fetch has no effect until the
 * cache is cleared. The childview code picks the activity class that opens this node.
 */
package com.braralin.salehin.database.model;

import com.braralin.salehin.ActivityPager;
import com.braralin.salehin.ActivityPager2;
import com.braralin.salehin.ActivityPlayerList;
import com.braralin.salehin.ActivitySimpleList;
import com.braralin.salehin.ActivitySimpleList2;
import com.braralin.salehin.ActivitySimpleText;
import com.braralin.salehin.database.DAL;

public class ContentModel {
	public static final int CHILD_VIEW_EMPTY = 0;
	public static final int CHILD_VIEW_TEXT1 = 1;
	public static final int CHILD_VIEW_TEXT2 = 2;
	public static final int CHILD_VIEW_TEXT3 = 3;
	public static final int CHILD_VIEW_LIST_SIMPLE1 = 4;
	public static final int CHILD_VIEW_LIST_SIMPLE2 = 5;
	public static final int CHILD_VIEW_LIST_SIMPLE3 = 6;
	public static final int CHILD_VIEW_LIST_PLAYER = 7;
	public static final int CHILD_VIEW_PAGER = 8;
	public static final int CHILD_VIEW_PAGER2 = 9;
	public static final int CHILD_VIEW_LIST_GROUP = 10;
	public static final int CHILD_VIEW_LIST_CHECK = 11;
	public static final int CHILD_VIEW_MAP = 12;

	public int id, id_Parent, childview, order;
	public boolean isfavorite;
	public boolean isDescSort = false;
	public String name, text, resource;
	
	private ContentModel[] cacheChilds = null;
	/**
	 * Kept apart from cacheChilds so that a null result still counts as fetched and is not queried
	 * again.
	 */
	private boolean isCached = false;
	public ContentModel[] getChilds(){
		
		if(!isCached){
			cacheChilds = DAL.getChilds(id, isDescSort);
			isCached = true;
		}
		
		return cacheChilds;
	}

	/**
	 * The next getChilds call queries again, picking up the current id and isDescSort.
	 */
	public void clearCached(){
		isCached = false;
		cacheChilds = null;
	}
	
	public Class<?> getActivityClass() {
		switch (childview) {
		case CHILD_VIEW_LIST_SIMPLE1:
		case CHILD_VIEW_LIST_SIMPLE3:
			return ActivitySimpleList.class;
		case CHILD_VIEW_LIST_SIMPLE2:
			return ActivitySimpleList2.class;
		case CHILD_VIEW_TEXT1:
		case CHILD_VIEW_TEXT2:
		case CHILD_VIEW_TEXT3:
			return ActivitySimpleText.class;
		case CHILD_VIEW_LIST_PLAYER:
			return ActivityPlayerList.class;
		case CHILD_VIEW_PAGER:
			return ActivityPager.class;
		case CHILD_VIEW_PAGER2:
			return ActivityPager2.class;
		// Codes 0, 10, 11, 12 and any unknown value fall back to the text screen.
		default:
			return ActivitySimpleText.class;
		}
	}

	@Override
	public String toString(){
		return name;
	}

	
	
}
