/*
 * Builds a notice dialog with a title, content and one action button on top of a NoticeDialogView
 * held in a static field. newNoticeDialog must assign a fresh view before constructing the dialog,
 * because the constructor's init reads that field; all setters then write into whichever view was
 * created last. With an image URL the button opens it as a link; otherwise it is an
 * acknowledgement button that dismisses the dialog by default.
 */
package com.welvotia.common.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;

import com.welvotia.common.service.gm.impl.GmPageActivity;
import com.welvotia.utils.ui.ToastUtil;

import java.util.List;

/**
 * 显示公告dialog
 */
public class NoticeDialog extends Dialog {
  static NoticeDialogView noticeDialogView;

  public static Dialog newNoticeDialog(Context context, String noticeImageUrl, final String title, final String content,final String align,
      View.OnClickListener actionListener,final String url_type) {
    
    noticeDialogView = new NoticeDialogView(context);
    final NoticeDialog dialog = new NoticeDialog(context);
    dialog.setCancelable(true);
    dialog.setCanceledOnTouchOutside(false);

    dialog.setTitle(title);
    dialog.setContent(content,align);
    if (!TextUtils.isEmpty(noticeImageUrl)) {
      // This branch uses no listener from the caller; actionListener applies only when noticeImageUrl
      // is empty.
      dialog.setUrl(context, noticeImageUrl, url_type);
    } else {
      dialog.setAction("我知道了");
      if (actionListener == null) {
          actionListener = new View.OnClickListener() {
          @Override
          public void onClick(View v) {
            if (dialog.isShowing()) dialog.dismiss();
          }
        };
      }
      dialog.setActionClick(actionListener);

    }

    return dialog;
  }

  public NoticeDialog(Context context) {
    super(context);
    init(context);
  }


  public void init(Context context) {
    this.getWindow().setBackgroundDrawable(new BitmapDrawable());
    this.requestWindowFeature(Window.FEATURE_NO_TITLE);
    this.setContentView(noticeDialogView.initView());
    this.setCanceledOnTouchOutside(false);
    this.setOnKeyListener(new OnKeyListener() {
      @Override
      public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Consuming BACK means neither the back key nor an outside touch closes the dialog despite
        // setCancelable(true); the action button's listener does.
        if (keyCode == KeyEvent.KEYCODE_BACK) return true;
        return false;
      }
    });

  }

  /**
   * This String overload is chosen over Dialog.setTitle(CharSequence) for String arguments, so the
   * text goes to tv_title and not to the hidden window title.
   */
  public void setTitle(String title) {
    noticeDialogView.tv_title.setText(title);
  }

  public void setContent(String content,String align) {
    noticeDialogView.tv_content.setText(content);
    // Only left, right and center change the gravity; any other value keeps the TextView's
    // default.
    if(align.equals("left")){
      noticeDialogView.tv_content.setGravity(Gravity.LEFT);
    }else if(align.equals("right")){
      noticeDialogView.tv_content.setGravity(Gravity.RIGHT);
    }else if(align.equals("center")){
      noticeDialogView.tv_content.setGravity(Gravity.CENTER);
    }
  }

  public void setAction(String text) {
    noticeDialogView.tv_action.setText(text);

  }

  public void setActionClick(View.OnClickListener actionListener) {
    noticeDialogView.tv_action.setOnClickListener(actionListener);

  }

  public void setUrl(final Context context, final String noticeJumpUrl,final String url_type) {
    setAction("查看详情");
    setActionClick(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (NoticeDialog.this.isShowing()) NoticeDialog.this.dismiss();
        if (TextUtils.isEmpty(noticeJumpUrl)) return;
        // Same routing as the advert dialog: "1" opens the URL through ACTION_VIEW, and other
        // values launch GmPageActivity with gm_url after checking that it resolves, or show a
        // toast if it does not.
        if(url_type.equals("1")){
          Uri uri = Uri.parse(noticeJumpUrl);
          Intent it = new Intent(Intent.ACTION_VIEW, uri);
          context.startActivity(it);
        }else{
          Intent it = new Intent();
          it.setClass(context,GmPageActivity.class);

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
  }
}
