// The view accessors that kotlin-android-extensions generates for layout activity_kuolie_home
// (that compiler plugin can't run under Maven), written out by hand.
package kotlinx.android.synthetic.main.activity_kuolie_home

import android.app.Activity
import android.support.v4.view.ViewPager
import android.view.View
import com.ixrorel.middleware.view.MyHorizontalScrollView.MyHorizontalScrollViewWithImage
import com.lanlavel.douhua.R

val Activity.return_back: View get() = findViewById(R.id.return_back)
val Activity.menu_hori_view: MyHorizontalScrollViewWithImage get() = findViewById(R.id.menu_hori_view)
val Activity.myviewpager: ViewPager get() = findViewById(R.id.myviewpager)
