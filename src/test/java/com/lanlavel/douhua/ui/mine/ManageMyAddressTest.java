/*
 * Walks the shipping address list opened from the order confirm screen through one long scenario:
 * the add panel refusing an incomplete form, the area picker dialog, two saved addresses with the
 * first as default, the default refusing deletion, the default moving to the second, an edit the
 * server refuses, an edit it accepts, a deletion behind a confirm dialog, and the default handed
 * back on back press. Each step is checked on the test server's stored rows and on the screen's
 * own list, which is read by reflection, since the server changes first and the screen follows.
 */
package com.lanlavel.douhua.ui.mine;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.net.bean.home.MyAddressBean;
import com.lanlavel.douhua.ui.home.product.MakeSureOrderActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

import stubserver.Store.User;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static com.lanlavel.douhua.ui.home.ShopTestSupport.signIn;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/** The shipping addresses, opened from the order confirm screen's address row. */
public class ManageMyAddressTest extends AppTestBase {

    private static void type(Activity a, int id, String text) {
        // Types into the add/edit panel's field, not into a list row's view with the same id.
        field(a, id).setText(text);
    }

    /** A field of the add/edit panel (the list rows hold views with the same ids). */
    private static EditText field(Activity a, int id) {
        // Searches only inside the add_address_dailog panel; a lookup on the whole activity could
        // return a row's view first.
        return a.findViewById(R.id.add_address_dailog).findViewById(id);
    }

    /** The list's rows as the screen holds them. */
    private static List<MyAddressBean> rows(ManageMyAddressListActivity list) {
        // The adapter and its list are reached by reflection through mAdapterViewContent,
        // getBaseAdapter and getList, so renaming any of them breaks this helper.
        Object adapter = ReflectionHelpers.callInstanceMethod(ReflectionHelpers.getField(list, "mAdapterViewContent"), "getBaseAdapter");
        return ReflectionHelpers.callInstanceMethod(adapter, "getList");
    }

    @Test
    public void addTwoMakeTheSecondDefaultEditAndDeleteThenHandTheDefaultBack() {
        User u = signIn(server, "10003");
        // An empty product detail is enough to open the confirm screen and its address row.
        Intent order = new Intent().putExtra("detailBean", new com.lanlavel.douhua.net.bean.home.ProductDetailBean());
        MakeSureOrderActivity sure = Robolectric.buildActivity(MakeSureOrderActivity.class, order).setup().get();
        sure.findViewById(R.id.good_connect_ll).performClick();
        Intent open = shadowOf(sure).getNextStartedActivity();
        assertEquals(ManageMyAddressListActivity.class.getName(), open.getComponent().getClassName());

        ManageMyAddressListActivity list = Robolectric.buildActivity(ManageMyAddressListActivity.class, open).setup().get();
        RecyclerView rows = list.findViewById(R.id.id_recycler);
        // Waits for both the adapter and the user's entry in the server's address map, showing the
        // list's first load has reached the server.
        waitUntil("the (empty) list", () -> rows.getAdapter() != null && server.store.shop.addresses.containsKey(u.userid));

        list.findViewById(R.id.add_address).performClick();
        type(list, R.id.recieve_name, "小柒");
        type(list, R.id.recieve_phonenum, "13800000003");
        // Name and phone are filled but no area is chosen yet, so the save is refused with a
        // toast.
        list.findViewById(R.id.save_address).performClick(); // no area yet
        assertEquals("请将姓名、电话和详细地址填写完整哦", ShadowToast.getTextOfLatestToast());

        // The picker field is set later than setup, so the test waits for it before clicking the
        // area row.
        waitUntil("the city picker", () -> ReflectionHelpers.getField(list, "mPvOptions") != null);
        list.findViewById(R.id.choose_address_rl).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // The dialog's content holds one child whose first child is the top bar; the bar's third
        // child, index 2, is the confirm button.
        ViewGroup top = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        top.getChildAt(2).performClick(); // 确定 with the first province, city and district
        // The area text is province, city and district joined with no separator.
        assertEquals("北京市北京市东城区", ((TextView) list.findViewById(R.id.eara_tv)).getText().toString());
        type(list, R.id.recieve_address, "东四十条1号");
        list.findViewById(R.id.save_address).performClick();
        waitUntil("the first address", () -> rows.getAdapter().getItemCount() == 1);

        list.findViewById(R.id.add_address).performClick();
        type(list, R.id.recieve_name, "小柒妈妈");
        type(list, R.id.recieve_phonenum, "13900000003");
        list.findViewById(R.id.choose_address_rl).performClick();
        // The bar found for the first address is used again, which relies on the picker showing
        // the same dialog.
        top.getChildAt(2).performClick();
        type(list, R.id.recieve_address, "东四十条2号");
        list.findViewById(R.id.save_address).performClick();
        waitUntil("the second address", () -> rows.getAdapter().getItemCount() == 2);
        List<JsonObject> stored = server.store.shop.addressesOf(u.userid);
        // The first address saved became the default and the second did not.
        assertEquals(1, stored.get(0).get("isdefault").getAsInt());
        assertEquals(0, stored.get(1).get("isdefault").getAsInt());

        layout(rows);
        // Row 0 is the default, so delete is refused on the screen with a toast and nothing
        // reaches the server.
        rows.getChildAt(0).findViewById(R.id.delete_tv).performClick();
        assertEquals("默认地址不能删除哦！", ShadowToast.getTextOfLatestToast());

        rows.getChildAt(1).findViewById(R.id.checkbox).performClick();
        // stored is the server's own list, so the wait sees the change as soon as the server makes
        // it.
        waitUntil("the new default", () -> stored.get(1).get("isdefault").getAsInt() == 1);
        assertEquals(0, stored.get(0).get("isdefault").getAsInt());
        // A second wait covers the screen, which takes in the new default only after the server
        // has answered.
        waitUntil("the answer taken in", () -> rows(list).get(0).getIsdefault() == 0); // the server answers first

        // an edit the server refuses (a mobile one digit short) leaves the row as it was
        layout(rows);
        rows.getChildAt(1).findViewById(R.id.edit_tv).performClick();
        type(list, R.id.recieve_phonenum, "1390000000");
        list.findViewById(R.id.save_address).performClick();
        waitUntil("the refusal", () -> "手机号格式不正确".equals(ShadowToast.getTextOfLatestToast()));
        // The check reads the screen's list, not the server, to show the refused edit left the
        // shown row unchanged.
        assertEquals("13900000003", rows(list).get(1).getReceivemobile());

        layout(rows);
        rows.getChildAt(1).findViewById(R.id.edit_tv).performClick();
        // The edit panel opens filled from the row, so only the street is retyped.
        assertEquals("小柒妈妈", field(list, R.id.recieve_name).getText().toString());
        type(list, R.id.recieve_address, "东四十条3号");
        list.findViewById(R.id.save_address).performClick();
        // The server stores the area text and the street joined as one receiveaddr.
        waitUntil("the edit", () -> "北京市北京市东城区东四十条3号".equals(stored.get(1).get("receiveaddr").getAsString()));
        waitUntil("the edit taken in", () -> "北京市北京市东城区东四十条3号".equals(rows(list).get(1).getReceiveaddr()));

        layout(rows);
        rows.getChildAt(0).findViewById(R.id.delete_tv).performClick();
        // Idling the main looper runs the pending fragment commit, so the warning dialog can be
        // found by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        DialogFragment warn = (DialogFragment) list.getSupportFragmentManager().findFragmentByTag("mDeleteWarnDialog");
        warn.getView().findViewById(R.id.sure_btn).performClick(); // 是否删除该地址？ 确定
        waitUntil("the deletion", () -> "删除成功".equals(ShadowToast.getTextOfLatestToast()));
        // Only the second address is left on the server.
        assertEquals(1, stored.size());

        list.onBackPressed();
        // Going back returns RESULT_OK with the remaining address, the second one, which is now
        // the default.
        assertEquals(Activity.RESULT_OK, shadowOf(list).getResultCode());
        MyAddressBean chosen = (MyAddressBean) shadowOf(list).getResultIntent().getSerializableExtra("address");
        assertEquals("13900000003", chosen.getReceivemobile());
    }
}
