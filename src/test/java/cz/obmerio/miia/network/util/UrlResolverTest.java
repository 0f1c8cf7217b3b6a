/*
 * Checks UrlResolver.getUrlString: a command's URL is the URL_BASE string followed by the
 * command's own string resource. A command value with no string of its own, such as 20, yields the
 * base alone.
 */
package cz.obmerio.miia.network.util;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import cz.obmerio.miia.MiiaTestRunner;
import cz.obmerio.miia.R;
import cz.obmerio.miia.constants.ConstantsNetwork;

@RunWith(MiiaTestRunner.class)
public class UrlResolverTest {

    @Test
    public void commandUrlIsBaseFollowedByTheStringNamedLikeItsConstant() {
        Context context = RuntimeEnvironment.getApplication();
        String base = context.getString(R.string.URL_BASE);
        assertEquals(base + context.getString(R.string.COM_VERIFY_MOBILE),
                UrlResolver.getUrlString(ConstantsNetwork.COM_VERIFY_MOBILE, context));
        // an unused command value yields the base alone
        assertEquals(base, UrlResolver.getUrlString(20, context));
    }
}
