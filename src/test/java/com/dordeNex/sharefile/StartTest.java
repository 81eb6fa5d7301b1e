/*
 * Starts the app with one camera photo recorded, then selects each main-screen tab in turn,
 * gathers the visible text under the content view into one string and checks that it contains a
 * phrase expected for that tab. describe walks the view tree recursively, skipping hidden subtrees
 * and asking lists' adapters for their rows.
 */
package com.dordeNex.sharefile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Test;

/**
 * The launcher hands over to the main screen, whose four tabs each show their content.
 * Run alone, it prints what each tab shows.
 */
public class StartTest extends AppTestBase {

    @Test
    public void splashOpensMainScreenWithFourTabs() throws Exception {
        addPhoto("Camera", externalFile("DCIM/Camera/a.jpg", "jpeg"), 1);
        MainActivity main = startApp();

        assertEquals("phone-a", SplashActivity.device_UDID);
        assertSame(main, Constants.mContaxt);
        assertEquals(View.GONE, Constants.redCountVw.getVisibility());
        String[][] tabs = {{"Send", "Camera"}, {"Connect", "Connect to PC"}, {"History", "Receive"}, {"Setting", "Auto-Save to Camera Roll"}};
        for (String[] tab : tabs) {
            main.selectTab(tab[0]);
            idle(java.time.Duration.ZERO);
            StringBuilder shown = new StringBuilder();
            describe(main.findViewById(R.id.LoadXmlVw), shown);
            System.out.println("[" + tab[0] + " tab]" + shown);
            // The failure message carries the whole gathered text, so a mismatch shows what the
            // tab held.
            assertTrue(tab[0] + " tab shows " + shown, shown.toString().contains(tab[1]));
        }
    }

    /** The texts of the visible views, with each list's rows as its adapter builds them. */
    private static void describe(View view, StringBuilder out) {
        // A hidden view ends the walk, so its children are skipped even when they are visible.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(" | ").append(((TextView) view).getText());
        }
        // This is tested before ViewGroup because an AdapterView is also a ViewGroup; rows are
        // built fresh with a null recycled view, so rows that are not laid out still count.
        if (view instanceof AdapterView) {
            AdapterView<?> list = (AdapterView<?>) view;
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                describe(list.getAdapter().getView(i, null, list), out);
            }
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
