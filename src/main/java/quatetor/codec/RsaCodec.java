/*
 * Wraps a payload in a hybrid scheme: the data is compressed and AES-encrypted with a fresh random
 * key pair, and that pair, packed into a CDASecurityInfo protobuf, is RSA-encrypted with a public
 * key read from the shared config. The output is a one-byte "r" marker, a 4-byte length of the RSA
 * block, the RSA block, then the AES ciphertext. Decode walks the same layout back, RSA-decrypting
 * the key pair with a private key before AES-decrypting and decompressing the rest. Both keys are
 * kept in static fields that every call overwrites.
 */
package quatetor.codec;

import android.util.Base64;

import quatetor.crypto.CryptoUtil;
import com.quatetor.sdk.api.ZMDataSDKManager;
import com.quatetor.sdk.api.protobuf.event.CDASecurityInfoOuterClass;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPrivateKey;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;

import lombok.SneakyThrows;

public class RsaCodec extends PayloadCodec {

    public static RSAPublicKey publicKey;
    public static RSAPrivateKey privateKey;

    @Override
    public byte[] encode(byte[] src) throws IOException {
        byte[] typeBytes = "r".getBytes();
        byte[] compressedData = CryptoUtil.compress(src);
        // The order these two strings are passed to aesEncrypt is the order they are stored as key
        // and iv below, and decode passes getKey() and getIv() back to aesDecrypt in that same
        // order.
        String ivParam = CryptoUtil.randomString(16);
        String secret = CryptoUtil.randomString(16);
        byte[] encData = CryptoUtil.aesEncrypt(ivParam, secret, compressedData);

        CDASecurityInfoOuterClass.CDASecurityInfo.Builder builder = CDASecurityInfoOuterClass.CDASecurityInfo.newBuilder();
        builder.setKey(ivParam);
        builder.setIv(secret);
        byte[] securityInfo = builder.build().toByteArray();
        // Only the small protobuf goes through RSA, because with PKCS#1 padding one doFinal
        // accepts only input shorter than the key's modulus; the bulk data stays under AES.
        byte[] encryptedData = encryptWithPublicKey(securityInfo);

        // The length prefix lets decode find where the RSA block ends and the AES ciphertext
        // begins, since the RSA block size depends on the key.
        byte[] infoLenBytes = CryptoUtil.intToBytes(encryptedData.length);

        // 把加密数据大小放在content头部
        List<byte[]> bufList = new ArrayList<>();
        bufList.add(typeBytes) ;
        bufList.add(infoLenBytes);
        bufList.add(encryptedData);
        bufList.add(encData);

        byte[] encodedData = CryptoUtil.concat(bufList);
        return encodedData;
    }

    @SneakyThrows
    @Override
    public byte[] decode(byte[] src) throws UnsupportedEncodingException {
        // Drops the marker byte; what remains is read as a 4-byte length, an RSA block of that
        // length, then AES ciphertext to the end. Input shorter than five bytes, or a length
        // larger than what is left, makes the allocation or a copy throw.
        byte[] contentBuf = new byte[src.length - 1];
        System.arraycopy(src, 1, contentBuf, 0, contentBuf.length);

        //  Step 1  get the security info data
        //  Step 1, 1 remove the SecurityData
        byte[] encodedInfoByte = new byte[4]; // 第一位
        System.arraycopy(contentBuf, 0, encodedInfoByte, 0, 4);
        // 前四位数字bytes 转化为int 记录key的数据的大小
        int size = CryptoUtil.bytesToInt(encodedInfoByte);

        byte[] encryptionByte = new byte[size];
        System.arraycopy(contentBuf, 4, encryptionByte, 0, size);

        // Everything after the prefix and RSA block is AES ciphertext; with a 256-byte RSA block
        // and 300 bytes after the marker, this array holds 300 - 4 - 256 = 40 bytes.
        byte[] decodedInfoByte = new byte[contentBuf.length - 4 - size];

        System.arraycopy(contentBuf, size + 4, decodedInfoByte, 0, contentBuf.length - 4 - size);

        // step 2 decode the security info by RSA

        //        TODO 读取私钥
        String privateKeyString = "";
        // 取base64编码后的私钥(PKCS8)字符数组
        byte[] privateKeyStringEncodedBytes = privateKeyString.getBytes("UTF-8");
        byte[] decodePrivateKeyData = Base64.decode(privateKeyStringEncodedBytes, Base64.DEFAULT);
        try {
            // Parses the decoded bytes as a PKCS#8 DER key and stores it in the static privateKey
            // field, which all instances share.
            PKCS8EncodedKeySpec encodedKeySpec = new PKCS8EncodedKeySpec(decodePrivateKeyData);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            privateKey = (RSAPrivateKey) keyFactory.generatePrivate(encodedKeySpec); // 私钥
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("\u65e0\u6b64\u7b97\u6cd5");
        } catch (InvalidKeySpecException e) {
            throw new Exception("\u79c1\u94a5\u975e\u6cd5");
        } catch (NullPointerException e) {
            throw new Exception("\u79c1\u94a5\u6570\u636e\u4e3a\u7a7a");
        }

        if(privateKey == null) {
            throw new Exception("\u89e3\u5bc6\u79c1\u94a5\u4e3a\u7a7a, \u8bf7\u8bbe\u7f6e");
        }

        byte[] plainData = null;
        try {
            // Must match the transformation in encryptWithPublicKey so the padding added there is
            // removed here.
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); // 使用默认RSA
            cipher.init(Cipher.DECRYPT_MODE, privateKey);
            plainData = cipher.doFinal(encryptionByte);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("\u65e0\u6b64\u89e3\u5bc6\u7b97\u6cd5");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            throw new Exception("\u89e3\u5bc6\u79c1\u94a5\u975e\u6cd5,\u8bf7\u68c0\u67e5");
        } catch (IllegalBlockSizeException e) {
            throw new Exception("\u5bc6\u6587\u957f\u5ea6\u975e\u6cd5");
        } catch (BadPaddingException e) {
            throw new Exception("\u5bc6\u6587\u6570\u636e\u5df2\u635f\u574f");
        }

        // step 2, 3 从decryptData里面解析出securitydata
        CDASecurityInfoOuterClass.CDASecurityInfo parseDelimitedFrom = null;
        try {
            // The decrypted bytes are the CDASecurityInfo built in encode, carrying the two AES
            // inputs.
            parseDelimitedFrom = CDASecurityInfoOuterClass.CDASecurityInfo.parseFrom(plainData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }
        String key = parseDelimitedFrom.getKey();
        String iv = parseDelimitedFrom.getIv();

        // 解析出来 encryptData
        // step 3 decrypt the data by AES
        byte[] decodedByte = CryptoUtil.aesDecrypt(key, iv, decodedInfoByte);
        // Undoes encode in reverse order: decryption first, then decompression, because
        // compression ran before encryption.
        byte[] dest = CryptoUtil.decompress(decodedByte);

        return dest;
    }

    /**
     * 获取公钥，使用公钥加密数据
     * @param srcData 待加密数据
     * @return 加密后的数据
     */
    @SneakyThrows
    public final byte[] encryptWithPublicKey(byte[] srcData) throws UnsupportedEncodingException {
        // 读取公钥
        String publicKeyString = ZMDataSDKManager.getInstance().zmConfigOptions.publicKey;

        // The config key must be Base64 text of an X.509 DER public key; it is parsed again on
        // every call and overwrites the static publicKey. A null config value raises
        // NullPointerException here, which is rethrown as a plain Exception.
        try {
            // 取base64编码后的公钥(DER前缀 试用 x509规则)字符数组
            byte[] publicKeyBytes = publicKeyString.getBytes("UTF-8");
            byte[] decodePublicKeyData = Base64.decode(publicKeyBytes, Base64.DEFAULT);
            X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(decodePublicKeyData);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            publicKey = (RSAPublicKey) keyFactory.generatePublic(x509EncodedKeySpec); // 公钥
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("\u65e0\u6b64\u7b97\u6cd5");
        } catch (InvalidKeySpecException e) {
            throw new Exception("\u516c\u94a5\u975e\u6cd5");
        } catch (NullPointerException e) {
            throw new Exception("\u516c\u94a5\u6570\u636e\u4e3a\u7a7a");
        }

        if(publicKey == null) {
            throw new Exception("\u52a0\u5bc6\u516c\u94a5\u4e3a\u7a7a, \u8bf7\u8bbe\u7f6e");
        }

        byte[] encryptData = null;
        try {
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding"); // 使用默认RSA
            cipher.init(Cipher.ENCRYPT_MODE, publicKey);
            // One doFinal handles the whole input, so srcData must fit in a single RSA block.
            encryptData = cipher.doFinal(srcData);
        } catch (NoSuchAlgorithmException e) {
            throw new Exception("\u65e0\u6b64\u52a0\u5bc6\u7b97\u6cd5");
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            throw new Exception("\u52a0\u5bc6\u516c\u94a5\u975e\u6cd5,\u8bf7\u68c0\u67e5");
        } catch (IllegalBlockSizeException e) {
            throw new Exception("\u660e\u6587\u957f\u5ea6\u975e\u6cd5");
        } catch (BadPaddingException e) {
            throw new Exception("\u660e\u6587\u6570\u636e\u5df2\u635f\u574f");
        }
        return encryptData;
    }
}
