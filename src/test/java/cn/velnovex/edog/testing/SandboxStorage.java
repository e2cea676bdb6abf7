package cn.velnovex.edog.testing;

import android.os.Environment;

import com.velnovex.app.file.FileCache;

import java.lang.reflect.Field;

import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * Keeps a test's files in Robolectric's per-test storage. FileCache is a process-wide singleton
 * that remembers the external storage folder it saw first; Robolectric gives each test a new one
 * and deletes the old, so a later test would fall back to paths at the host's root ("" + /norveren/...).
 * Robolectric's storage also starts "removed"; a phone's is mounted.
 * Use as {@code @Rule public SandboxStorage storage = new SandboxStorage();} in tests that start
 * screens or touch FileCache.
 */
public class SandboxStorage extends ExternalResource {
    @Override
    protected void before() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Field f = FileCache.class.getDeclaredField("fileCache");
        f.setAccessible(true);
        f.set(null, null);
    }
}
