/*
 * Robolectric tests for the main activity. They check that each of the three tabs shows its own
 * screen, that recreating the activity leaves one receiver per broadcast action, and that
 * PicGridAdapter formats sizes, sizes its images and reports clicks. Tabs and screens pair up by
 * index: 0 is the file manager, 1 the archives and 2 the extracted files, the same indexes the
 * other tests pass to view and click.
 */
package com.bralerix.decompressiontool;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bralerix.decompressiontool.adapter.PicGridAdapter;
import com.bralerix.decompressiontool.bean.LocalPicModel;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class MainActivityTest extends AppTest {

    @Test
    public void launcherStartsOnFilesTabAndEachTabShowsItsScreen() {
        start();
        assertTrue(activity.findViewById(R.id.tab_file).isSelected());
        int[] tabs = {R.id.tab_file, R.id.tab_de, R.id.tab_un};
        int[] screens = {R.id.lv_file, R.id.lv_de, R.id.lv_un};
        // The loop walks from the last tab to the first, so every click changes the tab, including
        // the return to the launch tab.
        for (int shown = 2; shown >= 0; shown--) {
            activity.findViewById(tabs[shown]).performClick();
            idle();
            for (int i = 0; i < 3; i++) {
                // Only the clicked tab's list is shown and only that tab is selected.
                assertEquals(i == shown, view(i, screens[i]).isShown());
                assertEquals(i == shown, activity.findViewById(tabs[i]).isSelected());
            }
        }
    }

    @Test
    public void aRecreatedActivityLeavesOneReceiverForEachBroadcast() {
        start();
        // After recreate, each action must have exactly one receiver, so the destroyed instance's
        // registrations must not remain.
        controller.recreate();
        for (String action : new String[]{"com.bralerix.decompressiontool.zip", "com.bralerix.decompressiontool.unzip"}) {
            assertEquals(1, shadowOf(app).getReceiversForIntent(new Intent(action)).size());
        }
    }

    @Test
    public void picGridShowsSizesSizesItsImagesAndReportsClicks() {
        start();
        List<LocalPicModel> pictures = new ArrayList<>();
        // Sizes are byte counts given as strings: 512 shows as 512B, and 3145728 (3 × 1024 × 1024)
        // as 3.00MB.
        for (String size : new String[]{"512", "3145728"}) {
            LocalPicModel model = new LocalPicModel();
            model.setPath(app.getCacheDir() + "/pic" + size + ".png");
            model.setSize(size);
            pictures.add(model);
        }
        PicGridAdapter adapter = new PicGridAdapter(activity, pictures);
        List<Object> clicked = new ArrayList<>();
        adapter.setOnItemClickListener((position, model) -> {
            clicked.add(position);
            clicked.add(model);
        });
        RecyclerView grid = new RecyclerView(activity);
        grid.setLayoutManager(new GridLayoutManager(activity, 3));
        grid.setAdapter(adapter);
        // The grid is measured and laid out by hand at 1080×2000, so view holders exist without
        // attaching the grid to a window.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 2000);

        // Each image is a third of the display width, and its height is width * 3 / 2 in integer
        // math.
        int width = activity.getResources().getDisplayMetrics().widthPixels / 3;
        String[] shown = {"512B", "3.00MB"};
        for (int i = 0; i < 2; i++) {
            RecyclerView.ViewHolder holder = grid.findViewHolderForAdapterPosition(i);
            assertEquals(shown[i], ((TextView) holder.itemView.findViewById(R.id.tv_size)).getText().toString());
            assertEquals(width, holder.itemView.findViewById(R.id.iv).getLayoutParams().width);
            assertEquals(width * 3 / 2, holder.itemView.findViewById(R.id.iv).getLayoutParams().height);
        }
        // Clicking the second cell must report position 1 together with that cell's model.
        grid.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals(List.of(1, pictures.get(1)), clicked);
    }
}
