/*
 * Checks that the login provider factory builds a provider of the expected class and hands it the
 * same context it was given.
 */
package com.renvalor.commonobjects.authentication;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.content.Context;

import com.renvalor.commoninterfaces.authentication.ILoginProvider;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginProviderFactoryTest {

    @Test
    public void buildsTheLoginProviderThatTheManifestNames() {
        Context context = RuntimeEnvironment.getApplication();
        ILoginProvider provider = LoginProviderFactory.getLoginProvider(context);
        assertEquals("com.renvalor.hrobjects.authentication.HRLoginProvider", provider.getClass().getName());
        // assertSame requires the very same Context instance, not merely an equal one.
        assertSame(context, provider.getContext());
    }
}
