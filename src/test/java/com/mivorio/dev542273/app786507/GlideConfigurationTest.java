package com.mivorio.dev542273.app786507;

import android.content.pm.PackageManager;
import android.os.Bundle;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.d.a;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class GlideConfigurationTest {

    @Test
    public void theManifestNamesTheModuleThatAsksForArgb8888() throws Exception {
        Bundle metaData = RuntimeEnvironment.getApplication().getPackageManager()
                .getApplicationInfo(RuntimeEnvironment.getApplication().getPackageName(), PackageManager.GET_META_DATA).metaData;
        String moduleName = null;
        for (String key : metaData.keySet()) {
            if ("GlideModule".equals(metaData.getString(key))) {
                moduleName = key;
            }
        }
        GlideBuilder builder = new GlideBuilder();
        ((a) Class.forName(moduleName).getDeclaredConstructor().newInstance()).a(builder);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, builder.decodeFormat);
    }
}
