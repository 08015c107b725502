/*
 * Robolectric tests of the product detail screen. The first test clicks the mall home's first
 * discount row, checks the started intent, builds the detail activity from it and moves through
 * the pager's three pages (goods, detail pictures, reviews) with the detail and comment buttons,
 * then opens the share dialog. The second hosts a DetailFragment alone and rebinds one recycled
 * row to check that a late wide picture does not resize it. The third recreates the screen and
 * finds each page's fragment by type. The helpers page, text and rows read the pages, and rows
 * reports -1 while a list has no adapter so the waits keep polling.
 */
package com.lanlavel.douhua.ui.home.product;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixrorel.appframe.view.XRecyclerView.XRecyclerView;
import com.lanlavel.douhua.AppTestBase;
import com.lanlavel.douhua.R;
import com.lanlavel.douhua.ui.home.ShouhuiMallActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import static com.lanlavel.douhua.ui.home.ShopTestSupport.layout;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

/** The tabbed product screen, opened from the mall home's limited-time discount grid. */
public class ProductNewDetailTest extends AppTestBase {

    /**
     * Casts the adapter, so the pager must use a FragmentStatePagerAdapter; the returned view is
     * null while that fragment has no view yet, which is why callers test it for null before
     * reading from it.
     */
    private static View page(ViewPager pager, int i) {
        return ((FragmentStatePagerAdapter) pager.getAdapter()).getItem(i).getView();
    }

    /**
     * The view with this id must exist on the page and be a TextView, or this throws instead of
     * returning.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void discountGoodsShowsTheReducedPriceThenDetailPicturesAndReviews() {
        // setup() runs create, start, postCreate, resume and visible, so the grid's request has
        // been started when the wait begins.
        ShouhuiMallActivity mall = Robolectric.buildActivity(ShouhuiMallActivity.class).setup().get();
        RecyclerView discounts = mall.findViewById(R.id.id_rate_recycler);
        // getChildAt(0) only yields a row once the list has an adapter and has been laid out, so
        // the wait comes before layout.
        waitUntil("the discount grid", () -> discounts.getAdapter() != null);
        layout(discounts);
        discounts.getChildAt(0).findViewById(R.id.container).performClick();
        // Robolectric only records the intent; the detail activity is built from it by hand below,
        // so whatever the grid put in its extras is what that screen gets.
        Intent next = shadowOf(mall).getNextStartedActivity();
        assertEquals(ProductNewDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("g1501", next.getStringExtra("productid"));

        ProductNewDetailActivity detail = Robolectric.buildActivity(ProductNewDetailActivity.class, next).setup().get();
        ViewPager pager = detail.findViewById(R.id.myviewpager);
        layout(pager);
        // The goods arrive after the page exists, so the wait needs both a view and the loaded
        // title before the prices are read.
        waitUntil("the goods", () -> page(pager, 0) != null && "手绘手机壳".equals(text(page(pager, 0), R.id.title_tv)));
        View product = page(pager, 0);
        assertEquals("¥34.90", text(product, R.id.price_tv)); // 39.90 less the running 5.00 discount
        assertEquals("¥59.90", text(product, R.id.old_price_tv));
        // The discount tip text is checked exactly as the intent carried it.
        assertEquals("限时特惠，立省5元", text(product, R.id.discount_tv));
        assertEquals("销量120", text(product, R.id.soldct_tv));

        // The detail button moves the pager to index 1; the pager has to be laid out again before
        // it creates that page's fragment.
        detail.findViewById(R.id.detail_bt).performClick();
        layout(pager);
        assertEquals(1, pager.getCurrentItem());
        // rows leaves out the load-more footer, so 2 means exactly the two detail pictures of
        // g1501.
        waitUntil("the detail pictures", () -> page(pager, 1) != null && rows(page(pager, 1)) == 2);

        detail.findViewById(R.id.comment_bt).performClick();
        layout(pager);
        // Three reviews, again counted without the footer.
        waitUntil("the reviews", () -> page(pager, 2) != null && rows(page(pager, 2)) == 3);
        XRecyclerView reviews = page(pager, 2).findViewById(R.id.id_recycler);
        // Lays out the review list so getChildAt returns bound rows; child 0 is the first review,
        // child 1 the second.
        layout(reviews);
        assertEquals("第二次买了", text(reviews.getChildAt(0), R.id.title));
        assertEquals("阿墨", text(reviews.getChildAt(0), R.id.name));
        assertEquals("发货有点慢", text(reviews.getChildAt(1), R.id.title));

        // the title bar's menu shares the app
        detail.findViewById(R.id.abs_titlebar_menu).performClick();
        // The dialog is added through a fragment transaction, so the main looper is idled before
        // it is looked up by its tag.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertNotNull(detail.getSupportFragmentManager().findFragmentByTag("ShareDialog"));
    }

    @Test
    public void aDetailRowReboundBeforeItsPictureArrivesKeepsTheShownPicturesProportions() throws Exception {
        Glide.tearDown(); // a fresh Glide: no picture that an earlier test loaded comes from its caches
        // g1502's first detail picture is twice as wide as high, its second square
        uploadPicture("shop/g1502_d1.png", 480, 240);
        // the details page, in a host not yet drawn, so its list binds rows only when laid out here
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).create().start().postCreate(null).resume().get();
        // The product id is set before the fragment is added, so its first request already asks
        // for g1502's pictures.
        DetailFragment details = new DetailFragment();
        details.setProductid("g1502");
        // commitNow attaches the fragment synchronously, so getView() is non-null by the time the
        // wait first runs.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, details).commitNow();
        waitUntil("the detail pictures", () -> rows(details.getView()) == 2);
        XRecyclerView list = details.getView().findViewById(R.id.id_recycler);
        RecyclerView.Adapter<RecyclerView.ViewHolder> adapter = list.getAdapter();
        // A holder made outside the list lets the test choose the bind order itself; position 1 is
        // the square picture.
        RecyclerView.ViewHolder row = adapter.createViewHolder(list, adapter.getItemViewType(1));
        // The same LayoutParams object is kept and read after every later bind, so it reflects
        // whatever size the last load applied to this holder.
        ViewGroup.LayoutParams pic = row.itemView.findViewById(R.id.pic).getLayoutParams();
        adapter.bindViewHolder(row, 1);
        // Square means width equal to height and not zero, i.e. the square picture has actually
        // been sized on this row.
        waitUntil("the square picture sized", () -> pic.width > 0 && pic.height == pic.width);
        // a quick scroll: the row shows the wide picture, then the square one again before the wide one arrived
        adapter.bindViewHolder(row, 0);
        adapter.bindViewHolder(row, 1);
        // Laying out the list binds its own row 0, whose wide picture gives the test a point at
        // which the wide load is known to have finished.
        layout(list);
        // The wide picture is 480 by 240, so it is sized when height times 2 equals width: 240 * 2
        // = 480.
        waitUntil("the wide picture arrived", () -> list.getChildAt(0).findViewById(R.id.pic).getLayoutParams().height * 2
                == list.getChildAt(0).findViewById(R.id.pic).getLayoutParams().width);
        // The held row was last bound to position 1, so it must still be square; had the earlier
        // wide load landed on it, width would be twice the height.
        assertEquals(pic.width, pic.height);
    }

    @Test
    public void theProductItsPicturesAndReviewsComeBackWhenTheScreenIsRecreated() {
        // The extras are those the grid click passes, and the 34.90 price checked below depends on
        // the 5 carried in discountmoney.
        Intent open = new Intent().putExtra("productid", "g1501").putExtra("discountmoney", 5f).putExtra("discounttip", "限时特惠，立省5元");
        ActivityController<ProductNewDetailActivity> screen = Robolectric.buildActivity(ProductNewDetailActivity.class, open).setup();
        layout(screen.get().findViewById(R.id.myviewpager));
        screen.get().findViewById(R.id.detail_bt).performClick(); // the details page, with the product and reviews beside it
        layout(screen.get().findViewById(R.id.myviewpager));
        // recreate() destroys and rebuilds the activity, and the fragment manager restores its
        // fragments, so they are found by type instead of through the adapter.
        screen.recreate(); // a rotation
        ViewPager pager = screen.get().findViewById(R.id.myviewpager);
        layout(pager);
        View product = null, details = null, reviews = null;
        // A page whose fragment is not among the restored ones leaves its view null, and the text
        // or rows call on it then throws.
        for (Fragment f : screen.get().getSupportFragmentManager().getFragments()) {
            if (f instanceof ProductFragment) product = f.getView();
            if (f instanceof DetailFragment) details = f.getView();
            if (f instanceof CommentFragment) reviews = f.getView();
        }
        // Copied into effectively final locals so the lambdas below can use them.
        View productPage = product, detailPage = details, reviewPage = reviews;
        waitUntil("the goods", () -> "手绘手机壳".equals(text(productPage, R.id.title_tv)));
        assertEquals("¥34.90", text(productPage, R.id.price_tv));
        waitUntil("the detail pictures", () -> rows(detailPage) == 2);
        waitUntil("the reviews", () -> rows(reviewPage) == 3);
    }

    /**
     * -1 with no adapter keeps "not loaded yet" apart from an empty list; with an adapter the
     * load-more footer is subtracted from the item count.
     */
    private static int rows(View page) {
        XRecyclerView list = page.findViewById(R.id.id_recycler);
        return list.getAdapter() == null ? -1 : list.getAdapter().getItemCount() - list.getFooterViewsCount();
    }
}
