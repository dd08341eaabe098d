/*
 * Tests PackageManagerUtils against packages installed in Robolectric's package manager.
 * getVersions formats the version as v, the name, and the code in parentheses. getPackageSignature
 * gives the hex SHA-1 of the single signature. A missing version name falls back to 1.0.0; a
 * package that is not installed gives code 0 and a null signature.
 */
package kr.cylevia.recognitionlib.google;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.charset.StandardCharsets;

@RunWith(RobolectricTestRunner.class)
public class PackageManagerUtilsTest {
    /**
     * Installs a package with the given details and returns the same package manager for the calls
     * under test.
     */
    private PackageManager install(String name, String versionName, int versionCode, Signature signature) {
        PackageManager pm = RuntimeEnvironment.getApplication().getPackageManager();
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.versionName = versionName;
        info.versionCode = versionCode;
        // A null array rather than an empty one, so the test covers a package that has no
        // signatures at all.
        info.signatures = (signature == null) ? null : new Signature[]{signature};
        shadowOf(pm).installPackage(info);
        return pm;
    }

    @Test
    public void versionsAndSignatureOfAnInstalledPackage() {
        PackageManager pm = install("kr.example.signed", "2.3", 15,
                new Signature("abc".getBytes(StandardCharsets.US_ASCII)));
        assertEquals("v2.3 (15)", PackageManagerUtils.getVersions(pm, "kr.example.signed"));
        // SHA-1 of "abc"
        assertEquals("a9993e364706816aba3e25717850c26c9cd0d89d",
                PackageManagerUtils.getPackageSignature(pm, "kr.example.signed"));
    }

    @Test
    public void versionsFallBackAndSignatureIsNullWhenMissing() {
        PackageManager pm = install("kr.example.bare", null, 7, null);
        // The version name is null, so 1.0.0 is used while the real code 7 is kept.
        assertEquals("v1.0.0 (7)", PackageManagerUtils.getVersions(pm, "kr.example.bare"));
        assertNull(PackageManagerUtils.getPackageSignature(pm, "kr.example.bare"));
        // For a package that is not installed, both the name and the code fall back.
        assertEquals("v1.0.0 (0)", PackageManagerUtils.getVersions(pm, "kr.example.absent"));
        assertNull(PackageManagerUtils.getPackageSignature(pm, "kr.example.absent"));
    }
}
