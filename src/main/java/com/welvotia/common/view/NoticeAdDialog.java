/*
 * Image advert dialog: it picks a portrait or landscape layout, loads the image from a URL into
 * it, and wires a close button and an image tap. Tapping the image dismisses the dialog, then
 * opens the jump URL either through an ACTION_VIEW handler or inside GmPageActivity. Layout and
 * view ids are looked up by name at runtime.
 */
package com.welvotia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.welvotia.common.api.ImageCache;
import com.welvotia.common.service.gm.impl.GmPageActivity;
import com.welvotia.utils.ui.ToastUtil;

import java.util.List;

/**
 *广告弹窗
 */
public class NoticeAdDialog extends Dialog {

  public NoticeAdDialog(final Context context, String noticeImageUrl, final String noticeJumpUrl, String adTitle,final String url_type) {
    super(context);
    this.getWindow().setBackgroundDrawable(new BitmapDrawable());
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    View noticeAD = null;
    // Orientation is read only once, here, when the dialog is built.
    if(context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT){
      noticeAD = LayoutInflater.from(context).inflate(findResId(context, "layout", "dalvotor_commonsdk_notice_ad"), null);
    } else {
      noticeAD = LayoutInflater.from(context).inflate(findResId(context, "layout", "dalvotor_commonsdk_notice_ad_land"), null);
    }
    
    
    // 关闭按钮
    ImageView close = (ImageView) noticeAD.findViewById(findResId(context, "id", "dalvotor_commonsdk_notice_ad_close"));
    close.setOnClickListener(new View.OnClickListener() {
      public void onClick(View v) {
        if (NoticeAdDialog.this.isShowing())
          NoticeAdDialog.this.dismiss();
      }
    });
    // 图片
    ImageView noticeAdImg = (ImageView) noticeAD.findViewById(findResId(context, "id", "dalvotor_commonsdk_notice_ad_img"));
    
    noticeAdImg.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (NoticeAdDialog.this.isShowing())
          NoticeAdDialog.this.dismiss();
        if (TextUtils.isEmpty(noticeJumpUrl)) return;
        
        // A url_type of "1" means an external view intent; any other value routes the URL into
        // GmPageActivity under the gm_url extra.
        if(url_type.equals("1")){
          Uri uri = Uri.parse(noticeJumpUrl);
          Intent it = new Intent(Intent.ACTION_VIEW, uri);
          context.startActivity(it);
        }else{
          Intent it = new Intent();
          it.setClass(context,GmPageActivity.class);

          // Checking first that the explicit intent resolves avoids ActivityNotFoundException when
          // the host app does not declare GmPageActivity; a toast is shown in that case.
          List<ResolveInfo> activities =  context.getPackageManager().queryIntentActivities(it,0);
          if(activities.size() == 0){
            ToastUtil.getToastUtil().showToast("GmPageActivity未配置");
            return;
          }
          it.putExtra("gm_url", noticeJumpUrl);
          context.startActivity(it);
        }
      }
    });
    // Image loading failures are caught, so the dialog is still built and shown without its
    // picture.
    try {
      ImageCache.getNetImage(context, noticeImageUrl, noticeAdImg);
    } catch (Exception e) {
      e.printStackTrace();
    }
    this.setContentView(noticeAD);
  }

  public static Dialog newNoticeAdDialog(Context context, String noticeImageUrl, final String noticeJumpUrl, String adTitle,final String url_type) {
    Dialog dialog = new NoticeAdDialog(context, noticeImageUrl, noticeJumpUrl, adTitle,url_type);
    // The back key cancels the dialog, but outside touches do not.
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(false);
    return dialog;
  }

  private int findResId(Context context, String type, String name) {
    // getIdentifier returns 0 when no resource of that name and type exists in the app package.
    return context.getResources().getIdentifier(name, type, context.getPackageName());
  }
}
