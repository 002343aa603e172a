package com.rennonix.hps.menu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import com.rennonix.hps.MenuHost;
import com.rennonix.hps.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HPSMenuTest {

    @Test
    public void startShowsTheMainMenuWithLevelAndCoins() {
        HPSMenu menu = MenuHost.start().get();
        assertEquals(View.VISIBLE, menu.findViewById(R.id.linearLayoutGeneral).getVisibility());
        assertEquals("1", ((TextView) menu.findViewById(R.id.textViewCurrentLevel)).getText().toString());
        assertEquals("0", ((TextView) menu.findViewById(R.id.coins_textview)).getText().toString());
        assertTrue(((CheckBox) menu.findViewById(R.id.checkBoxVibration)).isChecked());
        assertTrue(((CheckBox) menu.findViewById(R.id.checkBoxSound)).isChecked());
        assertTrue(!((CheckBox) menu.findViewById(R.id.checkBoxMusic)).isChecked());
    }
}
