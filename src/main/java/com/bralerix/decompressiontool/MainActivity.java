/*
 * Builds a screen of three tabs. Each tab's view and its fragment share one index across two
 * parallel arrays, and each fragment carries the tag "tab" plus that index. onCreate starts a
 * reward-video load, then adds any fragment the fragment manager lacks in one transaction
 * committed at once. After that, showTab(0) shows the first screen and hides the other two. A
 * click finds the clicked view's index and shows that tab the same way.
 */
package com.bralerix.decompressiontool;

import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.bralerix.decompressiontool.ad.ADManager;
import com.bralerix.decompressiontool.fragment.DeFragment;
import com.bralerix.decompressiontool.fragment.FileFragment;
import com.bralerix.decompressiontool.fragment.UnFragment;

/**
 * The start: three tabs, file manager, archives and extracted files. All three screens are added
 * at once, two of them hidden, so each one's broadcast receiver is there for the others.
 */
public class MainActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The index into tabs matches the index into fragments, and the order of tabIds fixes which
     * screen each index holds.
     */
    private final View[] tabs = new View[3];
    private final Fragment[] fragments = new Fragment[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        ADManager.getInstance().loadRewardVideoAd(this);

        int[] tabIds = {R.id.tab_file, R.id.tab_de, R.id.tab_un};
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        for (int i = 0; i < 3; i++) {
            tabs[i] = findViewById(tabIds[i]);
            tabs[i].setOnClickListener(this);
            // a recreated activity gets its screens back from the fragment manager
            fragments[i] = manager.findFragmentByTag("tab" + i);
            if (fragments[i] == null) {
                // Index 0 is the file screen, 1 the archives screen and 2 the extracted screen; a
                // fragment found by tag keeps its earlier instance.
                fragments[i] = i == 0 ? new FileFragment() : i == 1 ? new DeFragment() : new UnFragment();
                transaction.add(R.id.fl_container, fragments[i], "tab" + i);
            }
        }
        // commitNow runs the adds before showTab opens its own transaction, so show and hide act
        // on fragments that are already added.
        transaction.commitNow();
        // A recreated activity also lands on tab 0, whichever tab was showing before.
        showTab(0);
    }

    @Override
    public void onClick(View v) {
        // A view that is not one of the three tabs matches no index and changes nothing.
        for (int i = 0; i < 3; i++) {
            if (tabs[i] == v) {
                showTab(i);
            }
        }
    }

    private void showTab(int index) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < 3; i++) {
            tabs[i].setSelected(i == index);
            if (i == index) {
                transaction.show(fragments[i]);
            } else {
                transaction.hide(fragments[i]);
            }
        }
        transaction.commitNow();
    }
}
