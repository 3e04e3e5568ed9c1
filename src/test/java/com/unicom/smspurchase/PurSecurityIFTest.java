/*
 * Tests the PurSecurityIF calls under Robolectric, checking them from outside with JDK crypto.
 * Signature calls are tested for repeatability and sensitivity to input. RSA keys are tested by
 * round trips through javax.crypto with the client public key and the platform private key. The
 * user certificate is tested by its file contents and key use, and SmsVerCode by the layout of its
 * 74-character output.
 */
package com.unicom.smspurchase;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyFactory;
import java.security.MessageDigest;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import unicompurcore.UnicomPurCore;

@RunWith(RobolectricTestRunner.class)
public class PurSecurityIFTest {
    /**
     * The well-known MD5 test vector for "abc", as lowercase hex.
     */
    private static final String MD5_OF_ABC = "900150983cd24fb0d6963f7d28e17f72";

    private static PublicKey clientKey() throws Exception {
        // RSAPublicKey() yields X.509-encoded bytes, decoded here into a JDK public key.
        return KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(PurSecurityIF.RSAPublicKey()));
    }

    private static byte[] rsa(int mode, Key key, byte[] data) throws Exception {
        // Uses PKCS#1 v1.5 padding; mode selects encrypt or decrypt, and the key must suit that
        // mode.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(mode, key);
        return cipher.doFinal(data);
    }

    @Test
    public void channelSignaturesFollowTheirInput() {
        assertEquals(PurSecurityIF.getSignByChannel("order"), PurSecurityIF.getSignByChannel("order"));
        assertNotEquals(PurSecurityIF.getSignByChannel("order"), PurSecurityIF.getSignByChannel("order2"));
        assertNotEquals(PurSecurityIF.getHttpSignByChannel("order"), PurSecurityIF.getHttpSignByChannel("order2"));
        assertNotEquals(PurSecurityIF.getSMSSignByChannel("sms", "1"), PurSecurityIF.getSMSSignByChannel("sms", "2"));
        assertNotEquals(PurSecurityIF.getParameterSignByChannel("order", "key1"), PurSecurityIF.getParameterSignByChannel("order", "key2"));
        // Uppercase hex still matches, so the check ignores hex case; a changed input fails.
        assertTrue(PurSecurityIF.getSignMd5Check(MD5_OF_ABC.toUpperCase(), "abc"));
        assertFalse(PurSecurityIF.getSignMd5Check(MD5_OF_ABC, "abd"));
    }

    @Test
    public void rsaKeysAndServerKeyMakeRoundTrips() throws Exception {
        // clientKey() is read after createNewKeys, so encrypting with it and decrypting with
        // firstTimeRSAdecrypt exercises the new pair.
        assertTrue(PurSecurityIF.createNewKeys());
        assertEquals("短信支付", PurSecurityIF.firstTimeRSAdecrypt(rsa(Cipher.ENCRYPT_MODE, clientKey(), "短信支付".getBytes())));

        PrivateKey platformKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(BASE64.decode(UnicomPurCore.PLATFORM_PRIVATE_KEY)));
        // The result is Base64 text encrypted with the server key, so the platform private key
        // must recover "order" from it.
        String encrypted = PurSecurityIF.getEncryptDataByServerKey("order".getBytes());
        assertEquals("order", new String(rsa(Cipher.DECRYPT_MODE, platformKey, BASE64.decode(encrypted))));

        // Signs with SHA1withRSA over UTF-8 bytes using the platform key; one changed character
        // must make verification fail.
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initSign(platformKey);
        signature.update("gateway".getBytes("utf-8"));
        String sign = BASE64.encode(signature.sign());
        assertTrue(PurSecurityIF.getveriSignServer("gateway", sign));
        assertFalse(PurSecurityIF.getveriSignServer("gateway!", sign));
        // Null input gives null rather than an exception.
        assertNull(PurSecurityIF.getEncryptDataByServerKey(null));
    }

    @Test
    public void userCertificateIsSavedAndItsKeyUsed() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // 2500 zero bytes with a non-zero last byte, so a truncated or shortened file would not
        // match.
        byte[] certificate = new byte[2500];
        certificate[2499] = 7;
        // 0 means saved; the decoded bytes land in the app files dir as uniuserfile.tmp.
        assertEquals(0, PurSecurityIF.saveUserCertification(context, BASE64.encode(certificate)));
        assertArrayEquals(certificate, Files.readAllBytes(new File(context.getFilesDir(), "uniuserfile.tmp").toPath()));

        // The user-cert decrypt and sign calls are checked against the client public key, so they
        // must use the matching private key.
        byte[] encrypted = rsa(Cipher.ENCRYPT_MODE, clientKey(), "code".getBytes());
        assertEquals("code", new String(PurSecurityIF.getdecryptByUserCert(BASE64.encode(encrypted))));
        Signature signature = Signature.getInstance("SHA1withRSA");
        signature.initVerify(clientKey());
        signature.update("data".getBytes());
        assertTrue(signature.verify(PurSecurityIF.getsignByUserCert("data".getBytes())));
    }

    @Test
    public void smsVerCodeAndRequestData() throws Exception {
        String code = PurSecurityIF.SmsVerCode("app", "", "rsa", "md5");
        String again = PurSecurityIF.SmsVerCode("app", "", "rsa", "md5");
        // Characters 2 to 34 differ on every call, while the part from 34 on stays fixed for the
        // same arguments and changes with the app name.
        assertEquals(74, code.length());
        assertNotEquals(code.substring(2, 34), again.substring(2, 34));
        assertEquals(code.substring(34), again.substring(34));
        assertNotEquals(code.substring(34), PurSecurityIF.SmsVerCode("app2", "", "rsa", "md5").substring(34));

        // The SMS text becomes the "sms" field of a JSON object; empty text returns a plain error
        // string instead.
        assertEquals("21 1 0012", new JSONObject(PurSecurityIF.getRequestDataFormat("21 1 0012")).getString("sms"));
        assertEquals("SMSmessage is null", PurSecurityIF.getRequestDataFormat(""));
    }

    @Test
    public void httpsCheckRefusesWhatItCannotVerify() {
        // Empty, plain http and unreachable https targets must all be refused.
        assertFalse(PurSecurityIF.checkHttpsServer(""));
        assertFalse(PurSecurityIF.checkHttpsServer("http://127.0.0.1:9/"));
        assertFalse(PurSecurityIF.checkHttpsServer("https://127.0.0.1:9/"));
    }

    @Test
    public void coreInfoAndHex() throws Exception {
        assertFalse(PurSecurityIF.getKerVersion().isEmpty());
        byte[] key = PurSecurityIF.RSAPublicKey();
        // The fingerprint is the hex SHA-1 of the public key bytes.
        assertEquals(PurSecurityIF.byte2HexString(MessageDigest.getInstance("SHA-1").digest(key)), PurSecurityIF.getprintFinger());
        // Output is lowercase with two digits per byte, keeping leading zeros; an empty array
        // gives "".
        assertEquals("af0f10", PurSecurityIF.byte2HexString(new byte[] {(byte) 0xAF, 0x0F, 0x10}));
        assertEquals("", PurSecurityIF.byte2HexString(new byte[0]));
    }
}
