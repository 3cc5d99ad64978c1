package x.com.fliepick

import android.os.Looper
import android.view.View
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import x.com.startFileContext
import x.com.dialog.R
import x.com.fliepick.media.pick.MPick

@RunWith(RobolectricTestRunner::class)
class StartTest {
    @Test
    fun startMediaPickShowsThePicker() {
        startFileContext()
        val activity = Robolectric.buildActivity(FragmentActivity::class.java).setup().get()

        MPick.builder().setImageLimit(1, 9).setMoreListener { }.build().startMediaPick(activity, "image/*")
        shadowOf(Looper.getMainLooper()).idle()

        assertNotNull(activity.findViewById<View>(R.id.pickTitleView))
        assertNotNull(activity.findViewById<View>(R.id.pickFinishView))
        assertNotNull(activity.findViewById<View>(R.id.pickBottomLayout))
        assertNotNull(activity.findViewById<RecyclerView>(R.id.pickListView))
    }
}
