/*
 * Runs the startup sequence: an opening screen, then an intro, then a menu of five buttons that
 * open content screens. On a fresh start it checks the DAL error state and loads the five child
 * records of node 1. It shows AllahFragment and moves to IntroFragment after 2 s, when the intro
 * sound completes, or on a tap, whichever comes first. IntroFragment fades its images and then
 * shows MainFragment, either 2 s after the fade or on a tap; MainFragment's buttons carry the
 * records and start their activities. Boolean flags guarded by lock make each transition happen at
 * most once, and back-press sets them all to cancel pending callbacks.
 */
package com.braralin.salehin;

import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braralin.beheshti.R;
import com.braralin.salehin.application.AppFont;
import com.braralin.salehin.application.AppSetting;
import com.braralin.salehin.database.DAL;
import com.braralin.salehin.database.model.ContentModel;

public class ActivitySplash extends FragmentActivity {

    /** splash display time in milliseconds */
    private final int SPLASH_DISPLAY_TIME = 2000;

    /**
     * Guards the once-only flags that timers, sound completion, taps and fragments share.
     */
    private final Object lock = new Object();

    /**
     * Must hold exactly CountButton records; MainFragment reads indexes 0..4.
     */
    private ContentModel[] mDatas;

    /**
     * Each flag below becomes true once its step has run, and later triggers then do nothing.
     */
    private boolean IsStartIntroduction = false;
    private boolean IsStartMain = false;

    private FragmentManager fragmentManager;

	private ActivitySplash THIS = this;

	private boolean IsStartAnimation=false;
	
	private boolean IsStartMainActivity=false;
	
	/**
	 * Required number of root children, matching the five menu buttons.
	 */
	private int CountButton=5;
	
	private MediaPlayer mMediaPlayer;
	
	@Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);
        
        AppSetting.init(THIS);
        fragmentManager = getSupportFragmentManager();

        // On recreation only the data is reloaded; the retained fragments are restored by the
        // fragment manager, so the sequence is not restarted.
        if (savedInstanceState == null) {
            // When the database is in error, the error screen replaces the splash.
            if (DAL.getIsError()) {
                Intent myIntent = new Intent(this,ActivityDatabaseError.class);
                startActivity(myIntent);
                finish();
            } else {
            	loadData();
                
                IsStartIntroduction = false;
                IsStartMain = false;
                IsStartAnimation = false;
                IsStartMainActivity =false;
                
                FragmentTransaction ft = fragmentManager.beginTransaction();
                ft.setCustomAnimations(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
                ft.add(R.id.activity_splash_container, new AllahFragment());
                ft.commit();

                // First of three triggers for the intro, alongside sound completion and a tap;
                // showIntroductionFragment keeps only the first one.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    	showIntroductionFragment();
                    }
                }, SPLASH_DISPLAY_TIME);

                mMediaPlayer = MediaPlayer.create(THIS, R.raw.intro);
                
                mMediaPlayer.start();
                
                mMediaPlayer
                		.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
							
							@Override
							public void onCompletion(MediaPlayer mp) {
								showIntroductionFragment();
							}
						});
            }
        } else {
        	loadData();
        }
    }
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Stops the intro sound if it is still playing when the activity goes away.
		if(mMediaPlayer!=null){
			if(mMediaPlayer.isPlaying()) mMediaPlayer.stop();
			mMediaPlayer.reset();
		}
	}
    
    @Override
    public void onBackPressed() {
    	super.onBackPressed();
    	
    	// Marking every step as done turns still-pending timers and completion callbacks into
    	// no-ops after leaving.
    	IsStartIntroduction = true;
        IsStartMain = true;
        IsStartAnimation = true;
        IsStartMainActivity = true;
        
        finish();
    }

    private void loadData(){
    	
    	mDatas = DAL.getChilds(1);
    	
    	// A null result or a count other than five shows an error and finishes; MainFragment would
    	// otherwise index past the array.
    	if(mDatas==null||mDatas.length!= CountButton){
    		Toast.makeText(THIS, R.string.message_error_basenode, Toast.LENGTH_LONG).show();
    		finish();
    	}
    }
    
    private void showIntroductionFragment(){
    	// The flag is set inside the lock before committing, so a second trigger is ignored.
    	// Exceptions from the transaction, such as committing after the state was saved, are
    	// swallowed.
    	synchronized (lock) {
			if(!IsStartIntroduction){
				try {
					IsStartIntroduction=true;
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
					ft.replace(R.id.activity_splash_container, new IntroFragment());
					ft.commit();
				} catch (Exception ex) {
				}
			}
		}
    }
    
    private void showMainMenuFragment(){
    	synchronized (lock) {
			// Same once-only guard, for the switch to the menu.
			if(!IsStartMain){
				try {
					IsStartMain=true;
					FragmentTransaction ft = fragmentManager.beginTransaction();
					ft.setCustomAnimations(R.anim.anim_alpha_in, R.anim.anim_alpha_out);
					ft.replace(R.id.activity_splash_container, new MainFragment());
						
					ft.commit();
				} catch (Exception ex) {
				}
			}
		}
    }
    
    // opening fragment
    public static class AllahFragment extends Fragment {

        View rootView;

        /**
         * Retained instances survive configuration changes instead of being rebuilt.
         */
        public AllahFragment() {
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        	// The host is captured so the click listener can call its private transition method.
        	final ActivitySplash THIS = (ActivitySplash) getActivity();
        	rootView = inflater.inflate(R.layout.fragment_allah, container, false);
        	rootView.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// A tap skips the remaining wait.
					THIS.showIntroductionFragment();
				}
			});
        	
        	return rootView;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }
    
    // introduction fragment
    public static class IntroFragment extends Fragment {

        View rootView;
        
        public IntroFragment() {
            setRetainInstance(true);
        }

        @Override
        public void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        	final ActivitySplash THIS = (ActivitySplash) getActivity();
        	rootView = inflater.inflate(R.layout.fragment_intro, container, false);
        	rootView.setOnClickListener(new View.OnClickListener() {
        		
        		@Override
        		public void onClick(View v) {
        			// A tap skips the intro animation and goes straight to the menu.
        			THIS.showMainMenuFragment();
        		}
        	});
        	
        	
        	final ImageView imgLeft = (ImageView) rootView.findViewById(R.id.fragment_intro_img_left);
        	final ImageView imgRight = (ImageView) rootView.findViewById(R.id.fragment_intro_img_right);
        	final ImageView imgCompany = (ImageView) rootView.findViewById(R.id.fragment_intro_img_company);
        	
        	TextView txvTitle = (TextView) rootView.findViewById(R.id.fragment_intro_title);
        	txvTitle.setTypeface(AppFont.DroidBold);
        	
        	TextView txvFooter = (TextView) rootView.findViewById(R.id.fragment_intro_footer);
        	txvFooter.setTypeface(AppFont.Droid);

        	// The same animation drives both side images: a 500 ms delay, then a 1000 ms fade-in,
        	// and fillAfter keeps them opaque afterwards.
        	AlphaAnimation anim = new AlphaAnimation(0, 1);
       	 	anim.setFillAfter(true);
       	 	anim.setStartOffset(500);
       	 	anim.setDuration(1000);
			anim.setAnimationListener(new Animation.AnimationListener() {
				@Override public void onAnimationStart(Animation animation) {}
				@Override public void onAnimationRepeat(Animation animation) {}
				
				@Override
				public void onAnimationEnd(Animation animation) {
					// After the side images finish, the company image fades in over 1 s, and 2 s
					// later the menu is requested, about 3.5 s after the intro appeared.
					AlphaAnimation animIn = new AlphaAnimation(0, 1);
	        		animIn.setFillAfter(true);
	        		animIn.setDuration(1000);
	        		
					imgCompany.startAnimation(animIn);
					
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							THIS.showMainMenuFragment();
						}
					}, 2000);
				}
			});

        	imgLeft.startAnimation(anim);
        	imgRight.startAnimation(anim);
        	
        	return rootView;
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
        }
    }

    // main menu fragment
    public static class MainFragment extends Fragment implements View.OnClickListener {

        private View uiButton1;
        private View uiButton2;
        private View uiButton3;
        private View uiButton4;
        private View uiButton5;
        private ActivitySplash THIS;

        public MainFragment() {
            setRetainInstance(true);
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
	        // Stored for startLoadButton and onClick, which read the activity's records, lock,
	        // flag and player.
	        THIS = (ActivitySplash) getActivity();
	        View rootView = inflater.inflate(R.layout.fragment_main_menu, container, false);
	
	        uiButton1 = rootView.findViewById(R.id.button_main_1);
	        uiButton2 = rootView.findViewById(R.id.button_main_2);
	        uiButton3 = rootView.findViewById(R.id.button_main_3);
	        uiButton4 = rootView.findViewById(R.id.button_main_4);
	        uiButton5 = rootView.findViewById(R.id.button_main_5);
	        uiButton1.setOnClickListener(this);
	        uiButton2.setOnClickListener(this);
	        uiButton3.setOnClickListener(this);
	        uiButton4.setOnClickListener(this);
	        uiButton5.setOnClickListener(this);
	        
	        // Each button carries its record in DAL order; onClick reads it back from the tag.
	        uiButton1.setTag(THIS.mDatas[0]);
	        uiButton2.setTag(THIS.mDatas[1]);
	        uiButton3.setTag(THIS.mDatas[2]);
	        uiButton4.setTag(THIS.mDatas[3]);
	        uiButton5.setTag(THIS.mDatas[4]);
	        
	        	
	        startLoadButton();
	        
	        return rootView;
        }
        
        private void startLoadButton(){
        	synchronized (THIS.lock) {
        		// The button animation runs only once per activity; later view rebuilds show the
        		// buttons as laid out.
        		if(!THIS.IsStartMainActivity){
        			THIS.IsStartMainActivity=true;
        			
        			 // Fade-ins are staggered 200 ms apart (600, 800 … 1400 ms offsets), each
        			 // lasting 300 ms, so the fifth button is fully visible at 1700 ms.
        			 AlphaAnimation anim = new AlphaAnimation(0, 1);
        			 anim.setStartOffset(600);
        			 anim.setDuration(300);
        			 anim.setFillAfter(true);
        			 uiButton1.startAnimation(anim);
        			 
        			 AlphaAnimation anim1 = new AlphaAnimation(0, 1);
        			 anim1.setStartOffset(800);
            		 anim1.setDuration(300);
            		 anim1.setFillAfter(true);
            		 uiButton2.startAnimation(anim1);
        			 
        			 AlphaAnimation anim2 = new AlphaAnimation(0, 1);
        			 anim2.setStartOffset(1000);
            		 anim2.setDuration(300);
            		 anim2.setFillAfter(true);
            		 uiButton3.startAnimation(anim2);
        			 
        			 AlphaAnimation anim3 = new AlphaAnimation(0, 1);
        			 anim3.setStartOffset(1200);
            		 anim3.setDuration(300);
            		 anim3.setFillAfter(true);
            		 uiButton4.startAnimation(anim3);
        			 
        			 AlphaAnimation anim4 = new AlphaAnimation(0, 1);
        			 anim4.setStartOffset(1400);
            		 anim4.setDuration(300);
            		 anim4.setFillAfter(true);
            		 uiButton5.startAnimation(anim4);
        		}
        	}
        }

		@Override
		public void onClick(View v) {
			Object tag = v.getTag();
			// instanceof is already false for null, so the null check adds nothing beyond clarity.
			if (tag != null && tag instanceof ContentModel) {
				
				// Stops the intro sound so it does not play over the next screen.
				if (THIS.mMediaPlayer != null) {
					if (THIS.mMediaPlayer.isPlaying()) THIS.mMediaPlayer.stop();
					THIS.mMediaPlayer.reset();
				}
					
				ContentModel data = (ContentModel)tag;
				// The record decides the target activity, and its id travels as the "id" extra
				// that ActivitySimpleText reads.
				Intent intent = new Intent(THIS, data.getActivityClass());
				intent.putExtra("id", data.id);
				startActivity(intent);
				
			}
		}
    }
}
