/*
 * Runs the program end to end under Robolectric and prints what it shows. run stores the saved
 * level, starts HPSMenu through MenuHost, prints the menu's visible view tree and its level, coin
 * and option texts, and then, when a level is given, calls play. play clicks the menu arrows until
 * the requested level is selected, starts HPSGame through GameHost and advances a frame counter
 * through the key script, pressing each step's keys at its first frame and releasing them when
 * stepEnd is reached. report prints one status line per 26 frames, and the loop ends at the time
 * limit or when the game activity is finishing.
 */
package com.rennonix.hps;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennonix.hps.game_objects.CoinWallet;
import com.rennonix.hps.game_objects.HintPoints;
import com.rennonix.hps.game_objects.LevelManager;
import com.rennonix.hps.game_objects.Player;
import com.rennonix.hps.menu.HPSMenu;
import com.rennonix.hps.menu.MainMenuController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The start: runs the program as its host would, under Robolectric, and prints what it shows.
 * README: mvn -q test -Dtest=StartExample [-Dlevel=N [-Dkeys=SCRIPT] [-Dseconds=S]]
 * Without a level it prints the main menu. With one, it selects that level in the menu, presses
 * Select, plays the GL thread's part for HPSGame and prints the game each second of game time.
 * SCRIPT is a comma-separated list of KEYS*FRAMES: hold KEYS (names joined by +: left, right, up,
 * down, attack, back, or a digit 0-9) for FRAMES frames, then release; wait*FRAMES holds nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {
    /** The renderer caps a frame at 38 ms of game time. */
    private static final int FRAMES_PER_SECOND = 26;

    @Test
    public void run() throws Exception {
        // Integer.getInteger reads a -D system property; the default 0 means only the menu is
        // printed.
        int level = Integer.getInteger("level", 0);
        // The saved lastLevel is written before MenuHost.start, so the menu already finds it when
        // it loads; level 1 needs no saved game.
        if (level > 1) // a saved game with the level already unlocked
            RuntimeEnvironment.getApplication().getSharedPreferences("Data", Context.MODE_PRIVATE).edit()
                    .putInt("lastLevel", level).commit();
        HPSMenu menu = MenuHost.start().get();
        System.out.println("== main menu ==");
        print((ViewGroup) menu.findViewById(R.id.menuLayout), "");
        System.out.println("level: " + text(menu, R.id.textViewCurrentLevel) + "  coins: " + text(menu, R.id.coins_textview));
        System.out.println("options: vibration " + checked(menu, R.id.checkBoxVibration) + ", sound "
                + checked(menu, R.id.checkBoxSound) + ", music " + checked(menu, R.id.checkBoxMusic));
        // The default of 10 seconds gives 10 * 26 = 260 frames.
        if (level > 0)
            play(menu, level, System.getProperty("keys", ""), Integer.getInteger("seconds", 10));
    }

    private static void play(HPSMenu menu, int level, String script, int seconds) throws Exception {
        MenuHost.click(menu, R.id.buttonStartGame);
        // Presses the right arrow once per pass until the menu's current level equals the
        // requested one.
        while (MainMenuController.getInstance().getCurrentLevel() != level)
            MenuHost.click(menu, R.id.buttonRightArrow);
        System.out.println("== select level " + level + " ==");
        MenuHost.click(menu, R.id.buttonSelectLevel);
        GameHost host = GameHost.startFrom(menu);
        int frame = 0;
        int[] held = {};
        // An empty script yields no steps; splitting "" would give one empty step whose missing
        // "*FRAMES" part would fail to parse.
        String[] steps = script.isEmpty() ? new String[0] : script.split(",");
        int stepIndex = 0;
        // stepEnd starts at 0, so the first step begins on frame 0.
        int stepEnd = 0;
        int end = seconds * FRAMES_PER_SECOND;
        while (frame < end) {
            // Example: for "left*5,wait*3,attack+up*2", frame 0 presses left with stepEnd 5; frame
            // 5 releases it and the wait sets stepEnd 8; frame 8 presses attack and up with
            // stepEnd 10; frame 10 releases both, and with no steps left stepEnd stays 10 while
            // frame keeps growing, so nothing more is pressed.
            if (frame == stepEnd) {
                // Keys are released before the next step starts, so they never carry over from one
                // step to the next.
                for (int code : held)
                    host.key(code, false);
                held = new int[0];
                if (stepIndex < steps.length) {
                    // "left+up*12" splits into the key part "left+up" and the length "12".
                    String[] step = steps[stepIndex++].trim().split("\\*");
                    stepEnd = frame + Integer.parseInt(step[1]);
                    if (!step[0].equals("wait")) {
                        String[] names = step[0].split("\\+");
                        held = new int[names.length];
                        for (int i = 0; i < names.length; i++) {
                            held[i] = keyCode(names[i]);
                            host.key(held[i], true);
                        }
                    }
                }
            }
            // The frame is drawn after that frame's presses, so a key pressed here is already seen
            // by it.
            host.frame();
            frame++;
            // Frame 26 reports second 1, frame 52 second 2, and so on.
            if (frame % FRAMES_PER_SECOND == 0)
                report(host, frame / FRAMES_PER_SECOND);
            // Ends the run early once HPSGame is finishing, so no frames are drawn for a closed
            // game.
            if (host.game.isFinishing()) {
                System.out.println("the game finished");
                break;
            }
        }
    }

    private static int keyCode(String name) {
        switch (name) {
        case "left": return KeyEvent.KEYCODE_DPAD_LEFT;
        case "right": return KeyEvent.KEYCODE_DPAD_RIGHT;
        case "up": return KeyEvent.KEYCODE_DPAD_UP;
        case "down": return KeyEvent.KEYCODE_DPAD_DOWN;
        case "attack": return KeyEvent.KEYCODE_DPAD_CENTER;
        case "back": return KeyEvent.KEYCODE_BACK;
        // A digit name maps to its offset from KEYCODE_0, so "7" gives KEYCODE_7; any other
        // unknown name throws NumberFormatException.
        default: return KeyEvent.KEYCODE_0 + Integer.parseInt(name);
        }
    }

    private static void report(GameHost host, int second) {
        LevelManager levels = LevelManager.getInstance();
        StringBuilder line = new StringBuilder("t=" + second + "s level " + levels.getLevelNumber());
        // Until the loader activates the level, only its number is reported.
        if (!levels.isActive()) {
            line.append(" loading");
        } else {
            Player hero = levels.getPlayer();
            // GameHost.field reads the player's private health field through reflection.
            line.append(String.format(" hero (%.0f, %.0f) health %d", hero.getX(), hero.getY(), GameHost.<Integer>field(hero, "health")))
                    .append(" monsters ").append(levels.getMonsters().size())
                    .append(" coins ").append(CoinWallet.getInstance().getCoins());
            // Hint mode 0 is left out of the line.
            if (HintPoints.getInstance().getMode() != 0)
                line.append(" hint panel ").append(HintPoints.getInstance().getMode());
            for (String message : GameHost.messages())
                line.append(" message \"").append(message).append('"');
        }
        // host.dialog returns null unless the fragment's dialog is showing, so only visible
        // dialogs are printed with their text.
        for (String tag : new String[] { "gameExitDialog", "resumeGameDialog", "GET_LEVEL_DIALOG", "errorDialog" }) {
            DialogFragment dialog = host.dialog(tag);
            if (dialog != null)
                line.append(" dialog ").append(tag).append(" \"")
                        .append(((TextView) dialog.getDialog().findViewById(R.id.dialogText)).getText()).append('"');
        }
        System.out.println(line);
    }

    /** Prints every shown text, button and box of the view tree. */
    static void print(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            // A hidden view is skipped together with its whole subtree.
            if (child.getVisibility() != View.VISIBLE)
                continue;
            // Views without an id print an empty id.
            String id = child.getId() == View.NO_ID ? "" : child.getResources().getResourceEntryName(child.getId());
            // CheckBox is tested before TextView because CheckBox is itself a TextView and would
            // otherwise print without its box.
            if (child instanceof CheckBox) {
                CheckBox box = (CheckBox) child;
                System.out.println(indent + "[" + (box.isChecked() ? "x" : " ") + "] " + box.getText() + "  (" + id + ")");
            } else if (child instanceof TextView) {
                System.out.println(indent + child.getClass().getSimpleName() + " \"" + ((TextView) child).getText() + "\"  (" + id + ")");
            } else if (child instanceof ViewGroup) {
                print((ViewGroup) child, indent + "  ");
            }
        }
    }

    static String text(HPSMenu menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    static String checked(HPSMenu menu, int id) {
        return ((CheckBox) menu.findViewById(id)).isChecked() ? "checked" : "unchecked";
    }
}
