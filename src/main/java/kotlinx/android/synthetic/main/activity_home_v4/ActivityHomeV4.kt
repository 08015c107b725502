// The view accessors that kotlin-android-extensions generates for layout activity_home_v4
// (that compiler plugin can't run under Maven), written out by hand.
package kotlinx.android.synthetic.main.activity_home_v4

import android.app.Activity
import android.support.v7.widget.RecyclerView
import android.view.View
import com.lanlavel.douhua.R

val Activity.recycler_View: RecyclerView get() = findViewById(R.id.recycler_View)
val Activity.kuolie_bt: View get() = findViewById(R.id.kuolie_bt)
val Activity.tool_bt: View get() = findViewById(R.id.tool_bt)
val Activity.mine_bt: View get() = findViewById(R.id.mine_bt)
val Activity.role_bt: View get() = findViewById(R.id.role_bt)
val Activity.rank_bt: View get() = findViewById(R.id.rank_bt)
val Activity.refresh_bt: View get() = findViewById(R.id.refresh_bt)
