/*
 * Reads image files from the app's assets, decrypts them on the fly with AES using a key string
 * the caller supplies, and decodes the result into a Bitmap. Both loaders follow the same path:
 * open the asset descriptor, wrap its input stream in a CipherInputStream, pass that to
 * BitmapFactory, then close the stream. The descriptor, streams, context and file-name list of the
 * latest call are kept in shared static fields, and each call overwrites them.
 */
package quavatec.lock.screen.green.MitUtils.bitmap;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.FileInputStream;
import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.SecretKeySpec;

/**
 * Holds the application context of the last load call in a static field, so no screen passed in
 * is kept after it is gone.
 */
@SuppressLint("StaticFieldLeak")
public class EncryptedAssetLoader {
    public static AssetFileDescriptor descriptor = null;
    public static CipherInputStream cipherInputStream = null;
    public static Context context = null;
    public static FileInputStream fileInputStream = null;
    /**
     * Replaced on each call with the names just requested; loadBitmap stores a one-element list.
     */
    public static ArrayList<String> assetFilesList;
    /**
     * Shared by every loadBitmaps call and never cleared here, so entries from earlier calls stay
     * and a repeated file name replaces its earlier bitmap.
     */
    public static LinkedHashMap<String, Bitmap> map = new LinkedHashMap<>();


    /**
     * Decodes each listed file from folderName into the shared map, keyed by the bare file name.
     * Any exception stops the loop and is only printed, so the returned map holds whatever was
     * decoded before the failure. An empty array returns the map unchanged.
     */
    public static LinkedHashMap<String, Bitmap> loadBitmaps(Context context, String[] assetFiles, String folderName, String key) {
        try {
            EncryptedAssetLoader.context = context.getApplicationContext();
            AssetManager assets = EncryptedAssetLoader.context.getAssets();
            assetFilesList = new ArrayList<>(Arrays.asList(assetFiles));
            for (int i = 0; i < assetFiles.length; i++) {
                descriptor = assets.openFd(folderName + "/" + assetFiles[i]);
                fileInputStream = descriptor.createInputStream();
                // The key's bytes in the platform default charset become the raw AES key, so they
                // must come to 16, 24 or 32 bytes or init throws InvalidKeyException.
                SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, secretKey);
                cipherInputStream = new CipherInputStream(fileInputStream, cipher);
                // decodeStream returns null when the decrypted bytes are not a recognisable image,
                // and that null is stored in the map as is.
                Bitmap bitmap = BitmapFactory.decodeStream(cipherInputStream, null, null);
                map.put(assetFiles[i], bitmap);
                cipherInputStream.close();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return map;
    }

    /**
     * Single-file form of the same decrypt-and-decode path. Failures reach the caller instead of
     * being printed, and the result is not added to the shared map.
     */
    public static Bitmap loadBitmap(Context context, String assetFile, String folderName, String key)
            throws IOException, InvalidKeyException, NoSuchAlgorithmException, NoSuchPaddingException {
        EncryptedAssetLoader.context = context.getApplicationContext();
        AssetManager assets = EncryptedAssetLoader.context.getAssets();
        assetFilesList = new ArrayList<>(Arrays.asList(assetFile));
        descriptor = assets.openFd(folderName + "/" + assetFile);
        fileInputStream = descriptor.createInputStream();
        SecretKeySpec secretKey = new SecretKeySpec(key.getBytes(), "AES");
        Cipher cipher = Cipher.getInstance("AES");
        cipher.init(Cipher.DECRYPT_MODE, secretKey);
        cipherInputStream = new CipherInputStream(fileInputStream, cipher);
        Bitmap bitmap = BitmapFactory.decodeStream(cipherInputStream, null, null);
        // Closing the cipher stream also closes the file stream it wraps.
        cipherInputStream.close();
        return bitmap;
    }
}
