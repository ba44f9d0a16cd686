package com.bralerix.decompressiontool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;

public class MainActivityTest extends AppTest {

    @Test
    public void launcherStartsOnFilesTabAndEachTabShowsItsScreen() {
        start();
        assertTrue(activity.findViewById(R.id.tab_file).isSelected());
        int[] tabs = {R.id.tab_file, R.id.tab_de, R.id.tab_un};
        int[] screens = {R.id.lv_file, R.id.lv_de, R.id.lv_un};
        for (int shown = 2; shown >= 0; shown--) {
            activity.findViewById(tabs[shown]).performClick();
            idle();
            for (int i = 0; i < 3; i++) {
                assertEquals(i == shown, view(i, screens[i]).isShown());
                assertEquals(i == shown, activity.findViewById(tabs[i]).isSelected());
            }
        }
    }
}
