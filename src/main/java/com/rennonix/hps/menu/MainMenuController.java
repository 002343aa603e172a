/*
 * Drives the main menu screen: it sets the menu layout on the menu activity, sends every button
 * and check box to one click handler, and switches between panels kept as a stack of views. It
 * tracks a selected level against the highest reached level from GameSettings. The arrows cycle
 * through the reached levels plus one locked level, and selecting it either launches the game
 * activity or offers a coin unlock. It also fires prepared intents for sharing, feedback, the web
 * page and rating, passes option toggles to GameSettings and the audio controller, and shows the
 * rating dialog after enough starts. showMenu must run before any click arrives, because showPanel
 * relies on the base panel it adds.
 */
package com.rennonix.hps.menu;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.hps.R;
import com.rennonix.hps.ads.AdManager;
import com.rennonix.hps.analytics.AnalyticsTracker;
import com.rennonix.hps.audio.AudioController;
import com.rennonix.hps.e.BillingManager;
import com.rennonix.hps.game_objects.CoinWallet;
import com.rennonix.hps.game_objects.HPSGame;
import com.rennonix.hps.game_objects.LoadingScreen;
import com.rennonix.hps.graphics_system.GraphicsState;
import com.rennonix.intents.IntentLauncher;

import java.util.ArrayList;
import java.util.List;

public class MainMenuController implements View.OnClickListener {

	private static MainMenuController instance;
	/**
	 * Level shown in the selector; it equals maxLevel + 1 while that locked level is on show.
	 */
	private int currentLevel;
	/**
	 * Copy of GameSettings' last level, updated by refreshMaxLevel.
	 */
	private int maxLevel;
	private Intent feedbackIntent;
	private Intent facebookPageIntent;
	private Intent facebookShareIntent;
	private Intent twitterShareIntent;
	private Intent startGameIntent;
	private Intent rateIntent;
	/**
	 * Panels from the general menu at the bottom to the visible one on top; only the top entry is
	 * made visible.
	 */
	private ArrayList<View> panelStack;
	/**
	 * Set by markAdPending and used once in onResume to show a reward ad.
	 */
	private boolean adPending;

	/**
	 * All intents are built once here; the share intents query the installed apps at this moment,
	 * so the menu activity and GraphicsState's activity must already exist.
	 */
	private MainMenuController() {
		super();
		feedbackIntent = new Intent(Intent.ACTION_SEND);
		facebookPageIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.studio.example/"));
		panelStack = new ArrayList<View>();
		facebookShareIntent = buildShareIntent("com.facebook.katana", "https://www.facebook.com/sharer/sharer.php?u=");
		twitterShareIntent = buildShareIntent("com.twitter.android", null);
		feedbackIntent.setType("text/plain");
		feedbackIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "feedback@studio.example" });
		startGameIntent = new Intent(HPSMenu.getInstance(), HPSGame.class);
		rateIntent = new Intent(Intent.ACTION_VIEW);
		rateIntent.setData(Uri.parse("market://details?id=com.rennonix.hps"));
	}

	/**
	 * Hides the current top panel, pushes v and shows it; the stack must hold at least the base
	 * panel added by initMenuViews, or get(-1) throws.
	 */
	private void showPanel(View v) {
		panelStack.get(panelStack.size() - 1).setVisibility(View.INVISIBLE);
		panelStack.add(v);
		panelStack.get(panelStack.size() - 1).setVisibility(View.VISIBLE);
	}

	public static MainMenuController getInstance() {
		if (instance == null) {
			synchronized (MainMenuController.class) {
				if (instance == null) {
					instance = new MainMenuController();
				}
			}
		}
		return instance;
	}

	/**
	 * Writes the number as text and does nothing when the current layout lacks that view.
	 */
	private void showLevelNumber(int number) {
		TextView textView = (TextView) HPSMenu.getInstance().findViewById(R.id.textViewCurrentLevel);
		if (textView != null) {
			textView.setText("" + number);
		}
	}

	public static void clearInstance() {
		instance = null;
	}

	/**
	 * The result of each findViewById is used without a null check, so every id here must exist in
	 * the menu layout.
	 */
	private void bindClickListeners() {
		HPSMenu.getInstance().findViewById(R.id.buttonStartGame).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonAbout).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonBackFromAuthor).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonBackFromStartGame).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonBackFromOptions).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonControls).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonExit).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonMoreApps).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonOptions).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonSelectLevel).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonRightArrow).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonLeftArrow).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonBackFromControls).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonUnlockAll).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonGetFreeCoins).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.checkBoxVibration).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.checkBoxSound).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.checkBoxMusic).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.textViewFeedback).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.textViewGameWebPage).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.facebookShare).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.twitterShare).setOnClickListener(this);
		HPSMenu.getInstance().findViewById(R.id.buttonRateGame).setOnClickListener(this);
	}

	/**
	 * Seeds the panel stack with the general panel and copies the stored option flags into the
	 * check boxes before the coin views are refreshed and scaled.
	 */
	private void initMenuViews() {
		panelStack.add(HPSMenu.getInstance().findViewById(R.id.linearLayoutGeneral));
		CheckBox cb = (CheckBox) HPSMenu.getInstance().findViewById(R.id.checkBoxVibration);
		cb.setChecked(GameSettings.getInstance().isVibrationOn());
		cb = (CheckBox) HPSMenu.getInstance().findViewById(R.id.checkBoxSound);
		cb.setChecked(GameSettings.getInstance().isSoundOn());
		cb = (CheckBox) HPSMenu.getInstance().findViewById(R.id.checkBoxMusic);
		cb.setChecked(GameSettings.getInstance().isMusicOn());
		CoinWallet.getInstance().updateCoinsView();
		TextView textView = (TextView) HPSMenu.getInstance().findViewById(R.id.coins_textview);
		TextStyles.scaleTextSize(textView);
		textView = (TextView) HPSMenu.getInstance().findViewById(R.id.coins_text);
		TextStyles.scaleTextSize(textView);
	}

	/**
	 * Takes the last level and moves the selection up to it unless the selection is above it.
	 * Example: currentLevel 3 with lastLevel 5 gives 5; currentLevel 6, a locked level, with
	 * lastLevel 5 stays at 6.
	 */
	private void refreshMaxLevel() {
		maxLevel = GameSettings.getInstance().getLastLevel();
		if (maxLevel >= currentLevel) {
			currentLevel = maxLevel;
			showLevelNumber(currentLevel);
		}
	}

	/**
	 * Returns true only when LoadingScreen reports released; otherwise it finishes any running
	 * game activity, refreshes ads and returns false, so that click starts nothing.
	 */
	private boolean prepareGameStart() {
		boolean loadSuccess = true;

		if (!LoadingScreen.isReleased()) {
			loadSuccess = false;
			if (HPSGame.getInstance() != null) {
				HPSGame.getInstance().finish();
				AdManager.getInstance().refreshAds();
			}
		}
		return loadSuccess;
	}

	/**
	 * The layout must be set before any view lookup, and refreshMaxLevel runs before the views are
	 * filled in. The rating dialog shows when voting is still wanted and at least 5 starts are
	 * counted, and the counter then goes back to 0.
	 */
	public void showMenu() {
		HPSMenu.getInstance().setContentView(R.layout.menu);
		AdManager.getInstance().onStart();
		bindClickListeners();
		refreshMaxLevel();
		initMenuViews();
		BillingManager.getInstance().showSetupFailed();
		if (GameSettings.getInstance().isShouldVote() && GameSettings.getInstance().getStartCount() >= 5) {
			BaseMenuActivity.showFragment(HPSMenu.getInstance(), RateGameDialog.getInstance());
			GameSettings.getInstance().resetStartCount();
		}
	}

	protected void launchGame() {
		HPSMenu.getInstance().startActivity(startGameIntent);
	}

	/**
	 * Restores the normal label and color used for reached levels; the null checks let it run when
	 * the menu layout is not on screen.
	 */
	protected void resetLevelButton() {
		ButtonHPS button = (ButtonHPS) HPSMenu.getInstance().findViewById(R.id.buttonSelectLevel);
		int color = HPSMenu.getInstance().getResources().getColor(R.color.text_color);
		if (button != null) {
			button.setText(R.string.select_level);
			button.setTextColor(color);
		}
		TextView text = (TextView) HPSMenu.getInstance().findViewById(R.id.textViewCurrentLevel);
		if (text != null) {
			text.setTextColor(color);
		}
	}

	public int getCurrentLevel() {
		return currentLevel;
	}

	/**
	 * Switches the label to the unlock text and both views to the locked color; being static, it
	 * needs no controller instance.
	 */
	public static void showLockedLevel(int levelNumber) {
		ButtonHPS button = (ButtonHPS) HPSMenu.getInstance().findViewById(R.id.buttonSelectLevel);
		int color = HPSMenu.getInstance().getResources().getColor(R.color.text_color_locked_level);
		if (button != null) {
			button.setText(HPSMenu.getInstance().getString(R.string.unlock_level));
			button.setTextColor(color);
		}
		TextView text = (TextView) HPSMenu.getInstance().findViewById(R.id.textViewCurrentLevel);
		if (text != null) {
			text.setTextColor(color);
		}
	}

	/**
	 * Pops the top panel and shows the one below it; when only the base panel is left, it asks
	 * whether to exit instead.
	 */
	public void goBack() {
		if (panelStack.size() > 1) {
			panelStack.get(panelStack.size() - 1).setVisibility(View.INVISIBLE);
			panelStack.remove(panelStack.size() - 1);
			if (panelStack.size() > 0) {
				panelStack.get(panelStack.size() - 1).setVisibility(View.VISIBLE);
			}
		} else {
			HPSMenu.getInstance().showExitDialog();
		}
	}

	/**
	 * Builds a plain-text send of the store link aimed at the first installed activity whose
	 * lowercased package name starts with packageIdStart. With a null prefix and no match, it
	 * returns the untargeted send, so the system offers its own choice.
	 */
	private Intent buildShareIntent(String packageIdStart, String additionalTextBeforeUrl) {
		String url = "https://play.google.com/store/apps/details?id=com.rennonix.hps";
		final Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");
		shareIntent.putExtra(Intent.EXTRA_TEXT, url);
		PackageManager pm = GraphicsState.getActivity().getPackageManager();
		List<ResolveInfo> activityList = pm.queryIntentActivities(shareIntent, 0);
		boolean appAvailable = false;
		for (final ResolveInfo app : activityList) {
			String packageName = app.activityInfo.packageName;
			if (packageName.toLowerCase().startsWith(packageIdStart)) {
				shareIntent.setPackage(packageName);
				appAvailable = true;
				break;
			}
		}
		// Without the app installed, fall back to the web share page if one is given
		if (!appAvailable && additionalTextBeforeUrl != null) {
			return new Intent(Intent.ACTION_VIEW, Uri.parse(additionalTextBeforeUrl + url));
		}
		return shareIntent;
	}

	/**
	 * Re-reads progress after returning from the game and restores the normal look when the
	 * selection is a reached level. The pending flag is cleared before the reward ad is shown, so
	 * it fires only once.
	 */
	public void onResume() {
		refreshMaxLevel();
		CoinWallet.getInstance().refresh();
		int maxLevel = GameSettings.getInstance().getLastLevel();
		if (currentLevel <= maxLevel) {
			resetLevelButton();
		}
		if (adPending) {
			adPending = false;
			AdManager.getInstance().checkAndShowReward();
		}
	}

	public void markAdPending() {
		adPending = true;
	}

	/**
	 * The right arrow looks released only when fewer than 10 levels are reached, the selection is
	 * not past maxLevel and canAfford accepts maxLevel + 1. Example: with maxLevel 4 and
	 * affordable, currentLevel 4 gives released and currentLevel 5 gives pressed.
	 */
	public void updateArrows() {
		ButtonHPS button = (ButtonHPS) GraphicsState.getActivity().findViewById(R.id.buttonRightArrow);
		if (button != null) {
			if (maxLevel < 10 && currentLevel <= maxLevel && CoinWallet.getInstance().canAfford(maxLevel + 1)) {
				button.showReleasedState();
			} else {
				button.showPressedState();
			}
		}
	}

	/**
	 * Thanks the player and turns off future rating prompts only when the store intent actually
	 * started.
	 */
	public void rateGame() {
		HPSMenu menu = HPSMenu.getInstance();
		if (menu != null && IntentLauncher.startActivitySafely(menu, rateIntent)) {
			Toast.makeText(menu, R.string.thanks, Toast.LENGTH_LONG).show();
			GameSettings.getInstance().disableVote();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.facebookShare:
			IntentLauncher.startActivitySafely(GraphicsState.getActivity(), facebookShareIntent);
			AnalyticsTracker.getInstance().logEvent("Facebook_share");
			break;
		case R.id.twitterShare:
			IntentLauncher.startActivitySafely(GraphicsState.getActivity(), twitterShareIntent);
			AnalyticsTracker.getInstance().logEvent("Twitter_share");
			break;
		case R.id.buttonStartGame:
			showPanel(HPSMenu.getInstance().findViewById(R.id.linearLayoutStartGame));
			break;
		case R.id.buttonOptions:
			showPanel(HPSMenu.getInstance().findViewById(R.id.linearLayoutOptions));
			break;
		case R.id.buttonAbout:
			showPanel(HPSMenu.getInstance().findViewById(R.id.linearLayoutAuthor));
			AnalyticsTracker.getInstance().logEvent("Author_clicked");
			break;
		case R.id.buttonExit:
			HPSMenu.getInstance().showExitDialog();
			break;
		case R.id.buttonMoreApps:
			AdManager.getInstance().checkAndShowInterstitial();
			AnalyticsTracker.getInstance().logEvent("More_apps_clicked");
			break;
		case R.id.buttonSelectLevel:
			// While the game is still loading the click is dropped; a reached level launches the
			// game and the locked one opens the coin unlock dialog.
			if (prepareGameStart()) {
				if (currentLevel <= maxLevel) {
					launchGame();
				} else {
					CoinWallet.getInstance().showUnlockLevelDialog(HPSMenu.getInstance(), currentLevel);
				}
			}
			break;
		case R.id.buttonLeftArrow:
			// Going below 1 wraps to the top: to maxLevel when 10 or more are reached, otherwise
			// to the locked level maxLevel + 1. Example: maxLevel 3 at level 1 gives 4, shown
			// locked.
			currentLevel--;
			if (currentLevel < 1) {
				if (maxLevel >= 10) {
					currentLevel = maxLevel;
				} else {
					currentLevel = maxLevel + 1;
					showLockedLevel(currentLevel);
				}
			} else {
				resetLevelButton();
			}
			showLevelNumber(currentLevel);
			updateArrows();
			break;
		case R.id.buttonRightArrow:
			// Past maxLevel, the level is shown locked only if it is at most 10 and exactly
			// maxLevel + 1; otherwise it wraps to 1. Example: with maxLevel 3, level 3 goes to 4
			// locked and 4 goes to 1.
			currentLevel++;
			if (currentLevel > maxLevel) {
				if (currentLevel <= 10 && currentLevel <= maxLevel + 1) {
					showLockedLevel(currentLevel);
				} else {
					currentLevel = 1;
					resetLevelButton();
				}
			}
			showLevelNumber(currentLevel);
			updateArrows();
			break;
		case R.id.buttonUnlockAll:
			AnalyticsTracker.getInstance().logUnlockAllClicked(maxLevel, CoinWallet.getInstance().getCoins());
			UnlockAllDialog.getInstance().show();
			break;
		case R.id.buttonGetFreeCoins:
			AnalyticsTracker.getInstance().logGetFreeCoinsClicked(maxLevel, CoinWallet.getInstance().getCoins());
			AdManager.getInstance().checkAndShowReward();
			break;
		case R.id.buttonBackFromStartGame:
			goBack();
			break;
		case R.id.checkBoxVibration:
			GameSettings.getInstance().setVibrationOn(((CheckBox) v).isChecked());
			AnalyticsTracker.getInstance().logVibrationChanged(
					((CheckBox) GraphicsState.getActivity().findViewById(R.id.checkBoxVibration)).isChecked());
			ButtonHPS.playClickSound();
			break;
		case R.id.checkBoxSound:
			GameSettings.getInstance().setSoundOn(((CheckBox) v).isChecked());
			AnalyticsTracker.getInstance().logSoundChanged(
					((CheckBox) GraphicsState.getActivity().findViewById(R.id.checkBoxSound)).isChecked());
			ButtonHPS.playClickSound();
			break;
		case R.id.checkBoxMusic:
			GameSettings.getInstance().setMusicOn(((CheckBox) v).isChecked());
			AnalyticsTracker.getInstance().logMusicChanged(
					((CheckBox) GraphicsState.getActivity().findViewById(R.id.checkBoxMusic)).isChecked());
			// Music follows the flag just saved: it stops when off and song3 starts when on.
			if (!GameSettings.getInstance().isMusicOn()) {
				AudioController.getInstance().stopMusic();
			} else {
				AudioController.getInstance().playMusic(R.raw.song3);
			}
			break;
		case R.id.buttonControls:
			showPanel(HPSMenu.getInstance().findViewById(R.id.linearLayoutControls));
			AnalyticsTracker.getInstance().logEvent("Controls_clicked");
			break;
		case R.id.buttonBackFromOptions:
			goBack();
			break;
		case R.id.buttonBackFromControls:
			goBack();
			break;
		case R.id.textViewFeedback:
			// A chooser lets the player pick the app that sends the plain-text feedback to the
			// preset address.
			Intent intent = Intent.createChooser(feedbackIntent,
					HPSMenu.getInstance().getString(R.string.feedback));
			IntentLauncher.startActivitySafely(HPSMenu.getInstance(), intent);
			break;
		case R.id.textViewGameWebPage:
			IntentLauncher.startActivitySafely(HPSMenu.getInstance(), facebookPageIntent);
			break;
		case R.id.buttonBackFromAuthor:
			goBack();
			break;
		case R.id.buttonRateGame:
			rateGame();
			break;
		}
	}

}
