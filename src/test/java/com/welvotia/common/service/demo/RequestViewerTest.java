/*
 * Drives the debug request viewer and the loading dialog on a Robolectric activity and checks what
 * each one shows and copies. The CommonDataShowInfo singleton holds the single request that the
 * dialog, its copy popup and the older popup all read, so it is filled before any of them is
 * built. The main looper is idled after each show or close because fragment transactions run only
 * when the looper processes them.
 */
package com.welvotia.common.service.demo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.welvotia.common.service.demo.datadisplay.model.CommonDataShowInfo;
import com.welvotia.common.service.demo.ui.CommonDataShowDialog;
import com.welvotia.common.service.demo.ui.CommonDataShowPopwindow;
import com.welvotia.common.view.Loading;
import com.welvotia.utils.ui.FindResHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RequestViewerTest {

    @Test
    public void viewerListsTheRequestAndCopiesIt_loadingShowsItsMessage() {
        CommonDataShowInfo info = CommonDataShowInfo.getInstance();
        // The row's interface line shows this URL without its trailing p parameter; the full URL
        // appears only in the link line of the copied text.
        info.setUrl("http://127.0.0.1:18765/?ct=user&ac=login&p=9f3a");
        info.setUploadParameter("{\"uid\":\"u7\"}");
        info.setResultParameter("{\"code\":0}");
        // setup() brings the activity to resumed so the fragment manager can commit the dialog,
        // and the controller is kept for the later recreate.
        ActivityController<Activity> screen = Robolectric.buildActivity(Activity.class).setup();
        Activity activity = screen.get();
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);

        CommonDataShowDialog dialog = new CommonDataShowDialog();
        dialog.setContext(activity);
        dialog.show(activity.getFragmentManager(), "requests");
        // show() only queues the fragment transaction, so getView() stays null until the looper
        // runs it.
        shadowOf(Looper.getMainLooper()).idle();
        ListView list = dialog.getView().findViewById(FindResHelper.RId("dalvotor_common_request_list"));
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getChildAt(0);
        assertEquals("请求接口：http://127.0.0.1:18765/?ct=user&ac=login", text(row, "dalvotor_common_request_type"));
        assertEquals("返回参数：{\"code\":0}", text(row, "dalvotor_common_request_result"));

        // Clicking a row copies four labelled lines joined by newlines: interface, full link,
        // uploaded parameters, returned parameters.
        list.performItemClick(row, 0, 0);
        assertEquals("请求接口：http://127.0.0.1:18765/?ct=user&ac=login\n请求链接：" + info.getUrl()
                + "\n请求参数：{\"uid\":\"u7\"}\n返回参数：{\"code\":0}", clip(clipboard));
        dialog.getView().findViewById(FindResHelper.RId("dalvotor_common_request_copy")).performClick();
        // The copy button opens a popup menu; its url item replaces the clip with the link line
        // alone.
        PopupWindow copyPop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(copyPop.isShowing());
        copyPop.getContentView().findViewById(FindResHelper.RId("dalvotor_common_request_copy_url")).performClick();
        assertEquals("请求链接：" + info.getUrl(), clip(clipboard));
        dialog.getView().findViewById(FindResHelper.RId("dalvotor_common_request_clsoe")).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After close the dialog may be dismissed or already released, so either a null dialog or
        // one not showing passes.
        assertTrue(dialog.getDialog() == null || !dialog.getDialog().isShowing());

        // Shown again, then the screen turns: the system brings the dialog back by itself.
        dialog.show(activity.getFragmentManager(), "requests");
        shadowOf(Looper.getMainLooper()).idle();
        // Recreating destroys and rebuilds the activity; the fragment manager restores the dialog
        // under the same tag, and it rebuilds its list from the singleton, so there is still one
        // row.
        screen.recreate();
        CommonDataShowDialog restored = (CommonDataShowDialog) screen.get().getFragmentManager().findFragmentByTag("requests");
        assertEquals(1, ((ListView) restored.getView().findViewById(FindResHelper.RId("dalvotor_common_request_list"))).getAdapter().getCount());

        // The older popup: uploaded parameters first, returned ones on the other tab.
        CommonDataShowPopwindow pop = new CommonDataShowPopwindow(activity);
        // The popup opens on the uploaded-parameters tab; the result radio button switches the
        // same text view to the returned parameters.
        assertTrue(text(pop.contentView, "tv_dalvotor_common_show_data").contains("u7"));
        pop.contentView.findViewById(FindResHelper.RId("rb_dalvotor_common_resultdata_show")).performClick();
        assertTrue(text(pop.contentView, "tv_dalvotor_common_show_data").contains("code"));

        Loading loading = new Loading(activity);
        loading.show();
        assertTrue(ShadowDialog.getLatestDialog() == loading && loading.isShowing());
        assertEquals("审核中", ((TextView) loading.findViewById(FindResHelper.RId("loading_message"))).getText().toString());
    }

    /**
     * Finds a view by resource name through FindResHelper and casts it to TextView, so a missing
     * id or another view type makes the test fail with an exception.
     */
    private static String text(View parent, String id) {
        return ((TextView) parent.findViewById(FindResHelper.RId(id))).getText().toString();
    }

    /**
     * Reads only the first item of the primary clip, which is the item each copy action sets.
     */
    private static String clip(ClipboardManager clipboard) {
        return clipboard.getPrimaryClip().getItemAt(0).getText().toString();
    }
}
