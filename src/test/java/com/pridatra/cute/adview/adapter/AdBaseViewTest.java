/*
 * Builds an AdBaseView for the medium-rectangle network and pushes plain views into it. Each push
 * replaces what the view held, a null push leaves the last child in place, and only while the size
 * is the medium rectangle is the child centred in its parent.
 */
package com.pridatra.cute.adview.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.view.View;
import android.widget.RelativeLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdBaseViewTest {
    @Test
    public void pushSubViewReplacesChildrenAndCentresOnlyTheMediumRectangle() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        AdBaseView adView = new AdBaseView(activity, AdRegistry.NETWORK_TYPE_ADMOBMEDIUM, null);
        View first = new View(activity);
        View second = new View(activity);

        adView.pushSubView(first);
        // RelativeLayout.TRUE in the CENTER_IN_PARENT slot means the rule is set; 0 means it is
        // not.
        assertEquals(RelativeLayout.TRUE, centre(adView.getChildAt(0)));

        adView.pushSubView(second);
        adView.pushSubView(null);
        assertEquals(1, adView.getChildCount());
        assertSame(second, adView.getChildAt(0));
        // The replaced child is detached, so it can be pushed again later.
        assertNull(first.getParent());

        adView.setAdSize(AdBaseView.AD_SIZE_BANNER);
        adView.pushSubView(first);
        assertEquals(1, adView.getChildCount());
        assertSame(first, adView.getChildAt(0));
        // After switching to the banner size the same view is pushed with no centring rule.
        assertEquals(0, centre(first));
    }

    private static int centre(View child) {
        return ((RelativeLayout.LayoutParams) child.getLayoutParams()).getRules()[RelativeLayout.CENTER_IN_PARENT];
    }
}
