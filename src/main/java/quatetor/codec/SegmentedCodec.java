/*
 * Compresses and AES-encrypts a payload with a fresh random key pair, then hides the serialized
 * pair inside the ciphertext: the pair's protobuf is cut into three pieces and the ciphertext into
 * four at random points, and the pieces are interleaved. A one-byte "a" marker and a 24-byte
 * header of three start/size pairs let decode lift the key pieces back out, join the remaining
 * ciphertext pieces, then decrypt and decompress. Nothing is kept between calls.
 */
package quatetor.codec;

import quatetor.crypto.CryptoUtil;
import com.quatetor.sdk.api.protobuf.event.CDASecurityInfoOuterClass;
import com.google.protobuf.InvalidProtocolBufferException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SegmentedCodec extends PayloadCodec {

    @Override
    public byte[] encode(byte[] src) throws IOException {
        byte[] typeByte = "a".getBytes();

        // Step 1 ,1 compress data
        byte[] compresseData = CryptoUtil.compress(src);

        // Step 1, 2 create aes
        String ivParam = CryptoUtil.randomString(16);
        String secret = CryptoUtil.randomString(16);

        // Step 1, 3 use aes to encrypt compressed data
        byte[] encData = CryptoUtil.aesEncrypt(ivParam, secret, compresseData);

        // Step 2 create SecurityInfo data
        CDASecurityInfoOuterClass.CDASecurityInfo.Builder securityBuilder = CDASecurityInfoOuterClass.CDASecurityInfo.newBuilder();
        securityBuilder.setKey(ivParam);
        securityBuilder.setIv(secret);
        byte[] securityInfo = securityBuilder.build().toByteArray();

        // Step 3 split security info
        Random random = new Random();
        // 小于size/3 大于等于5
        int infoByteRandomLen1 = random.nextInt(securityInfo.length / 3 - 5) + 5;
        // The first cut came from nextInt, which needs a positive bound, so securityInfo must be
        // at least 18 bytes or IllegalArgumentException is thrown; for 36 bytes the cut falls in
        // [5, 11].
        byte[] infoByteRandom1 = new byte[infoByteRandomLen1];
        System.arraycopy(securityInfo, 0, infoByteRandom1, 0, infoByteRandomLen1);

        // 在[infoByteRandomLen1, size*2/3)
        int infoByteRandomLen2 = random.nextInt(securityInfo.length * 2 / 3 - infoByteRandomLen1) + infoByteRandomLen1;
        byte[] infoByteRandom2 = new byte[infoByteRandomLen2 - infoByteRandomLen1];
        System.arraycopy(securityInfo, infoByteRandomLen1, infoByteRandom2, 0, infoByteRandomLen2 - infoByteRandomLen1);

        byte[] infoByteRandom3 = new byte[securityInfo.length - infoByteRandomLen2];
        System.arraycopy(securityInfo, infoByteRandomLen2, infoByteRandom3, 0, securityInfo.length - infoByteRandomLen2);

        // Step 4 split data
        // 小于size/4 大于等于5
        int encryptionDataByteRandom1 = random.nextInt(encData.length / 4 - 5) + 5;
        // The ciphertext is cut the same way at quarter bounds, which needs at least 24 bytes;
        // with 64 bytes, r1 falls in [5, 15], r2 in [r1, 31] and r3 in [r2, 47], giving four
        // contiguous pieces.
        byte[] encryptionDataByte11 = new byte[encryptionDataByteRandom1];
        System.arraycopy(encData, 0, encryptionDataByte11, 0, encryptionDataByteRandom1);

        // 在[encryptionDataByteRandom1, size*2/4)
        int encryptionDataByteRandom2 = random.nextInt(encData.length * 2 / 4 - encryptionDataByteRandom1) + encryptionDataByteRandom1;
        byte[] encryptionDataByte12 = new byte[encryptionDataByteRandom2 - encryptionDataByteRandom1];
        System.arraycopy(encData, encryptionDataByteRandom1, encryptionDataByte12, 0, encryptionDataByteRandom2 - encryptionDataByteRandom1);

        int encryptionDataByteRandom3 = random.nextInt(encData.length * 3 / 4 - encryptionDataByteRandom2) + encryptionDataByteRandom2;
        byte[] encryptionDataByte13 = new byte[encryptionDataByteRandom3 - encryptionDataByteRandom2];
        System.arraycopy(encData, encryptionDataByteRandom2, encryptionDataByte13, 0, encryptionDataByteRandom3 - encryptionDataByteRandom2);

        byte[] encryptionDataByte14 = new byte[encData.length - encryptionDataByteRandom3];
        System.arraycopy(encData, encryptionDataByteRandom3, encryptionDataByte14, 0, encData.length - encryptionDataByteRandom3);

        // Step 5 create m1, m2, m3, m4, m5, m6
        // 24 字节头部: 三段 securityInfo 的起始位置和大小
        byte[] encByte6 = CryptoUtil.intToBytes(encryptionDataByteRandom1 + 24);

        // Start values count from just after the marker byte and past the 24-byte header of six
        // 4-byte values; the first key piece follows the first ciphertext piece, so with r1 = 10
        // it starts at 34.
        byte[] encByte5 = CryptoUtil.intToBytes(infoByteRandomLen1);

        // The second key piece starts after the header, the first ciphertext piece, the first key
        // piece and the second ciphertext piece: with r1 = 10, len1 = 6 and r2 = 20 that is 24 +
        // 10 + 6 + 10 = 50.
        byte[] encByte4 = CryptoUtil.intToBytes(encryptionDataByteRandom1 + infoByteRandomLen1 + encryptionDataByteRandom2 - encryptionDataByteRandom1 + 24);

        byte[] encByte3 = CryptoUtil.intToBytes(infoByteRandomLen2 - infoByteRandomLen1);

        // The third key piece also skips the second key piece and the third ciphertext piece; with
        // len2 = 15 and r3 = 40 it starts at 50 + 9 + 20 = 79.
        byte[] encByte2 = CryptoUtil.intToBytes(encryptionDataByteRandom1 + infoByteRandomLen1 + encryptionDataByteRandom2 - encryptionDataByteRandom1 + infoByteRandomLen2 - infoByteRandomLen1 + encryptionDataByteRandom3 - encryptionDataByteRandom2 + 24);

        byte[] encByte7 = CryptoUtil.intToBytes(infoByteRandom3.length);

        // Step 6, 1 concat
        List<byte[]> bufList = new ArrayList<>();
        // The header order is start1, size1, start2, size2, start3, size3, which is the order
        // decode reads them, and the sections then alternate ciphertext and key pieces.
        bufList.add(typeByte) ;
        bufList.add(encByte6) ;
        bufList.add(encByte5) ;
        bufList.add(encByte4) ;
        bufList.add(encByte3) ;
        bufList.add(encByte2) ;
        bufList.add(encByte7) ;

        bufList.add(encryptionDataByte11);
        bufList.add(infoByteRandom1);
        bufList.add(encryptionDataByte12) ;
        bufList.add(infoByteRandom2) ;
        bufList.add(encryptionDataByte13) ;
        bufList.add(infoByteRandom3) ;
        bufList.add(encryptionDataByte14) ;

        byte[] concatArray = CryptoUtil.concat(bufList);

        return concatArray;
    }

    @Override
    public byte[] decode(byte[] src) {
        // Dropping the marker byte lets every header offset index contentBuf directly.
        byte[] contentBuf = new byte[src.length - 1];
        System.arraycopy(src, 1, contentBuf, 0, contentBuf.length);

        // 前六组每 四位一组 转化为int 记录每个数据管道的起始位置和大小
        byte[] assistInfoBuf1 = new byte[4];
        System.arraycopy(contentBuf, 0, assistInfoBuf1, 0, 4);

        byte[] assistInfoBuf2 = new byte[4];
        System.arraycopy(contentBuf, 4, assistInfoBuf2, 0, 4);

        byte[] assistInfoBuf3 = new byte[4];
        System.arraycopy(contentBuf, 8, assistInfoBuf3, 0, 4);

        byte[] assistInfoBuf4 = new byte[4];
        System.arraycopy(contentBuf, 12, assistInfoBuf4, 0, 4);

        byte[] assistInfoBuf5 = new byte[4];
        System.arraycopy(contentBuf, 16, assistInfoBuf5, 0, 4);

        byte[] assistInfoBuf6 = new byte[4];
        System.arraycopy(contentBuf, 20, assistInfoBuf6, 0, 4);

        // 记录三组 securityInfo 数据管道的起始位置和大小
        int pos1 = CryptoUtil.bytesToInt(assistInfoBuf1);
        int size11 = CryptoUtil.bytesToInt(assistInfoBuf2);

        int pos2 = CryptoUtil.bytesToInt(assistInfoBuf3);
        int size12 = CryptoUtil.bytesToInt(assistInfoBuf4);

        int pos3 = CryptoUtil.bytesToInt(assistInfoBuf5);
        int size13 = CryptoUtil.bytesToInt(assistInfoBuf6);

        // 取出三组 securityInfo 数据
        byte[] encryptionInfoByte = new byte[size11];
        System.arraycopy(contentBuf, pos1, encryptionInfoByte, 0, size11);

        byte[] encryptionInfoByte2 = new byte[size12];
        System.arraycopy(contentBuf, pos2, encryptionInfoByte2, 0, size12);

        byte[] encryptionInfoByte3 = new byte[size13];
        System.arraycopy(contentBuf, pos3, encryptionInfoByte3, 0, size13);

        // Step 1  concat the EncryptionInfoString
        List<byte[]> infoBufList = new ArrayList<>();
        infoBufList.add(encryptionInfoByte) ;
        infoBufList.add(encryptionInfoByte2) ;
        infoBufList.add(encryptionInfoByte3) ;

        // Joining the three key pieces in header order restores the exact CDASecurityInfo bytes
        // that encode serialized.
        byte[] securityData = CryptoUtil.concat(infoBufList);
        byte[] encodedByte = new byte[pos1 - 24];
        // The first ciphertext piece runs from the header end to the first key piece, each later
        // piece from the end of one key piece to the start of the next, and the last piece to the
        // end of the buffer; with the values traced in encode, a 124-byte buffer leaves 124 - 79 -
        // 21 = 24 bytes for it.
        System.arraycopy(contentBuf, 24, encodedByte, 0, pos1 - 24);

        byte[] encPosSlice1 = new byte[pos2 - pos1 - size11];
        System.arraycopy(contentBuf, pos1 + size11, encPosSlice1, 0, pos2 - pos1 - size11);

        byte[] encPosSlice2 = new byte[pos3 - pos2 - size12];
        System.arraycopy(contentBuf, pos2 + size12, encPosSlice2, 0, pos3 - pos2 - size12);

        byte[] encPosSlice3 = new byte[contentBuf.length - pos3 - size13];

        System.arraycopy(contentBuf, pos3 + size13, encPosSlice3, 0, contentBuf.length - pos3 - size13);

        // Step 2 concat the encodedByte
        List<byte[]> dataBufList = new ArrayList<>();
        dataBufList.add(encodedByte) ;
        dataBufList.add(encPosSlice1) ;
        dataBufList.add(encPosSlice2) ;
        dataBufList.add(encPosSlice3) ;

        byte[] encodedData = CryptoUtil.concat(dataBufList);

        // 解析出来 securitydata
        //  Step 1  get the security info data
        CDASecurityInfoOuterClass.CDASecurityInfo parseDelimitedFrom = null;
        try {
            parseDelimitedFrom = CDASecurityInfoOuterClass.CDASecurityInfo.parseFrom(securityData);
        } catch (InvalidProtocolBufferException e) {
            e.printStackTrace();
        }

        // Key and IV go to aesDecrypt in the same order encode gave them to aesEncrypt, then
        // decompression undoes encode's compression.
        String secureKey = parseDelimitedFrom.getKey();
        String secret = parseDelimitedFrom.getIv();

        // Step 2, 1 decrypt
        byte[] originData = CryptoUtil.aesDecrypt(secureKey, secret, encodedData);

        byte[] dest = CryptoUtil.decompress(originData);

        return dest;

    }
}
