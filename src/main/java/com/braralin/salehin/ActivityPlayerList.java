/*
 * Lists the children of the content record named by the "id" extra and plays the asset
 * "sound/a<id>.mp3" for whichever item is tapped. Each tap releases the previous MediaPlayer and
 * prepares a new one. Buttons play or pause, stop, and skip 10 seconds either way. A Handler loop
 * moves the seek bar every 300 ms while audio plays, and dragging the bar seeks. mPlayerIsStoped
 * ends the loop, and mIsTochedSeek marks a drag in progress. When a track finishes, the next item
 * is selected, wrapping to the first.
 */
package com.braralin.salehin;

import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockListActivity;
import com.braralin.beheshti.R;
import com.braralin.salehin.adapter.AdapterPlayerList;
import com.braralin.salehin.application.AppFont;
import com.braralin.salehin.database.DAL;
import com.braralin.salehin.database.model.ContentModel;

import java.io.IOException;

/**
 * مسئول نمایش فهرست و پخش صوتی
 */
public class ActivityPlayerList extends SherlockListActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, AdapterView.OnItemClickListener, MediaPlayer.OnCompletionListener {
	private AdapterPlayerList mAdapter;
	private ContentModel mData;
	private ContentModel mSelectedData;
	private int mSelectedDataPosition;
	private Button uiBtnPlay;
	private SeekBar uiSeekBarPlayer;
	private TextView uiTxvCurrentTime;
	private TextView uiTxvEndTime;
	private MediaPlayer mPlayer = null;
	/**
	 * Created again in each PlayerInit and used only to schedule the seek-bar update loop.
	 */
	private Handler mPlayerSeekHandler = null;
	/**
	 * True when the update loop must end: set by DestroyPlayer and onCompletion, cleared by
	 * StartPlayer.
	 */
	private Boolean mPlayerIsStoped = false;
	/**
	 * True while the user is dragging the seek bar. While it is set, the update loop leaves the
	 * bar alone and onProgressChanged seeks the player.
	 */
	private boolean mIsTochedSeek = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_playerlist);

		loadData();
		if (mData == null) return;
		initView();
		initAdapter();

	}

	private void loadData()	{
		int id = getIntent().getIntExtra("id", -1);
		mData =DAL.getContent(id);
		if (mData == null)	{
			Toast.makeText(this, R.string.message_error_notfound, Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	private void initView()	{
		uiSeekBarPlayer = (SeekBar) findViewById(R.id.include_player_seekbar);
		uiSeekBarPlayer.setOnSeekBarChangeListener(this);

		uiBtnPlay=  (Button) findViewById(R.id.include_player_btn_play);
		uiBtnPlay.setOnClickListener(this);
		findViewById(R.id.include_player_btn_fw).setOnClickListener(this);
		findViewById(R.id.include_player_btn_bw).setOnClickListener(this);
		findViewById(R.id.include_player_btn_stop).setOnClickListener(this);

		uiTxvCurrentTime = (TextView) findViewById(R.id.include_player_txv_cutime);
		uiTxvCurrentTime.setTypeface(AppFont.Droid);

		uiTxvEndTime = (TextView) findViewById(R.id.include_player_txv_totime);
		uiTxvEndTime.setTypeface(AppFont.Droid);
	}

	private void initAdapter()	{
		mAdapter = new AdapterPlayerList(this, mData.getChilds());
		setListAdapter(mAdapter);
		ListView lsv = (ListView) findViewById(android.R.id.list);
		lsv.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,	long id) {

		mSelectedData = mAdapter.getItem(position);
		mSelectedDataPosition=position;
		// The adapter is given the selected id and redrawn so the tapped row can be shown as
		// selected.
		mAdapter.setSelectedItemID(mSelectedData.id);
		mAdapter.notifyDataSetChanged();
		PlayerInit();
		// If PlayerInit failed, mPlayer is null and StartPlayer does nothing.
		StartPlayer();
	}

	public void PlayerInit()	{

		Boolean existSoundFile =false;
		try {

			// Releases the old player first and sets the stopped flag, so any update loop still
			// queued for it ends.
			DestroyPlayer();
			// The asset path is built from the selected id; for example, id 12 opens
			// "sound/a12.mp3". A missing file raises IOException, which is handled by the first
			// catch.
			AssetFileDescriptor descriptor = getAssets().openFd("sound/a"+mSelectedData.id+".mp3");
			mPlayerSeekHandler = new Handler();
			mPlayer = new MediaPlayer();
			mPlayer.setOnCompletionListener(this);
			mPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
			mPlayer.prepare();

			int endTime = mPlayer.getDuration();
			// The bar works in milliseconds. For example, 185000 ms becomes 185 seconds and is
			// shown as "03:05".
			uiSeekBarPlayer.setMax(endTime);
			endTime = endTime / 1000;
			uiTxvEndTime.setText(String.format("%02d:%02d", endTime / 60,endTime % 60));
			existSoundFile = true;

		} catch (IOException e)	{
			Toast.makeText(this, R.string.message_error_notfound_mp3, Toast.LENGTH_SHORT).show();
		} catch (Exception ex) {
			Toast.makeText(this, R.string.message_error_exception_mp3, Toast.LENGTH_SHORT).show();
		}

		// The playback controls are hidden whenever loading failed, because existSoundFile stays
		// false after either catch.
		findViewById(R.id.include_player_playback_panel).setVisibility(existSoundFile?View.VISIBLE:View.GONE);

	}


	Runnable mRunnableSeekUpdation = new Runnable() {

		@Override
		public void run() {
			if (!mPlayerIsStoped)
				SeekUpdation();
		}
	};

	public void SeekUpdation() {
		// The loop also stops when the player is paused, since isPlaying is then false;
		// StartPlayer starts it again.
		if (mPlayer==null || mPlayerIsStoped ||  !mPlayer.isPlaying() ) return;
		if (!mIsTochedSeek){
			uiSeekBarPlayer.setProgress(mPlayer.getCurrentPosition());
		}
		mPlayerSeekHandler.postDelayed(mRunnableSeekUpdation, 300);
	}

	@Override
	public void onClick(View v) {
		// The buttons do nothing until an item has loaded successfully.
		if (mPlayer == null) return;

		switch (v.getId())	{

		case R.id.include_player_btn_bw:
			SeekPlayer(-10000);
			// The bar moves by the same 10000 ms. SeekBar clamps its progress to the range 0 to
			// max, and the change also refreshes the time label.
			uiSeekBarPlayer.setProgress(uiSeekBarPlayer.getProgress()-10000);
			break;

		case R.id.include_player_btn_stop:
			StopPlayer();
			uiSeekBarPlayer.setProgress(0);
			break;

		case R.id.include_player_btn_play:

			if (mPlayer.isPlaying())
				PausePlayer();
			else
				StartPlayer();

			break;
		case R.id.include_player_btn_fw:
			SeekPlayer(10000);
			uiSeekBarPlayer.setProgress(uiSeekBarPlayer.getProgress()+10000);
			break;
		}
	}

	/**
	 * Moves the playback position by step milliseconds. For example, at 3000 ms a step of -10000
	 * gives -7000, so playback seeks to 0. A forward step that would reach or pass the duration is
	 * not applied.
	 */
	private void SeekPlayer(int step) {
		int len = mPlayer.getDuration();
		int cu = mPlayer.getCurrentPosition();
		int golposition = cu + step;
		if (golposition > 0 && golposition < len)
			mPlayer.seekTo(golposition);
		else if (golposition <= 0)
			mPlayer.seekTo(0);
	}

	private void StartPlayer()	{
		if (mPlayer!=null){
			mPlayerIsStoped = false;
			mPlayer.start();
			uiBtnPlay.setBackgroundResource(R.drawable.selector_pb_pause);
			SeekUpdation();
		}
	}

	private void PausePlayer()	{
		if (mPlayer!=null){
			mPlayer.pause();
			uiBtnPlay.setBackgroundResource(R.drawable.selector_pb_play);
		}
	}

	private void StopPlayer()	{
		if (mPlayer!=null){
			// Stop is done as pause plus a rewind to 0, which keeps the player prepared, so Play
			// can resume without reloading the file.
			mPlayer.pause();
			mPlayer.seekTo(0);
			uiBtnPlay.setBackgroundResource(R.drawable.selector_pb_play);
		}
	}


	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {

		// The value is read from the bar, whatever the caller passed. The player seeks only during
		// a drag, but the time label updates on every change, including changes made by the update
		// loop.
		int milis = uiSeekBarPlayer.getProgress();
		if (mIsTochedSeek){
			mPlayer.seekTo(milis);
		}

		milis = milis / 1000;
		uiTxvCurrentTime.setText(String.format("%02d:%02d", milis / 60,milis % 60));

	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		mIsTochedSeek = true;

	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		// The final position of the drag is applied, and clearing the flag lets the update loop
		// move the bar again.
		if (mIsTochedSeek){
			int g = uiSeekBarPlayer.getProgress();
			mPlayer.seekTo(g);
			mIsTochedSeek = false;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	private void DestroyPlayer() {
		mPlayerIsStoped = true;
		if (mPlayer != null) {
			if(mPlayer.isPlaying())
				mPlayer.stop();
			mPlayer.release();
			mPlayer=null;
		}
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The player is released here; onPause and onStop leave it alone, so playback continues
		// while the screen is hidden.
		DestroyPlayer();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		// The flag is set before the next item loads, so the loop for the finished track stops.
		mPlayerIsStoped = true;
		uiBtnPlay.setBackgroundResource(R.drawable.selector_pb_play);
		int p = mSelectedDataPosition;
		p++;
		// Wraps to the first item. For example, with 4 items, position 3 becomes 4 and then 0.
		if (p<0 || p>=mAdapter.getCount()) p=0;
		// onItemClick uses only the position, so null parent and view are accepted.
		onItemClick(null, null, p, 0);
	}

}
