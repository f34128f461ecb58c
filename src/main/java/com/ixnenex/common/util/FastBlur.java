/*
 * Produces a blurred copy of a bitmap with the RenderScript intrinsic blur. getBlurBitmap is the
 * guarded entry point: it returns a plain mutable copy for radius 0, and returns the input bitmap
 * itself when any Exception or OutOfMemoryError occurs.
 */
package com.ixnenex.common.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.util.Log;

public class FastBlur {

    public static Bitmap getBlurBitmap(Context context, Bitmap image, float radius) {

        // A zero radius skips RenderScript and only copies the bitmap in its own config.
        if (radius == 0) {
            try {
                return image.copy(image.getConfig(), true);
            } catch (OutOfMemoryError e) {
                Log.e("FastBlur", "getblurbitmap error" + e.getMessage());
                return image;
            } catch (Exception e) {
                Log.e("FastBlur", "getblurbitmap error" + e.getMessage());
                return image;
            }
        }

        try {
             return blurWithRenderScript(context, image, radius);
        } catch (OutOfMemoryError e) {
            Log.e("FastBlur", "getblurbitmap error" + e.getMessage());
            return image;
        } catch (Exception e) {
            Log.e("FastBlur", "getblurbitmap error" + e.getMessage());
            return image;
        }
    }

   
    /**
     * The output is ARGB_8888 at the input's size, and the intrinsic works on U8_4 (4-byte RGBA)
     * elements. The RenderScript context is destroyed in finally even if a step throws. The radius
     * goes straight to setRadius, which in the Android API accepts values above 0 up to 25.
     */
    public static Bitmap blurWithRenderScript(Context context, Bitmap image, float radius) {  
        
    	   Bitmap outputBitmap = Bitmap.createBitmap(image.getWidth(), image.getHeight(),Bitmap.Config.ARGB_8888);  
           
           RenderScript rs = RenderScript.create(context);  
           try {
               ScriptIntrinsicBlur intrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs)); 

               Allocation tmpIn = Allocation.createFromBitmap(rs, image);  
               Allocation tmpOut = Allocation.createFromBitmap(rs, outputBitmap);  

               intrinsicBlur.setRadius(radius);
               intrinsicBlur.setInput(tmpIn);  
               intrinsicBlur.forEach(tmpOut);  
               tmpOut.copyTo(outputBitmap);
           } finally {
               rs.destroy();
           }
           
           return outputBitmap;
    }
}
