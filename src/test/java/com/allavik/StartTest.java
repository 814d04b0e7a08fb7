package com.allavik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.allavik.utils.SessionManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherFetchesSettingsAndOpensHome() throws Exception {
        AppTestSupport.phone(true);
        Activity splash = AppTestSupport.launch();
        assertEquals(SplashScreenActivity.class, splash.getClass());

        Intent next = AppTestSupport.nextScreen(splash);
        assertEquals(HomeActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(SessionManager.getInstance(RuntimeEnvironment.getApplication()).getDeviceId().length() > 0);
    }
}
