/*
 * Puts a native library, loaded once in the static initializer, behind static methods for SMS
 * verification codes, server signature checks, RSA key handling, certificate use and channel
 * signing. Most public methods forward straight to a private native method. Some first guard
 * against null or empty input, turn a String into UTF-8 bytes or decode BASE64, or BASE64-encode
 * or wrap the native result. saveUserCertification does its own file I/O and byte2HexString is
 * plain Java. The class has no fields, so it holds no Java-side state between calls.
 */
package com.unicom.smspurchase;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;

/**
 * 联通安全接口
 *
 */
public class PurSecurityIF {
		/**
		 * 生成短信验证码接口
		 * @param in_sAppID 应用ID
		 * @param in_Reserved    预留字段
		 * @param in_RsaData RSA公钥加密结果
		 * @param in_Md5Data    MD5加密结果
		 * @return  短信验证码
		 */
    public static String SmsVerCode(String in_sAppID, String in_Reserved, String in_RsaData,
                                    String in_Md5Data)
    {
        //拼串，忽略前2位。UUID(32位)+sha1(40位)
        String result = getSmsVerCode(in_sAppID, in_Reserved, in_RsaData, in_Md5Data);
        Log.e("result", result);
        Log.e("result", String.valueOf(result.length()));
        // Chars 2–33 hold the 32-char part and chars 34–73 the 40-char part, so a result shorter
        // than 74 chars makes substring throw StringIndexOutOfBoundsException before anything is
        // returned.
        Log.e("生成的UUUID", result.substring(2, 2 + 32));
        Log.e("40位sha1的加密字符窜", result.substring(34, 34 + 40));
        return result;
    }
    /**
     * 短信网关验签结果接口
     * @param in_Plain 网关明文串（按UTF-8编码）
     * @param in_SignData    网关签名（BASE64编码）
     * @return  true为验证成功，false验证失败
     */
    public static boolean getveriSignServer(String in_Plain, String in_SignData)
    {
        // Stays false if UTF-8 is reported unsupported, because that exception is only printed and
        // then swallowed.
        boolean veriresult = false;
        try
        {
        	 // A null in_Plain throws NullPointerException here, which the catch does not handle.
        	 veriresult =veriSignServer(in_Plain.getBytes("utf-8"), BASE64.decode(in_SignData));
        }
        catch (UnsupportedEncodingException e)
        {
            e.printStackTrace();
        }
        return veriresult;
    }
    /**
     * 检查SSL证书是否有效
     * @param serverurl 服务器URL
     * @return  true为验证成功，false验证失败
     */
    public static boolean checkHttpsServer(String serverurl)
    {
        // Null or empty URLs return false without reaching native code.
        if (serverurl == null || serverurl.equals("")) {
            return false;
        }
        return checkServerCert(serverurl);
    }
    /**
     * 用服务器RSA公钥加密接口
     * @param srcData 需要加密的信息
     * @return  返回base64的加密后信息
     */
    public static String getEncryptDataByServerKey(byte[] srcData)
    {
        // A null array returns null without calling native code.
        if (srcData == null || srcData.equals("")) {
            return null;
        }
        byte[] ciphered = encryptByServerPubKey(srcData);
        System.out.println("返回来byte了么" + ciphered);
        // The caller gets the ciphertext as BASE64 text, not raw bytes.
        String data = BASE64.encode(ciphered);
        System.out.println("publickey encrypt: " + data);
        return data;
    }
    /**
     * 用RSA私钥解密接口
     * @param ciphered 需要解密的信息
     * @return  返回解密后的信息
     */
    public static String firstTimeRSAdecrypt(byte[] ciphered)
    {
    	  byte[] decrypted = decryptByRSAPrivateKey(ciphered);
          System.out.println("publickey encrypt: " + decrypted);
		// Uses the platform default charset; a null native result throws NullPointerException
		// here.
		return new String(decrypted);
    }
    /**
     * 创建客户端证书
     * @return  成功为true，非成功为false
     */
    public static boolean createNewKeys()
    {
        return createRSAKeys();
    }
    /**
     * 设置客户端该应用的证书
     * @param context 上下文
     * @param in_Base64CertStr BASE64编码的客户端证书（写入files/uniuserfile.tmp）
     * @return  设置成功为0，非成功为非0
     */
    public static int saveUserCertification(Context context, String in_Base64CertStr)
    {
        byte[] certBytes = BASE64.decode(in_Base64CertStr);
        String filesDir = context.getFilesDir().getPath();

        try
        {
            // Fixed name in the app's private files directory, so each call replaces the
            // certificate from the previous call.
            File certFile = new File(filesDir, "uniuserfile.tmp");
           
            // Deleting first means a shorter new certificate cannot leave stale trailing bytes
            // from an older, longer one.
            if (certFile.exists())
            	certFile.delete();
            certFile.createNewFile();
            FileOutputStream out = new FileOutputStream(certFile);
            int len;
            // 按1024字节分块写入
            for (len = 0; len < certBytes.length; len += 1024)
            {
                if (len + 1024 >= certBytes.length)
                {
                    out.write(certBytes, len, certBytes.length - len);
                    break;
                }
                out.write(certBytes, len, 1024);
            }
            out.close();
            // 0 means success; any exception inside the try, such as an IOException while creating
            // or writing, falls through to return 1.
            return 0;
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        return 1;
    }
    /**
     * 使用用户证书对数据解密接口
     * @param in_Base64Encrypted   BASE64编码的密文
     * @return  解密后的结果
     */
    public static byte[] getdecryptByUserCert(String in_Base64Encrypted)
    {
        return decryptByUserCert(BASE64.decode(in_Base64Encrypted));
    }
    /**
     * 使用用户证书对数据签名接口
     * @param array   明文的字节流
     * @return  签名结果
     */
    public static byte[] getsignByUserCert(byte[] array)
    {
        return signByUserCert(array);
    }
    /**
     * 生成验签接口
     * @param in_SignData   需要签名的数据
     * @return  签名信息
     */
    public static String getSignByChannel(String in_SignData)
    {
        return signByChannel(in_SignData);
    }

    /**
     * 生成短信签名接口
     * @param MSG     SMS消息解码后明文
     * @param SubID  用户ID
     * @return  签名信息
     */
    public static String getSMSSignByChannel(String MSG, String SubID)
    {
        return signBySMSChannel(MSG, SubID);
    }
    /**
     * 生成商品参数签名接口
     * @param in_SignData   需要签名的数据
     * @param in_sAppKey    应用key
     * @return  签名信息
     */
    public static String getParameterSignByChannel(String in_SignData, String in_sAppKey)
    {
        return signByParameterChannel(in_SignData, in_sAppKey);
    }
    /**
     * 生成Http通道签名接口
     * @param in_SignData   需要签名的数据
     * @return  签名信息
     */
    public static String getHttpSignByChannel(String in_SignData)
    {
        return signByHttpChannel(in_SignData);
    }
    /**
     * MD5签名校验接口
     * @param data1     MD5字符串
     * @param data2     需要校验的字符串
     * @return  true为签名一致，false不一致
     */
    public static boolean getSignMd5Check(String data1, String data2)
    {
        return SignMd5Check(data1, data2);
    }
    /**
     * 获取RSA公钥
     * @return  RSA公钥字节
     */
    public static byte[] RSAPublicKey()
    {
        return getRSAPublicKey();
    }


    /**
     * 服务请求数据格式化接口
     * @param sms 短信原文
     * @return  格式化后的请求数据
     */
    public static String getRequestDataFormat(String sms)
    {
        // A null sms throws NullPointerException. An empty one returns a fixed message instead of
        // null, so callers cannot tell it apart from formatted data by nullness.
        if (!sms.equals("")) {
            return getDataFormat(sms);
        } else {
            return "SMSmessage is null";
        }
    }

    public static String getprintFinger()
    {
        return printFinger();
    }

    public static String getKerVersion()
    {
        return getNDKVer();
    }

    public static String byte2HexString(byte[] b)
    {
        // Capacity is two hex chars per byte.
        StringBuilder sb = new StringBuilder(b.length << 1);

        for (int i = 0; i < b.length; i++) {
            // Masking with 240 keeps the high nibble and drops sign extension. Byte -86 (0xAA)
            // gives "aa", and byte 5 gives "05", so each leading zero is kept. forDigit yields
            // lowercase letters.
            sb.append(Character.forDigit((b[i] & 240) >> 4, 16));
            sb.append(Character.forDigit(b[i] & 15, 16));
        }

        return sb.toString();
    }



    static {
        // Runs on first use of the class. If the library cannot be loaded, an UnsatisfiedLinkError
        // makes every native-backed method unusable.
        System.loadLibrary("unicompurcore");
    }

    /**
     * Each native entry point is private and reached only through one of the public wrappers
     * above.
     */
    private static native String getSmsVerCode(String appId, String reserved, String rsaData, String md5Data);

    private static native boolean checkServerCert(String serverUrl);

    private static native byte[] encryptByServerPubKey(byte[] data);

    private static native boolean veriSignServer(byte[] plain, byte[] sign);

    private static native boolean createRSAKeys();

    private static native byte[] decryptByRSAPrivateKey(byte[] data);

    private static native byte[] decryptByUserCert(byte[] data);

    private static native byte[] signByUserCert(byte[] data);

    private static native String signByChannel(String data);

    private static native String signBySMSChannel(String message, String subId);

    private static native String signByHttpChannel(String data);

    private static native String signByParameterChannel(String data, String appKey);

    private static native byte[] getRSAPublicKey();

    private static native String getDataFormat(String sms);

    private static native String printFinger();

    private static native String getNDKVer();

    private static native boolean SignMd5Check(String md5, String data);
}
