/*
 * Puts plain text on the system clipboard, taken either from a bound TextView or from a given
 * string. The instance methods also show a short toast, while the static one copies with no label
 * and no toast.
 */
package com.welvotia.utils.expand;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.widget.TextView;
import android.widget.Toast;

public class CopyUtil {

    private Context context;//上下文
    private ClipboardManager myClipboard;//剪贴板管理 声明
    private ClipData myClip;//复制内容  声明
    private TextView textView;
    public CopyUtil(Context context){
        this.context=context;
    }

    /**
     * Binds the TextView that copyText reads; the one-argument constructor leaves it unset, so
     * copy(String) fits that form.
     */
    public CopyUtil(Context context,TextView tv){
        this.context=context;
        this.textView=tv;
    }

    public void copyText(){

        myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);//获取剪贴板管理器
        // The view's text is read at call time, so each call copies whatever the view shows then.
        myClip = ClipData.newPlainText("text", textView.getText().toString());//设置需要复制的内容
        myClipboard.setPrimaryClip(myClip);//将内容放入粘贴管理器,在别的地方长按选择'粘贴'即可
        Toast.makeText(context," 已复制", Toast.LENGTH_SHORT).show();
    }
    public void copy(String txt){

        myClipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);// 获取剪贴板管理器
        myClip = ClipData.newPlainText("text", txt);//设置需要复制的内容
        myClipboard.setPrimaryClip(myClip);//将内容放入粘贴管理器
        Toast.makeText(context," 已复制", Toast.LENGTH_SHORT).show();


    }
    /**
     * Needs no instance; the clip label is null and nothing is shown, so the caller gives its own
     * feedback.
     */
    public static void copy(Context context, String txt){
        ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText(null, txt);
        clipboard.setPrimaryClip(clip);
    }
}
