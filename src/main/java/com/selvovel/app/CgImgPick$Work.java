/*
 * Background job that loads the picked image from its content URI, caps its long side at 1024
 * pixels, re-encodes it as JPEG at quality 85 and uploads it with CgImgPick.upload. On success the
 * returned URL is added to the shared CgImgPick.urls list and a CgImgPick$Thumb is posted to the
 * UI thread. When the upload fails or the list already holds three entries, a CgImgPick$Toast is
 * posted instead. Any exception ends the job with no message.
 */
package com.selvovel.app;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

class CgImgPick$Work implements Runnable {
   Uri uri;
   Activity act;

   CgImgPick$Work(Activity act, Uri uri) {
      this.act = act;
      this.uri = uri;
   }

   public void run() {
      try {
         InputStream stream = this.act.getContentResolver().openInputStream(this.uri);
         BitmapFactory.Options options = new BitmapFactory.Options();
         options.inSampleSize = 1;
         Bitmap bitmap;
         try {
            // The finally block closes the stream even when decoding throws. A null bitmap,
            // meaning the data could not be decoded, ends the job without a toast.
            bitmap = BitmapFactory.decodeStream(stream, null, options);
         } finally {
            stream.close();
         }
         if(bitmap == null) {
            return;
         }

         int width = bitmap.getWidth();
         int height = bitmap.getHeight();
         // 长边限制在 1024 像素以内
         if(Math.max(width, height) > 1024) {
            // Example: a 2048x1536 image gives a scale of exactly 0.5, so it becomes 1024x768.
            // Images with a long side of 1024 or less keep their size.
            float scale = 1024.0F / Math.max(width, height);
            bitmap = Bitmap.createScaledBitmap(bitmap, (int)(width * scale), (int)(height * scale), true);
         }

         ByteArrayOutputStream out = new ByteArrayOutputStream();
         bitmap.compress(Bitmap.CompressFormat.JPEG, 85, out);
         String url = CgImgPick.upload(out.toByteArray());
         if(url != null) {
            Vector urls = CgImgPick.urls;
            // The limit is checked after the upload, so a fourth URL is not recorded. If urls is
            // null, nothing is recorded and no toast appears.
            if(urls != null && urls.size() >= 3) {
               this.act.runOnUiThread(new CgImgPick$Toast(this.act, "\u6700\u591a\u6dfb\u52a03\u5f20\u56fe\u7247"));
            } else {
               if(urls != null) {
                  urls.addElement(url);
                  this.act.runOnUiThread(new CgImgPick$Thumb(this.act, bitmap));
               }
            }
         } else {
            this.act.runOnUiThread(new CgImgPick$Toast(this.act, "图片上传失败，请重试"));
         }
      } catch (Throwable e) {
      }

   }
}
