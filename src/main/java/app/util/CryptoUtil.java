/*
 * Encrypts and decrypts strings with an RSA key pair kept in the Android keystore under a
 * caller-chosen alias. The constructor loads the keystore, generateKeyPair creates the pair once
 * per alias, and encrypt and decrypt then look the key up by alias on every call. Text is split
 * into fixed-size chunks so that input longer than one RSA block can be handled, and ciphertext
 * travels as URL-safe Base64. Both cipher paths share the static lock with getInstance, so only
 * one of them runs at a time.
 */
package app.util;

import android.content.Context;
import android.os.Build;
import android.security.KeyPairGeneratorSpec;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.math.BigInteger;
import java.security.InvalidAlgorithmParameterException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.util.Calendar;

import javax.crypto.Cipher;
import javax.security.auth.x500.X500Principal;

/**
 * 非对称加密（RSA），密钥存放在 AndroidKeyStore 中。
 */
public class CryptoUtil {

    /**
     * Guards singleton creation and every encrypt and decrypt call, so cipher work through this
     * class is serialized.
     */
    public static Object lock = new Object();

    public static CryptoUtil instance;

    public KeyStore keyStore;
    public X500Principal subject; // 证书主题

    /**
     * Chunk sizes assume a 2048-bit key, whose RSA block is 256 bytes; PKCS#1 v1.5 padding needs
     * at least 11 of those bytes, so a plaintext chunk can hold at most 245 bytes, and each
     * 244-byte chunk becomes one 256-byte ciphertext block.
     */
    public int encryptBlockSize = 244; // 加密时每块明文的字节数
    public int decryptBlockSize = 256; // 解密时每块密文的字节数

    public static CryptoUtil getInstance() {
        // The second null check inside the lock stops two threads that both saw null from each
        // creating an instance.
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new CryptoUtil();
                }
            }
        }
        return instance;
    }

    /**
     * 获取密钥的别名
     */
    public static String getKeyAlias() {
        return "sphmdcloud";
    }

    /**
     * If the keystore fails to load, keyStore stays null; hasKey then reports false, and encrypt
     * and decrypt fall back to returning their input.
     */
    public CryptoUtil() {
        initKeyStore();
    }

    /**
     * 是否存在密钥对
     *
     * @param alias 别名
     */
    public boolean hasKey(String alias) {
        if (keyStore == null || TextUtils.isEmpty(alias)) {
            return false;
        }
        try {
            return keyStore.containsAlias(alias);
        }
        catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 解密
     *
     * @param src   要解密的字符串
     * @param alias 私钥别名（同产生密钥对时设置的别名）
     */
    public String decrypt(String src, String alias) {
        // Empty text or alias, and any failure below, give back src unchanged, so a caller cannot
        // tell failed decryption from the input by the return value alone.
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(alias)) {
            return src;
        }
        synchronized (lock) {
            try {
                PrivateKey privateKey = (PrivateKey) keyStore.getKey(alias, null);
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.DECRYPT_MODE, privateKey);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                // Input must be URL-safe Base64 as produced by encrypt, and each 256-byte block
                // decrypts on its own. Example: 768 decoded bytes run the loop three times, at
                // offsets 0, 256 and 512.
                byte[] bytes = Base64.decode(src, Base64.URL_SAFE);
                int p = 0;
                int offset = 0;
                int total = bytes.length;
                while (total - offset > 0) {
                    byte[] trunk;
                    if (total - offset > decryptBlockSize) {
                        trunk = cipher.doFinal(bytes, offset, decryptBlockSize);
                    } else {
                        trunk = cipher.doFinal(bytes, offset, total - offset);
                    }
                    bos.write(trunk, 0, trunk.length);
                    p++;
                    offset = p * decryptBlockSize;
                }

                byte[] data = bos.toByteArray();
                bos.close();
                return new String(data, 0, data.length, "utf-8");
            } catch (Exception e) {
                e.printStackTrace();
                return src;
            }
        }
    }

    /**
     * 加密
     *
     * @param src   要加密的字符串
     * @param alias 公钥别名（同产生密钥对时设置的别名）
     */
    public String encrypt(String src, String alias) {
        if (TextUtils.isEmpty(src) || TextUtils.isEmpty(alias)) {
            return src;
        }
        synchronized (lock) {
            try {
                // Only the public key from the stored certificate is needed to encrypt.
                Certificate certificate = keyStore.getCertificate(alias);
                PublicKey publicKey = certificate.getPublicKey();
                Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
                cipher.init(Cipher.ENCRYPT_MODE, publicKey);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                byte[] bytes = src.getBytes();
                int p = 0;
                int offset = 0;
                int total = bytes.length;
                // Example: 500 bytes of text give chunks of 244, 244 and 12 bytes, producing three
                // 256-byte blocks, which is 768 bytes before Base64.
                while (total - offset > 0) {
                    byte[] trunk;
                    if (total - offset > encryptBlockSize) {
                        trunk = cipher.doFinal(bytes, offset, encryptBlockSize);
                    } else {
                        trunk = cipher.doFinal(bytes, offset, total - offset);
                    }
                    bos.write(trunk, 0, trunk.length);
                    p++;
                    offset = p * encryptBlockSize;
                }

                byte[] data = bos.toByteArray();
                bos.close();
                return Base64.encodeToString(data, Base64.URL_SAFE);
            } catch (Exception e) {
                e.printStackTrace();
                return src;
            }
        }
    }

    /**
     * 产生密钥对，密钥保存在 Keystore 里面。
     * @param context 上下文
     * @param alias 别名
     * @return 密钥对；别名已存在或产生失败时为 null
     */
    public KeyPair generateKeyPair(Context context, String alias) {

        /// 不重复生成密钥
        boolean has = hasKey(alias);
        // A null here means the alias is already taken and the existing pair is kept, while the
        // final null means generation failed, so callers should check hasKey rather than the
        // return value.
        if (has) {
            return null;
        }

        try {
            // Before API 23 the older spec is used; it needs the subject set by initKeyStore, the
            // application context, and an explicit validity window of ten years from now with
            // serial number 1.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Calendar end = Calendar.getInstance();
                end.add(Calendar.YEAR, 10);
                KeyPairGeneratorSpec spec = new KeyPairGeneratorSpec.Builder(context.getApplicationContext())
                        .setAlias(alias)
                        .setSubject(subject)
                        .setSerialNumber(BigInteger.ONE)
                        .setStartDate(Calendar.getInstance().getTime())
                        .setEndDate(end.getTime())
                        .build();
                KeyPairGenerator rsaGenerator = KeyPairGenerator.getInstance("RSA", "AndroidKeyStore");
                rsaGenerator.initialize(spec);
                return rsaGenerator.generateKeyPair();
            } else {
                // From API 23 the pair is created for decryption with PKCS#1 v1.5 padding,
                // matching the cipher transformation used by encrypt and decrypt, and without user
                // authentication, so no unlock prompt is needed.
                KeyPairGenerator kpg = KeyPairGenerator.getInstance(KeyProperties.KEY_ALGORITHM_RSA, "AndroidKeyStore");
                KeyGenParameterSpec spec = new KeyGenParameterSpec.Builder(alias, KeyProperties.PURPOSE_DECRYPT)
                        .setDigests(KeyProperties.DIGEST_SHA256, KeyProperties.DIGEST_SHA512)
                        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_RSA_PKCS1)
                        .setUserAuthenticationRequired(false)
                        .build();

                kpg.initialize(spec);
                return kpg.generateKeyPair();
            }
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (NoSuchProviderException e) {
            e.printStackTrace();
        } catch (InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        } catch (NullPointerException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public final void initKeyStore() {
        try {
            keyStore = KeyStore.getInstance("AndroidKeyStore");
            // An Android keystore must be loaded, with a null parameter, before any alias lookup
            // or key access.
            keyStore.load(null);
            subject = new X500Principal("CN=android, OU=android, O=android, C=CN");
        } catch (KeyStoreException e) {
            e.printStackTrace();
        } catch (CertificateException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
