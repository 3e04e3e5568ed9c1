package unicompurcore;

import com.unicom.smspurchase.PurSecurityIF;

import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.Key;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.MessageDigest;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.security.spec.X509EncodedKeySpec;
import java.util.Base64;
import java.util.UUID;

import javax.crypto.Cipher;
import javax.net.ssl.HttpsURLConnection;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for libunicompurcore, the carrier's native security core, which can't be had here.
 * unicompurcore.c forwards each native of PurSecurityIF to the method of the same name below.
 * It holds the channel key and the platform's RSA key pair, whose public half the real core
 * carries; the private half is here only for tests that play the platform.
 */
public class UnicomPurCore {
    private static final String CHANNEL_KEY = "unicompurcore-stand-in-channel-key";
    public static final String PLATFORM_PUBLIC_KEY = "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC4YHpM4Wifv/9R/KajEQNOZJEGzAWI61wUoE/BgLT16j+bkGR/p4G7rsdvBd29/s5l5PBUYFdQlkN+Qxl3RPumQpme/tG9x7I4xqNly+qbbpA0foCVIdnerqBcufEa6bbjWxQpezqFPqLSm8YWMMON3gCANWW4WAxySEDqaV13KwIDAQAB";
    public static final String PLATFORM_PRIVATE_KEY = "MIICdwIBADANBgkqhkiG9w0BAQEFAASCAmEwggJdAgEAAoGBALhgekzhaJ+//1H8pqMRA05kkQbMBYjrXBSgT8GAtPXqP5uQZH+ngbuux28F3b3+zmXk8FRgV1CWQ35DGXdE+6ZCmZ7+0b3HsjjGo2XL6ptukDR+gJUh2d6uoFy58RrptuNbFCl7OoU+otKbxhYww43eAIA1ZbhYDHJIQOppXXcrAgMBAAECgYAceC06RM36aNOcTcZPRJe9mZK5OXSbVThFKRHXn6+Rj0eeFjgma++A0vaRgpbgOQGWwziG1s90rpciXmsGuxyeJjq5OFHwIR5WC/reg9BrXGbC4LTUyQcslSTPK3eppz/PycRRS44obli9sRlI0QrpanDFimSBQ/if86KbRVbssQJBAPslgq/TdOwFXamY9NkhlNAZeDi1nXbXwx+kiIXj94Ebw36btOcxobxxGnEkuCTtbDCIJK8OfMHlQWyscHewc/sCQQC78KPGz9Ogji2joGswQqPcgNjyySvpSsw6xTqDSbXo53JXpG8RC2GA7Mt8QQK2mk22RN1StP6h4Z/IEvEfcnKRAkEAr1LtW79btVS9oSL1cwsdbvUI11X5+jf/sHxVDlspsojmPeGHNYqRZRL0KZ4/qw/P4kV4jninoVhhBvOOhA+7twJBAKcbMIR2BhWcVbhHywb+OfS2HDDD7udgOneHJp/VyolsQZ7r9lWRaQDZi5TPuTnjuXV3hdMkW8RUeV3MedkcSgECQDP+/20NEqTULjH1Ljq6YmCd0e1JPWerdKJz2SNG2D29oRjh9iUzGYPBUOOEYddj3UijJvR+GhzIgUm4+jEosFA=";

    private static KeyPair client; // the client's own RSA key pair, which the user certificate certifies

    static String getSmsVerCode(String appId, String reserved, String rsaData, String md5Data) throws GeneralSecurityException {
        return "00" + UUID.randomUUID().toString().replace("-", "") + digest("SHA-1", appId + reserved + rsaData + md5Data);
    }

    static boolean checkServerCert(String serverUrl) {
        try {
            HttpsURLConnection connection = (HttpsURLConnection) new URL(serverUrl).openConnection();
            connection.setConnectTimeout(10000);
            connection.connect();
            connection.disconnect();
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    static byte[] encryptByServerPubKey(byte[] data) throws GeneralSecurityException {
        return rsa(Cipher.ENCRYPT_MODE, platformKey(), data);
    }

    static boolean veriSignServer(byte[] plain, byte[] sign) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(platformKey());
        signature.update(plain);
        try {
            return signature.verify(sign);
        } catch (SignatureException e) {
            return false;
        }
    }

    static boolean createRSAKeys() throws GeneralSecurityException {
        KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
        generator.initialize(1024);
        client = generator.generateKeyPair();
        return true;
    }

    static byte[] decryptByRSAPrivateKey(byte[] data) throws GeneralSecurityException {
        return rsa(Cipher.DECRYPT_MODE, client().getPrivate(), data);
    }

    static byte[] decryptByUserCert(byte[] data) throws GeneralSecurityException {
        return decryptByRSAPrivateKey(data);
    }

    static byte[] signByUserCert(byte[] data) throws GeneralSecurityException {
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(client().getPrivate());
        signature.update(data);
        return signature.sign();
    }

    static String signByChannel(String data) throws GeneralSecurityException {
        return digest("MD5", data + CHANNEL_KEY);
    }

    static String signBySMSChannel(String message, String subId) throws GeneralSecurityException {
        return digest("MD5", message + subId + CHANNEL_KEY);
    }

    static String signByHttpChannel(String data) throws GeneralSecurityException {
        return digest("MD5", "http" + data + CHANNEL_KEY);
    }

    static String signByParameterChannel(String data, String appKey) throws GeneralSecurityException {
        return digest("MD5", data + appKey);
    }

    static byte[] getRSAPublicKey() throws GeneralSecurityException {
        return client().getPublic().getEncoded();
    }

    static String getDataFormat(String sms) throws JSONException {
        return new JSONObject().put("sms", sms).toString();
    }

    static String printFinger() throws GeneralSecurityException {
        return PurSecurityIF.byte2HexString(MessageDigest.getInstance("SHA-1").digest(getRSAPublicKey()));
    }

    static String getNDKVer() {
        return "unicompurcore-stand-in-1.0";
    }

    static boolean SignMd5Check(String md5, String data) throws GeneralSecurityException {
        return digest("MD5", data).equalsIgnoreCase(md5);
    }

    private static KeyPair client() throws GeneralSecurityException {
        if (client == null) {
            createRSAKeys();
        }
        return client;
    }

    private static PublicKey platformKey() throws GeneralSecurityException {
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.getDecoder().decode(PLATFORM_PUBLIC_KEY)));
    }

    private static byte[] rsa(int mode, Key key, byte[] data) throws GeneralSecurityException {
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    private static String digest(String algorithm, String data) throws GeneralSecurityException {
        return PurSecurityIF.byte2HexString(MessageDigest.getInstance(algorithm).digest(data.getBytes(StandardCharsets.UTF_8)));
    }
}
