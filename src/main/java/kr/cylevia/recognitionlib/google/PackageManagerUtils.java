/*
 * Reads package details through a PackageManager: a lowercase hex SHA-1 of the first signing
 * certificate, and a display string built from version name and code. Failed lookups return null,
 * or a fallback string from getVersions, instead of throwing.
 */
package kr.cylevia.recognitionlib.google;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.common.io.BaseEncoding;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.MessageFormat;

public class PackageManagerUtils {
    /**
     * Only signatures[0] is hashed; a missing package, an empty signature array or a null first
     * entry gives null.
     */
    public static String getPackageSignature(@NonNull PackageManager pm, @NonNull String packageName) {
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            if (packageInfo == null
                    || packageInfo.signatures == null
                    || packageInfo.signatures.length == 0
                    || packageInfo.signatures[0] == null) {
                return null;
            }
            return computeSha1(packageInfo.signatures[0]);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Hashes the certificate bytes and encodes the 20-byte digest as 40 lowercase hex characters;
     * returns null if SHA1 is unavailable.
     */
    private static String computeSha1(Signature signature) {
        byte[] cert = signature.toByteArray();

        try {
            MessageDigest md = MessageDigest.getInstance("SHA1");
            byte[] digest = md.digest(cert);
            return BaseEncoding.base16().lowerCase().encode(digest);
        } catch (NoSuchAlgorithmException e) {
            return null;
        }
    }

    /**
     * Each version getter makes its own getPackageInfo call; a missing package prints the
     * exception and yields null.
     */
    private static String getVersionName(@NonNull PackageManager pm, @NonNull String packageName) {
        String result = null;
        try { result = pm.getPackageInfo(packageName, 0).versionName; }
        catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
        return result;
    }

    private static Integer getVersionCode(@NonNull PackageManager pm, @NonNull String packageName) {
        Integer result = null;
        try { result = pm.getPackageInfo(packageName, 0).versionCode; }
        catch (PackageManager.NameNotFoundException e) { e.printStackTrace(); }
        return result;
    }

    /**
     * Examples: name "2.1" and code 7 give "v2.1 (7)", only the name gives "v2.1", only code 7
     * gives "v1.0.0 (7)", and neither gives "v1.0.0 (0)". An empty name counts as missing.
     */
    public static String getVersions(@NonNull PackageManager pm, @NonNull String packageName) {
        String result = "";
        String name = getVersionName(pm, packageName);
        Integer code = getVersionCode(pm, packageName);
        if (!TextUtils.isEmpty(name) && code != null) {
            result = MessageFormat.format("v{0} ({1})", name, code);
        }
        else if (!TextUtils.isEmpty(name)) {
            result = "v" + name;
        }
        else if (code != null) {
            result = "v1.0.0 (" + code + ")";
        }
        else {
            result = "v1.0.0 (0)";
        }
        return result;
    }
}
