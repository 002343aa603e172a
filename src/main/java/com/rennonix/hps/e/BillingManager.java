/*
 * Tracks whether the single unlock product is owned and what it costs, and gives the main menu a
 * purchase entry point. setUp creates the helper and starts setup; only a successful setup starts
 * the asynchronous inventory query and sets setupDone, which gates launchPurchase and dispose. The
 * query fills either unlockAllOwned or price, and a failed query falls back to the locally stored
 * unlock flag. The toast that launchPurchase shows while setup is not done is created in
 * showSetupFailed, and handleActivityResult passes purchase results back to the helper.
 */
package com.rennonix.hps.e;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.rennonix.hps.R;
import com.rennonix.hps.menu.GameSettings;
import com.rennonix.hps.menu.HPSMenu;

import java.util.Arrays;
import java.util.List;

// manage updating billing progress on main menu, depending on outcome of setup
public class BillingManager {
	/**
	 * Product ids sent with the inventory query; it holds only the one unlock id.
	 */
	private static final List skuList;
	static {
		final String[] skuArray = new String[] {"first_ten_levels"};
		skuList = Arrays.asList(skuArray);
	}
	private IabHelper helper;
	private static BillingManager instance;
	boolean setupDone;
	String price;
	boolean unlockAllOwned;
	private Toast setupToast;

	private BillingManager() {
		
	}
	
	/**
	 * Lazily creates the shared instance; dispose clears it, so the next call builds a fresh
	 * manager that needs setUp again.
	 */
	public static BillingManager getInstance() {
		if (instance == null) {
			synchronized (BillingManager.class) {
				if (instance == null) {
					instance = new BillingManager();
				}
			}
		}
		return instance;
	}
	
	final void queryInventory(Context context) { 
		// The true argument asks for product details as well as purchases, which is what makes
		// getSkuDetails return a price below.
		helper.queryInventoryAsync(true, skuList, new QueryInventoryFinishedListener() {
			@Override
			public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
				if (!result.isFailure()) {
					if (inventory.hasPurchase("first_ten_levels")) {
						unlockAllOwned = true;
					} else {
						SkuDetails details = inventory.getSkuDetails("first_ten_levels");
						if (details != null) {
							price = details.getPrice();
						}
					}
				} else {
					// Without a query result, ownership comes from the unlock state saved in
					// GameSettings.
					unlockAllOwned = GameSettings.getInstance().isAllUnlocked();
				}
			}
			
		});  
	}
	
	final void hideUnlockAllButton() {
		unlockAllOwned = true;
		HPSMenu.getInstance().findViewById(R.id.buttonUnlockAll).setVisibility(View.GONE);
	}

	public void launchPurchase(Activity activity) {
		if (!setupDone) {
			setupToast.show();
		} else {
			// 10001 is the request code; the purchase listener only fires once
			// handleActivityResult passes the matching activity result back to the helper.
			helper.launchPurchaseFlow(activity, "first_ten_levels", 10001, new PurchaseFinishedListener() {
				
				@Override
				public void onIabPurchaseFinished(IabResult result, Purchase info) {
					if (result.isSuccess()) {
						hideUnlockAllButton();
						GameSettings.getInstance().setLastLevel(10);
						GameSettings.getInstance().unlockAll();
					}
				}
			});
		}
	}

	public void setUp(final Context context) {
		helper = new IabHelper(context, "YOUR_BASE64_PUBLIC_KEY");
		helper.startSetup(new OnIabSetupFinishedListener() {
			@Override
			public void onIabSetupFinished(IabResult result) {
				if (!result.isSuccess()) {
					return;
				} else {
					queryInventory(context);
					// setupDone is set right after the query starts, so price can still be null
					// while purchases are already allowed.
					setupDone = true;
				}
			}
		});
	}
	
	public boolean isUnlockAllOwned() {
		return unlockAllOwned;
	}
	
	/**
	 * Returns false when there is no helper (before setUp or after dispose), leaving the caller to
	 * handle the result itself.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (helper == null) {
			return false;
		} else {
			return helper.handleActivityResult(requestCode, resultCode, data);
		}
	}

	public String getPrice() {
		return price;
	}

	/**
	 * The helper is disposed only after a successful setup; clearing instance makes getInstance
	 * build a new manager next time.
	 */
	public void dispose() {
		if (setupDone) {
			helper.dispose();
		}
		helper = null;
		instance = null;
		
	}

	public void showSetupFailed() {
		if (unlockAllOwned) {
			hideUnlockAllButton();
		}
		setupToast = Toast.makeText(HPSMenu.getInstance(), R.string.iab_setup_failed, Toast.LENGTH_LONG);
	}

}
