package com.ixnenex.application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ixnenex.Hosting;
import com.ixnenex.common.model.AppConfig;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CDApplicationTest {

    @Test
    public void onCreateInitialisesTheSdkAndLoadsTheServedConfig() throws Exception {
        assertTrue(RuntimeEnvironment.getApplication() instanceof CDApplication);
        Hosting.idleUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return AppConfig.getInstance().getConfigInfo() != null;
            }
        });
        assertEquals(System.getProperty("ixnenex.server") + "/share.html",
                AppConfig.getInstance().getConfigInfo().getShareUrl());
    }
}
