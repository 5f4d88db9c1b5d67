/*
 * Computes a colon-separated, uppercase SHA1 fingerprint of the app's first signing certificate
 * and compares it with a stored string. getSignatureHash reads the signer from the package manager
 * and parses it as an X.509 certificate. It then digests the encoded certificate with ALGORITHM
 * and formats the bytes with toColonHex. check calls getSignatureHash and compares the text
 * exactly, so the stored value must use the same uppercase, colon-separated form.
 */
package com.renrania.reader.utils;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;
import android.text.TextUtils;

import com.renrania.reader.app.ManManAppliction;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public class SignCheckUtil {

    /**
     * Compared by exact, case-sensitive string equality in check; setting it to null makes check
     * pass without reading the signature.
     */
    public static String expectedSignatureHash = "9D:32:F0:92:4D:7C:3E:90:59:D8:83:04:11:84:4B:3F:B5:31:FC:36";
    /**
     * Passed to MessageDigest.getInstance; a name the runtime does not know lands in the
     * NoSuchAlgorithmException branch and gives an empty result.
     */
    public static String ALGORITHM = "SHA1";

    /**
     *  获取当前应用签名hash值
     * @return SignatureHash
     */
    public static String getSignatureHash() {
        String signatureHash = "";
        try {
            PackageManager manager = ManManAppliction.get().getPackageManager();
            String packageName = ManManAppliction.get().getPackageName();
            // Above Android P, so API 29 and later, the signing-certificates flag and signingInfo
            // are used; earlier versions use the signatures array.
            PackageInfo info = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? ManManAppliction.get().getPackageManager().
                    getPackageInfo(ManManAppliction.get().getPackageName(), PackageManager.GET_SIGNING_CERTIFICATES) : manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = Build.VERSION.SDK_INT > Build.VERSION_CODES.P ? info.signingInfo.getApkContentsSigners() : info.signatures;
            // Only the first signer is hashed; an empty array throws, falls to the catch blocks
            // and leaves the empty string.
            byte[] signatureBytes = signatures[0].toByteArray();
            InputStream input = new ByteArrayInputStream(signatureBytes);
            CertificateFactory certFactory = CertificateFactory.getInstance("X509");
            X509Certificate cert = (X509Certificate) certFactory.generateCertificate(input);
            MessageDigest md = MessageDigest.getInstance(ALGORITHM);
            // The digest covers the whole DER encoding from getEncoded; a SHA1 digest is 20 bytes,
            // which toColonHex turns into 59 characters (40 hex digits and 19 colons).
            byte[] publicKey = md.digest(cert.getEncoded());
            signatureHash = toColonHex(publicKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (CertificateEncodingException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Any failure above leaves signatureHash empty, so callers get an empty string, never
        // null.
        if (!TextUtils.isEmpty(signatureHash)) {
            signatureHash = signatureHash.trim();
        } else {
            signatureHash = "";
        }
        return signatureHash;
    }

    /**
     *  检查应用签名
     * @return 验证是否成功
     */
    public static boolean check() {
        if (expectedSignatureHash == null) {
            return true;
        }
        String current = getSignatureHash();
        // A signature that could not be read counts as a failed check.
        if (TextUtils.isEmpty(current)) {
            return false;
        }
        return current.equals(expectedSignatureHash);
    }

    /**
     *  转换为十六进制
     */
    public static String toColonHex(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (int i = 0; i < data.length; i++) {
            // Integer.toHexString sign-extends the byte: -1 gives "ffffffff", which is cut below
            // to its last two digits "ff"; 10 gives "a", which is padded to "0a"; both are
            // uppercased to "FF" and "0A".
            String toHexString = Integer.toHexString(data[i]);
            int length = toHexString.length();
            if (length == 1) {
                toHexString = "0" + toHexString;
            }
            if (length > 2) {
                toHexString = toHexString.substring(length - 2, length);
            }
            sb.append(toHexString.toUpperCase());
            // A colon goes only between bytes, so {10, -1} becomes "0A:FF" with no trailing
            // separator; an empty array gives an empty string.
            if (i < data.length - 1) {
                sb.append(':');
            }
        }
        return sb.toString();
    }

}
