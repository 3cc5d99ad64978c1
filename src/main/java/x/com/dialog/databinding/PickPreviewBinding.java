/*
 * Binds the pick_preview layout, a LinearLayout root, to a holder with a TextView, a nested
 * LinearLayout, a TitleView, a plain View and a ViewPager2. The inflate overloads build the tree
 * from the layout and hand it to bind. bind resolves the five children in declaration order and
 * throws on the first absent one, so each holder refers to a complete tree. Callers read the
 * public final fields directly.
 */
package x.com.dialog.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import x.com.base.activity.TitleView;
import x.com.dialog.R;

public final class PickPreviewBinding implements ViewBinding {
    @NonNull
    private final LinearLayout rootView;

    @NonNull
    public final TextView pickNumState;

    @NonNull
    public final LinearLayout previewBottomLayout;

    @NonNull
    public final TitleView previewTitleLayout;

    @NonNull
    public final View statusLayout;

    @NonNull
    public final ViewPager2 viewpager2;

    private PickPreviewBinding(@NonNull LinearLayout rootView, @NonNull TextView pickNumState,
            @NonNull LinearLayout previewBottomLayout, @NonNull TitleView previewTitleLayout,
            @NonNull View statusLayout, @NonNull ViewPager2 viewpager2) {
        this.rootView = rootView;
        this.pickNumState = pickNumState;
        this.previewBottomLayout = previewBottomLayout;
        this.previewTitleLayout = previewTitleLayout;
        this.statusLayout = statusLayout;
        this.viewpager2 = viewpager2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static PickPreviewBinding inflate(@NonNull LayoutInflater inflater) {
        // With a null parent the inflater drops the root's layout_ attributes, leaving layout
        // parameters to whatever container later receives the view.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static PickPreviewBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with false creates layout parameters without attaching; the explicit
        // addView attaches, and throws on a null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.pick_preview, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static PickPreviewBinding bind(@NonNull View rootView) {
        // A missing view breaks out of the block with its id kept for the error below.
        int id;
        missingId: {
            id = R.id.pickNumState;
            TextView pickNumState = ViewBindings.findChildViewById(rootView, id);
            if (pickNumState == null) {
                break missingId;
            }

            id = R.id.previewBottomLayout;
            LinearLayout previewBottomLayout = ViewBindings.findChildViewById(rootView, id);
            if (previewBottomLayout == null) {
                break missingId;
            }

            id = R.id.previewTitleLayout;
            TitleView previewTitleLayout = ViewBindings.findChildViewById(rootView, id);
            if (previewTitleLayout == null) {
                break missingId;
            }

            id = R.id.statusLayout;
            // Requesting plain View means only a missing id can stop this step, whatever class the
            // view has.
            View statusLayout = ViewBindings.findChildViewById(rootView, id);
            if (statusLayout == null) {
                break missingId;
            }

            id = R.id.viewpager2;
            ViewPager2 viewpager2 = ViewBindings.findChildViewById(rootView, id);
            if (viewpager2 == null) {
                break missingId;
            }

            // The root cast throws ClassCastException if the layout's root is not a LinearLayout.
            return new PickPreviewBinding((LinearLayout) rootView, pickNumState,
                    previewBottomLayout, previewTitleLayout, statusLayout, viewpager2);
        }
        // With pickNumState present but previewBottomLayout absent, id still holds
        // previewBottomLayout's id, and getResourceName turns it into the readable name used in
        // the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
