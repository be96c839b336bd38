/*
 * Builds an event package with action "show", an empty type and null data, splits its parameter
 * string on & and checks that keys with empty values are left out while action and os stay.
 */
package com.pridatra.cute.adview.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageBuilderTest {

    @Test
    public void emptyValuesAreLeftOut() {
        Package pkg = new PackageBuilder(RuntimeEnvironment.getApplication())
                .buildEventPackage("show", "", null);
        List<String> pairs = Arrays.asList(pkg.getParametersExtr().split("&"));
        assertTrue(pairs.contains("action=show"));
        assertTrue(pairs.contains("os=android"));
        for (String pair : pairs) {
            // type and data are empty, and the manifest names no channel
            assertFalse(pair, pair.startsWith("type=") || pair.startsWith("data=") || pair.startsWith("channel="));
            // No pair may end with "=", which catches any other key with an empty value.
            assertFalse(pair, pair.endsWith("="));
        }
        // A package from buildEventPackage reports type 1.
        assertEquals(1, pkg.getType());
    }
}
