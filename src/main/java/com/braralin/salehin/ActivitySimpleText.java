/*
 * Displays one content record's HTML text, with custom Copy and Share actions on selected text,
 * and plays a bundled mp3 for that record when one exists. onCreate loads the record from the "id"
 * intent extra and stops early if it is missing. Otherwise it wires the views, prepares the player
 * and starts playback, in that order, because PlayerInit writes the seek bar maximum and the
 * end-time label. Three fields coordinate playback: mPlayer, mPlayerIsStoped and mIsTochedSeek. A
 * Handler loop moves the seek bar every 300 ms while audio plays; dragging the bar pauses those
 * updates and seeks the player instead, and completion or destruction sets the stop flag that ends
 * the loop.
 */
package com.braralin.salehin;

import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.app.SherlockActivity;
import com.braralin.beheshti.R;
import com.braralin.salehin.application.AppFont;
import com.braralin.salehin.database.DAL;
import com.braralin.salehin.database.model.ContentModel;

import java.io.IOException;

public class ActivitySimpleText extends SherlockActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener, MediaPlayer.OnCompletionListener {

    /**
     * Record looked up by the intent's id; null means the activity is already finishing.
     */
    private ContentModel mData;

    private TextView uiText;

    // audio player
    private MediaPlayer mPlayer = null;
    private SeekBar uiSeekBarPlayer;
    private Button uiBtnPlay;
    private TextView uiTxvCurrentTime;
    private TextView uiTxvEndTime;
    /**
     * Created in PlayerInit and used to schedule mRunnableSeekUpdation.
     */
    private Handler mPlayerSeekHandler = null;
    /**
     * Set on completion and in DestroyPlayer, cleared in StartPlayer; while true the seek-update
     * loop does not reschedule itself.
     */
    private Boolean mPlayerIsStoped = false;
    /**
     * True between onStartTrackingTouch and onStopTrackingTouch, so the update loop leaves the
     * thumb where the finger put it.
     */
    private boolean mIsTochedSeek = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_simpletext);

        loadData();
        // loadData has already called finish() here; returning keeps initView from dereferencing a
        // null mData.
        if (mData == null) {
            return;
        }
        initView();
        PlayerInit();
        StartPlayer();
    }

    private void loadData() {
        // A missing extra yields -1, and the DAL lookup decides whether a record exists for it.
        int contentId = getIntent().getIntExtra("id", -1);
        mData = DAL.getContent(contentId);
        if (mData == null) {
            Toast.makeText(this, R.string.message_error_notfound, Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private static final int ACTION_COPY = 1;
    private static final int ACTION_SHARE = 2;

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initView() {

        uiText = (TextView) findViewById(R.id.activity_simpletext_tex_text);
        uiText.setTypeface(AppFont.Droid);
        // The stored text is parsed as HTML, so its markup shows as styled spans instead of raw
        // tags.
        uiText.setText(Html.fromHtml(mData.text));

        // Text selection and a custom selection action mode need API 11; older devices show plain,
        // non-selectable text.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // selectable text with custom copy/share actions
            uiText.setTextIsSelectable(true);

            uiText.setCustomSelectionActionModeCallback(new ActionMode.Callback() {

                @Override
                public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

                    // Removing the built-in cut and copy items leaves the custom Copy item, which
                    // goes through getSelectedText, as the only copy entry.
                    menu.removeItem(android.R.id.cut);
                    menu.removeItem(android.R.id.copy);

                    return true;
                }

                @Override
                public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                    menu.add(Menu.NONE, ACTION_COPY, Menu.NONE, "Copy");
                    // Order 1 puts Share after Copy, whose order is Menu.NONE (0).
                    menu.add(Menu.NONE, ACTION_SHARE, 1, "Share");
                    return true;
                }

                @Override
                public void onDestroyActionMode(ActionMode mode) {
                }

                @Override
                public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                    // Item ids other than the two custom actions return false, so the system can
                    // handle them.
                    boolean handled = false;
                    switch (item.getItemId()) {
                        case ACTION_COPY:
                            String text = getSelectedText();
                            ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                            // "Copied text" is only the clip's label; the selected string is the
                            // content.
                            ClipData clip = ClipData.newPlainText("Copied text", text);
                            clipboard.setPrimaryClip(clip);
                            Toast.makeText(ActivitySimpleText.this, "متن مورد نظر کپی شد", Toast.LENGTH_SHORT).show();
                            handled = true;
                            break;
                        case ACTION_SHARE:
                            String textToShare = getSelectedText();
                            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                            sharingIntent.setType("text/plain");
                            sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                            sharingIntent.putExtra(Intent.EXTRA_TEXT, textToShare);
                            // createChooser always shows the app picker, titled with the app name.
                            startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.app_name)));
                            handled = true;
                            break;
                    }
                    return handled;
                }

                // Returns the selected substring, or the whole text when the view lacks focus.
                // Start and end may come in either order and may be -1: selection 12→5 gives chars
                // 5..11, and -1/-1 clamps to 0/0, giving an empty string.
                private String getSelectedText() {
                    int min = 0;
                    int max = uiText.getText().length();
                    if (uiText.isFocused()) {
                        final int selStart = uiText.getSelectionStart();
                        final int selEnd = uiText.getSelectionEnd();
                        min = Math.max(0, Math.min(selStart, selEnd));
                        max = Math.max(0, Math.max(selStart, selEnd));
                    }

                    return uiText.getText().subSequence(min, max).toString();
                }
            });
        }

        // header
        TextView uiHeader = (TextView) findViewById(R.id.activity_simpletext_txv_header);
        uiHeader.setTypeface(AppFont.DroidBold);
        uiHeader.setText(mData.name);

        // player
        uiSeekBarPlayer = (SeekBar) findViewById(R.id.include_player_seekbar);
        uiSeekBarPlayer.setOnSeekBarChangeListener(this);
        uiBtnPlay = (Button) findViewById(R.id.include_player_btn_play);
        uiBtnPlay.setOnClickListener(this);
        findViewById(R.id.include_player_btn_fw).setOnClickListener(this);
        findViewById(R.id.include_player_btn_bw).setOnClickListener(this);
        findViewById(R.id.include_player_btn_stop).setOnClickListener(this);
        uiTxvCurrentTime = (TextView) findViewById(R.id.include_player_txv_cutime);
        uiTxvCurrentTime.setTypeface(AppFont.Droid);
        uiTxvEndTime = (TextView) findViewById(R.id.include_player_txv_totime);
        uiTxvEndTime.setTypeface(AppFont.Droid);
    }

    // player
    public void PlayerInit() {
        Boolean existSoundFile = false;
        try {
            DestroyPlayer();

            AssetFileDescriptor afd = getAssets().openFd("sound/a" + mData.id + ".mp3");
            mPlayerSeekHandler = new Handler();
            mPlayer = new MediaPlayer();
            mPlayer.setOnCompletionListener(this);
            mPlayer.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            mPlayer.prepare();
            int totalTime = mPlayer.getDuration();
            uiSeekBarPlayer.setMax(totalTime);
            totalTime = totalTime / 1000;
            // Example: 185000 ms → 185 s → "03:05".
            uiTxvEndTime.setText(String.format("%02d:%02d", totalTime / 60, totalTime % 60));
            existSoundFile = true;
        } catch (IOException e) {
        } catch (Exception e) {
        }
        findViewById(R.id.include_player_playback_panel).setVisibility(existSoundFile ? View.VISIBLE : View.GONE);
    }

    public void SeekUpdation() {
        // The loop continues only while audio is actually playing. A pause or stop ends it, and
        // StartPlayer restarts it by calling this method again.
        if (mPlayer != null && !mPlayerIsStoped && mPlayer.isPlaying()) {
            if (!mIsTochedSeek) {
                uiSeekBarPlayer.setProgress(mPlayer.getCurrentPosition());
            }
            // Reschedules itself every 300 ms through the shared handler.
            mPlayerSeekHandler.postDelayed(mRunnableSeekUpdation, 300);
        }
    }

    Runnable mRunnableSeekUpdation = new Runnable() {
        @Override
        public void run() {
            // Rechecked because a callback already queued may fire after completion or
            // DestroyPlayer set the flag.
            if (!mPlayerIsStoped) {
                SeekUpdation();
            }
        }
    };

    @Override
    public void onClick(View view) {
        // With no sound file, mPlayer stays null and the buttons do nothing.
        if (mPlayer != null) {
            switch (view.getId()) {
                case R.id.include_player_btn_bw:
                    // Moves the player back 10 s, then the bar by the same amount; the SeekBar
                    // keeps its progress within 0..max.
                    SeekPlayer(-10000);
                    uiSeekBarPlayer.setProgress(uiSeekBarPlayer.getProgress() - 10000);
                    break;
                case R.id.include_player_btn_stop:
                    StopPlayer();
                    // The update loop stops once paused, so the bar is reset by hand.
                    uiSeekBarPlayer.setProgress(0);
                    break;
                case R.id.include_player_btn_play:
                    if (mPlayer.isPlaying()) {
                        PausePlayer();
                    } else {
                        StartPlayer();
                    }
                    break;
                case R.id.include_player_btn_fw:
                    SeekPlayer(10000);
                    uiSeekBarPlayer.setProgress(uiSeekBarPlayer.getProgress() + 10000);
                    break;
            }
        }
    }

    /**
     * A target strictly inside (0, duration) is seeked to, and a target ≤ 0 goes to the start. A
     * target at or past the end leaves the position unchanged: with duration 60000, position 55000
     * and step +10000, the target is 65000 and no seek happens.
     */
    private void SeekPlayer(int step) {
        int len = mPlayer.getDuration();
        int cu = mPlayer.getCurrentPosition();
        int golposition = cu + step;
        if (golposition > 0 && golposition < len) {
            mPlayer.seekTo(golposition);
        } else if (golposition <= 0) {
            mPlayer.seekTo(0);
        }
    }

    private void StartPlayer() {
        if (mPlayer != null) {
            // Clearing the flag lets SeekUpdation reschedule again, for example after onCompletion
            // set it.
            mPlayerIsStoped = false;
            mPlayer.start();
            uiBtnPlay.setBackgroundResource(R.drawable.selector_pb_pause);
            SeekUpdation();
        }
    }

    private void PausePlayer() {
        if (mPlayer != null) {
            mPlayer.pause();
            uiBtnPlay.setBackgroundResource(R.drawable.selector_pb_play);
        }
    }

    private void StopPlayer() {
        if (mPlayer != null) {
            // Pause plus seek to 0 keeps the player prepared, so Play can start it again without
            // re-preparing.
            mPlayer.pause();
            mPlayer.seekTo(0);
            uiBtnPlay.setBackgroundResource(R.drawable.selector_pb_play);
        }
    }

    @Override
    public void onProgressChanged(SeekBar arg0, int arg1, boolean arg2) {
        // Reads the bar's own progress rather than the callback arguments. During a drag it seeks
        // the player live. Every change, including the loop's programmatic updates, refreshes the
        // mm:ss label.
        int milis = uiSeekBarPlayer.getProgress();
        if (mIsTochedSeek) {
            mPlayer.seekTo(milis);
        }
        milis = milis / 1000;
        uiTxvCurrentTime.setText(String.format("%02d:%02d", milis / 60, milis % 60));
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        mIsTochedSeek = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Makes a final seek to the release point and hands the bar back to the update loop.
        if (mIsTochedSeek) {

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
        // Set before release so the update loop and any queued runnable stop touching the player.
        mPlayerIsStoped = true;

        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.stop();
            }
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the player when the activity is destroyed.
        DestroyPlayer();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        // Ends the update loop; the next Play press goes through StartPlayer, which clears the
        // flag again.
        mPlayerIsStoped = true;

        uiBtnPlay.setBackgroundResource(R.drawable.selector_pb_play);
    }
}
