/*
 * Maps a zero-based theme index to an encrypted asset path and returns the decoded image.
 * EncryptedAssetLoader does the decryption, with the string from loadMaks.xsdjzfrop() as the key.
 * Each getter builds a name from a prefix, the index plus one and a suffix from AssetSuffixes, and
 * picks a fixed asset folder. On any checked failure it prints the trace and returns null. The
 * state-drawable getters load a normal and a hover image so that pressed or focused views show the
 * hover image, while getFrames picks a named frame set and loads ten numbered images from it.
 */
package quavatec.lock.screen.green.MitUtils.bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;

import java.io.IOException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

import javax.crypto.NoSuchPaddingException;

import quavatec.lock.screen.green.MitUtils.LoadMakSekure;

public class ThemeBitmaps {
    Context context;
    /**
     * Created once per instance from the same context, and asked for the decryption key on every
     * load.
     */
    LoadMakSekure loadMaks;

    public ThemeBitmaps(Context context) {
        this.context = context;
        loadMaks = new LoadMakSekure(context);
    }

    /**
     * Index i maps to file number i + 1, so getButton(0) reads button/button1.png. Returns null if
     * the asset is missing or cannot be decrypted, and also when the decrypted bytes do not
     * decode.
     */
    public Bitmap getButton(int i) {
        String fileName = "button" + (i + 1) + AssetSuffixes.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(this.context, fileName, "button", loadMaks.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Backgrounds are the only JPEG assets; getBackground(2) reads background/bg3.jpg.
     */
    public Bitmap getBackground(int i) {
        String fileName = "bg" + (i + 1) + AssetSuffixes.jpgExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(this.context, fileName, "background", loadMaks.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Hover images share the button folder with the normal buttons and differ only by the
     * buttonhover prefix.
     */
    public Bitmap getButtonHover(int i) {
        Bitmap bitmap;
        String fileName = "buttonhover" + (i + 1) + AssetSuffixes.pngExtension;
        bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(this.context, fileName, "button", loadMaks.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * getFrame(0) reads frame/frame1.png.
     */
    public Bitmap getFrame(int i) {
        String fileName = "frame" + (i + 1) + AssetSuffixes.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(this.context, fileName, "frame", loadMaks.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Masks sit beside the frames in the frame folder, so frame n and framemask n share a folder
     * and a number.
     */
    public Bitmap getFrameMask(int i) {
        String fileName = "framemask" + (i + 1) + AssetSuffixes.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(this.context, fileName, "frame", loadMaks.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Pattern masks come from the patternpinpasscode folder; index 0 gives patternmask1.png.
     */
    public Bitmap getPatternMask(int i) {
        String fileName = "patternmask" + (i + 1) + AssetSuffixes.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(this.context, fileName, "patternpinpasscode", loadMaks.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }


    /**
     * Both images are loaded before the drawable is created, so a failure in either load returns
     * null rather than a half-filled drawable.
     */
    public StateListDrawable getButtonStateDrawable(int i) {
        StateListDrawable stateListDrawable = null;
        String fileName = "button" + (i + 1) + AssetSuffixes.pngExtension;
        String hoverFileName = "buttonhover" + (i + 1) + AssetSuffixes.pngExtension;
        try {
            Bitmap bitmap1 = EncryptedAssetLoader.loadBitmap(this.context, fileName, "button", loadMaks.xsdjzfrop());
            Bitmap bitmap2 = EncryptedAssetLoader.loadBitmap(this.context, hoverFileName, "button", loadMaks.xsdjzfrop());
            stateListDrawable = new StateListDrawable();
            // StateListDrawable uses the first entry whose states match. The pressed and focused
            // entries must therefore come before the empty-state entry, which matches any state
            // and acts as the default.
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(this.context.getResources(), bitmap2));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(this.context.getResources(), bitmap2));
            stateListDrawable.addState(new int[0], new BitmapDrawable(this.context.getResources(), bitmap1));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return stateListDrawable;
    }


    /**
     * getShape(0) reads shape/shape1.png.
     */
    public Bitmap getShape(int i) {
        String fileName = "shape" + (i + 1) + AssetSuffixes.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(this.context, fileName, "shape", loadMaks.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Built the same way as getButtonStateDrawable, but from the shape and shapehover images in
     * the shape folder.
     */
    public StateListDrawable getShapeStateDrawable(int i) {
        StateListDrawable stateListDrawable = null;
        String fileName = "shape" + (i + 1) + AssetSuffixes.pngExtension;
        String hoverFileName = "shapehover" + (i + 1) + AssetSuffixes.pngExtension;
        try {
            Bitmap bitmap1 = EncryptedAssetLoader.loadBitmap(this.context, fileName, "shape", loadMaks.xsdjzfrop());
            Bitmap bitmap2 = EncryptedAssetLoader.loadBitmap(this.context, hoverFileName, "shape", loadMaks.xsdjzfrop());
            stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(this.context.getResources(), bitmap2));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(this.context.getResources(), bitmap2));
            stateListDrawable.addState(new int[0], new BitmapDrawable(this.context.getResources(), bitmap1));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return stateListDrawable;
    }

    /**
     * Reads shape/shapehoverN.png with N = i + 1.
     */
    public Bitmap getShapeHover(int i) {
        Bitmap bitmap;
        String fileName = "shapehover" + (i + 1) + AssetSuffixes.pngExtension;
        bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(this.context, fileName, "shape", loadMaks.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Heart masks are read from the heartpolygonpasscode folder.
     */
    public Bitmap getHeartMask(int i) {
        String fileName = "heartmask" + (i + 1) + AssetSuffixes.pngExtension;
        Bitmap bitmap = null;
        try {
            bitmap = EncryptedAssetLoader.loadBitmap(this.context, fileName, "heartpolygonpasscode", loadMaks.xsdjzfrop());
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Indexes 0 to 8 select a frame-set prefix. Any other index leaves the prefix empty, so the
     * files tried become 0.png to 9.png.
     */
    public ArrayList<Bitmap> getFrames(int i) {
        String s = "";
        ArrayList<Bitmap> arrayList = new ArrayList<Bitmap>();
        try {
            if (i == 0) {
                s = "singroundframe";
            } else if (i == 1) {

                s = "flowerframe";
            } else if (i == 2) {

                s = "singframe";
            } else if (i == 3) {

                s = "heartframe";
            } else if (i == 4) {

                s = "pointstarframe";
            } else if (i == 5) {

                s = "roundframe";
            } else if (i == 6) {

                s = "diamondframe";
            }else if (i == 7) {

                s = "diamondcardframe";
            }else if (i == 8) {

                s = "starframe";
            }

            // Numbers run from 0 to 9, unlike the other getters, which start at 1. For example, i
            // = 2 gives singframe0.png through singframe9.png. A failure ends the loop, so the
            // list holds only the images read before it.
            for (int j = 0; j <= 9; j++) {
                String fileName = s + j + AssetSuffixes.pngExtension;
                arrayList.add(EncryptedAssetLoader.loadBitmap(this.context, fileName, "heartpolygonpasscode", loadMaks.xsdjzfrop()));
            }
        } catch (IOException | NoSuchAlgorithmException | InvalidKeyException | NoSuchPaddingException e) {
            e.printStackTrace();
        }
        return arrayList;
    }

    /**
     * Has only pressed and focused entries, both showing the hover image from the
     * heartpolygonpasscode folder. With no empty-state entry, the drawable draws nothing when the
     * view is in neither state.
     */
    public StateListDrawable getShapeHoverStateDrawable(int i) {
        StateListDrawable stateListDrawable = null;
        String fileName = "shapehover" + (i + 1) + AssetSuffixes.pngExtension;
        try {
            Bitmap bitmap2 = EncryptedAssetLoader.loadBitmap(this.context, fileName, "heartpolygonpasscode", loadMaks.xsdjzfrop());
            stateListDrawable = new StateListDrawable();
            stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new BitmapDrawable(this.context.getResources(), bitmap2));
            stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new BitmapDrawable(this.context.getResources(), bitmap2));

        } catch (IOException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (InvalidKeyException e) {
            e.printStackTrace();
        } catch (NoSuchPaddingException e) {
            e.printStackTrace();
        }

        return stateListDrawable;
    }
}
