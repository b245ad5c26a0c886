/*
 * Loads images from http(s) urls into ImageViews and keeps each result in a static map keyed by
 * url so later requests reuse it. A first request marks the url as pending, shows an empty
 * placeholder and hands the download to the shared network pool. That worker decodes the image,
 * rounds its corners if asked, stores the result and posts it to a handler that sets the view. A
 * request that finds the url still pending starts a thread that checks the map once a second and
 * posts to the same handler when a bitmap appears. Entries are never removed.
 */
package com.welvotia.common.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ImageView;

import com.welvotia.utils.futils.LoggerUtil;
import com.welvotia.utils.threadpool.NetWorkThreadManager;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * 图片缓存
 */
public class ImageCache {

    /**
     * Shared across all callers. A key mapped to null means a download for that url has started
     * but has not finished; the map is synchronized, as pool threads, pollers and the main thread
     * all reach it.
     */
    private static Map<String,Bitmap> cacheMap=Collections.synchronizedMap(new HashMap<String, Bitmap>());
    /**
     * Only the first-request path writes through this method; the download worker writes the map
     * directly and relies on the map's own lock.
     */
    private static synchronized void putCache(String url,Bitmap bitmap){
        cacheMap.put(url,bitmap);
    }
    /**
     * Created on the first request and shared by every view waiting for its download; a
     * BitmapDrawable made with no bitmap draws nothing.
     */
    private static Drawable defaultDraw=null;
    /**
     * The no-argument Handler binds to the looper of the thread that first initializes this class,
     * and every ImageView update runs there. Code 1 carries the bitmap itself in the bundle; code
     * 2 carries only the url, and the bitmap is read back from the map when the message is
     * delivered.
     */
    private static Handler bitHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                Bundle b = msg.getData();
                String url = b.getString("url");
                Bitmap bitmap = b.getParcelable("bitmap");
                ImageView imageView = (ImageView) msg.obj;
                imageView.setImageBitmap(bitmap);
            }else if(msg.what == 2){
                Bundle b = msg.getData();
                String url = b.getString("url");
                ImageView imageView = (ImageView) msg.obj;
                if(cacheMap.containsKey(url)){
                    imageView.setImageBitmap(cacheMap.get(url));
                }
            }
        }
    };

    /**
     * 设置图片
     * @param context
     * @param url
     * @param imageView
     * @param cornerRadius  圆角半径，0 表示不做圆角处理
     */
    public static void getNetImage(final Context context,final String url,final ImageView imageView,int  cornerRadius) {

        if(TextUtils.isEmpty(url)){
            return;
        }
        if(defaultDraw==null){
            defaultDraw = new BitmapDrawable();
        }
        if(!url.contains("http") && !url.contains("https")){
            Log.e("game_sdk", "image url is err "+url);
            return;
        }

        // A key with a null value means another request is still downloading this url.
        if(cacheMap!=null&&cacheMap.containsKey(url)){
            Bitmap bmp = cacheMap.get(url);
            if(bmp==null){
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        /*轮询等待该图片下载完成，最多约30秒*/
                        int time = 0;
                        // Checks up to 30 times, one second apart. If the download ends with a
                        // null bitmap the entry stays null, so after about 30 seconds the thread
                        // exits without touching the view, which keeps whatever it showed before.
                        while (time < 30) {
                            time++;
                            try {
                                Thread.sleep(1000);
                                if(cacheMap.get(url)==null){
                                    continue;
                                }
                                Message message=new Message();
                                Bundle bundle=new Bundle();
                                bundle.putString("url",url);
                                message.what=2;
                                message.setData(bundle);
                                message.obj=imageView;
                                bitHandler.sendMessage(message);
                                return;
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }).start();
            }else{
                // A cached bitmap is set on the calling thread, which must be the view's UI
                // thread.
                imageView.setImageBitmap(bmp);
            }
        }
        else {
            // Writing the null entry before the download starts sends concurrent requests for this
            // url down the polling path instead of starting a second download.
            putCache(url,null);
            imageView.setImageDrawable(defaultDraw);
            downImage(context,url,imageView,cornerRadius);
        }

    }



    public static void getNetImage(final Context context,final String url,final ImageView imageView) {
        getNetImage(context,url,imageView,0);
    }
    public static void getNetImageRect(final Context context,final String url,final ImageView imageView) {
        // As the map stores the rounded result under the url, a later call for the same url gets
        // this 360 rounding whatever radius it asks for, and the reverse holds too.
        getNetImage(context,url,imageView,360);
    }

    /**
     * 下载图片
     * @param context
     * @param url
     * @param imageView
     * @param cornerRadius
     */
    private static void downImage(final Context context, final String url, final ImageView imageView, final int cornerRadius){
        NetWorkThreadManager.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                Message msg = new Message();// 创建消息
                Bundle b = new Bundle();// 存放数据
                b.putString("url", url);
                Bitmap bmp = null;
                LoggerUtil.d("下载开始："+url);

                cacheMap.put(url,null);
                bmp = getNetBitmap(context, url);
                // A cornerRadius of 0 skips rounding, and so does a null bitmap. If rounding returns
                // null, the unrounded bitmap is kept.
                if(cornerRadius!=0&&bmp!=null){
                    Bitmap bitmap = toRoundCornerImage(bmp, cornerRadius);
                    if (bitmap != null) {
                        bmp = bitmap;
                    }
                }

                LoggerUtil.d("下载完成："+url);

                msg.what = 1;
                b.putParcelable("bitmap", bmp);
                // The stored value is the rounded bitmap when rounding ran, and null when decoding
                // gave nothing; a null entry leaves the url pending, so a later request polls
                // instead of downloading again.
                cacheMap.put(url,bmp);
                // With no bitmap no message is sent, and the view keeps the placeholder.
                if(bmp!=null){
                    msg.setData(b);
                    msg.obj = imageView;
                    bitHandler.sendMessage(msg);
                }
            }
        });
    }

    /**
     * 下载图片，下载失败时返回默认占位图片
     * @param context
     * @param url
     * @return
     */
    private static Bitmap getNetBitmap(Context context, String url){
        // try-with-resources closes the stream. decodeStream returns null for data it cannot
        // decode, and that null is returned as is; only an IOException falls through to the
        // placeholder below.
        try (InputStream in = new URL(url).openStream()) {
            return BitmapFactory.decodeStream(in);
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Looked up by name at runtime, so a resource named "dalvotor_nodata_cat" must exist in the
        // host app's package, or the lookup fails.
        return drawableToBitmap(context.getResources().getDrawable(context.getResources().getIdentifier("dalvotor_nodata_cat", "drawable", context.getPackageName())));
    }

    /**
     * True only when the active network reports an APN name of cmwap, 3gwap or uniwap, ignoring
     * case; a missing name gives false.
     */
    private static boolean isCmwapType(Context context) {
        boolean status = false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        String apnName = info.getExtraInfo();

        if (apnName == null) {
            return false;
        }

        if ("cmwap".equalsIgnoreCase(apnName)||"3gwap".equalsIgnoreCase(apnName)||"uniwap".equalsIgnoreCase(apnName) ) {
            status = true;
        }
        return status;
    }

    private static Bitmap drawableToBitmap(Drawable drawable){
        // Any Drawable other than a BitmapDrawable makes this cast throw ClassCastException.
        BitmapDrawable bd = (BitmapDrawable) drawable;

        return bd.getBitmap();
    }

    /**
     * Draws an opaque rounded rectangle as a mask on a transparent canvas of the same size, then
     * draws the source with SRC_IN so its pixels survive only inside the mask, leaving the corners
     * transparent. The paint colour matters only for its full alpha, and matching source and
     * destination rects mean no scaling.
     */
    private static Bitmap toRoundCornerImage(Bitmap bitmap, int pixels) {
        Bitmap canvasBitmap =null;

        canvasBitmap =  Bitmap.createBitmap(bitmap.getWidth(),bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(canvasBitmap);
        final Paint paint = new Paint();//定义画笔
        final Rect src = new Rect(0, 0, bitmap.getWidth(),bitmap.getHeight());//截取位图的区域：左上角（0,0）；右下角(参数1，参数2)
        final RectF rectF = new RectF(src);//转换为RectF类型，以便于画图
        float roundPx = pixels;//圆角半径
        paint.setAntiAlias(true);//抗锯齿
        canvas.drawARGB(0, 0, 0, 0);//填充整张图片
        paint.setColor(0xff424242);//画笔颜色
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);//画出圆角矩形作为遮罩
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));//设置Xfermode，后面的画图操作就与该方法有关
        canvas.drawBitmap(bitmap, src, src, paint);//按遮罩绘制原图
        return canvasBitmap;
    }

}
