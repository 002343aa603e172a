/*
 * Keeps the player's coin balance in a lazily created singleton, reading it from the "coins"
 * preference when built and writing it back through save. In-game rewards go through addCoins,
 * which grows both the balance and the pending total, lays the counter out again and shows the add
 * icon for 7 update calls. draw then renders the number between two cursor sprites. Menu and
 * level-end code use the cost table to decide whether a level can be bought, and show either an
 * unlock prompt or a shortfall message through LevelEndDialog or a toast. onFinished either offers
 * the next level or starts the level transition countdown.
 */
package com.rennonix.hps.game_objects;

import android.widget.TextView;
import android.widget.Toast;

import com.rennonix.hps.R;
import com.rennonix.hps.menu.BaseMenuActivity;
import com.rennonix.hps.menu.GameSettings;
import com.rennonix.hps.menu.HPSMenu;
import com.rennonix.hps.menu.LevelEndDialog;
import com.rennonix.hps.menu.MainMenuController;

import javax.microedition.khronos.opengles.GL10;

public class CoinWallet implements OnFinishedListener,Updatable{

    /**
     * Created by the first getInstance call and cleared by resetInstance; the constructor calls
     * HPSMenu.getInstance() for the strings and toasts, so that must return an activity by then.
     */
    private static CoinWallet instance;

    /**
     * The cost of level n is LEVEL_COSTS[n - 1]. Level 1 is free and level 10 costs 440, and any
     * level below 1 or above 10 throws ArrayIndexOutOfBoundsException wherever the table is
     * indexed.
     */
    private static final int[] LEVEL_COSTS = new int[] {
            0,6,10,18,24,100,200,350,400,440
    };

    /**
     * The balance held in memory; it reaches preferences only when save runs, directly or through
     * spendOnLevel, addBonus20, resetLayout, refresh, clearPending or onTick.
     */
    private int coins;

    /**
     * A reused buffer for dialog and toast text; the dialog methods clear it first, and
     * showCoinToast shows whatever was written to it last.
     */
    private StringBuilder messageBuilder = new StringBuilder();

    private float textSize = 16.0f;
    /**
     * Left x of the count text, recomputed by updateCoinPosition whenever the number's width may
     * change.
     */
    private float coinX;

    private float coinWidth;
    private Toast coinToast;
    /**
     * Adds up the amounts passed to addCoins; collectPending, resetLayout and clearPending set it
     * back to 0.
     */
    private int pendingCoins;
    /**
     * Read by draw: 12 draws the plain coin sprite, 6 draws the add sprite, and any other value
     * draws neither.
     */
    private int rewardIconState = 12;
    /**
     * Update calls left before rewardIconState returns to 12; addCoins sets it to 7.
     */
    private int resetCounter;
    private Toast reward30Toast;
    private Toast reward20Toast;

    private CoinWallet() {
        String message30 = HPSMenu.getInstance().getString(R.string.receive_reward) + " 30 " + HPSMenu.getInstance().getString(R.string.coins);
        reward30Toast = Toast.makeText(HPSMenu.getInstance(), message30, Toast.LENGTH_LONG);

        String message20 = HPSMenu.getInstance().getString(R.string.receive_reward) + " 20 " + HPSMenu.getInstance().getString(R.string.coins);
        reward20Toast = Toast.makeText(HPSMenu.getInstance(), message20, Toast.LENGTH_LONG);
        coins = GameSettings.getInstance().getPreferences().getInt("coins", 0);
    }

    /**
     * Also lays the counter out again, since more digits widen the text, and restarts the 7-call
     * add-icon display. It does not save.
     */
    private void addCoins(int number) {
        coins+=number;
        pendingCoins +=number;
        updateCoinPosition();
        rewardIconState = 6;
        resetCounter = 7;
    }

    /**
     * Only types 1 and 2 have a cost, 2 each. Any other value throws IllegalArgumentException,
     * which is why grantCoinsForType passes on only those two types.
     */
    public static int getPersonageCost(byte state) {
        switch (state) {
            case 1:
            case 2: return 2;

        }
        throw new IllegalArgumentException("not known type of personage");
    }

    /**
     * The instance is built under a class lock only when the first check finds none, and the
     * second check stops two threads from each building one.
     */
    public static CoinWallet getInstance() {
        if (instance == null) {
            synchronized (CoinWallet.class) {
                if (instance == null) {
                    instance = new CoinWallet();
                }
            }
        }
        return instance;
    }

    /**
     * The next getInstance builds a fresh wallet that reloads coins from preferences; changes not
     * yet saved are not written.
     */
    public static void resetInstance() {
        instance = null;
    }

    /**
     * Lays the counter out from the right edge, leaving room for the text width, 15 + 7 padding
     * and two cursor widths; both coin icons sit 5 units left of the text at y 10. Example: unit
     * width 480, text width 20 and cursor width 8 give coinX 480 - 20 - 22 - 16 = 422.
     */
    private void updateCoinPosition() {
        coinWidth = HintPoints.measureText(Integer.toString(coins));
        coinX = Camera.getUnitWidth() - coinWidth - 15.0f - 7.0f - SpriteCache.getInstance().getCursorSprite().getWidth() * 2.0f;
        float iconX = coinX - SpriteCache.getInstance().getCoinSprite().getWidth() - 5.0f;
        SpriteCache.getInstance().getCoinSprite().setPosition(iconX, 10.0f);
        SpriteCache.getInstance().getCoinAddSprite().setPosition(iconX, 10.0f);
    }

    public int getCoins() {
        return coins;
    }

    /**
     * Type 0 pays 1, type 1 pays 2 and type 2 pays 3; other types pay nothing. Nothing is saved
     * here.
     */
    public void grantReward(byte state) {
        switch (state) {
            case 0: addCoins(1); break;
            case 1: addCoins(2); break;
            case 2: addCoins(3); break;
            default: break;
        }

    }

    /**
     * Deducts the level's cost without checking the balance; canAfford is the check. type 1
     * refreshes the menu text view, type 2 the in-game counter, and any other type neither. The
     * new balance is saved in every case.
     */
    public void spendOnLevel(int level,int type) {
        coins -= CoinWallet.LEVEL_COSTS[level-1];
        if (type == 1)
            updateCoinsView();
        else if (type == 2) {
            updateCoinPosition();
        }
        save();
    }

    public void showCoinToast(BaseMenuActivity context) {
        coinToast = Toast.makeText(context, messageBuilder.toString(), Toast.LENGTH_LONG);
        coinToast.show();
    }


    /**
     * Picks a message by balance. If the player can afford it, a confirmation prompt goes to
     * LevelEndDialog, using the activity's state as the dialog type. If not, state 1 shows a
     * toast, state 2 shows the dialog with TYPE_COINS_REPLAY_A, and any other state shows nothing.
     */
    public void showUnlockLevelDialog(BaseMenuActivity context,int level) {
        messageBuilder.delete(0,messageBuilder.length());
        boolean canAfford = coins >= CoinWallet.LEVEL_COSTS[level-1];
        if (canAfford) {
            messageBuilder.append(context.getString(R.string.unlock_level))
                    .append(" ")
                    .append(level)
                    .append(" ")
                    .append(context.getString(R.string.for_string))
                    .append(" ")
                    .append(CoinWallet.LEVEL_COSTS[level-1])
                    .append(" ")
                    .append(context.getString(R.string.coins))
                    .append(" ?");
            LevelEndDialog.getInstance().configure(messageBuilder.toString(), context.getState(),level);
            BaseMenuActivity.showFragmentIfAbsent(context, "GET_LEVEL_DIALOG", LevelEndDialog.getInstance());
        } else {
            messageBuilder.append(context.getString(R.string.you_need)).append(" ")
                    .append(CoinWallet.LEVEL_COSTS[level-1]).append(" ")
                    .append(context.getString(R.string.coins)).append(" ")
                    .append(context.getString(R.string.to_unlock))
                    .append(" ").append(level);
            if (context.getState() == 1)
                showCoinToast(context);
            else if (context.getState() == 2) {
                LevelEndDialog.getInstance().configure(messageBuilder.toString(), LevelEndDialog.TYPE_COINS_REPLAY_A,level);
                BaseMenuActivity.showFragmentIfAbsent(context, "GET_LEVEL_DIALOG", LevelEndDialog.getInstance());

            }
        }
    }

    /**
     * Draws the left cursor, the strip behind the number, the mirrored right cursor and then the
     * number. The cursor sprite's direction is left at 1 afterwards.
     */
    public void draw( GL10 gl) {
        BaseSprite cursor = SpriteCache.getInstance().getCursorSprite();
        float cursorWidth = cursor.getWidth();
        cursor.setDirection(0);
        float boxY = SpriteCache.getInstance().getCoinSprite().getY();
        // Centres a text-high box on the icon. An icon at y 10 with height 32 and textSize 16
        // gives boxY 10 + 16 - 8 = 18.
        boxY = boxY +  SpriteCache.getInstance().getCoinSprite().getHeight()/2 - textSize/2;
        cursor.drawAt(gl, coinX, boxY);
        HintPoints.drawLavaStrip(coinX+ cursorWidth, boxY, coinWidth, textSize,gl);
        cursor.setDirection(1);
        cursor.drawAt(gl, coinX + cursorWidth + coinWidth, boxY);
        HintPoints.getInstance().drawText(gl, coinX + cursorWidth, boxY + 3, Integer.toString(coins));
        if (rewardIconState == 12) {
            SpriteCache.getInstance().getCoinSprite().draw(gl);
        } else if (rewardIconState == 6) {
            SpriteCache.getInstance().getCoinAddSprite().draw(gl);

        }
    }

    public boolean canAfford(int level) {
        return coins >= CoinWallet.LEVEL_COSTS[level - 1];
    }

    /**
     * findViewById returns null when the current layout has no such view, so the text update is
     * skipped then; the arrow update runs either way.
     */
    public void updateCoinsView() {
        TextView textView = ((TextView) HPSMenu.getInstance().findViewById(R.id.coins_textview));
        if (textView != null) {
            textView.setText(Integer.toString(coins));
        }
        MainMenuController.getInstance().updateArrows();
    }

    public void grantCoinsForType(byte state) {
        switch (state) {
            case 1:
            case 2: { addCoins(getPersonageCost(state)); break; }
            default: break;
        }
    }

    /**
     * Uses the same messages as showUnlockLevelDialog but always shows them through
     * LevelEndDialog: TYPE_REPLAY_ONLY when the level is affordable, TYPE_COINS_REPLAY_B
     * otherwise.
     */
    public void showBuyLevelDialog(BaseMenuActivity context,int level) {
        messageBuilder.delete(0,messageBuilder.length());
        if (coins >= CoinWallet.LEVEL_COSTS[level - 1]) {
            messageBuilder.append(context.getString(R.string.unlock_level))
                    .append(" ")
                    .append(level).append(" ")
                    .append(context.getString(R.string.for_string))
                    .append(" ")
                    .append(CoinWallet.LEVEL_COSTS[level-1])
                    .append(" ")
                    .append(context.getString(R.string.coins))
                    .append(" ?");
            LevelEndDialog.getInstance().configure(messageBuilder.toString(), LevelEndDialog.TYPE_REPLAY_ONLY,level);
            BaseMenuActivity.showFragmentIfAbsent(context,"GET_LEVEL_DIALOG",LevelEndDialog.getInstance());
        } else {
            messageBuilder.append(context.getString(R.string.you_need)).append(" ")
                    .append(CoinWallet.LEVEL_COSTS[level-1]).append(" ")
                    .append(context.getString(R.string.coins)).append(" ")
                    .append(context.getString(R.string.to_unlock))
                    .append(" ").append(level);
            LevelEndDialog.getInstance().configure(messageBuilder.toString(), LevelEndDialog.TYPE_COINS_REPLAY_B,level);
            BaseMenuActivity.showFragmentIfAbsent(context,"GET_LEVEL_DIALOG",LevelEndDialog.getInstance());
        }
    }

    /**
     * Writes under the "coins" key, the same key the constructor reads.
     */
    public void save() {
        GameSettings.getInstance().getEditor().putInt("coins", coins);
        GameSettings.getInstance().getEditor().commit();
    }

    /**
     * Unlike addCoins, this leaves pendingCoins, the icon state and the layout alone; it shows the
     * 20-coin toast, asks the menu to refresh and saves at once.
     */
    public void addBonus20() {
        coins += 20;
        reward20Toast.show();
        HPSMenu.getInstance().postCoinsUpdate();
        save();
    }

    public void collectPending() {
        addCoins(pendingCoins);
        pendingCoins = 0;
        updateCoinPosition();
    }

    /**
     * One step of the add-icon countdown per call. With resetCounter at 7, the add icon shows for
     * 7 calls and then the plain icon returns.
     */
    @Override
    public void update() {
        if (rewardIconState == 6) {
            resetCounter--;
            if (resetCounter == 0) {
                rewardIconState = 12;
            }
        }
    }

    public void resetLayout() {
        pendingCoins = 0;
        updateCoinPosition();
        SpriteCache.getInstance().getCoinSprite();
        SpriteCache.getInstance().getCoinAddSprite();
        save();
    }

    public void refresh() {
        save();
        updateCoinsView();
    }

    /**
     * Offers the next level only when it is above GameSettings' last level and no more than 10,
     * the length of LEVEL_COSTS; otherwise the transition countdown starts. Example: finishing
     * level 3 with last level 3 offers level 4 for 18 coins.
     */
    @Override
    public void onFinished() {
        final int nextLevel = LevelManager.getInstance().getLevelNumber() + 1;
        if (nextLevel > GameSettings.getInstance().getLastLevel() && nextLevel<=10) {
            showUnlockLevelDialog(HPSGame.getInstance(), nextLevel);
        } else {
            LevelTransition.find().startCountdown();
        }
    }

    public void clearPending() {
        pendingCoins = 0;
        save();
    }

    /**
     * Runs the icon countdown and then saves, so the balance is written on every call.
     */
    public void onTick() {
        update();
        save();
    }
}
