package com.rennonix.hps;

import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennonix.hps.menu.HPSMenu;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start: runs the program as its host would, under Robolectric, and prints what it shows.
 * README: mvn -q test -Dtest=StartExample
 */
@RunWith(RobolectricTestRunner.class)
public class StartExample {

    @Test
    public void run() {
        HPSMenu menu = MenuHost.start().get();
        System.out.println("== main menu ==");
        print((ViewGroup) menu.findViewById(R.id.menuLayout), "");
        System.out.println("level: " + text(menu, R.id.textViewCurrentLevel) + "  coins: " + text(menu, R.id.coins_textview));
        System.out.println("options: vibration " + checked(menu, R.id.checkBoxVibration) + ", sound "
                + checked(menu, R.id.checkBoxSound) + ", music " + checked(menu, R.id.checkBoxMusic));
    }

    static String text(HPSMenu menu, int id) {
        return ((TextView) menu.findViewById(id)).getText().toString();
    }

    static String checked(HPSMenu menu, int id) {
        return ((CheckBox) menu.findViewById(id)).isChecked() ? "checked" : "unchecked";
    }

    /** Prints every shown text, button and box of the view tree. */
    static void print(ViewGroup group, String indent) {
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() != View.VISIBLE)
                continue;
            String id = child.getId() == View.NO_ID ? "" : child.getResources().getResourceEntryName(child.getId());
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
}
